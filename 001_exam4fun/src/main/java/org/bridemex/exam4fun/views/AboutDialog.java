/*
 * Builds a fixed-size dialog that shows the program name in large bold type above its version,
 * both taken from Constants, with one Close button below it; all of it is set up once in the
 * constructor.
 */
package org.bridemex.exam4fun.views;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import org.bridemex.exam4fun.Constants;
import org.bridemex.exam4fun.Messages;

/**
 * The about box: program name and version, and a button that closes it.
 */
public class AboutDialog extends JDialog {
	private JLabel nameLbl;
	private JPanel buttonPanel;
	protected JButton closeBtn;

	public AboutDialog(Frame parent, boolean modal) {
		super(parent, modal);
		initComponents();
	}

	private void initComponents() {
		nameLbl = new JLabel();
		buttonPanel = new JPanel();
		closeBtn = new JButton();

		setTitle(Messages.getString("Menu_Help_About"));
		getContentPane().setLayout(new BorderLayout());

		nameLbl.setHorizontalAlignment(SwingConstants.CENTER);
		// The empty border leaves 20 pixels above the label, 10 below it and 30 on each side.
		nameLbl.setBorder(new EmptyBorder(new Insets(20, 30, 10, 30)));
		nameLbl.setText("<html><center><font size='+2'><b>" + Constants.NAME + "</b></font><br>version "
				+ Constants.VERSION + "</center></html>");
		getContentPane().add(nameLbl, BorderLayout.CENTER);

		buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 9));
		closeBtn.setText(Messages.getString("Common_Close"));
		closeBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Close only hides the dialog and does not dispose it, so the same instance can be
				// shown again.
				setVisible(false);
			}
		});
		buttonPanel.add(closeBtn);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		// Pressing Enter anywhere in the dialog activates Close.
		getRootPane().setDefaultButton(closeBtn);
		setResizable(false);
		// pack runs after the label and the button are added, so the window is sized to them.
		pack();
	}
}
