package org.bridemex.exam4fun;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.bridemex.exam4fun.model.AbstractExamPanel;

/**
 * Finds windows and components of the running program and works them as a user would. Both
 * versions' tests use it; Program opens the main window of each.
 */
public class Gui {

	public interface Condition {
		boolean holds() throws Exception;
	}

	/** Waits up to ten seconds for the condition, checked on the event thread. */
	public static void waitFor(String what, final Condition c) throws Exception {
		final boolean[] ok = new boolean[1];
		final Exception[] err = new Exception[1];
		for (int i = 0; i < 200; i++) {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					try {
						ok[0] = c.holds();
					} catch (Exception e) {
						err[0] = e;
					}
				}
			});
			if (err[0] != null) throw err[0];
			if (ok[0]) return;
			Thread.sleep(50);
		}
		List shown = new ArrayList();
		Window[] ws = Window.getWindows();
		for (int i = 0; i < ws.length; i++) {
			if (ws[i].isShowing()) shown.add(titleOf(ws[i]));
		}
		throw new AssertionError("timed out waiting for " + what + ", showing: " + shown);
	}

	public static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/**
	 * Runs r on the event thread as a user's action; waits until it is done or has opened a modal
	 * dialog.
	 */
	public static void act(Runnable r) throws Exception {
		SwingUtilities.invokeLater(r);
		onEdt(new Runnable() {
			public void run() {
			}
		});
	}

	/** Empties the program's preferences, before a test builds its windows. */
	public static void resetPrefs() throws Exception {
		clear(Preferences.userRoot().node(Constants.GENERAL_PREF_NODE));
	}

	private static void clear(Preferences p) throws Exception {
		p.clear();
		String[] children = p.childrenNames();
		for (int i = 0; i < children.length; i++) clear(p.node(children[i]));
	}

	public static Preferences prefs() {
		return Preferences.userRoot().node(Constants.GENERAL_PREF_NODE);
	}

	/** A file of the test resources. */
	public static File file(String name) throws Exception {
		return new File(Gui.class.getResource("/" + name).toURI());
	}

	/** Disposes every window a test left. */
	public static void disposeAll() throws Exception {
		onEdt(new Runnable() {
			public void run() {
				Window[] ws = Window.getWindows();
				for (int i = 0; i < ws.length; i++) ws[i].dispose();
			}
		});
	}

	/** The showing frame or dialog with this title. */
	public static Window window(final String title) throws Exception {
		final Window[] found = new Window[1];
		waitFor("window " + title, new Condition() {
			public boolean holds() {
				Window[] ws = Window.getWindows();
				for (int i = 0; i < ws.length; i++) {
					if (ws[i].isShowing() && title.equals(titleOf(ws[i]))) {
						found[0] = ws[i];
						return true;
					}
				}
				return false;
			}
		});
		return found[0];
	}

	/** Whether a frame or dialog with this title is showing. */
	public static boolean showing(String title) {
		Window[] ws = Window.getWindows();
		for (int i = 0; i < ws.length; i++) {
			if (ws[i].isShowing() && title.equals(titleOf(ws[i]))) return true;
		}
		return false;
	}

	static String titleOf(Window w) {
		if (w instanceof Frame) return ((Frame) w).getTitle();
		if (w instanceof Dialog) return ((Dialog) w).getTitle();
		return null;
	}

	/** Every component of the type below c, menus included. */
	public static List all(Component c, Class type) {
		List list = new ArrayList();
		collect(c, type, list);
		return list;
	}

	private static void collect(Component c, Class type, List list) {
		if (c == null) return;
		if (type.isInstance(c)) list.add(c);
		if (c instanceof JMenu) {
			Component[] items = ((JMenu) c).getMenuComponents();
			for (int i = 0; i < items.length; i++) collect(items[i], type, list);
		}
		if (c instanceof Container) {
			Component[] cs = ((Container) c).getComponents();
			for (int i = 0; i < cs.length; i++) collect(cs[i], type, list);
		}
		if (c instanceof JFrame) collect(((JFrame) c).getJMenuBar(), type, list);
		if (c instanceof javax.swing.JDialog) collect(((javax.swing.JDialog) c).getJMenuBar(), type, list);
	}

	/** The one component of this type below c. */
	public static Component one(Component c, Class type) {
		List l = all(c, type);
		if (l.size() != 1) throw new AssertionError(l.size() + " of " + type.getName());
		return (Component) l.get(0);
	}

	/** The button or menu item with this text below c. */
	public static AbstractButton button(Component c, String text) {
		List bs = all(c, AbstractButton.class);
		for (int i = 0; i < bs.size(); i++) {
			AbstractButton b = (AbstractButton) bs.get(i);
			if (text.equals(b.getText())) return b;
		}
		throw new AssertionError("no button " + text);
	}

	/** Clicks the button later, so that a modal dialog it opens does not block the test. */
	public static void click(final AbstractButton b) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				b.doClick(0);
			}
		});
	}

	public static void click(Component c, String text) {
		click(button(c, text));
	}

	/** Clicks and waits until the click has been handled or has opened a modal dialog. */
	public static void clickNow(Component c, String text) throws Exception {
		final AbstractButton b = button(c, text);
		act(new Runnable() {
			public void run() {
				b.doClick(0);
			}
		});
	}

	/** Waits for the dialog with this title and clicks one of its buttons. */
	public static void answer(String title, String buttonText) throws Exception {
		clickNow(window(title), buttonText);
	}

	/** The message of the option pane shown in the dialog with this title. */
	public static String message(String title) throws Exception {
		return String.valueOf(((JOptionPane) one(window(title), JOptionPane.class)).getMessage());
	}

	/** Answers the file chooser dialog with this title with the file. */
	public static void choose(String title, final File file) throws Exception {
		final JFileChooser fc = (JFileChooser) one(window(title), JFileChooser.class);
		onEdt(new Runnable() {
			public void run() {
				fc.setSelectedFile(file);
				fc.approveSelection();
			}
		});
	}

	/** The text of the label that follows the label with this caption. */
	public static String valueAfter(Component c, String caption) {
		List ls = all(c, JLabel.class);
		for (int i = 0; i < ls.size() - 1; i++) {
			if (caption.equals(((JLabel) ls.get(i)).getText())) return ((JLabel) ls.get(i + 1)).getText();
		}
		throw new AssertionError("no label " + caption);
	}

	public static List items(JList list) {
		List l = new ArrayList();
		ListModel m = list.getModel();
		for (int i = 0; i < m.getSize(); i++) l.add(m.getElementAt(i).toString());
		return l;
	}

	/** Loads the file through File > Load. */
	public static void load(JFrame w, File f) throws Exception {
		click(w, "Load...");
		choose("Open", f);
	}

	/** The available topics list and the selected topics list. */
	public static JList[] topicLists(JFrame w) {
		List ls = all(w, JList.class);
		return new JList[] { (JList) ls.get(0), (JList) ls.get(1) };
	}

	/** Moves these topics to the selected list with the add button. */
	public static void select(JFrame w, final String[] topics) throws Exception {
		final JList available = topicLists(w)[0];
		for (int i = 0; i < topics.length; i++) {
			final int t = i;
			onEdt(new Runnable() {
				public void run() {
					available.setSelectedIndex(items(available).indexOf(topics[t]));
				}
			});
			clickNow(w, ">>");
		}
	}

	/** Presses Start and returns the exam panel once its frame shows. */
	public static AbstractExamPanel start(JFrame w) throws Exception {
		clickNow(w, "Start");
		return examPanel();
	}

	/** The exam panel in the showing exam frame. */
	public static AbstractExamPanel examPanel() throws Exception {
		final AbstractExamPanel[] p = new AbstractExamPanel[1];
		waitFor("exam frame", new Condition() {
			public boolean holds() {
				Window[] ws = Window.getWindows();
				for (int i = 0; i < ws.length; i++) {
					if (ws[i].isShowing() && ws[i] instanceof JFrame) {
						List l = all(ws[i], AbstractExamPanel.class);
						if (l.size() == 1) p[0] = (AbstractExamPanel) l.get(0);
					}
				}
				return p[0] != null;
			}
		});
		return p[0];
	}

	/** Keeps the exams from shuffling, as their configuration would. */
	public static void inFileOrder() {
		prefs().putBoolean("Identification." + AbstractExamPanel.ID_ECONF_QUES_RORDER, false);
		prefs().putBoolean("Flashcard." + AbstractExamPanel.ID_ECONF_QUES_RORDER, false);
		prefs().putBoolean("Multiple Choice." + AbstractExamPanel.ID_ECONF_QUES_RORDER, false);
	}

	/**
	 * Types the text into the field and presses Enter; waits until that has been handled or has
	 * opened a modal dialog.
	 */
	public static void enter(final JTextField field, final String text) throws Exception {
		act(new Runnable() {
			public void run() {
				field.setText(text);
				field.postActionEvent();
			}
		});
	}

	/** Loads german.e4f, selects the topics and German as the answer and starts the exam. */
	public static AbstractExamPanel startGerman(final JFrame w, String exam, String[] topics) throws Exception {
		return startGerman(w, "german.e4f", exam, topics);
	}

	/** Loads the file, selects the topics and German as the answer and starts the exam. */
	public static AbstractExamPanel startGerman(final JFrame w, final String file, String exam, String[] topics)
			throws Exception {
		load(w, file(file));
		// 0.5 names the file in the title once it is loaded; 0.3 does not, its files here have
		// two topics
		waitFor("topics", new Condition() {
			public boolean holds() {
				return w.getTitle().endsWith(file) || items(topicLists(w)[0]).size() == 2;
			}
		});
		select(w, topics);
		clickNow(w, "German");
		clickNow(w, exam);
		return start(w);
	}

	/** The menu item with this text in the menu bar of the window that holds c. */
	public static AbstractButton menu(Component c, String text) {
		Window w = c instanceof Window ? (Window) c : SwingUtilities.getWindowAncestor(c);
		return button(w instanceof JFrame ? ((JFrame) w).getJMenuBar() : ((javax.swing.JDialog) w).getJMenuBar(), text);
	}

	/** The question the exam panel shows. */
	public static String question(AbstractExamPanel p) {
		return ((javax.swing.JTextArea) one(p, javax.swing.JTextArea.class)).getText();
	}

	/** The status bar of the Identification exam: 0 the message, 1 the time caption, 2 the time. */
	public static String status(AbstractExamPanel p, int i) {
		List ls = all(p, JLabel.class);
		return ((JLabel) ls.get(ls.size() - 3 + i)).getText();
	}

	/** The guide in the status bar of the Flashcard exam, left of the time out. */
	public static String guide(AbstractExamPanel p) {
		return valueBefore(p, "Timeout:");
	}

	private static String valueBefore(Component c, String caption) {
		List ls = all(c, JLabel.class);
		for (int i = 1; i < ls.size(); i++) {
			if (caption.equals(((JLabel) ls.get(i)).getText())) return ((JLabel) ls.get(i - 1)).getText();
		}
		throw new AssertionError("no label " + caption);
	}

	/** Whether the middle of the icon is painted opaque, so that a user can see it. */
	public static boolean visible(javax.swing.Icon icon) {
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(icon.getIconWidth(), icon.getIconHeight(),
				java.awt.image.BufferedImage.TYPE_INT_ARGB);
		icon.paintIcon(null, img.getGraphics(), 0, 0);
		return img.getRGB(img.getWidth() / 2, img.getHeight() / 2) >>> 24 == 255;
	}

	/** The icon button with this tool tip. */
	public static AbstractButton iconButton(Component c, String tip) {
		List bs = all(c, AbstractButton.class);
		for (int i = 0; i < bs.size(); i++) {
			if (tip.equals(((AbstractButton) bs.get(i)).getToolTipText())) return (AbstractButton) bs.get(i);
		}
		throw new AssertionError("no button " + tip);
	}
}
