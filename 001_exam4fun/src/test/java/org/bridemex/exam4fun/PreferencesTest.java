package org.bridemex.exam4fun;

import java.awt.Window;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTree;

import junit.framework.TestCase;

import org.bridemex.exam4fun.model.AbstractExamPanel;

public class PreferencesTest extends TestCase {

	MainWindow w;

	protected void setUp() throws Exception {
		Gui.resetPrefs();
		w = Program.mainWindow();
	}

	protected void tearDown() throws Exception {
		Gui.disposeAll();
	}

	Window open() throws Exception {
		Gui.click(w, "Preferences");
		return Gui.window("Preferences");
	}

	static JCheckBox box(Window d, String text) {
		return (JCheckBox) Gui.button(d, text);
	}

	public void testTheGeneralAndTheExamPagesSetTheirPreferences() throws Exception {
		Window d = open();
		assertFalse(box(d, "Load the last opened file at start-up").isSelected());
		assertTrue(box(d, "Show the load window at start-up").isSelected());
		assertTrue(box(d, "Remember exam configurations").isSelected());

		Gui.clickNow(d, "Load the last opened file at start-up");
		Gui.clickNow(d, "Apply");
		assertTrue(Gui.prefs().getBoolean(Constants.PREF_BLOAD_LAST_OPEN, false));
		Gui.clickNow(d, "Restore Defaults");
		assertFalse(box(d, "Load the last opened file at start-up").isSelected());
		Gui.clickNow(d, "Cancel");
		assertFalse(d.isShowing());
		assertTrue(Gui.prefs().getBoolean(Constants.PREF_BLOAD_LAST_OPEN, false));

		d = open();
		assertTrue(box(d, "Load the last opened file at start-up").isSelected());
		Gui.clickNow(d, "Show the load window at start-up");
		Gui.clickNow(d, "Remember exam configurations");
		Gui.clickNow(d, "OK");
		assertFalse(d.isShowing());
		assertFalse(Gui.prefs().getBoolean(Constants.PREF_BSHOW_LOAD_WINDOW, true));
		assertFalse(Gui.prefs().getBoolean(Constants.PREF_BSAVE_EXAM_CONF, true));

		// the exam pages: one preference tree a program, so in the same test
		d = open();
		final JTree tree = (JTree) Gui.one(d, JTree.class);
		Gui.onEdt(new Runnable() {
			public void run() {
				tree.expandRow(1);
			}
		});
		assertEquals("Exam", tree.getPathForRow(1).getLastPathComponent().toString());
		assertEquals("Flashcard", tree.getPathForRow(3).getLastPathComponent().toString());
		Gui.onEdt(new Runnable() {
			public void run() {
				tree.setSelectionRow(2);
			}
		});
		final JCheckBox labels = box(d, "Show question and answer labels");
		assertTrue(labels.isShowing() && labels.isSelected());
		Gui.clickNow(d, "Show question and answer labels");
		final JSpinner rows = (JSpinner) Gui.all(d, JSpinner.class).get(0);
		Gui.onEdt(new Runnable() {
			public void run() {
				rows.setValue(new Integer(2));
			}
		});
		Gui.clickNow(d, "OK");
		assertFalse(Gui.prefs().getBoolean(Constants.PREF_BEXAM_SHOW_QALABEL + "Identification", true));
		assertEquals(2, Gui.prefs().getInt(Constants.PREF_NEXAM_QROW_SIZE + "Identification", 0));

		AbstractExamPanel p = Gui.startGerman(w, "Identification", new String[] { "Animals" });
		java.util.List ls = Gui.all(p, JLabel.class);
		for (int i = 0; i < ls.size(); i++) {
			JLabel l = (JLabel) ls.get(i);
			if ("English:".equals(l.getText()) || "German:".equals(l.getText())) assertFalse(l.isVisible());
		}
		assertEquals(2, ((javax.swing.JTextArea) Gui.one(p, javax.swing.JTextArea.class)).getRows());
	}
}
