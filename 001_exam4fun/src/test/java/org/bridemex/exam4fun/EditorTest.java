/*
 * Drives the exam editor dialog through whole edits. The tests open copies of test files and edit
 * the information, word types, words and wrong choices. They remove rows and topics and save
 * through Save, Save As and the close prompts. Each written file is read back with
 * XMLDataLoaderImpl to check it. A tab title ending in '*' marks unsaved changes and is checked
 * after each step. Each test works in its own folder under target, emptied in setUp, so the file
 * counts in it are exact.
 */
package org.bridemex.exam4fun;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import junit.framework.TestCase;

import org.bridemex.exam4fun.data.ExamData;
import org.bridemex.exam4fun.data.TopicItem;
import org.bridemex.exam4fun.editor.WordTypeTableModel;
import org.bridemex.exam4fun.model.impl.XMLDataLoaderImpl;
import org.bridemex.exam4fun.model.impl.XMLDataWriterImpl;

public class EditorTest extends TestCase {

	JDialog editor;
	JTabbedPane tabs;
	File dir;

	protected void setUp() throws Exception {
		Gui.resetPrefs();
		MainWindow w = Program.mainWindow();
		Gui.click(w, "Exam Editor");
		editor = (JDialog) Gui.window("Exam Editor");
		tabs = (JTabbedPane) Gui.one(editor, JTabbedPane.class);
		// The folder is named after the test method and emptied of files left by an earlier run;
		// the tests that count files in it rely on this.
		dir = new File("target/editor-" + getName());
		dir.mkdirs();
		File[] old = dir.listFiles();
		for (int i = 0; i < old.length; i++) old[i].delete();
	}

	protected void tearDown() throws Exception {
		Gui.disposeAll();
	}

