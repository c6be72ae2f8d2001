/*
 * Runs multiple choice exams over the sample files and checks the choices shown. It covers which
 * words the choices come from, how many there are, when they are radio buttons or check boxes, and
 * the running counts. The helpers read the question pane, wait for its choice buttons, and select
 * choices by text before pressing Next; the tests chain them question after question. setUp calls
 * Gui.inFileOrder before building the window, and the tests expect questions in a fixed order.
 */
package org.bridemex.exam4fun;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JCheckBox;
import javax.swing.JSpinner;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;

import junit.framework.TestCase;

import org.bridemex.exam4fun.model.AbstractExamPanel;

public class MultipleChoiceExamTest extends TestCase {

	MainWindow w;

	protected void setUp() throws Exception {
		Gui.resetPrefs();
		Gui.inFileOrder();
		w = Program.mainWindow();
	}

	protected void tearDown() throws Exception {
		Gui.disposeAll();
	}

	/** The question and its choices, as the question pane shows them. */
	static String question(AbstractExamPanel p) throws Exception {
		JTextPane pane = (JTextPane) Gui.one(p, JTextPane.class);
		// The first line is the language, "English:", and the second is the word asked.
		return pane.getDocument().getText(0, pane.getDocument().getLength()).trim();
	}

	/** The choices shown, in their order. */
	static List choices(AbstractExamPanel p) throws Exception {
		// The choices sit inside the question pane and appear after the question, so the search
		// repeats until at least one toggle button is found. The one-element array carries the
		// list out of the condition.
		final List[] shown = new List[1];
		Gui.waitFor("the choices", new Gui.Condition() {
			public boolean holds() {
				shown[0] = Gui.all(Gui.one(p, JTextPane.class), JToggleButton.class);
				return shown[0].size() > 0;
			}
		});
		return shown[0];
	}

	static Set texts(List buttons) {
		// A set, so the comparisons ignore order and a repeated text counts once.
		Set s = new HashSet();
		for (int i = 0; i < buttons.size(); i++) s.add(((JToggleButton) buttons.get(i)).getText());
		return s;
	}

	/** Picks the choices with these texts, separated by commas, and goes on. */
	static void pick(AbstractExamPanel p, String texts) throws Exception {
		// Split on commas without trimming, so texts must be given as "zwei,zwo" with no spaces.
		// Choices with other texts are left as they were.
		List answers = Arrays.asList(texts.split(","));
		List bs = choices(p);
		for (int i = 0; i < bs.size(); i++) {
			JToggleButton b = (JToggleButton) bs.get(i);
			if (answers.contains(b.getText())) b.setSelected(true);
		}
		Gui.clickNow(p, "Next");
	}

	public void testTheAnswersArePickedAmongWrongWordsAndGeneratedChoices() throws Exception {
		// The first question is one, and its choices are the item's own wrong words next to eins.
		AbstractExamPanel p = Gui.startGerman(w, "mc.e4f", "Multiple Choice", new String[] { "Numbers", "Two" });
		assertTrue(question(p), question(p).startsWith("English:\none"));
		// the wrong words of the item
		assertEquals("[eins, elf, zwölf]", new TreeSet(texts(choices(p))).toString());
		Gui.click(p, "Answer");
		assertEquals("eins", Gui.message("Answer"));
		Gui.answer("Answer", "OK");
		// After one right answer, Correct shows 1.
		pick(p, "eins");
		assertEquals("1", Gui.valueAfter(p, "Correct:"));

		// generated from the other answers of the topic
		assertTrue(question(p).indexOf("three") > 0);
		// For three, the choices are drei plus three answers from other items of the topic.
		assertEquals("[drei, eins, fünf, vier]", new TreeSet(texts(choices(p))).toString());
		pick(p, "vier");
		assertEquals("1", Gui.valueAfter(p, "Wrong:"));
		pick(p, "vier");
		// These two picks count as correct. With the one wrong pick and the last question, the
		// total reaches 4.
		pick(p, "fünf");

		// two items ask "two": whatever answers stand among the choices are all needed, with check
		// boxes when there are two of them
		Set shown = texts(choices(p));
		shown.retainAll(Arrays.asList(new String[] { "zwei", "zwo" }));
		// Check boxes are expected exactly when both zwei and zwo are among the choices.
		assertEquals(shown.size() > 1, choices(p).get(0) instanceof JCheckBox);
		pick(p, "zwei,zwo");
		String report = IdentificationExamTest.report();
		// The report names the missed item three with its answer drei.
		assertTrue(report, report.indexOf("three") > 0 && report.indexOf("drei") > 0);
		assertEquals("4", Gui.valueAfter(p, "Correct:"));
		Gui.answer("Report", "Close");
	}

