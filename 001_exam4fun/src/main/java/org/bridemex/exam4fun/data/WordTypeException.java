/*
 * Checked exception raised when word types lack a question or an answer function.
 */
package org.bridemex.exam4fun.data;

public class WordTypeException extends Exception{
	public WordTypeException(String msg){
		super(msg);
	}
}
