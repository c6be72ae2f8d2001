/*
 * Tests the menus of a running identification exam on the Animals topic of the German test file.
 * It covers the Answer and Previous Answer messages, hiding the score and status bars, and keeping
 * the window on top. It also covers the summary report and resetting, retrying, leaving and
 * closing the exam. setUp starts the exam with questions in file order, so dog comes first, with
 * der Hund as its answer.
 */
package org.bridemex.exam4fun;

import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;

import org.bridemex.exam4fun.model.AbstractExamPanel;

public class ExamMenuTest extends TestCase {

	MainWindow w;
	AbstractExamPanel p;
	JFrame exam;

	protected void setUp() throws Exception {
		Gui.resetPrefs();
		Gui.inFileOrder();
		w = Program.mainWindow();
		p = Gui.startGerman(w, "Identification", new String[] { "Animals" });
		exam = (JFrame) SwingUtilities.getWindowAncestor(p);
	}

	protected void tearDown() throws Exception {
		Gui.disposeAll();
	}

	void answer(String text) throws Exception {
		Gui.enter((JTextField) Gui.one(p, JTextField.class), text);
	}

	/**
	 * Returns whether the first label with exactly this text is on screen; a hidden bar's labels
	 * still exist, so a label that cannot be found fails the test instead.
	 */
	boolean labelShowing(String text) {
		List ls = Gui.all(p, JLabel.class);
		for (int i = 0; i < ls.size(); i++) {
			if (text.equals(((JLabel) ls.get(i)).getText())) return ((JLabel) ls.get(i)).isShowing();
		}
		throw new AssertionError("no label " + text);
	}

	String report() throws Exception {
		return ((JEditorPane) Gui.one(Gui.window("Report"), JEditorPane.class)).getText();
	}

	public void testShowViewAndSummaryMenus() throws Exception {
		// Before any question is answered there is no previous answer, so the menu item is
		// disabled.
		assertFalse(Gui.menu(p, "Previous Answer").isEnabled());
		Gui.click(Gui.menu(p, "Answer"));
		assertEquals("der Hund", Gui.message("Answer"));
		Gui.answer("Answer", "OK");
		// A wrong answer still moves to the next question, and the menu then shows the answer to
		// the question just left.
		answer("die Maus");
		assertTrue(Gui.menu(p, "Previous Answer").isEnabled());
		Gui.click(Gui.menu(p, "Previous Answer"));
		assertEquals("der Hund", Gui.message("Previous Answer"));
		Gui.answer("Previous Answer", "OK");

		// Each bar menu item toggles its bar: clicking Score Bar twice hides and then shows
		// Correct:, and Status Bar hides Time Used:.
		Gui.clickNow(exam.getJMenuBar(), "Score Bar");
		assertFalse(labelShowing("Correct:"));
		Gui.clickNow(exam.getJMenuBar(), "Status Bar");
		assertFalse(labelShowing("Time Used:"));
		Gui.clickNow(exam.getJMenuBar(), "Score Bar");
		assertTrue(labelShowing("Correct:"));
		Gui.clickNow(exam.getJMenuBar(), "Always on Top");
		assertTrue(exam.isAlwaysOnTop());

		Gui.click(Gui.menu(p, "Summary"));
		String report = report();
		// The report lists both the wrong answer given and the right one.
		assertTrue(report, report.indexOf("die Maus") > 0 && report.indexOf("der Hund") > 0);
		Gui.answer("Report", "Close");
		assertFalse(Gui.showing("Report"));
	}


	public void testResetRetriesTheMistakesAndCloseReturnsToTheMainWindow() throws Exception {
		// die Maus is wrong for dog and die Katze is right for cat, so one mistake is left to
		// retake.
		answer("die Maus");
		answer("die Katze");
		Gui.click(Gui.menu(p, "Reset Exam"));
		assertEquals("Do you really want to reset?", Gui.message("Select an Option"));
		Gui.answer("Select an Option", "Yes");
		// Mistake Only retakes just dog, so after the restart no questions remain and the wrong
		// count is back to 0.
		Gui.answer("Question", "Mistake Only");
		Gui.waitFor("the retake", new Gui.Condition() {
			public boolean holds() {
				return "Restarted.".equals(Gui.status(p, 0));
			}
		});
		assertEquals("dog", Gui.question(p));
		assertEquals("0", Gui.valueAfter(p, "Wrong:"));
		assertEquals("0", Gui.valueAfter(p, "Remaining:"));

		// the report's Retry Wrong takes the mistakes again
		answer("die Maus");
		Gui.click(Gui.menu(p, "Summary"));
		Gui.answer("Report", "Retry Wrong");
		Gui.answer("Select an Option", "Yes");
		// the report closes once the retake has started
		Gui.waitFor("the retake", new Gui.Condition() {
			public boolean holds() {
				return !Gui.showing("Report");
			}
		});
		assertEquals("dog", Gui.question(p));
		// The retake starts over with nothing completed.
		assertEquals("0", Gui.valueAfter(p, "Completed:"));

		Gui.click(Gui.menu(p, "Exit"));
		// Answering No keeps the exam open.
		Gui.answer("Exit Exam4Fun?", "No");
		assertTrue(exam.isShowing());

		Gui.click(Gui.menu(p, "Summary"));
		Gui.answer("Report", "Main");
		assertEquals("Do you really want to close this exam?", Gui.message("Select an Option"));
		Gui.answer("Select an Option", "Yes");
		Gui.waitFor("the main window", new Gui.Condition() {
			public boolean holds() {
				return w.isShowing() && !exam.isShowing();
			}
		});
		// the next exam comes without the old report
		Gui.start(w);
		// The short wait gives a Report window time to appear, in case the earlier one came back.
		Thread.sleep(200);
		assertFalse(Gui.showing("Report"));
	}
}
