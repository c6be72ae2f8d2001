/*
 * Checks the exam window's menu commands on a German Identification exam over the Animals topic.
 * The tests expect that exam to ask dog first and cat second. They follow the way from answers to
 * the report, retaking only the mistakes or all questions, and the ways back to the main window:
 * the close box, Close, and Main in the report. Every step that opens a dialog is followed by the
 * answer to it, and waits are used where the windows change.
 */
package org.bridemex.exam4fun;

import java.awt.Rectangle;
import java.awt.event.WindowEvent;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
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

	void waitForMainWindow() throws Exception {
		Gui.waitFor("the main window", new Gui.Condition() {
			public boolean holds() {
				// Both parts are needed: the main window must be back and the exam window gone.
				return w.isShowing() && !exam.isShowing();
			}
		});
	}

	void closeBox() throws Exception {
		Gui.act(new Runnable() {
			public void run() {
				// A WINDOW_CLOSING event does what the window's close box does, so the exam's own
				// confirmation dialog comes up.
				exam.dispatchEvent(new WindowEvent(exam, WindowEvent.WINDOW_CLOSING));
			}
		});
	}

	public void testTheReportAndResetRetakeTheMistakes() throws Exception {
		Gui.click(Gui.menu(p, "Answer"));
		assertEquals("der Hund", Gui.message("Answer"));
		Gui.answer("Answer", "OK");
		// die Maus is wrong for dog and die Katze is right for cat, so the report holds one
		// mistake.
		answer("die Maus");
		answer("die Katze");
		// the summary shows the mistakes, or all questions
		String report = IdentificationExamTest.report();
		assertTrue(report, report.indexOf("die Maus") > 0 && report.indexOf("cat") < 0);
		// the report's check box and buttons all lie inside its window
		JDialog viewer = (JDialog) Gui.window("Report");
		String[] controls = { "Display all questions", "Main", "Retry Wrong", "Close" };
		for (int i = 0; i < controls.length; i++) {
			AbstractButton b = Gui.button(viewer, controls[i]);
			Rectangle r = SwingUtilities.convertRectangle(b.getParent(), b.getBounds(), viewer.getContentPane());
			// Each control's bounds are converted into content-pane coordinates, so a control cut
			// off at the window's edge fails here.
			assertTrue(controls[i], new Rectangle(viewer.getContentPane().getSize()).contains(r));
		}
		Gui.clickNow(Gui.window("Report"), "Display all questions");
		report = IdentificationExamTest.report();
		assertTrue(report, report.indexOf("cat") > 0);

		Gui.click(Gui.window("Report"), "Retry Wrong");
		Gui.answer("Select an Option", "Yes");
		Gui.waitFor("the retake", new Gui.Condition() {
			public boolean holds() {
				return !Gui.showing("Report") && "Restarted.".equals(Gui.status(p, 0));
			}
		});
		assertEquals("dog", Gui.question(p));
		// Only the one wrong question is retaken, so dog is shown with 0 left, and the Wrong count
		// starts again at 0.
		assertEquals("0", Gui.valueAfter(p, "Remaining:"));
		assertEquals("0", Gui.valueAfter(p, "Wrong:"));

		// again the mistakes, or all questions
		answer("die Maus");
		Gui.answer("Report", "Close");
		Gui.click(Gui.menu(p, "Reset Exam"));
		Gui.answer("Select an Option", "Yes");
		Gui.answer("Question", "All Questions");
		Gui.waitFor("the retake", new Gui.Condition() {
			public boolean holds() {
				// All Questions brings back both questions; with dog shown, one remains.
				return "1".equals(Gui.valueAfter(p, "Remaining:"));
			}
		});
		assertEquals("dog", Gui.question(p));
	}

	public void testCloseExamReturnsToTheMainWindow() throws Exception {
		// the close box of the exam window
		closeBox();
		Gui.answer("Select an Option", "No");
		assertTrue(exam.isShowing());
		closeBox();
		Gui.answer("Select an Option", "Yes");
		waitForMainWindow();

		// a second start, then Main in the report
		Gui.clickNow(w, "Start");
		// The second Start shows the same panel object again rather than a new one.
		assertSame(p, Gui.examPanel());
		assertEquals("dog", Gui.question(p));
		Gui.click(Gui.menu(p, "Exit"));
		Gui.answer("Exit Exam4Fun?", "No");
		Gui.click(Gui.menu(p, "Summary"));
		Gui.answer("Report", "Main");
		Gui.answer("Select an Option", "Yes");
		waitForMainWindow();
		// the next exam comes without the old report
		Gui.start(w);
		// The pause gives a stale report time to show up before the check.
		Thread.sleep(200);
		assertFalse(Gui.showing("Report"));
	}
}
