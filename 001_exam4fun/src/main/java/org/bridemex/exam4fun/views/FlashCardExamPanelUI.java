/*
 * Builds the Swing layout for a flash-card exam screen and leaves its behaviour to subclasses,
 * which reach the widgets through the protected fields. The constructor runs initComponents once.
 * That method creates every widget first and then nests them in BorderLayouts: a status strip with
 * the guide text and timeout at the bottom, and above it a center block that stacks the score
 * counters, the question and answer grid, and the control buttons. Two containers come from the
 * superclass's getStatusPanel and getScorePanel instead of being built here, and this code then
 * overwrites their layout and border.
 */
package org.bridemex.exam4fun.views;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

import org.bridemex.exam4fun.Messages;
import org.bridemex.exam4fun.model.AbstractExamPanel;

public abstract class FlashCardExamPanelUI extends AbstractExamPanel {

  /**
   * Protected fields are reachable from subclasses; the private labels and panels below are only
   * touched inside initComponents.
   */
  protected JTextField ansField;
  protected JLabel completeLbl;
  protected JButton correctBtn;
  protected JLabel correctLbl;
  protected JPanel fillerPanel;
  protected JLabel guideLbl;
  private JLabel jLabel2;
  private JLabel jLabel3;
  private JLabel jLabel4;
  private JLabel jLabel6;
  private JLabel jLabel8;
  private JPanel jPanel1;
  private JPanel jPanel2;
  private JPanel jPanel3;
  private JPanel jPanel4;
  private JPanel jPanel5;
  private JPanel jPanel6;
  private JPanel jPanel7;
  private JPanel jPanel8;
  private JScrollPane jScrollPane1;
  private JSeparator jSeparator1;
  protected JButton mainBtn;
  protected JLabel missedLbl;
  protected JButton pauseContBtn;
  protected JTextArea quesArea;
  protected JLabel remainLbl;
  protected JButton resetBtn;
  protected JLabel sAnswerLbl;
  protected JLabel sQuestionLbl;
  private JLabel sTimeLbl;
  protected JButton showNextBtn;
  protected JButton skipBtn;
  protected JButton summaryBtn;
  protected JLabel timeoutLbl;
  protected JButton wrongBtn;
  protected JLabel wrongLbl;

  public FlashCardExamPanelUI() {
    this.initComponents();
  }

