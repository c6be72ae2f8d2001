/*
 * Single localized close button, centred, whose clicks go to the listener passed to the
 * constructor; its action command is the same text as its label.
 */
package org.bridemex.exam4fun.views;

import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;

public class ReviewerPanelButtonsUI extends AbstractUI{
	protected JButton closeBtn;
	
	public ReviewerPanelButtonsUI(ActionListener buttonLis) {
		super();
		// Order matters: closeBtn only exists after initComponents, so adding the listener first
		// would throw NullPointerException.
		initComponents();
		this.addButtonActionListener(buttonLis);
	}

	protected void addButtonActionListener(ActionListener buttonLis) {
		closeBtn.addActionListener(buttonLis);
	}

	private void initComponents() {
		closeBtn = new JButton();

		setLayout(new FlowLayout(FlowLayout.CENTER, 5, 9));

        closeBtn.setText(ResourceBundle.getBundle(
                "org/bridemex/exam4fun/resources/messages").getString(
                "Common_Close"));
        closeBtn.setToolTipText(ResourceBundle.getBundle(
                "org/bridemex/exam4fun/resources/messages").getString(
                "ToolTip_Common_Close"));
        closeBtn.setActionCommand(ResourceBundle.getBundle(
                "org/bridemex/exam4fun/resources/messages").getString(
                "Common_Close"));
		add(closeBtn);
	}
}
