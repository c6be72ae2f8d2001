/*
 * Lays out the general preferences page as three rows of one outer GridBagLayout: a titled box of
 * three check boxes, a titled box pairing two captions with combo boxes, and an empty panel that
 * takes the spare space. Captions and the single tool tip come from Messages keys, while both box
 * titles are fixed text.
 */
package org.bridemex.exam4fun.pref.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import org.bridemex.exam4fun.Messages;

/**
 * This class only builds the layout. Nothing here reads or sets the protected check boxes and
 * combo boxes; subclasses fill and read them.
 */
public class GeneralPreferencePanelUI extends JPanel {

  protected JCheckBox displayLoadChkBx;
  private JLabel jLabel1;
  private JLabel jLabel2;
  private JPanel jPanel1;
  private JPanel jPanel2;
  private JPanel jPanel3;
  protected JComboBox languageCbx;
  protected JComboBox lnfCbx;
  protected JCheckBox openLastChkBx;
  protected JCheckBox saveConfChkBx;

  /**
   * Every widget exists once this returns, since initComponents runs inside the constructor, so a
   * subclass constructor can fill the combo boxes and set the check boxes right after super().
   */
  public GeneralPreferencePanelUI() {
    initComponents();
  }

  private void initComponents() {//GEN-BEGIN:initComponents
    jPanel1 = new JPanel();
    openLastChkBx = new JCheckBox();
    displayLoadChkBx = new JCheckBox();
    saveConfChkBx = new JCheckBox();
    jPanel2 = new JPanel();
    jPanel3 = new JPanel();
    jLabel1 = new JLabel();
    lnfCbx = new JComboBox();
    jLabel2 = new JLabel();
    languageCbx = new JComboBox();

    setLayout(new GridBagLayout());

    // Y_AXIS stacks the check boxes top to bottom in the order they are added below.
    jPanel1.setLayout(new BoxLayout(jPanel1, BoxLayout.Y_AXIS));

    jPanel1.setBorder(new TitledBorder("Settings"));
    openLastChkBx.setText(Messages.getString("Preference_General_Setting_LoadPrevious"));
    jPanel1.add(openLastChkBx);

    displayLoadChkBx.setText(Messages.getString("Preference_General_Setting_DisplayLoad"));
    displayLoadChkBx.setToolTipText(Messages.getString("ToolTip_Preference_General_Setting_DisplayLoad"));
    jPanel1.add(displayLoadChkBx);

    saveConfChkBx.setText(Messages.getString("Preference_General_Setting_RememberConf"));
    jPanel1.add(saveConfChkBx);

    // No gridx or gridy is set, so the RELATIVE defaults put the settings box in cell (0, 0). Fill
    // HORIZONTAL stretches it across the column, and the filler's weightx of 1.0 widens that
    // column to the panel's full width.
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    add(jPanel1, gridBagConstraints);

    // Look and feel and language: a caption and a combo box in each row.
    jPanel3.setLayout(new GridBagLayout());
    jPanel3.setBorder(new TitledBorder("Appearance"));
    jLabel1.setText(Messages.getString("Preference_General_LookAndFeel"));
    // jLabel1 keeps the default RELATIVE constraints, so it lands in (0, 0) of jPanel3, and
    // lnfCbx, also RELATIVE and added next, lands beside it in (1, 0).
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    jPanel3.add(jLabel1, gridBagConstraints);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    // Only the combo boxes have weightx, so they take all spare width while the captions keep
    // their natural size. The left inset of 5 keeps each box off its caption.
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new java.awt.Insets(2, 5, 2, 0);
    jPanel3.add(lnfCbx, gridBagConstraints);
    jLabel2.setText(Messages.getString("Preference_General_Language"));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    jPanel3.add(jLabel2, gridBagConstraints);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new java.awt.Insets(2, 5, 2, 0);
    jPanel3.add(languageCbx, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    add(jPanel3, gridBagConstraints);

    // An empty panel in row 2 takes all the spare weight. Without it, GridBagLayout would centre
    // the settings box instead of keeping it at the top.
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    add(jPanel2, gridBagConstraints);

  }//GEN-END:initComponents

}
