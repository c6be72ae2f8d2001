/*
 * Tests the exam configuration dialog opened from the main window. It checks that the limit and
 * order options reach both the preferences and the running exam, and that nothing is stored while
 * saving exam configurations is switched off. It also checks that invalid values keep the dialog
 * open and that Cancel brings back the earlier settings. Each test starts from reset preferences
 * and disposes every window afterwards.
 */
package org.bridemex.exam4fun;

import java.awt.Window;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import junit.framework.TestCase;

import org.bridemex.exam4fun.model.AbstractExamPanel;

public class ConfigurationTest extends TestCase {

	MainWindow w;

	protected void setUp() throws Exception {
		Gui.resetPrefs();
	}

	protected void tearDown() throws Exception {
		Gui.disposeAll();
	}

	Window configure(String exam) throws Exception {
		// The main window is created on the first call and reused after that, so one test can
		// configure several exams in the same window.
		w = w == null ? Program.mainWindow() : w;
		Gui.clickNow(w, exam);
		Gui.clickNow(w, "Configure...");
		return Gui.window("Configuration");
	}

	public void testTheCommonOptionsLimitAndOrderTheQuestionsAndAreRemembered() throws Exception {
		Window conf = configure("Identification");
		final JSpinner count = (JSpinner) Gui.one(conf, JSpinner.class);
		// The spinner stays disabled until the limit box is checked.
		assertFalse(count.isEnabled());
		Gui.clickNow(conf, "Limit number of questions:");
		assertTrue(count.isEnabled());
		Gui.onEdt(new Runnable() {
			public void run() {
				count.setValue(new Integer(1));
			}
		});
		// The box starts checked, so this click turns random order off, as the stored false below
		// shows.
		Gui.clickNow(conf, "Randomize question order");
		Gui.clickNow(conf, "OK");
		assertFalse(conf.isShowing());
		assertTrue(Gui.prefs().getBoolean("Identification.limit questions", false));
		assertEquals(1, Gui.prefs().getInt("Identification.max question count", 0));
		assertFalse(Gui.prefs().getBoolean("Identification.question randomize order", true));

		AbstractExamPanel p = Gui.startGerman(w, "Identification", new String[] { "Animals" });
		assertEquals("dog", Gui.question(p));
		// With the limit at 1, dog is the only question, so none remain and the answer field is
		// disabled once dog is answered.
		assertEquals("0", Gui.valueAfter(p, "Remaining:"));
		Gui.enter((JTextField) Gui.one(p, JTextField.class), "der Hund");
		assertFalse(((JTextField) Gui.one(p, JTextField.class)).isEnabled());
	}

	public void testNothingIsRememberedWhenThePreferenceIsOff() throws Exception {
		Gui.prefs().putBoolean(Constants.PREF_BSAVE_EXAM_CONF, false);
		Window conf = configure("Identification");
		Gui.clickNow(conf, "Limit number of questions:");
		Gui.clickNow(conf, "OK");
		assertNull(Gui.prefs().get("Identification.limit questions", null));
		// the exam still uses it
		conf = configure("Identification");
		assertTrue(((JCheckBox) Gui.button(conf, "Limit number of questions:")).isSelected());
	}

	public void testWrongValuesKeepTheDialogOpenAndCancelRestoresTheOldOnes() throws Exception {
		Window conf = configure("Identification");
		Gui.clickNow(conf, "Enable time limit");
		// The second text field of the dialog holds the time limit, and the value 0 is refused
		// below.
		final JTextField limit = (JTextField) Gui.all(conf, JTextField.class).get(1);
		Gui.onEdt(new Runnable() {
			public void run() {
				limit.setText("0");
			}
		});
		Gui.click(conf, "OK");
		assertEquals("Zero or negative time limit is not allowed", Gui.message("Problem"));
		Gui.answer("Problem", "OK");
		assertTrue(conf.isShowing());
		Gui.clickNow(conf, "Cancel");
		assertFalse(conf.isShowing());
		conf = configure("Identification");
		// Cancel undid the checked time limit box, so the dialog opens with it unchecked.
		assertFalse(((JCheckBox) Gui.button(conf, "Enable time limit")).isSelected());
		Gui.clickNow(conf, "Cancel");

		conf = configure("Flashcard");
		final List fields = Gui.all(conf, JTextField.class);
		Gui.onEdt(new Runnable() {
			// The third field must stay below the second, so 5 against 3 is refused;
			// FlashCardExamTest shows that 2 and 1 pass.
			public void run() {
				((JTextField) fields.get(1)).setText("3");
				((JTextField) fields.get(2)).setText("5");
			}
		});
		Gui.click(conf, "OK");
		assertEquals("Incorrect value. Please re-enter a value\nthat is less than next question interval.",
				Gui.message("Problem"));
		Gui.answer("Problem", "OK");
		assertTrue(conf.isShowing());
	}
}
