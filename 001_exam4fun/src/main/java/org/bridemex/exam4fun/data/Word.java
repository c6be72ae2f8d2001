/*
 * Word pairs a text value with the WordType it belongs to. Equality compares both the value and
 * the type, and a null type matches only another null type.
 */
package org.bridemex.exam4fun.data;

public class Word {

	private WordType type;
	private String value;
	
	/**
	 * A new word has no type and an empty value.
	 */
	public Word() {
		type = null;
		value = "";
	}
	
	public Word(String value, WordType type) {
		setData(value, type);
	}
	
	public WordType getType() {return type;}
	
	public void setData(String value, WordType type) {
		setType(type);
		setValue(value);
	}
	
	public void setValue(String value){this.value = value;}
	
	public void setType(WordType type) {this.type = type;}

	public String getValue() {return value;}
	
	/**
	 * For example, "cat" typed noun equals another "cat" typed noun, but not "cat" with no type.
	 */
	public boolean equals(Object obj) {

		if (!(obj instanceof Word))
			return false;
        else if (value.equals(((Word)obj).value) && 
                (type==null?((Word)obj).type==null:type.equals(((Word)obj).type))) 
			return true;
		else return false;
	}
	
	public String toString() {return getValue();}
	
	
}
