/*
 * Lays out a two-row settings panel: a checkbox that switches the time limit on, and under it an
 * indented row with a caption, a text field starting at 0 and a time-unit combo box. The field and
 * the combo box start disabled, and the field also starts read-only. The checkbox's listener
 * switches both controls together to match its selected state, so the limit can only be edited
 * while the box is checked. The checkbox, field and combo box are protected so subclasses can read
 * the chosen settings.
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

public class IdentificationConfigurationPanelUI extends JPanel {
  protected JCheckBox enableTLChkBX;
  private JLabel jLabel3;
  private JPanel jPanel8;
  protected JTextField timeLimitField;
  protected JComboBox timeUnitCBX;

  public IdentificationConfigurationPanelUI() {
    this.initComponents();
  }

  private void initComponents() {

    this.enableTLChkBX = new JCheckBox();
    this.jPanel8 = new JPanel();
    this.jLabel3 = new JLabel();
    this.timeLimitField = new JTextField();
    this.timeUnitCBX = new JComboBox();

    this.setLayout(new GridBagLayout());

    this.enableTLChkBX.setText("Enable time limit");
    // The anonymous listener only forwards to enableTLChkBXActionPerformed, which runs on each
    // click of the checkbox.
    this.enableTLChkBX.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent evt) {
        IdentificationConfigurationPanelUI.this.enableTLChkBXActionPerformed(evt);
      }

    });
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.weightx = 1.0D;
    this.add(this.enableTLChkBX, gridBagConstraints);

    this.jPanel8.setLayout(new GridBagLayout());

    this.jLabel3.setHorizontalAlignment(SwingConstants.RIGHT);
    this.jLabel3.setText("Time limit:");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    // The 20-pixel left inset indents the limit row under the checkbox.
    gridBagConstraints.insets = new Insets(0, 20, 0, 5);
    this.jPanel8.add(this.jLabel3, gridBagConstraints);

    this.timeLimitField.setEditable(false);
    this.timeLimitField.setHorizontalAlignment(SwingConstants.RIGHT);
    this.timeLimitField.setText("0");
    this.timeLimitField.setToolTipText("Put a value for time limit. 0 for unlimited.");
    this.timeLimitField.setEnabled(false);
    this.timeLimitField.setMinimumSize(new Dimension(20, 19));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    // The field's weight of 1.0 against the combo box's 0.3 splits spare width about 10 to 3. For
    // example, 130 spare pixels give the field 100 and the combo box 30.
    gridBagConstraints.weightx = 1.0D;
    gridBagConstraints.insets = new Insets(0, 0, 0, 2);
    this.jPanel8.add(this.timeLimitField, gridBagConstraints);

    this.timeUnitCBX.setToolTipText("Select a time unit");
    this.timeUnitCBX.setEnabled(false);
    this.timeUnitCBX.setMinimumSize(new Dimension(32, 22));
    this.timeUnitCBX.setPreferredSize(new Dimension(50, 22));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.weightx = 0.3D;
    gridBagConstraints.insets = new Insets(0, 0, 0, 20);
    this.jPanel8.add(this.timeUnitCBX, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.weightx = 1.0D;
    this.add(this.jPanel8, gridBagConstraints);
  }

  /**
   * Both setEnabled and setEditable are needed because the field starts with both false.
   * Unchecking the box greys the controls again but leaves whatever was typed in the field.
   */
  private void enableTLChkBXActionPerformed(ActionEvent evt) {
    boolean state = this.enableTLChkBX.isSelected();

    this.timeLimitField.setEnabled(state);
    this.timeLimitField.setEditable(state);
    this.timeUnitCBX.setEnabled(state);
  }

}
