/*
 * Callback that receives each search result or completion event.
 */
package org.bridemex.exam4fun.model;

public interface SearchListener {
	public void searchResult(SearchEvent evt);
}
