/*
 * Tests the flashcard exam. Cards are shown and graded with keys typed in the answer field or on a
 * focused button, with the grading buttons and with Skip, and the counters must follow. The time
 * used must stop at the end of the exam, and the answer and next card must come by themselves when
 * the configuration sets them. The German test file gives its questions in file order: dog, cat,
 * then to run from Verbs.
 */
package org.bridemex.exam4fun;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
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

	/** A key typed or pressed while the focus is in the component. */
	static void key(final Component c, final int id, final int code, final char ch) throws Exception {
		Gui.onEdt(new Runnable() {
			public void run() {
				// Modifiers are 0; for a typed key the code is VK_UNDEFINED and the character
				// carries the key, and for a pressed key the character is CHAR_UNDEFINED.
				c.dispatchEvent(new KeyEvent(c, id, System.currentTimeMillis(), 0, code, ch));
			}
		});
	}

	public void testCardsAreShownAndGradedWithKeysAndButtons() throws Exception {
		AbstractExamPanel p = Gui.startGerman(w, "Flashcard", new String[] { "Animals", "Verbs" });
		JTextField answer = answerField(p);
		assertEquals("dog", Gui.question(p));
		assertEquals("Type 's' to show answer.", Gui.guide(p));

		// the keys, typed while the focus is in the answer field
		key(answer, KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, 's');
		// 's' puts the answer into the answer field itself, and the guide then asks for a grade.
		assertEquals("der Hund", answer.getText());
		assertEquals("Type 'c' if your answer is correct, 'x' if wrong.", Gui.guide(p));
		assertEquals("Next", Gui.button(p, "Next").getText());
		// 'c' counts the card as correct and shows the next card.
		key(answer, KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, 'c');
		assertEquals("cat", Gui.question(p));
		assertEquals("1", Gui.valueAfter(p, "Correct:"));

		// the buttons
		AbstractButton[] marks = { Gui.iconButton(p, "My answer was correct (c)"), Gui.iconButton(p, "My answer was wrong (x)") };
		for (int i = 0; i < marks.length; i++) {
			// Both the normal and the pressed icon of each grading button must be visible.
			assertTrue(Gui.visible(marks[i].getIcon()) && Gui.visible(marks[i].getPressedIcon()));
		}
		Gui.clickNow(p, "Show");
		assertEquals("die Katze", answer.getText());
		Gui.iconButton(p, "My answer was wrong (x)").doClick(0);
		assertEquals("to run", Gui.question(p));
		assertEquals("1", Gui.valueAfter(p, "Wrong:"));

		// the keys, typed while the focus is on the button the mouse clicked; an arrow key skips
		key(Gui.button(p, "Show"), KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, 's');
		assertEquals("rennen", answer.getText());
		// The down arrow pressed on Skip skips to run, which counts as missed and completes the
		// third and last card.
		key(Gui.button(p, "Skip"), KeyEvent.KEY_PRESSED, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED);
		assertEquals("1", Gui.valueAfter(p, "Missed:"));
		assertEquals("3", Gui.valueAfter(p, "Completed:"));
		assertEquals("Finished.", Gui.guide(p));

		// the time used stops at the end of the exam
		String report = summary(p);
		// Over a second passes between the two summaries, so equal reports show that the time used
		// stops growing after the last card.
		Thread.sleep(1100);
		assertEquals(report, summary(p));
	}

	static String summary(AbstractExamPanel p) throws Exception {
		Gui.click(Gui.menu(p, "Summary"));
		String report = ((javax.swing.JEditorPane) Gui.one(Gui.window("Report"), javax.swing.JEditorPane.class)).getText();
		Gui.answer("Report", "Close");
		return report;
	}

	public void testTheAnswerAndTheNextCardComeByThemselves() throws Exception {
		Gui.load(w, Gui.file("german.e4f"));
		Gui.clickNow(w, "Flashcard");
		Gui.clickNow(w, "Configure...");
		Window conf = Gui.window("Configuration");
		// Both automatic options are on before any change is made.
		assertTrue(((JCheckBox) Gui.button(conf, "Automatically show the next question")).isSelected());
		assertTrue(((JCheckBox) Gui.button(conf, "Automatically show the answer")).isSelected());
		final List fields = Gui.all(conf, JTextField.class);
		Gui.onEdt(new Runnable() {
			// Field 1 is set to 2 and field 2 to 1, a pair that passes because field 2 must stay
			// below field 1, as ConfigurationTest shows.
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
		// A card that moves on by itself without a grade counts as missed.
		assertEquals("1", Gui.valueAfter(p, "Missed:"));
		Gui.clickNow(p, "Skip");
		// Skipping cat, the last Animals card, ends the exam with two cards missed.
		assertEquals("2", Gui.valueAfter(p, "Missed:"));
		assertEquals("Finished.", Gui.guide(p));
	}
}
