/*
 * Holds one search request. The word, topic and type are fixed at construction, the case and
 * whole-word flags are set afterwards, and matching items pile up in foundItems as the search adds
 * them.
 */
package org.bridemex.exam4fun.model;

import java.util.Collection;
import java.util.Vector;

import org.bridemex.exam4fun.data.Topic;
import org.bridemex.exam4fun.data.TopicItem;
import org.bridemex.exam4fun.data.WordType;

public class SearchData {
	public final String wordQuery;
	public final Topic topicQuery;
	public final WordType typeQuery;
	private Vector foundItems;
	
	private boolean caseSensitive = false, wholeWord = false;
	
	
	public SearchData (String findWord, Topic inTopic, WordType ofType){
		wordQuery = findWord;
		topicQuery = inTopic;
		typeQuery = ofType;
		//stores the found items
		 foundItems = new Vector();
	}

	
	public void addFound(TopicItem item){
		foundItems.add(item);
	}
	
	public int totalFound(){
		return foundItems.size();
	}
	
	public TopicItem getLastItem(){
		// Vector.lastElement throws NoSuchElementException when nothing has been found.
		return (TopicItem) foundItems.lastElement();
	}
	
	public TopicItem getItemAt(int index){
		return (TopicItem) foundItems.get(index);
	}
	
	public Collection getFoundItems(){
		// Returns the live Vector, so a caller's changes alter this request's results.
		return foundItems;
	}
	
	public void setCaseSensitive(boolean b){
		caseSensitive = b;
	}

	public void setWholeWord(boolean b){
		wholeWord = b;
	}
	
	public boolean isCaseSensitive(){
		return caseSensitive;
	}
	
	public boolean isWholeWord(){
		return wholeWord;
	}
}
