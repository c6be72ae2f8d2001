/*
 * Opens the exam editor from the main window and works on copies of test files in a folder of its
 * own. It covers saving and Save As, the item dialog, topic and word-type edits, and the prompts
 * to save on Close and Exit. The title of the selected tab is the state most steps wait on: an
 * asterisk after the name marks unsaved changes, and it goes once a save succeeds. The helpers
 * find controls by their order within the selected tab, so they depend on the editor's layout.
 */
package org.bridemex.exam4fun;

import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import junit.framework.TestCase;

import org.bridemex.exam4fun.data.ExamData;
import org.bridemex.exam4fun.data.Topic;
import org.bridemex.exam4fun.data.TopicItem;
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
		editor = (JDialog) Gui.window("Exam4Fun Exam Editor");
		tabs = (JTabbedPane) Gui.one(editor, JTabbedPane.class);
		// The folder is named after the test and emptied first, so dir.list() counts only the
		// files that this test writes.
		dir = new File("editor-" + getName()).getAbsoluteFile();
		dir.mkdirs();
		File[] old = dir.listFiles();
		for (int i = 0; i < old.length; i++) old[i].delete();
	}

	protected void tearDown() throws Exception {
		Gui.disposeAll();
	}

	/** Opens a copy of a test file, from this test's folder. */
	File open(String name) throws Exception {
		final File f = new File(dir, name);
		// A copy is opened so that saves never touch the test file itself, and REPLACE_EXISTING
		// lets a second open in the same test overwrite it.
		Files.copy(Gui.file(name).toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
		Gui.click(Gui.menu(editor, "Open..."));
		Gui.choose("Open", f);
		waitForTitle(f.getName());
		return f;
	}

	void waitForTitle(final String title) throws Exception {
		Gui.waitFor("tab " + title, new Gui.Condition() {
			public boolean holds() {
				return tabs.getSelectedIndex() >= 0 && title.equals(tabs.getTitleAt(tabs.getSelectedIndex()));
			}
		});
	}

	/** Shows the card: 0 information, 1 word types, 2 data. */
	void card(final int i) throws Exception {
		// Only the first JList in the selected tab is used here, and its index picks the card.
		final JList cards = (JList) Gui.one(tabs.getSelectedComponent(), JList.class);
		Gui.onEdt(new Runnable() {
			public void run() {
				cards.setSelectedIndex(i);
			}
		});
	}

	/** The button with this text beside the words table, where Edit is. */
	javax.swing.AbstractButton wordButton(String text) {
		return Gui.button(Gui.button(tabs.getSelectedComponent(), "Edit").getParent(), text);
	}

	/** The words table of the open file. */
	JTable words() {
		// Index 1, because the first table in the tab is the word types table, as the rename test
		// below uses it.
		return (JTable) Gui.all(tabs.getSelectedComponent(), JTable.class).get(1);
	}

	static List column(JTable t, int col) {
		List l = new ArrayList();
		// String.valueOf turns each cell, null included, into text, so the list can be compared by
		// its toString.
		for (int i = 0; i < t.getRowCount(); i++) l.add(String.valueOf(t.getValueAt(i, col)));
		return l;
	}

	/** Types the words, one a word type, into the item dialog with this title and presses OK. */
	static void itemDialog(String title, String[] words) throws Exception {
		List areas = Gui.all(Gui.window(title), JTextArea.class);
		// The areas are filled in the order in which they are found, so words[i] goes to the i-th
		// text area of the dialog.
		for (int i = 0; i < words.length; i++) ((JTextArea) areas.get(i)).setText(words[i]);
		Gui.answer(title, "OK");
	}

	public void testSaveAndSaveAsWriteTheFilesTheEditorNames() throws Exception {
		File f = open("german.e4f");
		final JTextField name = (JTextField) Gui.all(tabs.getSelectedComponent(), JTextField.class).get(0);
		Gui.onEdt(new Runnable() {
			public void run() {
				name.setText("German, save");
				// setText alone leaves "German, save". The typed 'd' then completes "German,
				// saved", the name asserted in both saved files, and the title's asterisk is
				// waited for after the edit.
				name.dispatchEvent(new KeyEvent(name, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0,
						KeyEvent.VK_UNDEFINED, 'd'));
			}
		});
		waitForTitle("german.e4f*");

		Gui.clickNow(editor.getJMenuBar(), "Save");
		waitForTitle("german.e4f");
		// The file on disk is read back with the loader, so the check covers what was written and
		// not only what the tab shows.
		assertEquals("German, saved", new XMLDataLoaderImpl().loadFile(f).getInfo().getName());

		Gui.click(Gui.menu(editor, "Save As..."));
		Gui.choose("Save", new File(dir, "copy"));
		// The name typed was "copy"; the title and the file both end in .e4f.
		waitForTitle("copy.e4f");
		assertEquals("German, saved", new XMLDataLoaderImpl().loadFile(new File(dir, "copy.e4f")).getInfo().getName());
		// the tab shows the data saved, its topics too
		assertEquals(2, ((javax.swing.JComboBox) Gui.one(tabs.getSelectedComponent(), javax.swing.JComboBox.class))
				.getItemCount());
		// Exactly two files, german.e4f and copy.e4f, so the first Save wrote no second file.
		assertEquals(2, dir.list().length);
	}

	public void testItemsAreAddedAndEditedInTheItemDialog() throws Exception {
		File f = open("german.e4f");
		card(2);
		Gui.click(wordButton("Add"));
		itemDialog("Add Items", new String[] { "horse", "das Pferd" });
		// The horse row follows the two words already in the file.
		assertEquals("[dog, cat, horse]", column(words(), 1).toString());

		Gui.click(wordButton("Edit"));
		itemDialog("Edit Items", new String[] { "horse", "das Ross" });
		assertEquals("das Ross", String.valueOf(words().getValueAt(2, 2)));

		Gui.clickNow(editor.getJMenuBar(), "Save");
		waitForTitle("german.e4f");
		ExamData saved = new XMLDataLoaderImpl().loadFile(f);
		Topic animals = (Topic) saved.getTopics().iterator().next();
		// Index 2 of the Animals topic's items is the horse added above, and its word of word type
		// 1 is the edited one.
		TopicItem horse = (TopicItem) new ArrayList(animals.getItemList()).get(2);
		assertEquals("das Ross", horse.getWord(saved.getProperties().getWordType(1)).getValue());
	}

	public void testAFailedOrCancelledSaveKeepsTheTabAndSavingOnCloseClosesTheRightOne() throws Exception {
		File f = open("german.e4f");
		card(2);
		Gui.click(tabs.getSelectedComponent(), "New");
		((JTextField) Gui.one(Gui.window("Add Topic"), JTextField.class)).setText("Pets");
		Gui.answer("Add Topic", "OK");
		Gui.click(Gui.menu(editor, "Save As..."));
		// The folder "missing" does not exist, so after this Save As the message is answered and
		// the tab must still show its asterisk.
		Gui.choose("Save", new File(dir, "missing/copy.e4f"));
		Gui.answer("Message", "OK");
		waitForTitle("german.e4f*");
		try {
			// /dev/full refuses every write with a no-space error, so the writer must throw an
			// IOException rather than finish quietly.
			new XMLDataWriterImpl().writeToFile(new XMLDataLoaderImpl().loadFile(f), "/dev/full");
			fail("a full disk wrote the file");
		} catch (IOException e) {
		}

		// a .dat file is saved through Save As, here over the file of the first tab
		Files.copy(Gui.file("german.dat").toPath(), new File(dir, "german.dat").toPath());
		Gui.click(Gui.menu(editor, "Open..."));
		Gui.choose("Open", new File(dir, "german.dat"));
		waitForTitle("german.dat");
		card(2);
		Gui.click(tabs.getSelectedComponent(), "New");
		((JTextField) Gui.one(Gui.window("Add Topic"), JTextField.class)).setText("Colors");
		Gui.answer("Add Topic", "OK");
		Gui.click(Gui.menu(editor, "Close"));
		Gui.answer("Save changes?", "Yes");
		// Cancelling the file chooser stops the Close, so both tabs stay open and the .dat tab
		// keeps its asterisk.
		Gui.answer("Save", "Cancel");
		assertEquals(2, tabs.getTabCount());
		waitForTitle("german.dat*");

		Gui.click(Gui.menu(editor, "Close"));
		Gui.answer("Save changes?", "Yes");
		Gui.choose("Save", f);
		Gui.answer("Overwrite german.e4f", "Yes");
		Gui.answer("Overwrite german.e4f", "Yes");
		assertEquals(0, tabs.getTabCount());
		// The saved file holds the .dat tab's topics with Colors added, and not Pets, so the save
		// on Close wrote the tab being closed.
		assertEquals("[Animals, Colours, Colors]", new XMLDataLoaderImpl().loadFile(f).getTopics().toString());
	}

	public void testWordsStayWithARenamedTypeAndGoWithTheLastTopic() throws Exception {
		open("german.e4f");
		card(1);
		final JTable types = (JTable) Gui.all(tabs.getSelectedComponent(), JTable.class).get(0);
		Gui.onEdt(new Runnable() {
			public void run() {
				// Column 1 of row 0 is the name of the first word type. The words listed after the
				// rename are still dog and cat.
				types.setValueAt("Englisch", 0, 1);
			}
		});
		card(2);
		assertEquals("[dog, cat]", column(words(), 1).toString());

		// The first pass removes Animals and the second removes Verbs. Once the last topic is
		// gone, no word is selected and Add is disabled.
		for (int i = 0; i < 2; i++) {
			Gui.onEdt(new Runnable() {
				public void run() {
					words().setRowSelectionInterval(0, 0);
				}
			});
			Gui.click(Gui.button(Gui.button(tabs.getSelectedComponent(), "New").getParent(), "Remove"));
			Gui.clickNow(Gui.window(i == 0 ? "Removing Animals..." : "Removing Verbs..."), "Yes");
		}
		assertEquals(0, words().getSelectedRowCount());
		assertFalse(wordButton("Add").isEnabled());
	}

	public void testRemovingTheFirstNewItemLeavesNothingBeforeIt() throws Exception {
		open("german.e4f");
		card(2);
		Gui.click(wordButton("Add"));
		final java.awt.Window d = Gui.window("Add Items");
		final JTextArea first = (JTextArea) Gui.all(d, JTextArea.class).get(0);
		final String[] words = { "horse", "cow", "pig" };
		for (int i = 0; i < words.length; i++) {
			final int w = i;
			Gui.onEdt(new Runnable() {
				public void run() {
					first.setText(words[w]);
				}
			});
			Gui.clickNow(d, "Add More");
		}
		// Each "Add More" moved one entry forward, so three steps back reach horse, the first one
		// typed.
		for (int i = 0; i < 3; i++) Gui.clickNow(d, "<<");
		assertEquals("horse", first.getText());
		Gui.onEdt(new Runnable() {
			public void run() {
				first.setText("");
			}
		});
		// An emptied entry asks to be removed when the user moves on. Removing the first entry
		// leaves cow first, with nothing before it, so "<<" is disabled.
		Gui.click(d, ">>");
		Gui.answer("Remove Entry", "Yes");
		assertEquals("cow", first.getText());
		assertFalse(Gui.button(d, "<<").isEnabled());
		Gui.answer("Add Items", "OK");
		assertEquals("[dog, cat, cow, pig]", column(words(), 1).toString());
	}

	public void testClosingAsksToSaveTheChanges() throws Exception {
		Gui.clickNow(editor.getJMenuBar(), "New");
		card(2);
		Gui.click(tabs.getSelectedComponent(), "New");
		((JTextField) Gui.one(Gui.window("Add Topic"), JTextField.class)).setText("Animals");
		Gui.answer("Add Topic", "OK");
		assertEquals("Untitled 1*", tabs.getTitleAt(0));

		// a Save As that validation refuses leaves the tab unsaved
		Gui.click(Gui.menu(editor, "Save As..."));
		// The new file has no word types set, so validation refuses it with a Problem in Word Type
		// message, the title keeps its asterisk and no file is written.
		Gui.choose("Save", new File(dir, "bad"));
		Gui.answer("Problem in Word Type", "OK");
		assertEquals("Untitled 1*", tabs.getTitleAt(0));
		assertEquals(0, dir.list().length);

		Gui.click(Gui.menu(editor, "Close"));
		assertEquals("Save the changes to Untitled 1 before closing?", Gui.message("Save changes?"));
		Gui.answer("Save changes?", "Cancel");
		assertEquals(1, tabs.getTabCount());
		Gui.click(Gui.menu(editor, "Exit"));
		// Exit asks the same question, and No closes the tab unsaved and hides the editor.
		Gui.answer("Save changes?", "No");
		assertEquals(0, tabs.getTabCount());
		assertFalse(editor.isShowing());
	}
}
