/*
 * Builds a time-limit setting form: a checkbox on the first row, and below it a nested row with a
 * right-aligned caption, a numeric text field starting at "0" and a time-unit combo box. The field
 * and the combo start disabled. A listener on the checkbox copies its checked state onto them, so
 * they can be used only while the limit is switched on. The combo gets no items here. The
 * protected controls are left for other code to fill and read.
 */
package org.bridemex.exam4fun.views;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.bridemex.exam4fun.Messages;

public class IdentificationConfigurationPanelUI extends JPanel {

    protected JCheckBox enableTLChkBX;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JPanel jPanel8;
    protected JTextField timeLimitField;
    protected JComboBox timeUnitCBX;

    public IdentificationConfigurationPanelUI() {
        initComponents();
    }

    private void initComponents() {
        enableTLChkBX = new JCheckBox();
        jPanel8 = new JPanel();
        jLabel3 = new JLabel();
        timeLimitField = new JTextField();
        timeUnitCBX = new JComboBox();

        setLayout(new GridBagLayout());

        enableTLChkBX.setText(Messages.getString("IdentConf_Enable_TimeLimit"));
        // Action events fire on user clicks and doClick, not on setSelected. Code that checks the
        // box with setSelected must bring the field and combo in line itself.
        enableTLChkBX.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                enableTLChkBXActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        add(enableTLChkBX, gridBagConstraints);

        jPanel8.setLayout(new GridBagLayout());

        jLabel3.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel3.setText(Messages.getString("Configuration_Identification_TimeLimit"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 20, 0, 5);
        jPanel8.add(jLabel3, gridBagConstraints);

        // The field starts both disabled and non-editable, matching the unchecked box. The handler
        // has to restore both flags.
        timeLimitField.setEditable(false);
        timeLimitField.setHorizontalAlignment(SwingConstants.RIGHT);
        timeLimitField.setText("0");
        timeLimitField.setToolTipText(Messages.getTooltip("IdentConf_TimeLimit")); // NOI18N
        timeLimitField.setEnabled(false);
        // The minimum sizes keep the field and combo usable when the grid has less than their
        // preferred width.
        timeLimitField.setMinimumSize(new Dimension(20, 19));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 0, 0, 2);
        jPanel8.add(timeLimitField, gridBagConstraints);

        timeUnitCBX.setToolTipText(Messages.getTooltip("IdentConf_TimeUnit")); // NOI18N
        timeUnitCBX.setEnabled(false);
        timeUnitCBX.setMinimumSize(new Dimension(32, 22));
        timeUnitCBX.setPreferredSize(new Dimension(50, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        // Extra width in the nested row is shared 1.0 to 0.3 between the field and the combo. The
        // 20-pixel insets at either end match the caption's left inset.
        gridBagConstraints.weightx = 0.3;
        gridBagConstraints.insets = new Insets(0, 0, 0, 20);
        jPanel8.add(timeUnitCBX, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        // The nested row sits on row 1 below the checkbox and stretches across the full panel
        // width.
        add(jPanel8, gridBagConstraints);
    }

    /**
     * Reads the checkbox's current state and applies it to the field's enabled and editable flags
     * and to the combo's enabled flag. Ticking the box unlocks all three, and unticking locks them
     * again without clearing the values typed in.
     */
    private void enableTLChkBXActionPerformed(ActionEvent evt) {
        boolean state = enableTLChkBX.isSelected();
        timeLimitField.setEnabled(state);
        timeLimitField.setEditable(state);
        timeUnitCBX.setEnabled(state);
    }
}
