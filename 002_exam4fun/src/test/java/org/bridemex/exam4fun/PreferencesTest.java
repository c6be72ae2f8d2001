/*
 * Checks the Preferences dialog: its general page with look and feel and language, and the exam
 * pages chosen in its tree. It also checks the values each page stores in the preferences and
 * their effect on a following exam. open presses Preferences and returns the dialog. select picks
 * a page by the text of its tree node, on the event thread.
 */
package org.bridemex.exam4fun;

import java.awt.Window;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.UIManager;

import junit.framework.TestCase;

import org.bridemex.exam4fun.model.AbstractExamPanel;

public class PreferencesTest extends TestCase {

	MainWindow w;

	protected void setUp() throws Exception {
		Gui.resetPrefs();
		Gui.inFileOrder();
		w = Program.mainWindow();
	}

	protected void tearDown() throws Exception {
		Gui.disposeAll();
	}

	Window open() throws Exception {
		Gui.click(w, "Preferences");
		return Gui.window("Preferences");
	}

	static void select(final JTree tree, final String node) throws Exception {
		Gui.onEdt(new Runnable() {
			public void run() {
				// Expanding a row can add rows below it, so the loop reads the row count again on
				// each pass and reaches nested nodes.
				for (int i = 0; i < tree.getRowCount(); i++) {
					tree.expandRow(i);
				}
				for (int i = 0; i < tree.getRowCount(); i++) {
					// Rows are compared by the text of their last node; if two match, the later
					// one stays selected.
					if (node.equals(tree.getPathForRow(i).getLastPathComponent().toString())) tree.setSelectionRow(i);
				}
			}
		});
	}

	public void testThePagesSetTheGeneralAndTheExamPreferences() throws Exception {
		Window d = open();
		List combos = Gui.all(d, JComboBox.class);
		final JComboBox lnf = (JComboBox) combos.get(0);
		final JComboBox language = (JComboBox) combos.get(1);
		assertEquals("Automatic", language.getSelectedItem());
		// One item more than the locales, for the Automatic entry.
		assertEquals(Messages.getLocales().length + 1, language.getItemCount());

		// look and feel and language take effect at the next start
		Gui.onEdt(new Runnable() {
			public void run() {
				lnf.setSelectedItem("Nimbus");
				language.setSelectedIndex(1);
			}
		});
		Gui.click(d, "Apply");
		assertEquals("The change takes effect when Exam4Fun starts again.", Gui.message("Message"));
		Gui.answer("Message", "OK");
		assertEquals("javax.swing.plaf.nimbus.NimbusLookAndFeel", Gui.prefs().get(Constants.PREF_SLAF, null));
		assertEquals("en", Gui.prefs().get(Constants.PREF_SLOCALE, null));
		// The stored values are only used at the next start, so the running look and feel is still
		// the cross-platform one.
		assertEquals(UIManager.getCrossPlatformLookAndFeelClassName(), UIManager.getLookAndFeel().getClass().getName());
		Gui.clickNow(d, "Restore Defaults");
		assertEquals("Automatic", language.getSelectedItem());
		assertEquals("Metal", lnf.getSelectedItem());
		Gui.clickNow(d, "Cancel");

		// the exam pages
		d = open();
		JTree tree = (JTree) Gui.one(d, JTree.class);
		select(tree, "Multiple Choice");
		// the font size of the question instead of its rows
		JSpinner shown = null;
		List spinners = Gui.all(d, JSpinner.class);
		for (int i = 0; i < spinners.size(); i++) {
			if (((JSpinner) spinners.get(i)).isShowing()) shown = (JSpinner) spinners.get(i);
		}
		assertEquals(new Integer(14), shown.getValue());
		select(tree, "Identification");
		Gui.clickNow(d, "Show the summary at the end of the exam");
		assertFalse(((JCheckBox) Gui.button(d, "Show the summary at the end of the exam")).isSelected());
		Gui.clickNow(d, "OK");
		// Unchecking the box stores false under the Identification summary key.
		assertFalse(Gui.prefs().getBoolean("Preference.exam.displaySummaryIdentification", true));

		AbstractExamPanel p = Gui.startGerman(w, "Identification", new String[] { "Animals" });
		Gui.enter((JTextField) Gui.one(p, JTextField.class), "der Hund");
		Gui.enter((JTextField) Gui.one(p, JTextField.class), "die Katze");
		// With the summary off, the field is disabled after both animals are answered and no
		// Report window opens.
		assertFalse(((JTextField) Gui.one(p, JTextField.class)).isEnabled());
		assertFalse(Gui.showing("Report"));
	}
}
