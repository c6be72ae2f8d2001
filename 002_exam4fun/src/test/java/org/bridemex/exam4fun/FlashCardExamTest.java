/*
 * Tests the Flashcard exam on the German data: the answer is shown and the card graded by keys or
 * buttons, and with timings set in the configuration the answer and next card come on their own.
 * The key helper sends KEY_PRESSED events straight to the exam panel. The guide line under the
 * card reports each step, from showing the answer to grading it to "Finished.".
 */
package org.bridemex.exam4fun;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JTextField;

import junit.framework.TestCase;

import org.bridemex.exam4fun.model.AbstractExamPanel;

public class FlashCardExamTest extends TestCase {

	MainWindow w;

	protected void setUp() throws Exception {
		Gui.resetPrefs();
		Gui.inFileOrder();
		w = Program.mainWindow();
	}

	protected void tearDown() throws Exception {
		Gui.disposeAll();
	}

	static JTextField answerField(AbstractExamPanel p) {
		return (JTextField) Gui.one(p, JTextField.class);
	}

	/** A key pressed in the exam window. */
	static void key(final Component c, final int code, final char ch) throws Exception {
		Gui.onEdt(new Runnable() {
			public void run() {
				c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, ch));
			}
		});
	}

	public void testCardsAreShownAndGradedWithKeysAndButtons() throws Exception {
		AbstractExamPanel p = Gui.startGerman(w, "Flashcard", new String[] { "Animals", "Verbs" });
		JTextField answer = answerField(p);
		assertEquals("dog", Gui.question(p));
		assertEquals("Type 's' to show the answer.", Gui.guide(p));

		key(p, KeyEvent.VK_S, 's');
		assertEquals("der Hund", answer.getText());
		assertEquals("Type 'c' if your answer is correct, 'x' if wrong.", Gui.guide(p));
		key(p, KeyEvent.VK_C, 'c');
		assertEquals("cat", Gui.question(p));
		assertEquals("1", Gui.valueAfter(p, "Correct:"));

		// The Show button and the icon button grade the same way as the s and x keys.
		Gui.clickNow(p, "Show");
		assertEquals("die Katze", answer.getText());
		Gui.iconButton(p, "My answer was wrong (x)").doClick(0);
		assertEquals("to run", Gui.question(p));
		assertEquals("1", Gui.valueAfter(p, "Wrong:"));

		// The down key on the last card, to run, counts it as missed and ends the exam.
		key(p, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED);
		assertEquals("1", Gui.valueAfter(p, "Missed:"));
		assertEquals("Finished.", Gui.guide(p));

		// one judges oneself, so the summary has no answers of one's own
		Gui.click(Gui.menu(p, "Summary"));
		String report = IdentificationExamTest.report();
		assertTrue(report, report.indexOf("die Katze") > 0);
		// No "Your Answer" column, since the learner grades each card without typing an answer.
		assertEquals(report, -1, report.indexOf("Your Answer"));

		// the time used stops at the end of the exam
		Gui.answer("Report", "Close");
		// More than a second passes, so a clock still running would change the time in the report.
		Thread.sleep(1100);
		Gui.click(Gui.menu(p, "Summary"));
		assertEquals(report, IdentificationExamTest.report());
		Gui.answer("Report", "Close");

		// the keys work in the exam of another program window too
		Gui.disposeAll();
		w = Program.mainWindow();
		p = Gui.startGerman(w, "Flashcard", new String[] { "Animals" });
		key(p, KeyEvent.VK_S, 's');
		assertEquals("der Hund", answerField(p).getText());
	}

	public void testTheAnswerAndTheNextCardComeByThemselves() throws Exception {
		Gui.clickNow(w, "Flashcard");
		Gui.clickNow(w, "Configure...");
		Window conf = Gui.window("Configuration");
		final List fields = Gui.all(conf, JTextField.class);
		Gui.onEdt(new Runnable() {
			// Values the dialog accepts, unlike the pair that ConfigurationTest sets in the same
			// two fields.
			public void run() {
				((JTextField) fields.get(1)).setText("2");
				((JTextField) fields.get(2)).setText("1");
			}
		});
		Gui.clickNow(conf, "OK");
		assertFalse(conf.isShowing());

		final AbstractExamPanel p = Gui.startGerman(w, "Flashcard", new String[] { "Animals" });
		assertEquals("dog", Gui.question(p));
		Gui.waitFor("the answer", new Gui.Condition() {
			public boolean holds() {
				return answerField(p).getText().equals("der Hund");
			}
		});
		Gui.waitFor("the next card", new Gui.Condition() {
			public boolean holds() {
				return Gui.question(p).equals("cat");
			}
		});
		assertEquals("1", Gui.valueAfter(p, "Missed:"));
		Gui.clickNow(p, "Skip");
		// Skip on cat adds a second miss and ends the exam, as cat is the last Animals card.
		assertEquals("2", Gui.valueAfter(p, "Missed:"));
		assertEquals("Finished.", Gui.guide(p));
	}
}
