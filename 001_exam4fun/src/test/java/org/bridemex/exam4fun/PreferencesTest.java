/*
 * Checks the Preferences dialog: its general check boxes, Apply, Restore Defaults, Cancel and OK,
 * the exam pages in its tree and how they change a running exam, and how pages are placed under
 * parents. Each test empties the preferences and opens a new main window; tearDown disposes all
 * windows. Preference keys are read back through Gui.prefs, and exam keys are a constant followed
 * by the exam name, such as PREF_NEXAM_QROW_SIZE plus "Identification".
 */
package org.bridemex.exam4fun;

import java.awt.Window;
import java.util.Enumeration;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import junit.framework.TestCase;

import org.bridemex.exam4fun.model.AbstractExamPanel;
import org.bridemex.exam4fun.pref.ChangeablePreference;
import org.bridemex.exam4fun.pref.ui.PreferenceDialog;

public class PreferencesTest extends TestCase {

	MainWindow w;

	protected void setUp() throws Exception {
		Gui.resetPrefs();
		w = Program.mainWindow();
	}

	protected void tearDown() throws Exception {
		Gui.disposeAll();
	}

	/**
	 * Clicks without waiting, so a modal dialog cannot block the test, then waits for the dialog
	 * titled "Preferences".
	 */
	Window open() throws Exception {
		Gui.click(w, "Preferences");
		return Gui.window("Preferences");
	}

	/**
	 * A button with this text that is not a check box fails the cast.
	 */
	static JCheckBox box(Window d, String text) {
		return (JCheckBox) Gui.button(d, text);
	}

	public void testTheGeneralAndTheExamPagesSetTheirPreferences() throws Exception {
		Window d = open();
		assertFalse(box(d, "Load the last opened file at start-up").isSelected());
		assertTrue(box(d, "Show the load window at start-up").isSelected());
		assertTrue(box(d, "Remember exam configurations").isSelected());

		// Apply stores the ticked box at once; Restore Defaults then unticks it in the dialog
		// only, and Cancel closes without undoing the applied value.
		Gui.clickNow(d, "Load the last opened file at start-up");
		Gui.clickNow(d, "Apply");
		assertTrue(Gui.prefs().getBoolean(Constants.PREF_BLOAD_LAST_OPEN, false));
		Gui.clickNow(d, "Restore Defaults");
		assertFalse(box(d, "Load the last opened file at start-up").isSelected());
		Gui.clickNow(d, "Cancel");
		assertFalse(d.isShowing());
		assertTrue(Gui.prefs().getBoolean(Constants.PREF_BLOAD_LAST_OPEN, false));

		d = open();
		// The reopened dialog shows the value Apply stored.
		assertTrue(box(d, "Load the last opened file at start-up").isSelected());
		Gui.clickNow(d, "Show the load window at start-up");
		Gui.clickNow(d, "Remember exam configurations");
		// OK stores both unticked boxes before closing.
		Gui.clickNow(d, "OK");
		assertFalse(d.isShowing());
		assertFalse(Gui.prefs().getBoolean(Constants.PREF_BSHOW_LOAD_WINDOW, true));
		assertFalse(Gui.prefs().getBoolean(Constants.PREF_BSAVE_EXAM_CONF, true));

		// the exam pages: one preference tree a program, so in the same test
		d = open();
		final JTree tree = (JTree) Gui.one(d, JTree.class);
		Gui.onEdt(new Runnable() {
			public void run() {
				// Expanding row 1, "Exam", shows its pages: row 2 is the page whose keys end in
				// "Identification", as the assertions after OK show, and row 3 is Flashcard.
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
		// The first spinner of the shown page sets the rows of the question area.
		final JSpinner rows = (JSpinner) Gui.all(d, JSpinner.class).get(0);
		Gui.onEdt(new Runnable() {
			public void run() {
				rows.setValue(new Integer(2));
			}
		});
		Gui.clickNow(d, "OK");
		assertFalse(Gui.prefs().getBoolean(Constants.PREF_BEXAM_SHOW_QALABEL + "Identification", true));
		assertEquals(2, Gui.prefs().getInt(Constants.PREF_NEXAM_QROW_SIZE + "Identification", 0));

		// The exam built after OK picks up both values: its type labels are hidden and its
		// question area has 2 rows.
		AbstractExamPanel p = Gui.startGerman(w, "Identification", new String[] { "Animals" });
		java.util.List ls = Gui.all(p, JLabel.class);
		for (int i = 0; i < ls.size(); i++) {
			JLabel l = (JLabel) ls.get(i);
			if ("English:".equals(l.getText()) || "German:".equals(l.getText())) assertFalse(l.isVisible());
		}
		assertEquals(2, ((javax.swing.JTextArea) Gui.one(p, javax.swing.JTextArea.class)).getRows());

		// a dialog of its own shares the tree, which has its first rows already, so no page is
		// selected for Apply and Restore
		final PreferenceDialog[] own = new PreferenceDialog[1];
		// Built on the event thread; Apply and Restore Defaults are clicked while no page is
		// selected.
		Gui.onEdt(new Runnable() {
			public void run() {
				own[0] = new PreferenceDialog(w, false);
				Gui.button(own[0], "Apply").doClick(0);
				Gui.button(own[0], "Restore Defaults").doClick(0);
				// parents are found by their whole name, under collapsed nodes too
				own[0].addPreference(new Page("Words list", null));
				own[0].addPreference(new Page("Child", new Page("Words", null)));
				own[0].addPreference(new Page("Grandchild", new Page("Parent", new Page("Grandparent", null))));
			}
		});
		assertEquals("Words", parentOf(own[0], "Child"));
		assertEquals("Parent", parentOf(own[0], "Grandchild"));
	}

	/**
	 * Walks the tree model breadth first from its root and returns the name of the parent of the
	 * first node with this name, or null if none has it.
	 */
	static String parentOf(PreferenceDialog d, String name) {
		JTree tree = (JTree) Gui.one(d, JTree.class);
		Enumeration e = ((DefaultMutableTreeNode) tree.getModel().getRoot()).breadthFirstEnumeration();
		while (e.hasMoreElements()) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
			if (name.equals(node.toString())) return node.getParent().toString();
		}
		return null;
	}

	/** A page without a panel, under the parent given. */
	static class Page implements ChangeablePreference {
		/**
		 * Returned as the page's name, which the tree shows and parentOf matches.
		 */
		final String name;
		final ChangeablePreference parent;

		Page(String name, ChangeablePreference parent) {
			this.name = name;
			this.parent = parent;
		}

		public ChangeablePreference getPreferenceParent() {
			return parent;
		}

		public String getPreferenceName() {
			return name;
		}

		public JPanel getPreferencePanel() {
			return null;
		}

		/**
		 * These do nothing, so Apply and Restore through these pages change no preference.
		 */
		public void applyPreference() {
		}

		public void restorePreference() {
		}

		public void restoreDefaultPreference() {
		}
	}
}
