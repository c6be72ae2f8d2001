/*
 * Declares an empty event type with no fields or methods.
 */
package org.bridemex.exam4fun.model.impl;

public class QuestionnaireEvent {
}
