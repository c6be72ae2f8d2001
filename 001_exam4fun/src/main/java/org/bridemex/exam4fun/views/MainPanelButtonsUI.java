/*
 * Bottom button bar for the main screen: a separator above one GridBag row holding About on the
 * left and Exit and Start on the right. No listeners are attached here; other code reaches the
 * buttons through the getters and wires its own actions.
 */
package org.bridemex.exam4fun.views;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.border.EmptyBorder;

import org.bridemex.exam4fun.Messages;

public class MainPanelButtonsUI extends AbstractUI {
	private JSeparator separator;
	private JPanel mainBtnPanel;
	protected JButton aboutBtn;
	protected JButton exitBtn;
	private JPanel spacerPanel;
	protected JButton startBtn;

	public MainPanelButtonsUI() {
		super();
		initComponents();
	}

	private void initComponents() {
		separator = new JSeparator();
		mainBtnPanel = new JPanel();
		aboutBtn = new JButton();
		exitBtn = new JButton();
		startBtn = new JButton();
		spacerPanel = new JPanel();

		setLayout(new BorderLayout());

		add(separator, BorderLayout.NORTH);

		// One row of cells: About at column 0, spacer at 1, Exit at 2, Start at 4; column 3 holds
		// nothing, so it takes no width.
		mainBtnPanel.setLayout(new GridBagLayout());

		mainBtnPanel.setBorder(new EmptyBorder(new Insets(8, 10, 8, 10)));
		aboutBtn.setText(Messages.getString("Common_About"));
		aboutBtn.setToolTipText(Messages.getString("ToolTip_Common_About"));
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		mainBtnPanel.add(aboutBtn, gridBagConstraints);

		exitBtn.setText(Messages.getString("Common_Exit"));
		exitBtn.setToolTipText(Messages.getString("ToolTip_Common_Exit"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		// The 5px right inset keeps Exit from touching Start.
		gridBagConstraints.insets = new Insets(0, 0, 0, 5);
		mainBtnPanel.add(exitBtn, gridBagConstraints);

		startBtn.setText(Messages.getString("Exam_Start"));
		startBtn.setToolTipText(Messages.getString("ToolTip_Exam_Start"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		mainBtnPanel.add(startBtn, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		// The spacer has the only nonzero weightx, so all extra row width goes to column 1,
		// pushing About to the left edge and Exit and Start to the right.
		gridBagConstraints.weightx = 0.1;
		mainBtnPanel.add(spacerPanel, gridBagConstraints);

		add(mainBtnPanel, BorderLayout.CENTER);
	}

	/**
	 * These getters let outside code add listeners to the buttons or change their state.
	 */
	public JButton getStartButton() {
		return startBtn;
	}

	public JButton getExitButton() {
		return exitBtn;
	}

	public JButton getAboutButton() {
		return aboutBtn;
	}
}
