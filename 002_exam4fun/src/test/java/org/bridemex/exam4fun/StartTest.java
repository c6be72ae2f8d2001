package org.bridemex.exam4fun;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JRadioButton;

import junit.framework.TestCase;

public class StartTest extends TestCase {

	protected void setUp() throws Exception {
		Gui.resetPrefs();
	}

	protected void tearDown() throws Exception {
		Gui.disposeAll();
	}

	public void testMainOpensTheMainWindow() throws Exception {
		Gui.prefs().putBoolean(Constants.PREF_BSHOW_LOAD_WINDOW, false);
		Main.main(new String[0]);
		JFrame frame = (JFrame) Gui.window("Exam4Fun v0.5");

		assertEquals(2, Gui.all(frame, JList.class).size());
		assertEquals("[Identification, Flashcard, Multiple Choice, Hard Copy]",
				texts(Gui.all(frame, JRadioButton.class)).toString());
		Gui.button(frame, "Start");
		Gui.button(frame, "About");
		Gui.button(frame, "Exit");
		List menus = new ArrayList();
		for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
			menus.add(frame.getJMenuBar().getMenu(i));
		}
		assertEquals("[File, Tools, Help]", texts(menus).toString());
		Gui.menu(frame, "Search Word");
		assertFalse(Gui.showing("Open"));
	}

	static List texts(List buttons) {
		List l = new ArrayList();
		for (int i = 0; i < buttons.size(); i++) l.add(((javax.swing.AbstractButton) buttons.get(i)).getText());
		return l;
	}
}
