/*
 * Tests the Identification exam, where the learner types the German for each English word. It
 * covers how typed answers are graded and counted, the report at the end with a clock that stands
 * still, the limit of three pauses, and a time limit. Preferences are reset before the main window
 * is built, so each test starts from the default options. Every exam uses the Animals topic, with
 * dog asked before cat.
 */
package org.bridemex.exam4fun;

import java.awt.Window;

import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;

import org.bridemex.exam4fun.model.AbstractExamPanel;

public class IdentificationExamTest extends TestCase {

	MainWindow w;

	protected void setUp() throws Exception {
		Gui.resetPrefs();
		Gui.inFileOrder();
		w = Program.mainWindow();
	}

	protected void tearDown() throws Exception {
		Gui.disposeAll();
	}

	/** The text of the report that shows. */
	static String report() throws Exception {
		// The document's text is used rather than getText, so the checks search the shown words
		// without HTML markup.
		return ((JEditorPane) Gui.one(Gui.window("Report"), JEditorPane.class)).getDocument().getText(0,
				((JEditorPane) Gui.one(Gui.window("Report"), JEditorPane.class)).getDocument().getLength());
	}

	public void testTypedAnswersAreGradedCountedAndSummed() throws Exception {
		AbstractExamPanel p = Gui.startGerman(w, "Identification", new String[] { "Animals" });
		JTextField answer = (JTextField) Gui.one(p, JTextField.class);
		assertEquals("dog", Gui.question(p));
		assertEquals("Time Used:", Gui.status(p, 1));

		Gui.click(p, "Answer");
		assertEquals("der Hund", Gui.message("Answer"));
		Gui.answer("Answer", "OK");

		// Spaces around the answer and letter case are ignored, so this counts as correct for der
		// Hund.
		Gui.enter(answer, "  DER hund ");
		assertEquals("cat", Gui.question(p));
		assertEquals("1", Gui.valueAfter(p, "Correct:"));
		assertEquals("Previous answer: Correct!", Gui.status(p, 0));

		// the last answer ends the exam and shows the summary
		Gui.enter(answer, "die Maus");
		String report = report();
		// One of two correct gives 50.00%, and the wrong answer typed shows in the report.
		assertTrue(report, report.indexOf("die Maus") > 0 && report.indexOf("50.00%") > 0);
		assertEquals("1", Gui.valueAfter(p, "Wrong:"));
		assertFalse(answer.isEnabled());

		// the time used stands still once the exam is over
		String used = report.substring(report.indexOf("Time Used:"), report.indexOf("Total Questions"));
		Gui.answer("Report", "Close");
		Thread.sleep(300);
		Gui.click(Gui.menu(p, "Summary"));
		report = report();
		assertEquals(used, report.substring(report.indexOf("Time Used:"), report.indexOf("Total Questions")));
	}

	public void testThePauseButtonAllowsThreePauses() throws Exception {
		AbstractExamPanel p = Gui.startGerman(w, "Identification", new String[] { "Animals" });
		JTextField answer = (JTextField) Gui.one(p, JTextField.class);
		for (int i = 0; i < 3; i++) {
			Gui.clickNow(p, "Pause");
			// The count falls from 2 to 0, and the answer field is disabled while paused.
			assertEquals((2 - i) + " pause(s) remaining.", Gui.status(p, 0));
			assertFalse(answer.isEnabled());
			Gui.clickNow(p, "Continue");
			assertTrue(answer.isEnabled());
		}
		assertFalse(Gui.button(p, "Pause").isEnabled());
	}

	public void testTheTimeLimitIsTakenAtEachStart() throws Exception {
		AbstractExamPanel p = Gui.startGerman(w, "Identification", new String[] { "Animals" });
		assertEquals("Time Used:", Gui.status(p, 1));
		JFrame exam = (JFrame) SwingUtilities.getWindowAncestor(p);
		Gui.click(Gui.menu(p, "Close Exam"));
		Gui.answer("Select an Option", "Yes");
		assertFalse(exam.isShowing());

		Gui.clickNow(w, "Configure...");
		Window conf = Gui.window("Configuration");
		Gui.clickNow(conf, "Enable time limit");
		// Field 1 is the limit, set to 1 together with the unit sec, so the exam's time runs out
		// within a second.
		final JTextField limit = (JTextField) Gui.all(conf, JTextField.class).get(1);
		final JComboBox unit = (JComboBox) Gui.one(conf, JComboBox.class);
		Gui.onEdt(new Runnable() {
			public void run() {
				limit.setText("1");
				unit.setSelectedItem("sec");
			}
		});
		Gui.clickNow(conf, "OK");
		Gui.clickNow(w, "Start");
		final AbstractExamPanel q = Gui.examPanel();
		// The setting saved after the first exam applies at the next Start, so the status shows
		// the time remaining.
		assertEquals("Time Remaining:", Gui.status(q, 1));
		Gui.waitFor("the end of the time", new Gui.Condition() {
			public boolean holds() {
				return !((JTextField) Gui.one(q, JTextField.class)).isEnabled();
			}
		});
	}
}
