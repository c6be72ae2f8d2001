/*
 * Starts the program through Main.main and checks what the start shows: the main window and its
 * parts when the load window is turned off, the load window with its preview when it is on by
 * default, and auto-loading of the last opened file. setUp only empties the preferences, and each
 * test sets those it needs before calling main. tearDown disposes every window main opened.
 */
package org.bridemex.exam4fun;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import junit.framework.TestCase;

public class StartTest extends TestCase {

	protected void setUp() throws Exception {
		Gui.resetPrefs();
	}

	protected void tearDown() throws Exception {
		Gui.disposeAll();
	}

	public void testMainOpensTheMainWindow() throws Exception {
		// Turns the load window off, so main opens only the main window.
		Gui.prefs().putBoolean(Constants.PREF_BSHOW_LOAD_WINDOW, false);
		Main.main(new String[0]);
		JFrame frame = (JFrame) Gui.window("Exam4Fun v0.3");

		assertEquals(2, Gui.all(frame, JList.class).size());
		// Before a file is loaded, the only radio buttons are the two exam types, in this order.
		assertEquals("[Identification, Flashcard]", texts(Gui.all(frame, JRadioButton.class)).toString());
		// button throws an AssertionError when no such button exists, so these calls check that
		// each one is there.
		Gui.button(frame, "Start");
		Gui.button(frame, "About");
		Gui.button(frame, "Exit");
		List menus = new ArrayList();
		// Only the top-level menus are read from the bar, since all would also descend into their
		// items.
		for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
			menus.add(frame.getJMenuBar().getMenu(i));
		}
		assertEquals("[File, Tools, Help]", texts(menus).toString());
		assertFalse(Gui.showing("Open"));
	}

	public void testTheLoadWindowAtStartPreviewsAndLoadsTheFile() throws Exception {
		Main.main(new String[0]);
		final JFileChooser chooser = (JFileChooser) Gui.one(Gui.window("Open"), JFileChooser.class);
		final File f = Gui.file("german.e4f");
		Gui.onEdt(new Runnable() {
			public void run() {
				// Selecting a file without approving it fills the chooser's accessory preview.
				chooser.setSelectedFile(f);
			}
		});
		Gui.waitFor("the preview", new Gui.Condition() {
			public boolean holds() {
				// The accessory's text fields are searched for the description that german.e4f
				// gives.
				return texts(Gui.all(chooser.getAccessory(), JTextField.class)).contains("German basics");
			}
		});
		Gui.onEdt(new Runnable() {
			public void run() {
				chooser.approveSelection();
			}
		});
		final JList available = (JList) Gui.all(Gui.window("Exam4Fun v0.3"), JList.class).get(0);
		Gui.waitFor("the topics", new Gui.Condition() {
			public boolean holds() {
				return Gui.items(available).toString().equals("[Animals, Verbs]");
			}
		});
		// Loading from the start window stores the last opened path just as File > Load does.
		assertEquals(f.getPath(), Gui.prefs().get(Constants.PREF_SLAST_OPENED, ""));
	}

	public void testTheLastFileIsLoadedAtStartWhenAutoLoadIsOn() throws Exception {
		Gui.prefs().putBoolean(Constants.PREF_BLOAD_LAST_OPEN, true);
		Gui.prefs().put(Constants.PREF_SLAST_OPENED, Gui.file("german.dat").getPath());
		// Auto-load is on and a last file is stored, so no load window opens even though that
		// preference keeps its default.
		Main.main(new String[0]);
		final JList available = (JList) Gui.all(Gui.window("Exam4Fun v0.3"), JList.class).get(0);
		Gui.waitFor("the topics", new Gui.Condition() {
			public boolean holds() {
				return Gui.items(available).toString().equals("[Animals, Colours]");
			}
		});
		assertFalse(Gui.showing("Open"));
	}

	/**
	 * Maps buttons to their text and every other component to a text field's text; any other type
	 * fails the cast.
	 */
	static List texts(List components) {
		List l = new ArrayList();
		for (int i = 0; i < components.size(); i++) {
			Object c = components.get(i);
			l.add(c instanceof AbstractButton ? ((AbstractButton) c).getText() : ((JTextField) c).getText());
		}
		return l;
	}
}
