package org.bridemex.exam4fun.views;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Parts that several windows share.
 */
public class ViewConstants {

	/**
	 * A header for the top of a dialog: a title in bold over a description, an icon at the right.
	 * The labels are public so that their texts can change later.
	 */
	public static class TitlePanel {
		public JPanel myPanel;
		public JLabel icon;
		public JLabel title;
		public JLabel description;
	}

	/**
	 * The header on a background that fades from white into the panel colour.
	 */
	public static TitlePanel createGradientBgTitlePanel(Icon icon, String title, String description) {
		TitlePanel titlePanel = new TitlePanel();
		titlePanel.myPanel = new JPanel(new BorderLayout()) {
			protected void paintComponent(Graphics g) {
				Graphics2D g2 = (Graphics2D) g.create();
				g2.setPaint(new GradientPaint(0, 0, Color.WHITE, getWidth(), 0, getBackground()));
				g2.fillRect(0, 0, getWidth(), getHeight());
				g2.dispose();
			}
		};
		titlePanel.myPanel.setBorder(new CompoundBorder(new MatteBorder(new Insets(0, 0, 1, 0), Color.GRAY),
				new EmptyBorder(new Insets(6, 10, 6, 10))));
		titlePanel.icon = new JLabel(icon);
		titlePanel.title = new JLabel(title);
		titlePanel.title.setFont(titlePanel.title.getFont().deriveFont(Font.BOLD));
		titlePanel.description = new JLabel(description);
		titlePanel.description.setFont(titlePanel.description.getFont().deriveFont(Font.PLAIN));

		JPanel texts = new JPanel(new GridLayout(0, 1));
		texts.setOpaque(false);
		texts.add(titlePanel.title);
		texts.add(titlePanel.description);
		titlePanel.myPanel.add(texts, BorderLayout.CENTER);
		titlePanel.myPanel.add(titlePanel.icon, BorderLayout.EAST);
		return titlePanel;
	}

	/**
	 * A new renderer on each call, whose cells have a small empty border, also the one that has
	 * the focus.
	 */
	public static DefaultTableCellRenderer createEmptyBorderTableCellRenderer() {
		return new DefaultTableCellRenderer() {
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
					boolean hasFocus, int row, int column) {
				super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				setBorder(BorderFactory.createEmptyBorder(1, 2, 1, 2));
				return this;
			}
		};
	}
}
