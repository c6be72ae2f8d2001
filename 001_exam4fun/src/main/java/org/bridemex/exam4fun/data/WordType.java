/*
 * WordType names a kind of word and says whether it serves as question, answer or both. The
 * function is always one of the three constants. Text shown to the user maps to and from these
 * constants through the localized Messages strings, so both the raw constants and their
 * translations are accepted.
 */
package org.bridemex.exam4fun.data;

import org.bridemex.exam4fun.Messages;

public class WordType {

	public static final String WTYPE_ANS = "answer";
	public static final String WTYPE_QUES = "question";
	public static final String WTYPE_BOTH = "both";
	
	/**
	 * Shared fallback type; its name is "Unknown" and its function is both.
	 */
	public static final WordType UNKNOWN_WORDTYPE = new WordType("Unknown", "both");
	
	private String name;
	private String function;
	
	/**
	 * Any function other than "answer" or "question", including null, is stored as both.
	 */
	public WordType(String name, String function) {
		this.name = name;
		if (function != null && (function.equals(WTYPE_ANS)||function.equals(WTYPE_QUES)))
			this.function = function;
		else
			this.function = WTYPE_BOTH;
	}
	
	/**
	 * Creates an unnamed type with function both; Properties.validate removes types with an empty
	 * name.
	 */
	public WordType() {
		this("","");
	}

	public String getFunction() {return function;}
	
	public String getName() {return name;}
	
	public void setName(String name) {this.name = name;}
	
	/**
	 * Accepts either a localized label or a raw constant; for example, the translated answer label
	 * is stored as "answer".
	 */
	public void setFunction(String function) {
        function=getFunction(function);
		// As in the constructor, a string that names no function gives both.
		if (function == null) 
            this.function = WTYPE_BOTH;
		else 
            this.function = function;
	}
	
	public String toString() {return getName();}
	
	/**
	 * Only the name counts, so two types with different functions but the same name are equal.
	 */
	public boolean equals(Object obj) {
		if (obj==null) return false;
		if (!(obj.getClass().equals(WordType.class)))
			return false;
        return (((WordType)obj).getName().equals(getName()));
	}
	
	/**
	 * Equal types share one hash code. It does not follow the name, because the editor renames a
	 * type while the type is a key of its items' word tables.
	 */
	public int hashCode() {
		return 0;
	}
	
	/**
	 * Maps a constant to its localized label; any other string gives null.
	 */
	public static String getFunctionMessage(String function) {
		if(function.equals(WTYPE_ANS))
			return Messages.getString("TypeFunction_Answer");
		if(function.equals(WTYPE_QUES))
			return Messages.getString("TypeFunction_Question");
		if(function.equals(WTYPE_BOTH))
			return Messages.getString("TypeFunction_Both");
		else
			return null;
	}
	
	/**
	 * Checks the localized label first and then the raw constant, for each function in turn; text
	 * that matches neither gives null.
	 */
	public static String getFunction(String funcMsg) {
		if(funcMsg.equals(Messages.getString("TypeFunction_Answer")) 
            || funcMsg.equals(WTYPE_ANS))
			return WTYPE_ANS;
		if(funcMsg.equals(Messages.getString("TypeFunction_Question"))
            || funcMsg.equals(WTYPE_QUES))
			return WTYPE_QUES;
		if(funcMsg.equals(Messages.getString("TypeFunction_Both"))
            || funcMsg.equals(WTYPE_BOTH))
			return WTYPE_BOTH;
        else
		    return null;

	}
}
