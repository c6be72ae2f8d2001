/*
 * Builds the exam preference panel: a titled question box holding a visible-rows spinner and a
 * hidden font-size spinner, then a display box with one check box, all stacked in a grid and
 * placed to fill the panel. The spinners, check box and their holding panels are protected with no
 * listeners here, so code using these fields sets their values, reads them back and decides
 * whether the font-size row is shown.
 */
package org.bridemex.exam4fun.pref.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;

import org.bridemex.exam4fun.Messages;

public class InFExamPreferencePanelUI extends JPanel {

  /**
   * The most question rows the spinner offers.
   */
  protected static final int MAX_QUES_ROW = 5;

  protected JCheckBox displayQAChkBx;
  protected JPanel displayPanel;
  private JLabel jLabel1;
  private JLabel jLabel2;
  private JLabel jLabel5;
  private JPanel jPanel1;
  private JPanel jPanel2;
  private JPanel jPanel4;
  protected JPanel quesFontSizePanel;
  protected JSpinner quesFontSizeSpin;
  protected JPanel quesVisibleLinesPanel;
  protected JSpinner quesRowSpin;

  public InFExamPreferencePanelUI() {
    initComponents();
  }

  private void initComponents() {//GEN-BEGIN:initComponents
    jPanel1 = new JPanel();
    jPanel2 = new JPanel();
    quesVisibleLinesPanel = new JPanel();
    jLabel1 = new JLabel();
    quesRowSpin = new JSpinner();
    jLabel2 = new JLabel();
    quesFontSizePanel = new JPanel();
    jLabel5 = new JLabel();
    quesFontSizeSpin = new JSpinner();
    displayPanel = new JPanel();
    displayQAChkBx = new JCheckBox();
    jPanel4 = new JPanel();

    setLayout(new BorderLayout());

    jPanel1.setLayout(new GridBagLayout());

    // Left-aligned flow with no horizontal gap, so the rows panel and, when shown, the font-size
    // panel sit side by side and wrap only when the box is too narrow.
    jPanel2.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 2));

    jPanel2.setBorder(new TitledBorder("Question"));
    jLabel1.setText("Visible rows: ");
    quesVisibleLinesPanel.add(jLabel1);

    // Starts at 0 and steps by 1 within 0 to MAX_QUES_ROW, so the spinner offers exactly 0, 1, 2,
    // 3, 4 and 5.
    quesRowSpin.setModel(new SpinnerNumberModel(0, 0, MAX_QUES_ROW, 1));
    // Minimum and preferred size are both fixed at 50 by 18, keeping the spinner compact inside
    // its flow-laid row.
    quesRowSpin.setMinimumSize(new java.awt.Dimension(50, 18));
    quesRowSpin.setPreferredSize(new java.awt.Dimension(50, 18));
    quesVisibleLinesPanel.add(quesRowSpin);

    jLabel2.setText("(0: depends on window size)");
    quesVisibleLinesPanel.add(jLabel2);

    jPanel2.add(quesVisibleLinesPanel);

    // The font size row is for exams that show the question in another way; it starts hidden.
    jLabel5.setText("Font size: ");
    quesFontSizePanel.add(jLabel5);
    // Default 14 within 6 to 72 in steps of 1; a value typed outside that range is not accepted by
    // the model.
    quesFontSizeSpin.setModel(new SpinnerNumberModel(14, 6, 72, 1));
    quesFontSizeSpin.setPreferredSize(new java.awt.Dimension(50, 18));
    quesFontSizePanel.add(quesFontSizeSpin);
    quesFontSizePanel.setVisible(false);
    jPanel2.add(quesFontSizePanel);

    // Default constraints place the question box in the first grid cell, stretched across its
    // cell's width.
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    jPanel1.add(jPanel2, gridBagConstraints);

    displayPanel.setLayout(new BoxLayout(displayPanel, BoxLayout.Y_AXIS));

    displayPanel.setBorder(new TitledBorder("Display"));
    displayQAChkBx.setText(Messages.getString("Preference_Exam_Display_QnALabel"));
    displayPanel.add(displayQAChkBx);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    jPanel1.add(displayPanel, gridBagConstraints);

    // The empty jPanel4 in row 2 absorbs all spare space, so the two boxes stay at the top instead
    // of being centred vertically.
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    jPanel1.add(jPanel4, gridBagConstraints);

    // CENTER of a BorderLayout with nothing else added lets the grid panel fill the whole
    // preference panel.
    add(jPanel1, BorderLayout.CENTER);

  }//GEN-END:initComponents

}
