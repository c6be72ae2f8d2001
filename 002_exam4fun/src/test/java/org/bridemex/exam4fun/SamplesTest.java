/*
 * Runs the main methods of three sample programs and checks what each shows or prints. These are
 * the preference dialog's tree, the template names listed on standard output, and a frame's
 * labelled title. The windows they open are closed by Gui.disposeAll after each test.
 */
package org.bridemex.exam4fun;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import javax.swing.JLabel;
import javax.swing.JTree;

import junit.framework.TestCase;

import org.bridemex.exam4fun.sample.RunHardcopyExam;
import org.bridemex.exam4fun.sample.RunPreferenceDialog;
import org.bridemex.exam4fun.sample.RunViewConstants;

public class SamplesTest extends TestCase {

	protected void tearDown() throws Exception {
		Gui.disposeAll();
	}

	public void testRunPreferenceDialogShowsItsTree() throws Exception {
		RunPreferenceDialog.main(new String[0]);
		Window d = Gui.window("Preferences");
		JTree tree = (JTree) Gui.one(d, JTree.class);
		// Row 1 is A Parent; expanding it shows its two children.
		tree.expandRow(1);
		assertEquals("[No Parent, A Parent, Child 1, Child 2]", rows(tree));
		Gui.clickNow(d, "Cancel");
		assertFalse(d.isShowing());
	}

	static String rows(JTree tree) {
		java.util.List l = new java.util.ArrayList();
		// Only the rows visible now are listed; children of collapsed nodes are left out.
		for (int i = 0; i < tree.getRowCount(); i++) l.add(tree.getPathForRow(i).getLastPathComponent().toString());
		return l.toString();
	}

	public void testRunHardcopyExamListsTheTemplates() throws Exception {
		File templates = new File(Constants.HC_TEMPLATE_PATH);
		templates.mkdirs();
		File[] old = templates.listFiles();
		// The template folder is emptied and given one template, so the printed list is exactly
		// that name.
		for (int i = 0; i < old.length; i++) old[i].delete();
		Files.copy(Gui.file("vocabulary.e4t").toPath(), new File(templates, "vocabulary.e4t").toPath());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		// Standard output is captured while the sample prints, and put back in finally even if
		// main throws.
		System.setOut(new PrintStream(out, true));
		try {
			RunHardcopyExam.main(new String[0]);
		} finally {
			System.setOut(stdout);
		}
		assertEquals("vocabulary", out.toString().trim());
	}

	public void testRunViewConstantsShowsATitle() throws Exception {
		RunViewConstants.main(new String[0]);
		final Window[] frame = new Window[1];
		Gui.waitFor("the frame", new Gui.Condition() {
			public boolean holds() {
				Window[] ws = Window.getWindows();
				for (int i = 0; i < ws.length; i++) {
					// Any showing window with at least one label counts; if several do, the last
					// one in the list is kept.
					if (ws[i].isShowing() && Gui.all(ws[i], JLabel.class).size() > 0) frame[0] = ws[i];
				}
				return frame[0] != null;
			}
		});
		assertEquals("This is a title.", Gui.valueAfter(frame[0], "A Title"));
	}
}
