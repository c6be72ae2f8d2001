package org.bridemex.exam4fun.model;

/**
 * Represents searching facility for all defined UI search operations.
 * Searching criteria and filters are defined under an
 * object: {@link SearchData}
 * 
 */
public abstract class Search {
	protected boolean busy = false;
	
	public boolean isSearching(){
		return busy;
	}
	/**
	 * Search for the given search criteria, {@link SearchData#wordQuery}, in
	 * a {@link TopicItem} with a {@link WordType}.
	 * Runs in a separate thread only when both a progress report and a
	 * listener are given; otherwise runs in the calling thread.
	 */
	public boolean search (final SearchData query, ProgressReport preport
			, SearchListener slis){
		// busy is set before any work starts and is what isSearching reports.
		busy = true;
		// asynchronous?
		boolean inThread = true;
		// A missing report becomes a fresh one and a missing listener a no-op one, so searchImpl
		// always gets non-null arguments.
		if (preport == null || slis == null) {
			inThread = false;
			if (preport == null)
				preport = new ProgressReport();
			if (slis == null) {
				slis = new SearchListener() {
					@Override
					public void searchResult(SearchEvent evt) {
						// donothing
					}
				};
			}
		}
		final ProgressReport freport = preport;
		final SearchListener flistener = slis;
	
		Thread t = new Thread() {
			public void run() {
				searchImpl(query, freport, flistener);
			}
		};
		if (inThread)
			t.start();
		else
			t.run();
	
		// Always returns true, whatever the search finds.
		return true;
	}
	
	public boolean search (SearchData query){
		return search (query, null, null);
	}
	
	protected abstract void searchImpl (final SearchData query, ProgressReport preport
			, SearchListener slis);
}
