package org.bridemex.exam4fun;

/**
 * Opens the main window of Exam4Fun 0.3 as its start does.
 */
public class Program {

	/** A new main window, without the load window, showing once this returns. */
	public static MainWindow mainWindow() throws Exception {
		final MainWindow[] w = new MainWindow[1];
		Gui.onEdt(new Runnable() {
			public void run() {
				w[0] = new MainWindow(false);
			}
		});
		Gui.waitFor("main window", new Gui.Condition() {
			public boolean holds() {
				return w[0].isShowing();
			}
		});
		return w[0];
	}
}
