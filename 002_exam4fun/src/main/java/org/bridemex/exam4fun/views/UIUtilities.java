package org.bridemex.exam4fun.views;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import javax.swing.JEditorPane;

/**
 * Helpers for the views.
 */
public class UIUtilities {

	/**
	 * An editor pane that prints its content at the width of the page, over as many pages as the
	 * content takes.
	 */
	public static class PrintableEditorPane extends JEditorPane implements Printable {

		public int print(Graphics g, PageFormat pageFormat, int pageIndex) throws PrinterException {
			int width = (int) pageFormat.getImageableWidth();
			int pageHeight = (int) pageFormat.getImageableHeight();
			// Laid out at the page width first, so that the preferred height is the one of the
			// wrapped text.
			setSize(width, pageHeight);
			setSize(width, getPreferredSize().height);
			if (pageIndex * pageHeight >= getHeight()) {
				return NO_SUCH_PAGE;
			}
			Graphics2D g2 = (Graphics2D) g;
			g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY() - pageIndex * pageHeight);
			g2.clipRect(0, pageIndex * pageHeight, width, pageHeight);
			paint(g2);
			return PAGE_EXISTS;
		}
	}

	public static PrintableEditorPane newPrintableEditorPaneInstance() {
		return new PrintableEditorPane();
	}
}
