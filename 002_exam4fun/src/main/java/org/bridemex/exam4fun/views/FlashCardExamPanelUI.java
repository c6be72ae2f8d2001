/*
 * Lays out the flash-card exam screen. A status strip along the bottom holds a guide text and a
 * countdown. Above it, a central area stacks a score row, a question/answer grid with correct and
 * wrong icon buttons, and a row of control buttons. The constructor hands the controller to
 * AbstractExamPanel and only then builds the widgets, so inherited state is ready before
 * getStatusPanel and getScorePanel are called. The class is abstract, and the protected buttons
 * and labels are left for a subclass to attach listeners to and update. This class adds no
 * listeners itself.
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

import javax.swing.BorderFactory;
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

import org.bridemex.exam4fun.Messages;
import org.bridemex.exam4fun.model.AbstractExamPanel;
import org.bridemex.exam4fun.model.MainController;

public abstract class FlashCardExamPanelUI extends AbstractExamPanel {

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

    public FlashCardExamPanelUI(MainController mainCtrl) {
        // The superclass constructor must finish first, because initComponents calls the inherited
        // getStatusPanel and getScorePanel.
        super(mainCtrl);
        initComponents();
    }

    private void initComponents() {
        summaryBtn = new JButton();
        mainBtn = new JButton();
        // Unlike the other panels, the status and score containers come from inherited getters.
        // Their layouts and borders are replaced further down.
        jPanel8 = getStatusPanel();
        guideLbl = new JLabel();
        jPanel7 = new JPanel();
        sTimeLbl = new JLabel();
        timeoutLbl = new JLabel();
        jPanel3 = new JPanel();
        jPanel2 = getScorePanel();
        fillerPanel = new JPanel();
        jPanel6 = new JPanel();
        jLabel2 = new JLabel();
        correctLbl = new JLabel();
        jLabel4 = new JLabel();
        wrongLbl = new JLabel();
        jLabel3 = new JLabel();
        missedLbl = new JLabel();
        jLabel6 = new JLabel();
        completeLbl = new JLabel();
        jLabel8 = new JLabel();
        remainLbl = new JLabel();
        jPanel1 = new JPanel();
        sQuestionLbl = new JLabel();
        sAnswerLbl = new JLabel();
        jScrollPane1 = new JScrollPane();
        // The field is typed as JTextArea, but the instance is a QuestionTextArea, so every
        // setting applied to quesArea below acts on that subclass.
        quesArea = new QuestionTextArea();
        correctBtn = new JButton();
        wrongBtn = new JButton();
        ansField = new JTextField();
        jPanel4 = new JPanel();
        jPanel5 = new JPanel();
        resetBtn = new JButton();
        skipBtn = new JButton();
        pauseContBtn = new JButton();
        showNextBtn = new JButton();
        jSeparator1 = new JSeparator();

        summaryBtn.setText(Messages.getString("Exam_Summary"));
        // Tooltips are looked up with the same key as the button text, through
        // Messages.getTooltip.
        summaryBtn.setToolTipText(Messages.getTooltip("Exam_Summary")); // NOI18N
        // The action command is set to the translated text, not the key. A listener that tests
        // getActionCommand must compare against Messages.getString("Exam_Summary").
        summaryBtn.setActionCommand(Messages.getString("Exam_Summary"));

        mainBtn.setText(Messages.getString("Common_Main"));
        mainBtn.setToolTipText(Messages.getTooltip("Common_Main")); // NOI18N
        mainBtn.setActionCommand(Messages.getString("Common_Main"));

        setLayout(new BorderLayout());

        // Along the X axis, the guide label comes first and jPanel7, right-aligned, takes the
        // countdown to the far end.
        jPanel8.setLayout(new BoxLayout(jPanel8, BoxLayout.X_AXIS));
        jPanel8.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

        guideLbl.setFont(new Font("Dialog", Font.PLAIN, 12));
        jPanel8.add(guideLbl);

        jPanel7.setLayout(new FlowLayout(FlowLayout.RIGHT, 2, 0));

        sTimeLbl.setFont(new Font("Dialog", Font.PLAIN, 12));
        sTimeLbl.setText("Timeout:");
        jPanel7.add(sTimeLbl);

        timeoutLbl.setFont(new Font("Dialog", Font.PLAIN, 12));
        // "00" is only the starting text of the countdown value. The protected timeoutLbl is the
        // label to change.
        timeoutLbl.setText("00");
        jPanel7.add(timeoutLbl);

        jPanel8.add(jPanel7);

        add(jPanel8, BorderLayout.SOUTH);

        jPanel3.setLayout(new BorderLayout());

        // A 1-pixel black line along the bottom edge separates the exam area from the status strip
        // below it.
        jPanel3.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, new Color(0, 0, 0)));
        
        jPanel2.setLayout(new BoxLayout(jPanel2, BoxLayout.X_AXIS));
        // The compound border draws a grey 1-pixel bottom line outside a black 1-pixel bottom
        // line, so the score row ends in a two-pixel edge.
        jPanel2.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, new Color(153, 153, 153)),
                BorderFactory.createMatteBorder(0, 0, 1, 0, new Color(0, 0, 0))));
        
        // The 68x10 filler takes space at the left of the X-axis box so that the right-aligned
        // score flow sits further right.
        fillerPanel.setPreferredSize(new Dimension(68, 10));
        jPanel2.add(fillerPanel);

        // Each score caption is followed by its protected value label, and every count starts at
        // "0".
        jPanel6.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 2));

        jLabel2.setText("Correct:");
        jPanel6.add(jLabel2);

        correctLbl.setText("0");
        jPanel6.add(correctLbl);

        jLabel4.setText("Wrong:");
        jPanel6.add(jLabel4);

        wrongLbl.setText("0");
        jPanel6.add(wrongLbl);

        jLabel3.setText("Missed:");
        jPanel6.add(jLabel3);

        missedLbl.setText("0");
        jPanel6.add(missedLbl);

        jLabel6.setText("Completed:");
        jPanel6.add(jLabel6);

        completeLbl.setText("0");
        jPanel6.add(completeLbl);

        jLabel8.setText("Remaining:");
        jPanel6.add(jLabel8);

        remainLbl.setText("0");
        jPanel6.add(remainLbl);

        jPanel2.add(jPanel6);

        jPanel3.add(jPanel2, BorderLayout.NORTH);

        jPanel1.setLayout(new GridBagLayout());

        jPanel1.setBorder(BorderFactory.createEmptyBorder(12, 8, 12, 8));

        sQuestionLbl.setFont(new Font("Dialog", Font.BOLD, 18));
        sQuestionLbl.setText("English:");
        sQuestionLbl.setBorder(BorderFactory.createEmptyBorder(1, 1, 4, 1));
        sQuestionLbl.setVerticalTextPosition(SwingConstants.TOP);
        // Question grid: row 0 holds the question caption (column 0), the scroll pane (column 1),
        // then the correct and wrong buttons. With gridx and gridy left RELATIVE, those buttons
        // follow the last added component into columns 2 and 3. Row 1 holds the answer caption and
        // the answer field.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        jPanel1.add(sQuestionLbl, gridBagConstraints);

        sAnswerLbl.setFont(new Font("Dialog", Font.BOLD, 18));
        sAnswerLbl.setText("Nihongo:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        jPanel1.add(sAnswerLbl, gridBagConstraints);

        jScrollPane1.setBorder(null);
        // With horizontal scrolling off and word wrap on below, a long question wraps at word
        // boundaries inside the column. It never widens the view.
        jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        // Read-only, unfocusable, borderless and non-opaque, the question area shows the panel
        // background behind it and cannot take keyboard focus from the buttons.
        quesArea.setEditable(false);
        quesArea.setFont(new Font("Dialog", Font.BOLD, 18));
        quesArea.setLineWrap(true);
        quesArea.setTabSize(2);
        quesArea.setWrapStyleWord(true);
        quesArea.setBorder(null);
        quesArea.setFocusable(false);
        quesArea.setOpaque(false);
        jScrollPane1.setViewportView(quesArea);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 5, 0);
        jPanel1.add(jScrollPane1, gridBagConstraints);

        // getResource returns null when the icon is missing from the classpath, and ImageIcon then
        // fails with a NullPointerException, so the panel cannot be built without these files.
        correctBtn.setIcon(new ImageIcon(getClass().getResource("/org/bridemex/exam4fun/resources/icons/check_22x22.png"))); // NOI18N
        correctBtn.setToolTipText(Messages.getTooltip("Btn_Exam_AnswerCorrect")); // NOI18N
        // No border, no content fill and no focus leave only the icon visible. Pressing swaps it
        // for the selected variant set just below.
        correctBtn.setBorder(null);
        correctBtn.setBorderPainted(false);
        correctBtn.setContentAreaFilled(false);
        correctBtn.setFocusPainted(false);
        correctBtn.setFocusable(false);
        correctBtn.setPressedIcon(new ImageIcon(getClass().getResource("/org/bridemex/exam4fun/resources/icons/check_selected_22x22.png"))); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(0, 5, 5, 0);
        jPanel1.add(correctBtn, gridBagConstraints);

        // The wrong button gets the same flat icon treatment, with its own pressed variant.
        wrongBtn.setIcon(new ImageIcon(getClass().getResource("/org/bridemex/exam4fun/resources/icons/xmark_22x22.png"))); // NOI18N
        wrongBtn.setToolTipText(Messages.getTooltip("Btn_Exam_AnswerWrong")); // NOI18N
        wrongBtn.setBorder(null);
        wrongBtn.setBorderPainted(false);
        wrongBtn.setContentAreaFilled(false);
        wrongBtn.setFocusable(false);
        wrongBtn.setPressedIcon(new ImageIcon(getClass().getResource("/org/bridemex/exam4fun/resources/icons/xmark_selected_22x22.png"))); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(0, 1, 5, 0);
        jPanel1.add(wrongBtn, gridBagConstraints);

        // A borderless, non-opaque, read-only text field looks like a plain label, yet its text
        // can still be selected. "answer" is only the starting text.
        ansField.setEditable(false);
        ansField.setFont(new Font("Dialog", Font.PLAIN, 18));
        ansField.setText("answer");
        ansField.setBorder(null);
        ansField.setOpaque(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        // Spanning three columns places the answer under the question text and both icon buttons.
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        jPanel1.add(ansField, gridBagConstraints);

        jPanel3.add(jPanel1, BorderLayout.CENTER);

        jPanel4.setLayout(new GridBagLayout());

        // The control buttons share one right-aligned flow with 3-pixel gaps.
        jPanel5.setLayout(new FlowLayout(FlowLayout.RIGHT, 3, 1));

        resetBtn.setText(Messages.getString("Exam_Reset"));
        resetBtn.setToolTipText(Messages.getTooltip("Exam_Reset")); // NOI18N
        resetBtn.setActionCommand(Messages.getString("Exam_Reset"));
        jPanel5.add(resetBtn);

        // Skip and show set no action command, so JButton reports their translated text as the
        // command.
        skipBtn.setText(Messages.getString("Exam_Skip"));
        skipBtn.setToolTipText(Messages.getTooltip("Exam_Skip")); // NOI18N
        jPanel5.add(skipBtn);

        pauseContBtn.setText(Messages.getString("Exam_Pause"));
        pauseContBtn.setToolTipText(Messages.getTooltip("Exam_Pause")); // NOI18N
        pauseContBtn.setActionCommand(Messages.getString("Exam_Pause"));
        jPanel5.add(pauseContBtn);

        showNextBtn.setText(Messages.getString("Exam_Show"));
        jPanel5.add(showNextBtn);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        jPanel4.add(jPanel5, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 2;
        // Horizontal fill with weight 0.8 stretches the separator across the width of its cells.
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.8;
        gridBagConstraints.insets = new Insets(5, 0, 5, 0);
        jPanel4.add(jSeparator1, gridBagConstraints);

        jPanel3.add(jPanel4, BorderLayout.SOUTH);

        add(jPanel3, BorderLayout.CENTER);
    }
}
