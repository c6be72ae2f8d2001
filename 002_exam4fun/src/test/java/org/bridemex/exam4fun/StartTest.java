/*
 * Starts the program through Main.main and checks the main window it builds, the Open window with
 * its preview, and the stored file, look and feel and language taken at start. setUp resets the
 * preferences, which each test then sets before starting. tearDown puts back the US locale and the
 * cross-platform look and feel, since a start can change both for the whole JVM.
 */
package org.bridemex.exam4fun;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.UIManager;

import junit.framework.TestCase;

public class StartTest extends TestCase {

	protected void setUp() throws Exception {
		Gui.resetPrefs();
	}

	protected void tearDown() throws Exception {
		Gui.disposeAll();
		// Needed after the test that starts with en_GB and Nimbus; otherwise later tests would run
		// under them.
		Locale.setDefault(Locale.US);
		UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
	}

	/** Starts the program as its main does, on a thread of its own: the load window may block. */
	static void start() {
		new Thread() {
			public void run() {
				Main.main(new String[0]);
			}
		}.start();
	}

	static void waitForTopics(final JFrame frame, final String topics) throws Exception {
		Gui.waitFor("the topics", new Gui.Condition() {
			public boolean holds() {
				// The first list found in the frame is the topic list.
				return Gui.items((JList) Gui.all(frame, JList.class).get(0)).toString().equals(topics);
			}
		});
	}

	public void testMainOpensTheMainWindow() throws Exception {
		// With the load window turned off, main returns with the main window shown, so it can run
		// on the test thread.
		Gui.prefs().putBoolean(Constants.PREF_BSHOW_LOAD_WINDOW, false);
		Main.main(new String[0]);
		JFrame frame = (JFrame) Gui.window("Exam4Fun v0.5");

		assertEquals(2, Gui.all(frame, JList.class).size());
		assertEquals("[Identification, Flashcard, Multiple Choice, Hard Copy]",
				texts(Gui.all(frame, JRadioButton.class)).toString());
		// Looked up by text only to show that the buttons exist.
		Gui.button(frame, "Start");
		Gui.button(frame, "About");
		Gui.button(frame, "Exit");
		List menus = new ArrayList();
		for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
			menus.add(frame.getJMenuBar().getMenu(i));
		}
		assertEquals("[File, Tools, Help]", texts(menus).toString());
		Gui.menu(frame, "Search Word");
		// Search Word is found in the menus, and no Open window came up.
		assertFalse(Gui.showing("Open"));
	}

	static List texts(List buttons) {
		List l = new ArrayList();
		for (int i = 0; i < buttons.size(); i++) l.add(((javax.swing.AbstractButton) buttons.get(i)).getText());
		return l;
	}

	public void testTheLoadWindowAtStartPreviewsAndLoadsTheFile() throws Exception {
		start();
		// The Open window comes up at start, and the file is then selected on the event thread.
		final JFileChooser chooser = (JFileChooser) Gui.one(Gui.window("Open"), JFileChooser.class);
		final File f = Gui.file("german.e4f");
		Gui.onEdt(new Runnable() {
			public void run() {
				chooser.setSelectedFile(f);
			}
		});
		// The chooser's accessory previews the selected file; its first text field shows the title
		// German basics.
		Gui.waitFor("the preview", new Gui.Condition() {
			public boolean holds() {
				List fields = Gui.all(chooser.getAccessory(), JTextField.class);
				return fields.size() > 0 && "German basics".equals(((JTextField) fields.get(0)).getText());
			}
		});
		Gui.onEdt(new Runnable() {
			public void run() {
				chooser.approveSelection();
			}
		});
		waitForTopics((JFrame) Gui.window("Exam4Fun v0.5 - german.e4f"), "[Animals, Verbs]");
	}

	public void testTheStoredFileLookAndFeelAndLanguageAreTakenAtStart() throws Exception {
		// With loading of the last opened file turned on, german.dat is loaded instead of showing
		// the Open window. The look and feel and locale come from the stored values.
		Gui.prefs().putBoolean(Constants.PREF_BLOAD_LAST_OPEN, true);
		Gui.prefs().put(Constants.PREF_SLAST_OPENED, Gui.file("german.dat").getPath());
		Gui.prefs().put(Constants.PREF_SLAF, "javax.swing.plaf.nimbus.NimbusLookAndFeel");
		Gui.prefs().put(Constants.PREF_SLOCALE, "en_GB");
		start();
		JFrame frame = (JFrame) Gui.window("Exam4Fun v0.5 - german.dat");
		waitForTopics(frame, "[Animals, Colours]");
		assertFalse(Gui.showing("Open"));
		assertEquals(new Locale("en", "GB"), Locale.getDefault());
		assertEquals("Nimbus", UIManager.getLookAndFeel().getName());
		// the windows already built take it too, the options' dialog and the exams' panels as well
		assertTrue(frame.getJMenuBar().getUI() instanceof javax.swing.plaf.synth.SynthUI);
		Gui.clickNow(frame, "Configure...");
		JDialog conf = (JDialog) Gui.window("Configuration");
		assertTrue(Gui.button(conf, "OK").getUI() instanceof javax.swing.plaf.synth.SynthUI);
		assertTrue(Gui.button(conf, "Enable time limit").getUI() instanceof javax.swing.plaf.synth.SynthUI);
		Gui.clickNow(conf, "Cancel");
	}
}
