package org.bridemex.exam4fun.model;

/**
 * A template that lacks a keyword it must have, such as ${question}.
 */
public class IncorrectFormatException extends Exception {

	public IncorrectFormatException(String message) {
		super(message);
	}
}