	public void testOneRadioChoiceAtATimeAfterAQuestionWithFewerChoices() throws Exception {
		AbstractExamPanel p = Gui.startGerman(w, "mc.e4f", "Multiple Choice", new String[] { "Colours" });
		// The questions of Colours give 5, then 3, then again 5 choices.
		assertEquals(5, choices(p).size());
		pick(p, "rot");
		assertEquals(3, choices(p).size());
		pick(p, "schwarz");
		final List bs = choices(p);
		assertEquals(5, bs.size());
		// Selecting every button on the event thread still leaves only one selected, so the radio
		// buttons form a single group even after a question with fewer choices.
		Gui.onEdt(new Runnable() {
			public void run() {
				for (int i = 0; i < bs.size(); i++) ((JToggleButton) bs.get(i)).setSelected(true);
			}
		});
		int selected = 0;
		for (int i = 0; i < bs.size(); i++) if (((JToggleButton) bs.get(i)).isSelected()) selected++;
		assertEquals(1, selected);
	}

	public void testGeneratedChoicesAreNeitherRepeatedNorAnswers() throws Exception {
		Gui.clickNow(w, "Multiple Choice");
		Gui.clickNow(w, "Configure...");
		Window conf = Gui.window("Configuration");
		Gui.clickNow(conf, "Allow more than one correct answer");
		Gui.clickNow(conf, "OK");

		// cup and mug have the same answer, blue has none, bank is asked twice
		AbstractExamPanel p = Gui.startGerman(w, "kitchen.e4f", "Multiple Choice",
				new String[] { "Kitchen", "Colours", "River" });
		List asked = new ArrayList();
		// Eight questions are read; Next is pressed before each one except the first.
		for (int i = 0; i < 8; i++) {
			if (i > 0) Gui.clickNow(p, "Next");
			List shown = new ArrayList();
			List bs = choices(p);
			for (int j = 0; j < bs.size(); j++) shown.add(((JToggleButton) bs.get(j)).getText());
			String q = question(p).split("\n")[1];
			asked.add(q);
			// No choice text is shown twice.
			assertEquals(q + shown, new HashSet(shown).size(), shown.size());
			// a bank has one answer each time; the other is no wrong choice
			assertFalse(q + shown, q.equals("bank") && shown.contains("Bank") && shown.contains("Ufer"));
		}
		// cup and mug are both asked though they share an answer, blue is not asked, and bank
		// comes twice.
		assertEquals("[cup, mug, plate, red, green, bank, bank, river]", asked.toString());
	}

	public void testTheMostChoicesLimitTheGeneratedOnes() throws Exception {
		Gui.clickNow(w, "Multiple Choice");
		Gui.clickNow(w, "Configure...");
		Window conf = Gui.window("Configuration");
		// The third spinner of the configuration dialog limits the choices; its value is set on
		// the event thread.
		final JSpinner max = (JSpinner) Gui.all(conf, JSpinner.class).get(2);
		Gui.onEdt(new Runnable() {
			public void run() {
				max.setValue(new Integer(3));
			}
		});
		Gui.clickNow(conf, "OK");
		assertFalse(conf.isShowing());

		AbstractExamPanel p = Gui.startGerman(w, "mc.e4f", "Multiple Choice", new String[] { "Numbers" });
		assertEquals(3, choices(p).size());
		pick(p, "eins");
		assertTrue(question(p).indexOf("three") > 0);
		// The question three, which showed 4 choices by default, now shows 3.
		assertEquals(3, choices(p).size());
	}
}
