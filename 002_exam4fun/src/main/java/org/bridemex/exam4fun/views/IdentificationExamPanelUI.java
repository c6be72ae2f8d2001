/*
 * Builds the screen of an identification exam inside an AbstractExamPanel: a score bar of counters
 * across the top, the question text and answer field in the middle, a right-aligned row of buttons
 * under them, and a status line with a time reading at the bottom. The constructor passes the
 * controller up, then initComponents creates every widget before it configures and nests them. The
 * score and status panels come from the inherited getScorePanel and getStatusPanel and get their
 * layouts, borders and children here. No listeners are attached and no values are updated here;
 * the protected labels, field and buttons are left for subclasses to drive.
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
import java.util.ResourceBundle;

import javax.swing.BoxLayout;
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
import org.bridemex.exam4fun.model.MainController;

public abstract class IdentificationExamPanelUI extends AbstractExamPanel {

    /**
     * Protected fields are the widgets a subclass reads, updates or wires up; the private ones are
     * only containers and fixed captions.
     */
    protected JButton mainBtn;
    protected JButton summaryBtn;
    private JPanel mainPanel;
    private JPanel scorePanel;
    protected JPanel fillerPanel;
    private JPanel scoreLabelsPanel;
    private JLabel correctCaptionLbl;
    protected JLabel correctLbl;
    private JLabel wrongCaptionLbl;
    protected JLabel wrongLbl;
    private JLabel completeCaptionLbl;
    protected JLabel completeLbl;
    private JLabel remainCaptionLbl;
    protected JLabel remainLbl;
    private JPanel questionPanel;
    protected JLabel sQuestionLbl;
    protected JTextField ansField;
    private JScrollPane quesScrollPane;
    protected JTextArea quesArea;
    protected JLabel sAnswerLbl;
    private JPanel buttonPanel;
    private JPanel buttonsRow;
    protected JButton resetBtn;
    protected JButton ansBtn;
    protected JButton pauseContBtn;
    protected JButton nextBtn;
    private JSeparator separator;
    private JPanel statusPanel;
    protected JLabel statusBarLbl;
    private JPanel timePanel;
    protected JLabel sTimeLbl;
    protected JLabel timeLbl;

    public IdentificationExamPanelUI(MainController mainCtrl) {
        super(mainCtrl);
        initComponents();
    }

    private void initComponents() {
        mainBtn = new JButton();
        summaryBtn = new JButton();
        mainPanel = new JPanel();
        // Not created here: the panel returned by the inherited getScorePanel is given its layout,
        // border and children below, and statusPanel is taken the same way from getStatusPanel.
        scorePanel = getScorePanel();
        fillerPanel = new JPanel();
        scoreLabelsPanel = new JPanel();
        correctCaptionLbl = new JLabel();
        correctLbl = new JLabel();
        wrongCaptionLbl = new JLabel();
        wrongLbl = new JLabel();
        completeCaptionLbl = new JLabel();
        completeLbl = new JLabel();
        remainCaptionLbl = new JLabel();
        remainLbl = new JLabel();
        questionPanel = new JPanel();
        sQuestionLbl = new JLabel();
        ansField = new JTextField();
        quesScrollPane = new JScrollPane();
        // Built as a QuestionTextArea while typed as JTextArea, so this class uses only JTextArea
        // methods on it.
        quesArea = new QuestionTextArea();
        sAnswerLbl = new JLabel();
        buttonPanel = new JPanel();
        buttonsRow = new JPanel();
        resetBtn = new JButton();
        ansBtn = new JButton();
        pauseContBtn = new JButton();
        nextBtn = new JButton();
        separator = new JSeparator();
        statusPanel = getStatusPanel();
        statusBarLbl = new JLabel();
        timePanel = new JPanel();
        sTimeLbl = new JLabel();
        timeLbl = new JLabel();

        // The action command is the same translated string as the label, so a listener that
        // compares commands must compare against the Messages value, not a fixed word. resetBtn,
        // pauseContBtn and nextBtn follow the same rule.
        mainBtn.setText(Messages.getString("Common_Main"));
        mainBtn.setToolTipText(Messages.getString("ToolTip_Common_Main"));
        mainBtn.setActionCommand(Messages.getString("Common_Main"));

        summaryBtn.setText(Messages.getString("Exam_Summary"));
        summaryBtn.setToolTipText(Messages.getString("ToolTip_Exam_Summary"));
        summaryBtn.setActionCommand(Messages.getString("Exam_Summary"));
        setLayout(new BorderLayout());

        mainPanel.setLayout(new BorderLayout());

        // Insets of (0, 0, 1, 0) draw a 1px black line along the bottom edge only.
        mainPanel.setBorder(new MatteBorder(new Insets(0, 0, 1, 0), new Color(0, 0, 0)));
        scorePanel.setLayout(new BoxLayout(scorePanel, BoxLayout.X_AXIS));

        // Two bottom-only 1px lines, grey outside and black inside, give the score bar a 2px
        // two-tone underline.
        scorePanel.setBorder(new CompoundBorder(new MatteBorder(new Insets(0, 0, 1, 0), new Color(153, 153, 153)), new MatteBorder(new Insets(0, 0, 1, 0), new Color(0, 0, 0))));
        // In the X_AXIS box this asks for 120px to the left of the score counters.
        fillerPanel.setPreferredSize(new Dimension(120, 10));
        scorePanel.add(fillerPanel);

        // The score pairs line up to the right, with a 5px horizontal and 2px vertical gap.
        scoreLabelsPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 2));

        correctCaptionLbl.setText("Correct:");
        scoreLabelsPanel.add(correctCaptionLbl);

        // Each counter is plain label text starting at 0; subclasses write the numbers as strings.
        correctLbl.setText("0");
        scoreLabelsPanel.add(correctLbl);

        wrongCaptionLbl.setText("Wrong:");
        scoreLabelsPanel.add(wrongCaptionLbl);

        wrongLbl.setText("0");
        scoreLabelsPanel.add(wrongLbl);

        completeCaptionLbl.setText("Completed:");
        scoreLabelsPanel.add(completeCaptionLbl);

        completeLbl.setText("0");
        scoreLabelsPanel.add(completeLbl);

        remainCaptionLbl.setText("Remaining:");
        scoreLabelsPanel.add(remainCaptionLbl);

        remainLbl.setText("0");
        scoreLabelsPanel.add(remainLbl);

        scorePanel.add(scoreLabelsPanel);

        mainPanel.add(scorePanel, BorderLayout.NORTH);

        questionPanel.setLayout(new GridBagLayout());

        questionPanel.setBorder(new EmptyBorder(new Insets(12, 8, 12, 8)));
        sQuestionLbl.setFont(new Font("Dialog", Font.BOLD, 18));
        // Both caption texts, this one and sAnswerLbl's, are fixed here rather than read from
        // Messages.
        sQuestionLbl.setText("English:");
        sQuestionLbl.setBorder(new EmptyBorder(new Insets(1, 1, 4, 1)));
        sQuestionLbl.setVerticalTextPosition(SwingConstants.TOP);
        // The grid holds the caption sQuestionLbl and then the question in row 0, and sAnswerLbl
        // and then ansField in row 1. sQuestionLbl keeps the default RELATIVE gridx and gridy, so
        // it falls in (0, 0).
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        questionPanel.add(sQuestionLbl, gridBagConstraints);

        ansField.setFont(new Font("Dialog", Font.PLAIN, 18));
        // Read straight from the bundle, not through Messages. ResourceBundle.getString throws
        // MissingResourceException when the key is absent, which would stop the panel from being
        // built.
        ansField.setToolTipText(ResourceBundle.getBundle("org/bridemex/exam4fun/resources/messages").getString("ToolTip_IdentExamPanel_Answer"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        questionPanel.add(ansField, gridBagConstraints);

        // With no horizontal scroll bar, plus line and word wrap on quesArea, a long question
        // wraps at word boundaries and scrolls only vertically.
        quesScrollPane.setBorder(null);
        quesScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        // The label background, the missing border, and the area being neither editable nor
        // focusable make the question read like a label, and focus traversal skips it.
        quesArea.setBackground(UIManager.getDefaults().getColor("Label.background"));
        quesArea.setEditable(false);
        quesArea.setFont(new Font("Dialog", Font.BOLD, 18));
        quesArea.setLineWrap(true);
        quesArea.setTabSize(2);
        quesArea.setToolTipText(ResourceBundle.getBundle("org/bridemex/exam4fun/resources/messages").getString("ToolTip_IdentExamPanel_Question"));
        quesArea.setWrapStyleWord(true);
        quesArea.setBorder(null);
        quesArea.setFocusable(false);
        quesScrollPane.setViewportView(quesArea);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        // quesScrollPane is the only child with weightx, so column 1 takes all spare width. With
        // no weighty anywhere, extra height is left around the grid rather than given to any
        // child.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 5, 0);
        questionPanel.add(quesScrollPane, gridBagConstraints);

        sAnswerLbl.setFont(new Font("Dialog", Font.BOLD, 18));
        sAnswerLbl.setText("Nihongo:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        questionPanel.add(sAnswerLbl, gridBagConstraints);

        mainPanel.add(questionPanel, BorderLayout.CENTER);

        buttonPanel.setLayout(new GridBagLayout());

        // Buttons sit right-aligned with a 3px horizontal and 1px vertical gap, in the order
        // Reset, Answer, Pause, Next.
        buttonsRow.setLayout(new FlowLayout(FlowLayout.RIGHT, 3, 1));

        resetBtn.setText(Messages.getString("Exam_Reset"));
        resetBtn.setToolTipText(Messages.getString("ToolTip_Exam_Reset"));
        resetBtn.setActionCommand(Messages.getString("Exam_Reset"));
        buttonsRow.add(resetBtn);

        ansBtn.setText(Messages.getString("Exam_Answer"));
        ansBtn.setToolTipText(Messages.getString("ToolTip_Exam_Answer"));
        // No action command is set, so AbstractButton reports the button text, the translated
        // Exam_Answer string, as its command.
        buttonsRow.add(ansBtn);

        pauseContBtn.setText(Messages.getString("Exam_Pause"));
        pauseContBtn.setToolTipText(Messages.getString("ToolTip_Exam_Pause"));
        pauseContBtn.setActionCommand(Messages.getString("Exam_Pause"));
        buttonsRow.add(pauseContBtn);

        nextBtn.setText(Messages.getString("Exam_Next"));
        nextBtn.setToolTipText(Messages.getString("ToolTip_Exam_Next"));
        nextBtn.setActionCommand(Messages.getString("Exam_Next"));
        buttonsRow.add(nextBtn);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        buttonPanel.add(buttonsRow, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // Of the two children only the separator has weightx, so it receives the spare width, and
        // fill HORIZONTAL stretches its line across it.
        gridBagConstraints.weightx = 0.8;
        gridBagConstraints.insets = new Insets(5, 0, 5, 0);
        buttonPanel.add(separator, gridBagConstraints);

        mainPanel.add(buttonPanel, BorderLayout.SOUTH);

        add(mainPanel, BorderLayout.CENTER);

        // X_AXIS puts statusBarLbl at the left and timePanel after it on the same line.
        statusPanel.setLayout(new BoxLayout(statusPanel, BoxLayout.X_AXIS));

        statusPanel.setBorder(new EmptyBorder(new Insets(1, 1, 1, 1)));
        statusBarLbl.setFont(new Font("Dialog", Font.PLAIN, 12));
        statusBarLbl.setText("Ready");
        statusPanel.add(statusBarLbl);

        // Gaps are 2px horizontal and none vertical, keeping the timer tight beside the status
        // label.
        timePanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 2, 0));

        sTimeLbl.setFont(new Font("Dialog", Font.PLAIN, 12));
        sTimeLbl.setText("Time Used:");
        timePanel.add(sTimeLbl);

        timeLbl.setFont(new Font("Dialog", Font.PLAIN, 12));
        // Nothing here changes this text, so the time reading stays at zero until a subclass
        // writes to timeLbl.
        timeLbl.setText("00:00:00.00");
        timePanel.add(timeLbl);

        statusPanel.add(timePanel);

        // Added outside mainPanel, so the status line stays at the bottom while mainPanel in
        // CENTER takes the remaining space.
        add(statusPanel, BorderLayout.SOUTH);

    }
}
