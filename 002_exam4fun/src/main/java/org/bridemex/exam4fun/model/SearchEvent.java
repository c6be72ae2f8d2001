/*
 * Event passed to a SearchListener. One constructor reports a single found item and its word type;
 * the other reports progress status through the finished flag.
 */
package org.bridemex.exam4fun.model;

import java.util.EventObject;

import org.bridemex.exam4fun.data.TopicItem;
import org.bridemex.exam4fun.data.WordType;

public class SearchEvent extends EventObject {
	public final SearchData searchData;
	public final TopicItem foundItem;
	public final WordType foundType;
	
	private boolean finished = false;
	
	public SearchEvent(Object source, SearchData searchData, TopicItem curFoundItem, WordType foundType) {
		super(source);
		this.searchData = searchData;
		this.foundItem = curFoundItem;
		this.foundType = foundType;
	}
	
	public SearchEvent(Object source, SearchData searchData, boolean finished) {
		super(source);
		this.searchData = searchData;
		this.finished = finished;
		// Status events carry no item or type.
		foundItem = null;
		foundType = null;
	}
	
	public boolean finished(){
		return finished;
	}
}