	/** A copy of a test file in this test's folder. */
	File copy(String name) throws Exception {
		File f = new File(dir, name);
		// REPLACE_EXISTING overwrites any file of the same name in the test's folder.
		java.nio.file.Files.copy(Gui.file(name).toPath(), f.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		return f;
	}

	void open(File f) throws Exception {
		Gui.click(Gui.menu(editor, "Open..."));
		Gui.choose("Open", f);
		// Opening counts as done only once the selected tab shows the file name.
		waitForTitle(f.getName());
	}

	void waitForTitle(final String title) throws Exception {
		Gui.waitFor("tab " + title, new Gui.Condition() {
			public boolean holds() {
				// The selected index is checked first because it is -1 when no tab is open, and
				// getTitleAt would throw for that index.
				return tabs.getSelectedIndex() >= 0 && title.equals(tabs.getTitleAt(tabs.getSelectedIndex()));
			}
		});
	}

	String title() throws Exception {
		// The one-element array lets the anonymous Runnable hand the title back from the event
		// thread.
		final String[] t = new String[1];
		Gui.onEdt(new Runnable() {
			public void run() {
				t[0] = tabs.getTitleAt(tabs.getSelectedIndex());
			}
		});
		return t[0];
	}

	/** Shows the card: 0 information, 1 word types, 2 data. */
	void card(final int i) throws Exception {
		final JList cards = (JList) Gui.one(tabs.getSelectedComponent(), JList.class);
		Gui.onEdt(new Runnable() {
			public void run() {
				cards.setSelectedIndex(i);
			}
		});
	}

	/** The tables of the open file: word types, words, wrong choices. */
	JTable table(int i) {
		return (JTable) Gui.all(tabs.getSelectedComponent(), JTable.class).get(i);
	}

	/** The button with this text beside the table; the last one, after the topic's buttons. */
	static AbstractButton beside(JTable t, String text) {
		// Three levels above the table, past its viewport and scroll pane, is the box that holds
		// the table's buttons.
		Container box = t.getParent().getParent().getParent();
		Component[] cs = box.getComponents();
		// The search runs from the end, so it returns the last button with the text and passes
		// over a topic's button of the same name placed earlier; an AssertionError ends the test
		// when no button matches.
		for (int i = cs.length - 1; i >= 0; i--) {
			if (cs[i] instanceof AbstractButton && text.equals(((AbstractButton) cs[i]).getText())) return (AbstractButton) cs[i];
		}
		throw new AssertionError("no button " + text);
	}

	static List column(JTable t, int col) {
		List l = new ArrayList();
		// String.valueOf turns each cell into its text, and an empty cell into "null", so the
		// column can be compared with an expected list's toString.
		for (int i = 0; i < t.getRowCount(); i++) l.add(String.valueOf(t.getValueAt(i, col)));
		return l;
	}

	static void set(final JTable t, final Object value, final int row, final int col) throws Exception {
		Gui.onEdt(new Runnable() {
			public void run() {
				t.setValueAt(value, row, col);
			}
		});
	}

	static void selectRows(final JTable t, final int[] rows) throws Exception {
		Gui.onEdt(new Runnable() {
			public void run() {
				t.clearSelection();
				// Each row is added as its own one-row interval, so rows such as 0 and 2 are
				// selected without the row between them.
				for (int i = 0; i < rows.length; i++) t.addRowSelectionInterval(rows[i], rows[i]);
			}
		});
	}

	public void testSaveAndSaveAsWriteTheFilesTheEditorNames() throws Exception {
		File f = copy("german.e4f");
		open(f);
		assertEquals("german.e4f", title());
		final JTextField name = (JTextField) Gui.all(tabs.getSelectedComponent(), JTextField.class).get(0);
		assertEquals("German basics", name.getText());
		Gui.onEdt(new Runnable() {
			public void run() {
				name.setText("German, save");
				// The text is set to 'German, save' and a typed 'd' completes it. The saved
				// 'German, saved' shows that the key event's character reaches the field, and the
				// event also marks the tab as changed.
				name.dispatchEvent(new java.awt.event.KeyEvent(name, java.awt.event.KeyEvent.KEY_TYPED,
						System.currentTimeMillis(), 0, java.awt.event.KeyEvent.VK_UNDEFINED, 'd'));
			}
		});
		assertEquals("german.e4f*", title());

		Gui.clickNow(editor.getJMenuBar(), "Save");
		assertEquals("german.e4f", title());
		// Save writes back to the opened file itself, and the title loses its '*'.
		assertEquals("German, saved", new XMLDataLoaderImpl().loadFile(f).getInfo().getName());

		Gui.click(Gui.menu(editor, "Save As..."));
		// The name is given without an extension; the editor writes copy.e4f, after which the
		// folder holds only the two files.
		Gui.choose("Save", new File(dir, "copy"));
		waitForTitle("copy.e4f");
		ExamData copy = new XMLDataLoaderImpl().loadFile(new File(dir, "copy.e4f"));
		assertEquals("German, saved", copy.getInfo().getName());
		assertEquals("[Animals, Verbs]", copy.getTopics().toString());
		assertEquals(2, dir.list().length);
	}

	public void testTypesTopicsWordsAndWrongChoicesAreEditedAndSaved() throws Exception {
		Gui.clickNow(editor.getJMenuBar(), "New");
		String untitled = title();
		// A new tab gets a title starting with 'Untitled ' and has no file until one is chosen on
		// saving.
		assertTrue(untitled.startsWith("Untitled "));

		card(1);
		JTable types = table(0);
		// In the word type table, column 1 holds the name and column 2 the function; Add appends
		// an empty row, which the two set calls fill.
		Gui.clickNow(beside(types, "Add"), "Add");
		set(types, "English", 0, 1);
		set(types, "Question", 0, 2);
		Gui.clickNow(beside(types, "Add"), "Add");
		set(types, "German", 1, 1);
		set(types, "Answer", 1, 2);
		assertEquals("[English, German]", column(types, 1).toString());

		card(2);
		Gui.click(tabs.getSelectedComponent(), "New");
		JTextField input = (JTextField) Gui.one(Gui.window("Add Topic"), JTextField.class);
		input.setText("Animals");
		Gui.answer("Add Topic", "OK");
		JTable words = table(1);
		Gui.clickNow(beside(words, "Add"), "Add");
		set(words, "dog", 0, 1);
		set(words, "der Hund", 0, 2);
		selectRows(words, new int[] { 0 });
		JTable wrong = table(2);
		// Wrong choices are added for the selected word, so Add is checked only after word row 0
		// is selected.
		assertTrue(beside(wrong, "Add").isEnabled());
		Gui.clickNow(beside(wrong, "Add"), "Add");
		assertEquals(1, wrong.getRowCount());
		set(wrong, "die Katze", 0, 1);
		// the type column offers the word types themselves
		set(wrong, ((WordTypeTableModel) types.getModel()).getValueAt(1), 0, 2);
		assertEquals(untitled + "*", title());

		Gui.click(Gui.menu(editor, "Save"));
		// Save on an untitled tab opens the file chooser, as Save As does.
		Gui.choose("Save", new File(dir, "new.e4f"));
		waitForTitle("new.e4f");
		ExamData saved = new XMLDataLoaderImpl().loadFile(new File(dir, "new.e4f"));
		assertEquals("[English, German]", saved.getProperties().getWordTypes().toString());
		// The functions chosen as 'Question' and 'Answer' are stored in lower case.
		assertEquals("question", saved.getProperties().getWordType(0).getFunction());
		assertEquals("answer", saved.getProperties().getWordType(1).getFunction());
		TopicItem dog = (TopicItem) ((org.bridemex.exam4fun.data.Topic) saved.getTopics().iterator().next()).getItemList().iterator().next();
		assertEquals("der Hund", dog.getWord(saved.getProperties().getWordType(1)).getValue());
		assertEquals("[die Katze]", dog.getAllWrongWords().toString());
	}

	public void testEditedCellsMarkTheTabAndEmptyWordsAreLeftOut() throws Exception {
		File f = copy("german.e4f");
		open(f);
		card(2);
		JTable words = table(1);
		set(words, "puppy", 0, 1);
		assertEquals("german.e4f*", title());
		set(words, "", 0, 2);
		Gui.clickNow(editor.getJMenuBar(), "Save");
		assertEquals("german.e4f", title());
		ExamData saved = new XMLDataLoaderImpl().loadFile(f);
		TopicItem puppy = (TopicItem) ((org.bridemex.exam4fun.data.Topic) saved.getTopics().iterator().next()).getItemList().iterator().next();
		// The answer cell that was cleared leaves that word out of the saved item, so only puppy
		// remains.
		assertEquals("[puppy]", puppy.getAllWords().toString());

		selectRows(words, new int[] { 0 });
		set(table(2), "die Maus", 0, 1);
		// An edit to a wrong choice marks the tab again, and after the save so does an edit to a
		// word type.
		assertEquals("german.e4f*", title());
		Gui.clickNow(editor.getJMenuBar(), "Save");
		card(1);
		set(table(0), "Deutsch", 1, 1);
		assertEquals("german.e4f*", title());
	}

	public void testRemovingSeveralRowsRemovesTheSelectedOnes() throws Exception {
		open(copy("rows.e4f"));
		card(2);
		JTable words = table(1);
		// rows.e4f holds the words a1 to a4, and a1 has the wrong choices w1 to w3.
		assertEquals("[a1, a2, a3, a4]", column(words, 1).toString());
		selectRows(words, new int[] { 0 });
		JTable wrong = table(2);
		assertEquals("[w1, w2, w3]", column(wrong, 1).toString());
		selectRows(wrong, new int[] { 0, 1 });
		// Wrong choices are removed without a confirmation, unlike the words and word types below.
		Gui.clickNow(beside(wrong, "Remove"), "Remove");
		assertEquals("[w3]", column(wrong, 1).toString());

		selectRows(words, new int[] { 0, 2 });
		Gui.click(beside(words, "Remove"));
		Gui.answer("Removing items...", "Yes");
		// Rows 0 and 2 of [a1, a2, a3, a4] are removed, leaving a2 and a4.
		assertEquals("[a2, a4]", column(words, 1).toString());

		card(1);
		JTable types = table(0);
		selectRows(types, new int[] { 0, 2 });
		Gui.click(beside(types, "Remove"));
		Gui.answer("Removing word type...", "Yes");
		assertEquals("[B, D]", column(types, 1).toString());
	}

	public void testAFailedOrCancelledSaveKeepsTheChanges() throws Exception {
		File f = copy("german.e4f");
		open(f);
		card(2);
		set(table(1), "puppy", 0, 1);
		Gui.click(Gui.menu(editor, "Save As..."));
		// No folder named missing exists in the test folder, so the write fails; the message names
		// the file and the tab keeps its '*'.
		Gui.choose("Save", new File(dir, "missing/copy.e4f"));
		assertTrue(Gui.message("Message").indexOf("copy.e4f") >= 0);
		Gui.answer("Message", "OK");
		assertEquals("german.e4f*", title());

		// the file became a folder, so Save cannot write it
		assertTrue(f.delete() && f.mkdir());
		Gui.clickNow(editor.getJMenuBar(), "Save");
		Gui.answer("Message", "OK");
		assertEquals("german.e4f*", title());
		try {
			// A writer given /dev/full, a device on which every write fails for lack of space,
			// must throw IOException instead of returning normally.
			new XMLDataWriterImpl().writeToFile(new XMLDataLoaderImpl().loadFile(Gui.file("german.e4f")), "/dev/full");
			fail("a full disk wrote the file");
		} catch (IOException e) {
		}

		// Yes to saving an untitled tab, then no file chosen: the tab stays
		Gui.clickNow(editor.getJMenuBar(), "New");
		card(1);
		String untitled = title();
		Gui.clickNow(beside(table(0), "Add"), "Add");
		// Closing the changed tab asks whether to save it; Yes opens the chooser, and Cancel there
		// keeps the tab open and unsaved beside german.e4f.
		Gui.click(Gui.menu(editor, "Close"));
		Gui.answer("Save changes?", "Yes");
		Gui.answer("Save", "Cancel");
		assertEquals(2, tabs.getTabCount());
		assertEquals(untitled + "*", title());
	}

	public void testARenamedTopicCanBeRemovedAndNoWordsStayWithoutTopics() throws Exception {
		open(copy("german.e4f"));
		card(2);
		// The topic combo box is editable, so setting an item that is not in it acts as the user
		// typing a new name, and the tab is marked as changed.
		final javax.swing.JComboBox topics = (javax.swing.JComboBox) Gui.all(tabs.getSelectedComponent(),
				javax.swing.JComboBox.class).get(0);
		// the user types a new name over the topic
		Gui.onEdt(new Runnable() {
			public void run() {
				topics.setSelectedItem("Pets");
			}
		});
		assertEquals("german.e4f*", title());
		JTable words = table(1);
		// the topic's Remove comes first
		AbstractButton remove = Gui.button(words.getParent().getParent().getParent(), "Remove");
		Gui.click(remove);
		Gui.answer("Removing Pets...", "Yes");
		// Only Verbs is left, and the word table shows its one word.
		assertEquals(1, topics.getItemCount());
		assertEquals("[to run]", column(words, 1).toString());

		selectRows(words, new int[] { 0 });
		Gui.click(remove);
		Gui.answer("Removing Verbs...", "Yes");
		// Removing the last topic clears the word selection and disables Add, because no topic is
		// left to add words to.
		assertEquals(0, words.getSelectedRowCount());
		assertFalse(beside(words, "Add").isEnabled());
	}

	public void testClosingAsksToSaveTheChanges() throws Exception {
		List icons = new ArrayList();
		List bs = Gui.all(editor, AbstractButton.class);
		for (int i = 0; i < bs.size(); i++) {
			AbstractButton b = (AbstractButton) bs.get(i);
			if (b.getIcon() != null && Gui.visible(b.getIcon())) icons.add(b.getToolTipText());
		}
		// Six toolbar buttons must show a visible icon; buttons without an icon are not counted.
		assertEquals("the toolbar's buttons can be seen", 6, icons.size());
		Gui.clickNow(editor.getJMenuBar(), "New");
		Gui.clickNow(editor.getJMenuBar(), "New");
		assertEquals(2, tabs.getTabCount());
		card(1);
		String untitled = title();
		Gui.clickNow(beside(table(0), "Add"), "Add");
		assertEquals(untitled + "*", title());

		// a Save As that validation refuses leaves the tab unsaved
		Gui.click(Gui.menu(editor, "Save As..."));
		// The word type row was added with no values and fails validation, so nothing is written
		// and the folder stays empty.
		Gui.choose("Save", new File(dir, "bad"));
		Gui.answer("Problem in Word Type", "OK");
		assertEquals(untitled + "*", title());
		assertEquals(0, dir.list().length);

		Gui.click(Gui.menu(editor, "Close"));
		assertEquals("Save the changes to " + untitled + " before closing?", Gui.message("Save changes?"));
		// Cancel in the prompt keeps both tabs open.
		Gui.answer("Save changes?", "Cancel");
		assertEquals(2, tabs.getTabCount());

		Gui.click(Gui.menu(editor, "Close"));
		// No closes the changed tab without saving; Close All then closes the unchanged tab
		// without asking, and Save is disabled while no tab is open.
		Gui.answer("Save changes?", "No");
		assertEquals(1, tabs.getTabCount());
		Gui.clickNow(editor.getJMenuBar(), "Close All");
		assertEquals(0, tabs.getTabCount());
		assertFalse(Gui.menu(editor, "Save").isEnabled());

		Gui.clickNow(editor.getJMenuBar(), "Exit");
		// Exit hides the editor dialog.
		assertFalse(editor.isShowing());
	}
}
