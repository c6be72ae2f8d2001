package org.bridemex.exam4fun;

import java.io.File;
import java.util.prefs.Preferences;

public class Main {
	public Main() {
		Preferences pref = Preferences.userNodeForPackage(getClass());
		// The load window is skipped when auto-load is on and the last-opened file still exists.
		boolean displayLoadWin = pref.getBoolean("Preference.showLoadWindow", true)
			&& ! (pref.getBoolean("Preference.autoLoadLastOpened", false) && new File(pref.get("Preference.lastOpened", "")).exists());
		                                                                              
		new MainWindow(displayLoadWin);
	}

	/**
	 * main method.
	 */
	public static void main(String[] args) {
		// The whole program is built on the event thread, where the file chooser loads its folder.
		javax.swing.SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				new Main();
			}
		});
	}
}
