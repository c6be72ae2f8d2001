package org.bridemex.exam4fun.views;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Options common to every exam: a limit on the number of questions and a random order. The
 * spinner can be used only while the limit box is checked.
 */
public class AbstractExamConfigurationPanelUI extends JPanel {
	protected JCheckBox limitQuesChkBx;
	protected JSpinner questNumSpin;
	protected JCheckBox randomizeChkBx;

	public AbstractExamConfigurationPanelUI() {
		initComponents();
	}

	private void initComponents() {
		limitQuesChkBx = new JCheckBox();
		questNumSpin = new JSpinner();
		randomizeChkBx = new JCheckBox();

		setLayout(new GridBagLayout());

		limitQuesChkBx.setText("Limit number of questions:");
		// Only user clicks fire this listener; code that calls setSelected syncs the spinner
		// itself.
		limitQuesChkBx.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				questNumSpin.setEnabled(limitQuesChkBx.isSelected());
			}
		});
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		add(limitQuesChkBx, gridBagConstraints);

		// Integer values from 1 to 99999, the range the configuration accepts.
		questNumSpin.setModel(new SpinnerNumberModel(20, 1, 99999, 1));
		questNumSpin.setEnabled(false);
		questNumSpin.setPreferredSize(new Dimension(70, 20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(0, 5, 0, 0);
		add(questNumSpin, gridBagConstraints);

		randomizeChkBx.setText("Randomize question order");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 0, 8, 0);
		add(randomizeChkBx, gridBagConstraints);
	}
}
