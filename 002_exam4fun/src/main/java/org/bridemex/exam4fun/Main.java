package org.bridemex.exam4fun;

import java.io.File;
import java.util.Locale;
import java.util.prefs.Preferences;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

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

		// The stored look and feel goes before any window is built, so that every window takes it.
		String laf = pref.get(Constants.PREF_SLAF, null);
		if (laf != null) {
			try {
				UIManager.setLookAndFeel(laf);
			} catch (Exception e) {
				System.out.println("Failed loading L&F: " + laf);
				System.out.println(e);
			}
		}

		new MainWindow().showWindow(displayLoadWin);
	}

	/**
	 * main method.
	 */
	public static void main(String[] args) {
		// The whole program is built on the event thread, where the file chooser loads its folder.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				new Main();
			}
		});
	}
}
