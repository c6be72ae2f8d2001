/*
 * Drives the main window through Gui helpers to check loading exam files, moving topics between
 * the two lists, the start checks, the exam viewer, the word search and the about and exit
 * dialogs. Each test gets its own window from Program.mainWindow after Gui.resetPrefs, and
 * tearDown calls Gui.disposeAll. Most steps either poll a condition through Gui.waitFor or read a
 * dialog's message by its title and then answer it. A test only goes on once the window has
 * reached the state it expects.
 */
package org.bridemex.exam4fun;

import java.io.File;

import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import junit.framework.TestCase;

import org.bridemex.exam4fun.model.SearchData;
import org.bridemex.exam4fun.model.impl.WordSearch;
import org.bridemex.exam4fun.model.impl.XMLDataLoaderImpl;

public class MainWindowTest extends TestCase {

	/**
	 * Set anew by setUp for each test method.
	 */
	MainWindow w;

	protected void setUp() throws Exception {
		Gui.resetPrefs();
		w = Program.mainWindow();
	}

	protected void tearDown() throws Exception {
		Gui.disposeAll();
	}

	/**
	 * Polls until the first topic list shows exactly these topics. The text is compared with the
	 * string form of Gui.items, so "[Animals, Verbs]" must match in order, spacing and brackets.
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
		assertEquals("Exam4Fun v0.5 - german.e4f", w.getTitle());
		// The path of the loaded file is what gets stored as the last opened file.
		assertEquals(Gui.file("german.e4f").getPath(), Gui.prefs().get(Constants.PREF_SLAST_OPENED, ""));

		Gui.load(w, Gui.file("german.dat"));
		waitForTopics("[Animals, Colours]");

		// a line before the first topic has no topic to go to and is left out
		File early = new File("early.dat").getAbsoluteFile();
		// Written as UTF-8 in the working directory. Since dog=Hund comes before #Animals, only
		// the cat reaches the Animals topic.
		java.nio.file.Files.write(early.toPath(), "$English=German\ndog=Hund\n#Animals\ncat=Katze\n".getBytes("UTF-8"));
		Gui.load(w, early);
		waitForTopics("[Animals]");
		// Loading german.dat again gives a known state, so the failed loads below can be shown to
		// leave the topics as they were.
		Gui.load(w, Gui.file("german.dat"));
		waitForTopics("[Animals, Colours]");

		// A missing file in the samples' folder gives a message naming just the file, and the
		// dialog must be answered before the test goes on.
		Gui.load(w, new File(Gui.file("german.e4f").getParentFile(), "missing.e4f"));
		assertEquals("missing.e4f does not exist.", Gui.message("File Not Found"));
		Gui.answer("File Not Found", "OK");

		Gui.load(w, Gui.file("nodoctype.e4f"));
		assertEquals("nodoctype.e4f cannot be recognized.", Gui.message("Unknown Format"));
		Gui.answer("Unknown Format", "OK");
		// After the unknown format the earlier topics stay and the window is enabled again.
		waitForTopics("[Animals, Colours]");
		assertTrue(w.isEnabled());
	}

	public void testTopicsMoveAndTypesExcludeEachOther() throws Exception {
		Gui.load(w, Gui.file("german.e4f"));
		waitForTopics("[Animals, Verbs]");
		JList[] lists = Gui.topicLists(w);
		// Selecting a topic by name moves it from the first list to the second.
		Gui.select(w, new String[] { "Verbs" });
		assertEquals("[Animals]", Gui.items(lists[0]).toString());
		assertEquals("[Verbs]", Gui.items(lists[1]).toString());
		lists[1].setSelectedIndex(0);
		// With the moved topic selected in the second list, "<<" puts it back after Animals.
		Gui.clickNow(w, "<<");
		assertEquals("[Animals, Verbs]", Gui.items(lists[0]).toString());

		// The radio buttons are taken by their index in the order Gui.all finds them; index 1 is
		// checked to be Note and starts disabled.
		JRadioButton questionNote = (JRadioButton) Gui.all(w, JRadioButton.class).get(1);
		JRadioButton answerGerman = (JRadioButton) Gui.all(w, JRadioButton.class).get(2);
		assertEquals("Note", questionNote.getText());
		assertFalse(questionNote.isEnabled());
		// Choosing German for the answer and then Note for the question disables the button at
		// index 3.
		answerGerman.doClick(0);
		questionNote.doClick(0);
		assertFalse(((JRadioButton) Gui.all(w, JRadioButton.class).get(3)).isEnabled());

		assertEquals("Pick the answer among several choices", Gui.button(w, "Multiple Choice").getToolTipText());
	}

	public void testStartAsksForTopicsAnAnswerTypeAndQuestions() throws Exception {
		// a single word type can not be question and answer at once
		Gui.load(w, Gui.file("onetype.e4f"));
		// Start is pressed twice. The first time no topic is selected; the second time Words is
		// selected but no question type is chosen. Each press gives its own Problem message.
		waitForTopics("[Words]");
		Gui.click(w, "Start");
		assertEquals("Please select at least one topic in the list.", Gui.message("Problem"));
		Gui.answer("Problem", "OK");
		Gui.select(w, new String[] { "Words" });
		Gui.click(w, "Start");
		assertEquals("Please select the question type.", Gui.message("Problem"));
		Gui.answer("Problem", "OK");

		// English to Note: no verb has a note
		Gui.load(w, Gui.file("german.e4f"));
		waitForTopics("[Animals, Verbs]");
		Gui.select(w, new String[] { "Verbs" });
		Gui.click(w, "Start");
		assertEquals("The selected topics give no questions for these word types.", Gui.message("Message"));
		Gui.answer("Message", "OK");
		// The window stays open after the message, so no exam was started.
		assertTrue(w.isShowing());
	}

	public void testExamViewerListsTheItemsThatHaveBothWords() throws Exception {
		Gui.load(w, Gui.file("german.e4f"));
		waitForTopics("[Animals, Verbs]");
		Gui.select(w, new String[] { "Animals" });
		// English to Note: only the cat has a note
		Gui.click(w, "Exam Viewer");
		// The viewer's pane holds HTML. The index checks look for cat together with its note
		// feminine, and for no dog.
		String html = ((JEditorPane) Gui.one(Gui.window("Reviewer"), JEditorPane.class)).getText();
		assertTrue(html, html.indexOf("cat") > 0 && html.indexOf("feminine") > 0);
		assertEquals(-1, html.indexOf("dog"));
		Gui.answer("Reviewer", "Close");
		assertFalse(Gui.showing("Reviewer"));
	}

	public void testSearchWordListsTheItemsFound() throws Exception {
		Gui.load(w, Gui.file("german.e4f"));
		waitForTopics("[Animals, Verbs]");
		Gui.click(w, "Search Word");
		final java.awt.Window search = Gui.window("Search Word");
		final JList found = (JList) Gui.one(search, JList.class);
		((JTextField) Gui.one(search, JTextField.class)).setText("KATZE");
		// The test waits for Find to be enabled again before reading the results. The upper-case
		// KATZE still finds die Katze.
		Gui.clickNow(search, "Find");
		Gui.waitFor("the search", new Gui.Condition() {
			public boolean holds() {
				return Gui.button(search, "Find").isEnabled();
			}
		});
		assertEquals("[Animals: cat, die Katze, feminine (German)]", Gui.items(found).toString());
		// Of the 3 items in german.e4f, one matched.
		assertEquals("1 found in 3 items.", status(search));

		// the whole word, in its case
		Gui.clickNow(search, "Whole word");
		Gui.clickNow(search, "Match case");
		((JTextField) Gui.one(search, JTextField.class)).setText("cat");
		Gui.clickNow(search, "Find");
		Gui.waitFor("the search", new Gui.Condition() {
			public boolean holds() {
				return Gui.button(search, "Find").isEnabled();
			}
		});
		// With whole word and match case on, cat is still found once.
		assertEquals(1, found.getModel().getSize());

		// a search with no report and no listener runs where it is called
		SearchData query = new SearchData("hund", WordSearch.ANY_TOPIC, WordSearch.ANY_TYPE);
		// WordSearch takes the items loaded by XMLDataLoaderImpl. The results are read from the
		// query itself as soon as search returns, and hund finds one item.
		new WordSearch(new XMLDataLoaderImpl().loadFile(Gui.file("german.e4f"))).search(query);
		assertEquals(1, query.getFoundItems().size());
	}

	/** The last label of the dialog, under the items found. */
	static String status(java.awt.Window search) {
		// Relies on Gui.all listing the status label last.
		java.util.List ls = Gui.all(search, javax.swing.JLabel.class);
		return ((javax.swing.JLabel) ls.get(ls.size() - 1)).getText();
	}

	public void testAboutAndExit() throws Exception {
		Gui.click(w, "About");
		Gui.answer("About Exam4Fun", "Close");
		assertFalse(Gui.showing("About Exam4Fun"));

		Gui.click(w, "Exit");
		assertEquals("Do you really want to exit?", Gui.message("Exit Exam4Fun?"));
		// Answering No keeps the window showing.
		Gui.answer("Exit Exam4Fun?", "No");
		assertTrue(w.isShowing());
	}
}
