package org.bridemex.exam4fun;

import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JRadioButton;

import junit.framework.TestCase;

public class MainTest extends TestCase {

	public void testMainOpensTheMainWindow() throws Exception {
		Preferences.userRoot().node(Constants.GENERAL_PREF_NODE).putBoolean(Constants.PREF_BSHOW_LOAD_WINDOW, false);
		Main.main(new String[0]);
		JFrame frame = (JFrame) Gui.window("Exam4Fun v0.3");

		assertEquals(2, Gui.all(frame, JList.class).size());
		assertEquals(texts(Gui.all(frame, JRadioButton.class)).toString(), "[Identification, Flashcard]");
		Gui.button(frame, "Start");
		Gui.button(frame, "About");
		Gui.button(frame, "Exit");
		List menus = new ArrayList();
		for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
			menus.add(frame.getJMenuBar().getMenu(i));
		}
		assertEquals("[File, Tools, Help]", texts(menus).toString());
		frame.dispose();
	}

	static List texts(List buttons) {
		List l = new ArrayList();
		for (int i = 0; i < buttons.size(); i++) l.add(((AbstractButton) buttons.get(i)).getText());
		return l;
	}
}
