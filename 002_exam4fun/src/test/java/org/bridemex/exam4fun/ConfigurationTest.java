/*
 * Drives each exam's configuration dialog from the main window and checks what an accepted dialog
 * stores and how the next exam then runs, and that values the dialog refuses keep it open behind a
 * Problem message. setUp resets the preferences before it creates the main window, so a value one
 * test saves does not reach the next.
 */
package org.bridemex.exam4fun;

import java.awt.Window;
import java.util.List;

import javax.swing.JSpinner;
import javax.swing.JTextField;

import junit.framework.TestCase;

import org.bridemex.exam4fun.model.AbstractExamPanel;

public class ConfigurationTest extends TestCase {

	MainWindow w;

	protected void setUp() throws Exception {
		Gui.resetPrefs();
		w = Program.mainWindow();
	}

	protected void tearDown() throws Exception {
		Gui.disposeAll();
	}

	/**
	 * The exam button is clicked before Configure..., so the dialog edits that exam's options,
	 * stored under keys that begin with the exam name.
	 */
	Window configure(String exam) throws Exception {
		Gui.clickNow(w, exam);
		Gui.clickNow(w, "Configure...");
		return Gui.window("Configuration");
	}

	static void spin(final JSpinner spinner, final int value) throws Exception {
		Gui.onEdt(new Runnable() {
			public void run() {
				spinner.setValue(new Integer(value));
			}
		});
	}

	public void testTheCommonOptionsLimitAndOrderTheQuestions() throws Exception {
		Window conf = configure("Identification");
		Gui.clickNow(conf, "Limit number of questions:");
		// The first spinner holds the limit enabled just above. With a limit of 1, dog is the only
		// question, so Remaining already reads 0.
		spin((JSpinner) Gui.all(conf, JSpinner.class).get(0), 1);
		Gui.clickNow(conf, "Randomize question order");
		Gui.clickNow(conf, "OK");
		assertFalse(conf.isShowing());
		assertEquals(1, Gui.prefs().getInt("Identification.max question count", 0));

		AbstractExamPanel p = Gui.startGerman(w, "Identification", new String[] { "Animals" });
		assertEquals("dog", Gui.question(p));
		assertEquals("0", Gui.valueAfter(p, "Remaining:"));
	}

	public void testWrongValuesKeepTheDialogOpen() throws Exception {
		Window conf = configure("Multiple Choice");
		List spinners = Gui.all(conf, JSpinner.class);
		// The minimum is set above the maximum here, 4 against 3, which is the case the message
		// names.
		spin((JSpinner) spinners.get(1), 4);
		spin((JSpinner) spinners.get(2), 3);
		Gui.click(conf, "OK");
		assertEquals("Min value cannot be greater than max value", Gui.message("Problem"));
		Gui.answer("Problem", "OK");
		assertTrue(conf.isShowing());
		Gui.clickNow(conf, "Cancel");

		conf = configure("Flashcard");
		final List fields = Gui.all(conf, JTextField.class);
		Gui.onEdt(new Runnable() {
			public void run() {
				((JTextField) fields.get(1)).setText("3");
				((JTextField) fields.get(2)).setText("5");
			}
		});
		Gui.click(conf, "OK");
		assertEquals("Incorrect value. Please enter a time for the answer\nthat is less than the time for the next question.",
				Gui.message("Problem"));
		Gui.answer("Problem", "OK");
		assertTrue(conf.isShowing());
	}
}
