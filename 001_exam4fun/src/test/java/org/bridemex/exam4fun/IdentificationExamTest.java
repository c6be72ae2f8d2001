/*
 * Drives the Identification exam through its windows and checks grading, the counters, the pause
 * limit and the time limit, plus one direct check of how answers are matched. Each test starts
 * from emptied preferences with shuffling turned off and a new main window, so the Animals
 * questions come in file order, "dog" and then "cat". tearDown disposes every window, so the next
 * test finds none of this one's frames or dialogs.
 */
package org.bridemex.exam4fun;

import java.awt.Window;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import junit.framework.TestCase;

import org.bridemex.exam4fun.model.AbstractExamPanel;
import org.bridemex.exam4fun.model.impl.IdentificationAnswerImpl;

public class IdentificationExamTest extends TestCase {

	MainWindow w;

	protected void setUp() throws Exception {
		Gui.resetPrefs();
		// Must follow resetPrefs, which would otherwise clear it; without it the expected order of
		// the questions would not hold.
		Gui.inFileOrder();
		w = Program.mainWindow();
	}

	protected void tearDown() throws Exception {
		Gui.disposeAll();
	}

	public void testTypedAnswersAreGradedAndCounted() throws Exception {
		AbstractExamPanel p = Gui.startGerman(w, "Identification", new String[] { "Animals" });
		JTextField answer = (JTextField) Gui.one(p, JTextField.class);
		assertEquals("dog", Gui.question(p));
		assertEquals("Time Used:", Gui.status(p, 1));

		// click does not wait, because the dialog it opens is modal; message then waits for the
		// dialog titled "Answer".
		Gui.click(p, "Answer");
		assertEquals("der Hund", Gui.message("Answer"));
		Gui.answer("Answer", "OK");

		// Differs from "der Hund" in case and in its outer spaces, yet counts as correct.
		Gui.enter(answer, "  DER hund ");
		assertEquals("cat", Gui.question(p));
		assertEquals("1", Gui.valueAfter(p, "Correct:"));
		assertEquals("Previous answer: Correct!", Gui.status(p, 0));

		// Wrong for "cat", and it is the last of two questions: 1 correct plus 1 wrong gives 2
		// completed and 0 remaining.
		Gui.enter(answer, "die Maus");
		assertEquals("1", Gui.valueAfter(p, "Correct:"));
		assertEquals("1", Gui.valueAfter(p, "Wrong:"));
		assertEquals("2", Gui.valueAfter(p, "Completed:"));
		assertEquals("0", Gui.valueAfter(p, "Remaining:"));
		// the exam is over
		assertFalse(answer.isEnabled());
		assertFalse(Gui.button(p, "Next").isEnabled());
	}

	public void testATypeDeclaredTwiceStillFindsItsWords() throws Exception {
		// twice.e4f is loaded in place of german.e4f; startGerman's wait accepts it once the title
		// ends with the file name or two topics are listed.
		AbstractExamPanel p = Gui.startGerman(w, "twice.e4f", "Identification", new String[] { "Animals" });
		assertEquals("dog", Gui.question(p));
	}

	/**
	 * Builds answers directly, without windows: "der big dog" leaves out only the two bracketed
	 * words and is accepted, while "der" also leaves out "big dog" and is not.
	 */
	public void testBracketedWordsMayBeLeftOutButNotMore() {
		IdentificationAnswerImpl answer = new IdentificationAnswerImpl("der (the) big dog (m)");
		assertTrue(answer.isAcceptableAnswer("der big dog"));
		assertFalse(answer.isAcceptableAnswer("der"));
		assertFalse(new IdentificationAnswerImpl("(to be)").isAcceptableAnswer(""));
	}

	public void testThePauseButtonAllowsThreePauses() throws Exception {
		AbstractExamPanel p = Gui.startGerman(w, "Identification", new String[] { "Animals" });
		JTextField answer = (JTextField) Gui.one(p, JTextField.class);
		// Each clickNow returns once the click is handled, so the enabled state can be checked at
		// once.
		for (int i = 0; i < 3; i++) {
			Gui.clickNow(p, "Pause");
			assertFalse(answer.isEnabled());
			Gui.clickNow(p, "Continue");
			assertTrue(answer.isEnabled());
		}
		assertFalse(Gui.button(p, "Pause").isEnabled());
	}

	public void testTheTimeLimitEndsTheExam() throws Exception {
		Gui.load(w, Gui.file("german.e4f"));
		Gui.clickNow(w, "Configure...");
		// The limit is set before the exam starts.
		Window conf = Gui.window("Configuration");
		Gui.clickNow(conf, "Enable time limit");
		// The second text field of the dialog, by component order, is taken to be the limit.
		final JTextField limit = (JTextField) Gui.all(conf, JTextField.class).get(1);
		final JComboBox unit = (JComboBox) Gui.one(conf, JComboBox.class);
		Gui.onEdt(new Runnable() {
			public void run() {
				limit.setText("1");
				unit.setSelectedItem("sec");
			}
		});
		Gui.clickNow(conf, "OK");
		assertFalse(conf.isShowing());

		final AbstractExamPanel p = Gui.startGerman(w, "Identification", new String[] { "Animals" });
		assertEquals("Time Remaining:", Gui.status(p, 1));
		// waitFor polls every 50 ms for up to ten seconds, which leaves room for the one-second
		// limit.
		Gui.waitFor("the end of the time", new Gui.Condition() {
			public boolean holds() {
				return !((JTextField) Gui.one(p, JTextField.class)).isEnabled();
			}
		});
		assertEquals("00m:00s.00ms", Gui.status(p, 2));

		// without the limit the next exam counts the time used
		Gui.click(Gui.menu(p, "Close Exam"));
		// The menu click went through click, not clickNow, because this confirmation is modal.
		Gui.answer("Select an Option", "Yes");
		Gui.waitFor("the main window", new Gui.Condition() {
			public boolean holds() {
				return w.isShowing();
			}
		});
		Gui.clickNow(w, "Configure...");
		conf = Gui.window("Configuration");
		// Clicking the check box again turns the limit off, so the next exam shows "Time Used:".
		Gui.clickNow(conf, "Enable time limit");
		Gui.clickNow(conf, "OK");
		assertEquals("Time Used:", Gui.status(Gui.start(w), 1));
	}
}