  private void initComponents() {

    this.summaryBtn = new JButton();
    this.mainBtn = new JButton();
    // jPanel8 here, and jPanel2 below, come from superclass methods rather than new JPanel(), so
    // whatever panel they return is the one placed on screen; the later setLayout and setBorder
    // calls replace any layout and border it carried.
    this.jPanel8 = this.getStatusPanel();
    this.guideLbl = new JLabel();
    this.jPanel7 = new JPanel();
    this.sTimeLbl = new JLabel();
    this.timeoutLbl = new JLabel();
    this.jPanel3 = new JPanel();
    this.jPanel2 = this.getScorePanel();
    this.fillerPanel = new JPanel();
    this.jPanel6 = new JPanel();
    this.jLabel2 = new JLabel();
    this.correctLbl = new JLabel();
    this.jLabel4 = new JLabel();
    this.wrongLbl = new JLabel();
    this.jLabel3 = new JLabel();
    this.missedLbl = new JLabel();
    this.jLabel6 = new JLabel();
    this.completeLbl = new JLabel();
    this.jLabel8 = new JLabel();
    this.remainLbl = new JLabel();
    this.jPanel1 = new JPanel();
    this.sQuestionLbl = new JLabel();
    this.sAnswerLbl = new JLabel();
    this.jScrollPane1 = new JScrollPane();
    // The field is typed as JTextArea but holds a QuestionTextArea, so the JTextArea setters
    // further down act on that subtype.
    this.quesArea = new QuestionTextArea();
    this.correctBtn = new JButton();
    this.wrongBtn = new JButton();
    this.ansField = new JTextField();
    this.jPanel4 = new JPanel();
    this.jPanel5 = new JPanel();
    this.resetBtn = new JButton();
    this.skipBtn = new JButton();
    this.pauseContBtn = new JButton();
    this.showNextBtn = new JButton();
    this.jSeparator1 = new JSeparator();

    // Setting the action command pins it. Swing otherwise reports a button's current text as its
    // command, so without this call a later label change would also change the command.
    this.summaryBtn.setText(Messages.getString("Exam_Summary"));
    this.summaryBtn.setToolTipText(Messages.getString("ToolTip_Exam_Summary"));
    this.summaryBtn.setActionCommand(Messages.getString("Exam_Summary"));
    this.mainBtn.setText(Messages.getString("Common_Main"));
    this.mainBtn.setToolTipText(Messages.getString("ToolTip_Common_Main"));
    this.mainBtn.setActionCommand(Messages.getString("Common_Main"));

    this.setLayout(new BorderLayout());

    // The guide text and the timeout group sit side by side.
    this.jPanel8.setLayout(new BoxLayout(this.jPanel8, BoxLayout.X_AXIS));

    this.jPanel8.setBorder(new EmptyBorder(new Insets(1, 1, 1, 1)));
    this.guideLbl.setFont(new Font("Dialog", Font.PLAIN, 12));

    this.jPanel8.add(this.guideLbl);

    // The timeout group hugs the right edge of its box.
    this.jPanel7.setLayout(new FlowLayout(FlowLayout.RIGHT, 2, 0));

    this.sTimeLbl.setFont(new Font("Dialog", Font.PLAIN, 12));
    this.sTimeLbl.setText("Timeout:");
    this.jPanel7.add(this.sTimeLbl);

    this.timeoutLbl.setFont(new Font("Dialog", Font.PLAIN, 12));
    this.timeoutLbl.setText("00");
    this.jPanel7.add(this.timeoutLbl);

    this.jPanel8.add(this.jPanel7);

    this.add(this.jPanel8, "South");

    this.jPanel3.setLayout(new BorderLayout());

    // Draws a 1-pixel black rule along the bottom of the center block, just above the status
    // strip.
    this.jPanel3.setBorder(new MatteBorder(new Insets(0, 0, 1, 0), new Color(
            0, 0, 0)));
    this.jPanel2.setLayout(new BoxLayout(this.jPanel2, BoxLayout.X_AXIS));

    // CompoundBorder paints the grey line outside the black one, giving the score row a 2-pixel
    // bottom edge: grey at the very bottom, black just above it.
    this.jPanel2.setBorder(new CompoundBorder(
            new MatteBorder(new Insets(0, 0, 1, 0), new Color(153, 153, 153)),
            new MatteBorder(new Insets(0, 0, 1, 0), new Color(0, 0, 0))));
    // In the X-axis BoxLayout the filler is added first, so its 68-pixel preferred width sits to
    // the left of the counter group in jPanel6.
    this.fillerPanel.setPreferredSize(new Dimension(68, 10));

    this.jPanel2.add(this.fillerPanel);

    this.jPanel6.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 2));

    this.jLabel2.setText("Correct:");
    this.jPanel6.add(this.jLabel2);

    this.correctLbl.setText("0");
    this.jPanel6.add(this.correctLbl);

    this.jLabel4.setText("Wrong:");
    this.jPanel6.add(this.jLabel4);

    this.wrongLbl.setText("0");
    this.jPanel6.add(this.wrongLbl);

    this.jLabel3.setText("Missed:");
    this.jPanel6.add(this.jLabel3);

    this.missedLbl.setText("0");
    this.jPanel6.add(this.missedLbl);

    this.jLabel6.setText("Completed:");
    this.jPanel6.add(this.jLabel6);

    this.completeLbl.setText("0");
    this.jPanel6.add(this.completeLbl);

    this.jLabel8.setText("Remaining:");
    this.jPanel6.add(this.jLabel8);

    this.remainLbl.setText("0");
    this.jPanel6.add(this.remainLbl);

    this.jPanel2.add(this.jPanel6);

    this.jPanel3.add(this.jPanel2, "North");

    // jPanel1 holds the card itself. Each component gets a fresh GridBagConstraints, so no setting
    // carries over from the component placed before it.
    this.jPanel1.setLayout(new GridBagLayout());

    this.jPanel1.setBorder(new EmptyBorder(new Insets(12, 8, 12, 8)));
    this.sQuestionLbl.setFont(new Font("Dialog", Font.BOLD, 18));
    this.sQuestionLbl.setText("English:");
    this.sQuestionLbl
            .setBorder(new EmptyBorder(new Insets(1, 1, 4, 1)));
    this.sQuestionLbl.setVerticalTextPosition(SwingConstants.TOP);

    // Grid: the question caption, text, correct and wrong buttons form row 0. The answer caption
    // and field form row 1.
    GridBagConstraints gridBagConstraints = new GridBagConstraints();

    // Added first with gridx and gridy left at RELATIVE, the question caption lands in cell 0,0.
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.insets = new Insets(0, 0, 5, 0);
    this.jPanel1.add(this.sQuestionLbl, gridBagConstraints);

    this.sAnswerLbl.setFont(new Font("Dialog", Font.BOLD, 18));
    this.sAnswerLbl.setText("Nihongo:");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    this.jPanel1.add(this.sAnswerLbl, gridBagConstraints);

    this.jScrollPane1.setBorder(null);
    // Long questions wrap by word instead of scrolling sideways.
    this.jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    // The Label.background colour, the missing border and the read-only, unfocusable state make
    // the question area look and act like a label that still wraps text. Keyboard focus also never
    // lands in it.
    this.quesArea.setBackground(UIManager.getDefaults().getColor(
            "Label.background"));
    this.quesArea.setEditable(false);
    this.quesArea.setFont(new Font("Dialog", Font.BOLD, 18));
    this.quesArea.setLineWrap(true);
    this.quesArea.setTabSize(2);
    this.quesArea.setWrapStyleWord(true);
    this.quesArea.setBorder(null);
    this.quesArea.setFocusable(false);
    this.jScrollPane1.setViewportView(this.quesArea);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    // weightx 1.0 and BOTH fill let the question text stretch with the panel, while the caption
    // has no weight and keeps its preferred width.
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new Insets(0, 5, 5, 0);
    this.jPanel1.add(this.jScrollPane1, gridBagConstraints);

    // getResource resolves the absolute path from the classpath root. If an image is absent it
    // returns null, and new ImageIcon(URL) then throws, so the panel cannot be built unless all
    // four icon files are present.
    this.correctBtn
            .setIcon(new ImageIcon(
                    this.getClass()
                            .getResource(
                                    "/org/bridemex/exam4fun/resources/icons/check_22x22.png")));
    this.correctBtn.setToolTipText(Messages
            .getString("ToolTip_Btn_Exam_AnswerCorrect"));
    // With no border and no content fill only the icon shows, and the pressed icon replaces it
    // while the button is held. The button never takes keyboard focus, so clicking it leaves focus
    // where it was.
    this.correctBtn.setBorder(null);
    this.correctBtn.setBorderPainted(false);
    this.correctBtn.setContentAreaFilled(false);
    this.correctBtn.setFocusPainted(false);
    this.correctBtn.setFocusable(false);
    this.correctBtn
            .setPressedIcon(new ImageIcon(
                    this.getClass()
                            .getResource(
                                    "/org/bridemex/exam4fun/resources/icons/check_selected_22x22.png")));

    // gridx and gridy stay RELATIVE, so the check button goes in the cell right after the last
    // component added. That component is the question text at 1,0, so the check button lands at
    // 2,0 and the cross button next at 3,0. Reordering these add calls would move the buttons.
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.insets = new Insets(0, 5, 5, 0);
    this.jPanel1.add(this.correctBtn, gridBagConstraints);

    this.wrongBtn
            .setIcon(new ImageIcon(
                    this.getClass()
                            .getResource(
                                    "/org/bridemex/exam4fun/resources/icons/xmark_22x22.png")));
    this.wrongBtn.setToolTipText(Messages
            .getString("ToolTip_Btn_Exam_AnswerWrong"));
    this.wrongBtn.setBorder(null);
    this.wrongBtn.setBorderPainted(false);
    this.wrongBtn.setContentAreaFilled(false);
    this.wrongBtn.setFocusable(false);
    this.wrongBtn
            .setPressedIcon(new ImageIcon(
                    this.getClass()
                            .getResource(
                                    "/org/bridemex/exam4fun/resources/icons/xmark_selected_22x22.png")));

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.insets = new Insets(0, 1, 5, 0);
    this.jPanel1.add(this.wrongBtn, gridBagConstraints);

    // The answer field shares the label look but stays focusable, so its text can still be
    // selected. Its gridwidth of 3 spans columns 1 to 3, under the question text and both icon
    // buttons.
    this.ansField.setBackground(UIManager.getDefaults().getColor(
            "Label.background"));
    this.ansField.setEditable(false);
    this.ansField.setFont(new Font("Dialog", Font.PLAIN, 18));
    this.ansField.setText("answer");
    this.ansField.setBorder(null);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.gridwidth = 3;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new Insets(0, 5, 0, 0);
    this.jPanel1.add(this.ansField, gridBagConstraints);

    this.jPanel3.add(this.jPanel1, "Center");

    this.jPanel4.setLayout(new GridBagLayout());

    this.jPanel5.setLayout(new FlowLayout(FlowLayout.RIGHT, 3, 1));

    this.resetBtn.setText(Messages.getString("Exam_Reset"));
    this.resetBtn.setToolTipText(Messages.getString("ToolTip_Exam_Reset"));
    this.resetBtn.setActionCommand(Messages.getString("Exam_Reset"));
    this.jPanel5.add(this.resetBtn);

    this.skipBtn.setText(Messages.getString("Exam_Skip"));
    this.skipBtn.setToolTipText(Messages.getString("ToolTip_Exam_Skip"));
    this.jPanel5.add(this.skipBtn);

    this.pauseContBtn.setText(Messages.getString("Exam_Pause"));
    this.pauseContBtn.setToolTipText(Messages.getString("ToolTip_Exam_Pause"));
    // pauseContBtn's command stays the Exam_Pause string even if its label is later changed.
    // skipBtn and showNextBtn set no command, so theirs follows whatever text they show.
    this.pauseContBtn.setActionCommand(Messages.getString("Exam_Pause"));
    this.jPanel5.add(this.pauseContBtn);

    this.showNextBtn.setText(Messages.getString("Exam_Show"));
    this.jPanel5.add(this.showNextBtn);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    // Keeps the button row at the right.
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    gridBagConstraints.insets = new Insets(0, 5, 5, 5);
    this.jPanel4.add(this.jPanel5, gridBagConstraints);

    // The separator is the only component in jPanel4 with horizontal weight, so it receives the
    // spare width and its HORIZONTAL fill stretches it across that space.
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 0.8D;
    gridBagConstraints.insets = new Insets(5, 0, 5, 0);
    this.jPanel4.add(this.jSeparator1, gridBagConstraints);

    this.jPanel3.add(this.jPanel4, "South");

    // In the Center position the exam block takes all the space the South status strip leaves
    // free.
    this.add(this.jPanel3, "Center");
  }

}
