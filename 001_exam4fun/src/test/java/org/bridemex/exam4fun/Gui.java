package org.bridemex.exam4fun;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

/**
 * Finds windows and components of the running program and works them as a user would.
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
		throw new AssertionError("timed out waiting for " + what);
	}

	public static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** Runs r later on the event thread, for actions that open a modal dialog. */
	public static void later(Runnable r) {
		SwingUtilities.invokeLater(r);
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
		if (type.isInstance(c)) list.add(c);
		if (c instanceof JMenu) {
			Component[] items = ((JMenu) c).getMenuComponents();
			for (int i = 0; i < items.length; i++) collect(items[i], type, list);
		}
		if (c instanceof Container) {
			Component[] cs = ((Container) c).getComponents();
			for (int i = 0; i < cs.length; i++) collect(cs[i], type, list);
		}
		if (c instanceof javax.swing.JFrame) collect(((javax.swing.JFrame) c).getJMenuBar(), type, list);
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
		later(new Runnable() {
			public void run() {
				b.doClick();
			}
		});
	}

	/** Waits for the dialog with this title and clicks one of its buttons. */
	public static void answer(String title, String buttonText) throws Exception {
		Window w = window(title);
		final AbstractButton b = button(w, buttonText);
		onEdt(new Runnable() {
			public void run() {
				b.doClick();
			}
		});
	}
}
