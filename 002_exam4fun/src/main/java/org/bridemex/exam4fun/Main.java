package org.bridemex.exam4fun;

import java.io.File;
import java.util.Locale;
import java.util.prefs.Preferences;

public class Main {
	public Main() {
		Preferences pref = Preferences.userRoot().node(Constants.GENERAL_PREF_NODE);
		// The language goes first: texts are read from Messages once, when their classes load.
		// The stored value is Locale.toString(), e.g. "ja_JP".
		String locale = pref.get(Constants.PREF_SLOCALE, null);
		if (locale != null) {
			String[] parts = (locale + "__").split("_", -1);
			Locale.setDefault(new Locale(parts[0], parts[1], parts[2]));
		}
		// The load window is skipped when auto-load is on and the last-opened file still exists.
		boolean displayLoadWin = pref.getBoolean(Constants.PREF_BSHOW_LOAD_WINDOW, Constants.PREF_BSHOW_LOAD_WINDOW_DVAL)
			&& ! (pref.getBoolean(Constants.PREF_BLOAD_LAST_OPEN, Constants.PREF_BLOAD_LAST_OPEN_DVAL)
				&& new File(pref.get(Constants.PREF_SLAST_OPENED, "")).exists());

		MainWindow window = new MainWindow();
		window.updateLookAndFeel();
		window.showWindow(displayLoadWin);
	}

	/**
	 * main method.
	 */
	public static void main(String[] args) {
		new Main();
	}
}
