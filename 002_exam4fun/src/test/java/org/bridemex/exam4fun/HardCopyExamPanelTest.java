/*
 * Tests the Hard Copy exam, which builds a printable test from templates kept in
 * Constants.HC_TEMPLATE_PATH. setUp empties that folder and copies in only vocabulary.e4t, so each
 * test begins with one template. The tests cover the preview, the HTML export with its answer key,
 * resetting and closing, and making, saving, copying and removing templates. The type helper
 * matters for these: a typed last character is what counts as a user's edit.
 */
package org.bridemex.exam4fun;

import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;

import org.bridemex.exam4fun.model.AbstractExamPanel;

public class HardCopyExamPanelTest extends TestCase {

	MainWindow w;
	File templates = new File(Constants.HC_TEMPLATE_PATH);

	protected void setUp() throws Exception {
		Gui.resetPrefs();
		Gui.inFileOrder();
		templates.mkdirs();
		File[] old = templates.listFiles();
		// Files left by an earlier test, such as mine.e4t or copy.e4t, would change the list sizes
		// asserted below.
		for (int i = 0; i < old.length; i++) old[i].delete();
		Files.copy(Gui.file("vocabulary.e4t").toPath(), new File(templates, "vocabulary.e4t").toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		w = Program.mainWindow();
	}

	protected void tearDown() throws Exception {
		Gui.disposeAll();
	}

	static String preview(AbstractExamPanel p) {
		return ((JEditorPane) Gui.one(p, JEditorPane.class)).getText();
	}

	/** Answers the input dialog with the text. */
	static void input(String text) throws Exception {
		((JTextField) Gui.one(Gui.window("Input"), JTextField.class)).setText(text);
		Gui.answer("Input", "OK");
	}

	/** Types the text into the field as a user does: its last character with a key. */
	static void type(final JTextField field, final String text) throws Exception {
		Gui.onEdt(new Runnable() {
			public void run() {
				// All but the last character are set; the last arrives as a KEY_TYPED event, so
				// the field gets its text in full.
				field.setText(text.substring(0, text.length() - 1));
				field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0,
						KeyEvent.VK_UNDEFINED, text.charAt(text.length() - 1)));
			}
		});
	}

	static String read(File f) throws Exception {
		// Read as UTF-8, the charset that the umlauts and the saved titles are compared in.
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	public void testTemplatesPreviewExportAndClose() throws Exception {
		AbstractExamPanel p = Gui.startGerman(w, "Hard Copy", new String[] { "Animals" });
		JList list = (JList) Gui.one(p, JList.class);
		assertEquals(1, list.getModel().getSize());
		assertEquals("Vocabulary test", ((JTextField) Gui.all(p, JTextField.class).get(0)).getText());
		String preview = preview(p);
		assertTrue(preview, preview.indexOf("dog") > 0 && preview.indexOf("der Hund") > 0);
		assertTrue(Gui.button(p, "Export...").isEnabled());
		assertTrue(Gui.button(p, "Print").isEnabled());

		File html = new File("exam.html").getAbsoluteFile();
		html.delete();
		Gui.click(p, "Export...");
		Gui.choose("Save", html);
		Gui.waitFor("the export", new Gui.Condition() {
			public boolean holds() {
				return html.exists();
			}
		});
		String page = new String(Files.readAllBytes(html.toPath()), "UTF-8");
		// The page has numbered rows of questions followed by an Answer key section, so both parts
		// and their order are checked.
		assertTrue(page, page.indexOf("<td>2.</td>") > 0 && page.indexOf("<td>cat</td>") > 0
				&& page.indexOf("<h2>Answer key</h2><p>1. ") > 0 && page.indexOf("die Katze</p>") > 0);

		// Reset generates the questions again and shows them
		final AbstractExamPanel q = p;
		// The preview is emptied first, so the wait below only passes once Reset fills it again.
		Gui.onEdt(new Runnable() {
			public void run() {
				((JEditorPane) Gui.one(q, JEditorPane.class)).setText("");
			}
		});
		Gui.click(Gui.menu(p, "Reset Exam"));
		Gui.answer("Select an Option", "Yes");
		Gui.waitFor("the preview", new Gui.Condition() {
			public boolean holds() {
				return preview(q).indexOf("der Hund") > 0;
			}
		});

		JFrame exam = (JFrame) SwingUtilities.getWindowAncestor(p);
		Gui.click(p, "Close");
		Gui.answer("Select an Option", "Yes");
		assertFalse(exam.isShowing());
		assertTrue(w.isShowing());
	}

	public void testNewSaveSaveAsAndRemoveTemplates() throws Exception {
		AbstractExamPanel p = Gui.startGerman(w, "Hard Copy", new String[] { "Animals" });
		final JList list = (JList) Gui.one(p, JList.class);
		Gui.click(p, "New");
		input("mine");
		assertTrue(new File(templates, "mine.e4t").exists());
		assertEquals(2, list.getModel().getSize());
		final JTextField title = (JTextField) Gui.all(p, JTextField.class).get(0);
		// A new template starts with an empty title, not the one of the template selected before
		// it.
		assertEquals("", title.getText());

		Gui.onEdt(new Runnable() {
			public void run() {
				title.setText("My test");
			}
		});
		Gui.clickNow(p, "Save");
		String saved = new String(Files.readAllBytes(new File(templates, "mine.e4t").toPath()), "UTF-8");
		assertTrue(saved, saved.indexOf("title=My test") >= 0);

		Gui.click(p, "Save As...");
		input("copy");
		assertTrue(new File(templates, "copy.e4t").exists());
		assertEquals(3, list.getModel().getSize());

		Gui.click(p, "Remove");
		Gui.answer("Select an Option", "Yes");
		// Remove acts on the selected template, which is the copy just made.
		assertFalse(new File(templates, "copy.e4t").exists());
		assertEquals(2, list.getModel().getSize());

		// the edits of a removed template go with it, not into the template selected next
		Gui.onEdt(new Runnable() {
			public void run() {
				list.setSelectedIndex(0);
			}
		});
		// The file's text is read before the edit and compared after the Remove, so a silent save
		// of the typed title would show here.
		String mine = read(new File(templates, "mine.e4t"));
		type(title, "Edited");
		Gui.click(p, "Remove");
		Gui.answer("Select an Option", "Yes");
		assertFalse(Gui.showing("Save changes?"));
		assertEquals(1, list.getModel().getSize());
		assertEquals(mine, read(new File(templates, "mine.e4t")));
	}

	public void testWithoutTemplatesTheTypedOneIsSavedAs() throws Exception {
		new File(templates, "vocabulary.e4t").delete();
		AbstractExamPanel p = Gui.startGerman(w, "Hard Copy", new String[] { "Animals" });
		JList list = (JList) Gui.one(p, JList.class);
		JTextField title = (JTextField) Gui.all(p, JTextField.class).get(0);
		assertEquals(0, list.getModel().getSize());
		type(title, "Typed");
		// with no template to save into, Close only asks whether to close
		Gui.click(p, "Close");
		Gui.answer("Select an Option", "No");
		Gui.click(p, "Save");
		// Save with no template selected asks for a name and creates typed.e4t holding the typed
		// title.
		input("typed");
		assertTrue(read(new File(templates, "typed.e4t")).indexOf("title=Typed") >= 0);
		assertEquals(1, list.getModel().getSize());
	}

	/**
	 * Needs a printer that writes PDF files to ~/PDF, as Debian's cups-pdf does; .ci/run sets one
	 * up.
	 */
	public void testPrintPrintsTheQuestionsThenTheAnswerKey() throws Exception {
		final File pdfs = new File(System.getProperty("user.home"), "PDF");
		pdfs.mkdirs();
		final int before = pdfs.list().length;
		AbstractExamPanel p = Gui.startGerman(w, "Hard Copy", new String[] { "Animals" });
		Gui.clickNow(p, "Print");
		assertFalse("no printer: " + Gui.showing("Problem"), Gui.showing("Problem"));
		// Polls every 500 ms for at most 60 rounds, about 30 seconds, for two new files: one for
		// the questions and one for the answer key.
		for (int i = 0; i < 60 && pdfs.list().length < before + 2; i++) Thread.sleep(500);
		assertEquals(before + 2, pdfs.list().length);
	}
}
