/*
 * Read-only, scrollable HTML viewer inside a padded border. Content is replaced either from an
 * HTML string or from a prebuilt document with its editor kit, and both paths scroll back to the
 * top.
 */
package org.bridemex.exam4fun.views;

import java.awt.BorderLayout;
import java.awt.Insets;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.text.Document;
import javax.swing.text.EditorKit;

public class ViewerPanelUI extends AbstractUI {
	private JPanel contentPanel;
	private JScrollPane scrollPane;
	protected JEditorPane summaryArea;

	public ViewerPanelUI() {
		super();
		initComponents();
	}

	private void initComponents() {
		contentPanel = new JPanel();
		scrollPane = new JScrollPane();
		summaryArea = new JEditorPane();

		setLayout(new BorderLayout());

		contentPanel.setLayout(new BorderLayout());

		contentPanel.setBorder(new EmptyBorder(new Insets(10, 10, 3, 10)));

		summaryArea.setEditable(false);

		// With text/html set, setContent(String) parses its argument as HTML rather than showing
		// the tags as text.
		summaryArea.setContentType("text/html");

		scrollPane.setViewportView(summaryArea);

		contentPanel.add(scrollPane, BorderLayout.CENTER);

		add(contentPanel, BorderLayout.CENTER);
	}

	public void setContent(String content) {
		this.summaryArea.setText(content);
		// Caret at 0 scrolls the view back to the first line of the new content.
		this.summaryArea.setCaretPosition(0);
	}

	/**
	 * Shows a document that is already built, with the kit that renders it.
	 */
	public void setContent(Document content, EditorKit kit) {
		// The kit must be set first: setEditorKit installs a fresh default document from the kit,
		// which would replace a document set before it.
		this.summaryArea.setEditorKit(kit);
		this.summaryArea.setDocument(content);
		this.summaryArea.setCaretPosition(0);
	}
}
