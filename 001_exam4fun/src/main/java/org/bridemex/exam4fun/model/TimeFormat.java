/*
 * Turns a millisecond count into the text the exam timer shows.
 */
package org.bridemex.exam4fun.model;

public interface TimeFormat{
    public String msToString(long ms);
}
