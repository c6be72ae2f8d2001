package org.bridemex.exam4fun.model;

import java.io.File;

/**
 * Loads a file on a thread of its own and returns at once. The result is read from the report
 * and, once it is completed, from the loader.
 */
public class NonBlockingDataLoader {

	/**
	 * Whatever the loader throws goes to the report, so the report is always completed.
	 */
	public void loadFile(final DataLoader loader, final File file, final ProgressReport report) {
		new Thread() {
			public void run() {
				try {
					loader.loadFile(file, report);
				} catch (Exception e) {
					report.setException(e);
				} catch (Error e) {
					report.setException(new Exception(e));
				}
			}
		}.start();
	}
}
