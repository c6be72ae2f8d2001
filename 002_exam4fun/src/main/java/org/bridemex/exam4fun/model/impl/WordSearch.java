/*
 * Scans exam topic items for a keyword, matching it against each item's words of the chosen word
 * types, and reports each hit to a listener as it is found. searchImpl first widens the topic and
 * type queries to the full lists from the exam data when the ANY_TOPIC or ANY_TYPE sentinel is
 * given. It then walks topics, items and types in nested loops while advancing the progress
 * report. The exam data must be set through the constructor or setData before a search runs.
 */
package org.bridemex.exam4fun.model.impl;

import java.util.Iterator;
import java.util.Vector;

import org.bridemex.exam4fun.Messages;
import org.bridemex.exam4fun.data.ExamData;
import org.bridemex.exam4fun.data.Topic;
import org.bridemex.exam4fun.data.TopicItem;
import org.bridemex.exam4fun.data.Word;
import org.bridemex.exam4fun.data.WordType;
import org.bridemex.exam4fun.model.ProgressReport;
import org.bridemex.exam4fun.model.Search;
import org.bridemex.exam4fun.model.SearchData;
import org.bridemex.exam4fun.model.SearchEvent;
import org.bridemex.exam4fun.model.SearchListener;

/**
 * Implement {@link Search} class. Example of searching words.
 */
public class WordSearch extends Search{

	/**
	 * Represents any topic.
	 */
	public static final Topic ANY_TOPIC = new Topic(Messages.getString("Search_Option_Any")); //$NON-NLS-1$
	/**
	 * Represents any word type.
	 */
	public static final WordType ANY_TYPE = new WordType(Messages.getString("Search_Option_Any"), "both"); //$NON-NLS-1$ //$NON-NLS-2$

	
	protected ExamData examData;

	/**
	 * Calls {@code this(null)}
	 * 
	 */
	public WordSearch() {
		this(null);
	}

	/**
	 * Construct search engine pointed to specified exam data
	 * 
	 * @param data
	 */
	public WordSearch(ExamData data){
		setData(data);
	}

	/**
	 * Sets exam data where search the words.
	 * 
	 * @param data - to associate with this search
	 */
	public void setData(ExamData data){
		this.examData = data;
	}
	
	/* (non-Javadoc)
	 * @see org.bridemex.exam4fun.model.Search#searchImpl(org.bridemex.exam4fun.model.SearchData, org.bridemex.exam4fun.model.ProgressReport, org.bridemex.exam4fun.model.SearchListener)
	 */
	@Override
	protected void searchImpl(SearchData searchData, ProgressReport report,
			SearchListener listener) {
		Vector topics;
		int totalChecked = 0;
		
		if (searchData.topicQuery.equals(ANY_TOPIC)){
			topics = new Vector(examData.getTopics());
			report.setTotal(examData.getAllItemCount());
		} else {
			topics = new Vector(1);
			topics.add(searchData.topicQuery);
			report.setTotal(searchData.topicQuery.getItemList().size());
		}
		
		Vector types;
		
		if (searchData.typeQuery.equals(ANY_TYPE)){
			types = new Vector(examData.getProperties().getWordTypes());
		} else {
			types = new Vector(1);
			types.add(searchData.typeQuery);
		}
		
		report.setCompleted(0, Messages.getString("Search_MessageSearching")); //$NON-NLS-1$

		Topic topic;
		WordType type;
		TopicItem topicItem;
		Word word;
		Iterator typeIt;
		String tmpStr;
		String keyword;
		boolean found  = false;

		// The keyword is lowered once here, so each word value only needs lowering when matching
		// is case-insensitive.
		keyword = searchData.isCaseSensitive()? searchData.wordQuery : searchData.wordQuery.toLowerCase();
		
		topicLoop:
		for (int i = 0; i < topics.size(); i++){
			topic = (Topic) topics.get(i);
			// A topic's full item count is added before its items are scanned, so a canceled
			// search still counts the whole current topic.
			totalChecked += topic.getItemList().size();
			for (Iterator itemIt = topic.getItemList().iterator(); itemIt.hasNext();){
				
				// Cancellation is polled before each item; breaking the labeled loop skips the
				// remaining topics but still runs the summary and completion event below.
				if (report.isCanceled()){
					break topicLoop;
				}
				
				topicItem = (TopicItem) itemIt.next();
				typeIt = types.iterator();

				while (typeIt.hasNext()){
					type = (WordType) typeIt.next();
					word = topicItem.getWord(type);
					// An item with no word of this type is skipped; with types noun and verb and
					// an item holding only a verb, only the verb is compared.
					if (word == null) continue;
					
					found = false;
					tmpStr = word.getValue();
					if (!searchData.isCaseSensitive()){
						tmpStr = tmpStr.toLowerCase();
					}
					// Whole-word mode needs the entire value to equal the keyword, so "cat"
					// matches "cat" but not "category".
					if (searchData.isWholeWord()){
						found = tmpStr.equals(keyword);
					} else {
						found = tmpStr.contains(keyword);
					}
					
					if (found){
						searchData.addFound(topicItem);
						listener.searchResult(new SearchEvent(this, searchData, topicItem, type));
						// Stopping at the first matching type keeps an item from being added or
						// reported twice.
						break;
					}
				}
				report.increment();
			}
			report.increment();
		}
	
		busy = false;
		Object[] mArgs = new Object[2];
		mArgs[0] = new Integer(searchData.getFoundItems().size());
		mArgs[1] = new Integer(totalChecked);
		report.setCompleted(report.getTotal(), Messages.getString("Search_MessageResult", mArgs)); //$NON-NLS-1$
		listener.searchResult(new SearchEvent(this, searchData, true));
	}

}
