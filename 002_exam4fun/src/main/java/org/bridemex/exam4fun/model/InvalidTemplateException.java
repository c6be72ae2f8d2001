package org.bridemex.exam4fun.model;

/**
 * A template file that can not be read as a template.
 */
public class InvalidTemplateException extends Exception {

	public InvalidTemplateException(String message) {
		super(message);
	}
}
