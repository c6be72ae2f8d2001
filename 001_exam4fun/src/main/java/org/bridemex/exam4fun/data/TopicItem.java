/*
 * TopicItem holds the words of one exam item in two tables keyed by WordType, one for words and
 * one for wrong words. Each table maps a type to an ArrayList of Word. Lists are created lazily by
 * addToList. validate and removeAll prune entries, and ExamData drops items whose word table ends
 * up empty.
 */
package org.bridemex.exam4fun.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class TopicItem {

	private Topic topic;
	/**
	 * Keys are WordType, matched by name through WordType.equals. Values are lists of Word in
	 * insertion order.
	 */
	private Hashtable words = new Hashtable();
	private Hashtable wwords = new Hashtable();
	
	public TopicItem() {
	}
	
	public void setTopic(Topic topic) {this.topic = topic;}
	
	public Topic getTopic() {return topic;}
	
	public void addWord(Word word) {addToList(words, word);}
	
	public void addWrongWord(Word word) {addToList(wwords, word);}
	
	/**
	 * Returns the live list for the type, so changes to it change this item; gives null when no
	 * word of that type was ever added.
	 */
	public Collection getWords(WordType type) {return getList(words, type);}
	
	public Collection getWrongWords(WordType type) {return getList(wwords, type);}

	/**
	 * Builds a new list each call by concatenating every type's list; the order follows the
	 * Hashtable's iteration order, not the order of insertion.
	 */
	public Collection getAllWords() {return getAllValues(words);} 
	
	public Collection getAllWrongWords() {return getAllValues(wwords);} 

	/**
	 * Picks the first word added for the type, or null if the type has no list or its list was
	 * emptied.
	 */
	public Word getWord(WordType type) {
		ArrayList list = ((ArrayList)words.get(type));
		if ((list==null) || (list.size()==0))
			return null;
		return (Word)list.get(0);
	}
	
	public void clear() {
		Iterator i = words.values().iterator();
		while (i.hasNext())
			((ArrayList)i.next()).clear();
		words.clear();
		removeAllWrongWords();
	}
	
	/**
	 * Removes the type from both tables and empties the detached lists, so a list obtained earlier
	 * from getWords reads as empty afterwards.
	 */
	public void removeAll(WordType type) {
		ArrayList list = ((ArrayList)words.remove(type));
		if (list != null)
			list.clear();
			
		list = (ArrayList)wwords.remove(type);
		if (list != null)
			list.clear();
	}

	/**
	 * Finds the list by the word's own type and removes the first element equal by value and type.
	 */
	public void removeWord(Word word) {
		ArrayList list = ((ArrayList)words.get(word.getType()));
		if (list != null)
			list.remove(word);
	}
	
	public void removeWrongWord(Word word) {
		ArrayList list = ((ArrayList)wwords.get(word.getType()));
		if (list != null)
			list.remove(word);
	}
	
	public void removeAllWrongWords() {
		Iterator i = wwords.values().iterator();
		while (i.hasNext())
			((ArrayList)i.next()).clear();
		wwords.clear();
	}
	
	/**
	 * Drops every word and wrong word whose value is empty or blank: such a word cannot be read
	 * back from a file.
	 */
	public void validate() {
		removeBlankWords(words);
		removeBlankWords(wwords);
	}
	
	/**
	 * Blank words are removed through the iterator, but their emptied lists stay as map entries;
	 * getAllWords still counts only the words.
	 */
	private void removeBlankWords(Map map) {
		Iterator values = map.values().iterator();
		while (values.hasNext()) {
			Iterator list = ((ArrayList)values.next()).iterator();
			while (list.hasNext())
				if (((Word)list.next()).getValue().trim().equals(""))
					list.remove();
		}
	}
	
	private Collection getAllValues(Map map) {
		ArrayList list = new ArrayList();
		Iterator i = map.values().iterator();
		while (i.hasNext()) {
			ArrayList tmp = (ArrayList)i.next();
			if (tmp != null)
				list.addAll(tmp);
		}
		return list;
		
	}
	private Collection getList(Map map, WordType type) {
		return (Collection)map.get(type);
	}
	/**
	 * The word's type must be non-null, because Hashtable rejects null keys.
	 */
	private void addToList(Map map, Word word) {
		ArrayList list = (ArrayList)map.get(word.getType());
		if (list==null) {
			list = new ArrayList();
			map.put(word.getType(), list);
		}
		list.add(word);
	}
}
