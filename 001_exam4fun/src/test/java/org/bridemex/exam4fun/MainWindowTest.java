/*
 * Checks the main window: loading exam files and reporting bad ones, moving topics between the two
 * lists, which question and answer types exclude each other, the messages of Start and the Exam
 * Viewer, and About and Exit. Each test empties the preferences and opens a new main window, and
 * tearDown disposes every window. Loading can finish after the chooser closes, so tests wait on
 * the available list through waitForTopics rather than reading it once.
 */
package org.bridemex.exam4fun;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.JRadioButton;

import junit.framework.TestCase;

public class MainWindowTest extends TestCase {

	MainWindow w;

	protected void setUp() throws Exception {
		Gui.resetPrefs();
		w = Program.mainWindow();
	}

	protected void tearDown() throws Exception {
		Gui.disposeAll();
	}

	/**
	 * Compares List.toString of the available topics, such as "[Animals, Verbs]", polled on the
	 * event thread until it matches or ten seconds pass.
	 */
	void waitForTopics(final String topics) throws Exception {
		Gui.waitFor("topics " + topics, new Gui.Condition() {
			public boolean holds() {
				return Gui.items(Gui.topicLists(w)[0]).toString().equals(topics);
			}
		});
	}

	public void testFileLoadReadsExamFilesAndReportsBadOnes() throws Exception {
		Gui.load(w, Gui.file("german.e4f"));
		waitForTopics("[Animals, Verbs]");
		// A successful load stores the file's path as the last opened file.
		assertEquals(Gui.file("german.e4f").getPath(), Gui.prefs().get(Constants.PREF_SLAST_OPENED, ""));

		// A .dat file loads as well and replaces the topics of the first file.
		Gui.load(w, Gui.file("german.dat"));
		waitForTopics("[Animals, Colours]");

		// A file beside german.e4f that does not exist; the expected text is matched word for word
		// as the program shows it.
		Gui.load(w, new File(Gui.file("german.e4f").getParentFile(), "missing.e4f"));
		assertEquals("missing.e4f does not exists.", Gui.message("File Not Found"));
		Gui.answer("File Not Found", "OK");

		Gui.load(w, Gui.file("nodoctype.e4f"));
		assertEquals("nodoctype.e4f cannot be recognized.", Gui.message("Unknown Format"));
		Gui.answer("Unknown Format", "OK");
		// Neither failed load changed the topics of german.dat.
		waitForTopics("[Animals, Colours]");
	}

	public void testTopicsMoveBetweenTheListsAndTypesExcludeEachOther() throws Exception {
		Gui.load(w, Gui.file("german.e4f"));
		waitForTopics("[Animals, Verbs]");
		final JList[] lists = Gui.topicLists(w);

		Gui.select(w, new String[] { "Verbs" });
		assertEquals("[Animals]", Gui.items(lists[0]).toString());
		assertEquals("[Verbs]", Gui.items(lists[1]).toString());
		// a double click on a selected topic moves it back
		Gui.onEdt(new Runnable() {
			public void run() {
				lists[1].setSelectedIndex(0);
				Point p = lists[1].indexToLocation(0);
				lists[1].dispatchEvent(new MouseEvent(lists[1], MouseEvent.MOUSE_CLICKED,
						System.currentTimeMillis(), 0, p.x + 1, p.y + 1, 2, false));
			}
		});
		assertEquals("[Animals, Verbs]", Gui.items(lists[0]).toString());
		assertEquals("[]", Gui.items(lists[1]).toString());
		// With the selected list empty, "<<" has nothing to move back.
		assertFalse(Gui.button(w, "<<").isEnabled());

		// question English, answer Note by default; the question twin of the answer is disabled
		JRadioButton questionNote = (JRadioButton) Gui.all(w, JRadioButton.class).get(1);
		JRadioButton answerGerman = (JRadioButton) Gui.all(w, JRadioButton.class).get(2);
		JRadioButton answerNote = (JRadioButton) Gui.all(w, JRadioButton.class).get(3);
		// The radio buttons are taken by their order in the window: the second is the question's
		// Note, the third and fourth the answer's German and Note; this assertion guards that
		// order.
		assertEquals("Note", questionNote.getText());
		assertTrue(answerNote.isSelected());
		assertFalse(questionNote.isEnabled());
		// taking Note as the question moves the answer on to German
		Gui.onEdt(new Runnable() {
			public void run() {
				lists[0].setSelectedIndex(0);
			}
		});
		// Moving the answer to German frees Note for the question; choosing Note as the question
		// then disables Note as an answer.
		answerGerman.doClick(0);
		assertTrue(questionNote.isEnabled());
		questionNote.doClick(0);
		assertTrue(answerGerman.isSelected());
		assertFalse(answerNote.isEnabled());
	}

	public void testStartAsksForTopics() throws Exception {
		Gui.load(w, Gui.file("german.e4f"));
		waitForTopics("[Animals, Verbs]");
		// click, not clickNow, because the "Problem" message is a modal dialog.
		Gui.click(w, "Start");
		assertEquals("Please select at least one topic in the list.", Gui.message("Problem"));
		Gui.answer("Problem", "OK");
	}

	public void testStartAndExamViewerAskForAnAnswerType() throws Exception {
		// a single word type can not be question and answer at once
		Gui.load(w, Gui.file("onetype.e4f"));
		waitForTopics("[Words]");
		Gui.select(w, new String[] { "Words" });
		Gui.click(w, "Start");
		assertEquals("Please select the question type.", Gui.message("Problem"));
		Gui.answer("Problem", "OK");
		Gui.click(w, "Exam Viewer");
		assertEquals("Please select the question type.", Gui.message("Problem"));
		Gui.answer("Problem", "OK");
	}

	public void testExamViewerListsTheItemsThatHaveBothWords() throws Exception {
		Gui.load(w, Gui.file("german.e4f"));
		waitForTopics("[Animals, Verbs]");
		Gui.select(w, new String[] { "Animals" });
		// English to Note: only the cat has a note
		Gui.click(w, "Exam Viewer");
		String html = ((JEditorPane) Gui.one(Gui.window("Reviewer"), JEditorPane.class)).getText();
		// The HTML text starts with markup, so a word that is found lies past index 0.
		assertTrue(html, html.indexOf("cat") > 0 && html.indexOf("feminine") > 0);
		assertEquals(-1, html.indexOf("dog"));
		Gui.answer("Reviewer", "Close");
		assertFalse(Gui.showing("Reviewer"));
	}

	public void testAboutAndExit() throws Exception {
		Gui.click(w, "About");
		Gui.answer("About Exam4Fun", "Close");
		assertFalse(Gui.showing("About Exam4Fun"));

		Gui.click(w, "Exit");
		assertEquals("Do you really want to exit?", Gui.message("Exit Exam4Fun?"));
		Gui.answer("Exit Exam4Fun?", "No");
		// Answering "No" leaves the main window open.
		assertTrue(w.isShowing());
	}
}
