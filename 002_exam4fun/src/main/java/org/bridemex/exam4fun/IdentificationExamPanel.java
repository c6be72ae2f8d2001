/*
 * Runs an identification exam in a Swing panel: a questionnaire built in init supplies questions
 * one at a time, the user types each answer into a text field, and a timer either counts down from
 * a configured limit or counts up the time used. Button presses and Enter in the answer field all
 * reach actionPerformed, which dispatches by action command to answering, pausing, summary, retake
 * or closing. Questionnaire and timer callbacks come back through dataChanged and the fire methods
 * to refresh counters and stop input. A nested configuration panel stores the time limit in
 * milliseconds in the configuration map, which init and clear read to pick countdown or elapsed
 * mode. A nested preference panel stores question rows, label visibility and whether to show a
 * summary, applied by reflectSettings.
 */
package org.bridemex.exam4fun;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.bridemex.exam4fun.model.AbstractExamPanel;
import org.bridemex.exam4fun.model.MainController;
import org.bridemex.exam4fun.model.Option;
import org.bridemex.exam4fun.model.ProgressListener;
import org.bridemex.exam4fun.model.ProgressReport;
import org.bridemex.exam4fun.model.Question;
import org.bridemex.exam4fun.model.Questionnaire;
import org.bridemex.exam4fun.model.QuestionnaireListener;
import org.bridemex.exam4fun.model.Report;
import org.bridemex.exam4fun.model.TimeListener;
import org.bridemex.exam4fun.model.Timer;
import org.bridemex.exam4fun.model.impl.IdentificationQImpl;
import org.bridemex.exam4fun.model.impl.ProgressEvent;
import org.bridemex.exam4fun.model.impl.QuestionnaireEvent;
import org.bridemex.exam4fun.model.impl.ReportImpl;
import org.bridemex.exam4fun.pref.ChangeablePreference;
import org.bridemex.exam4fun.pref.ui.InFExamPreferencePanelUI;
import org.bridemex.exam4fun.views.IdentificationConfigurationPanelUI;
import org.bridemex.exam4fun.views.IdentificationExamPanelUI;

/**
 * Constructs the Identification exam and controls it. When created with the
 * controller-only constructor, clients should call <code>initialize()</code>
 * before this can be used.
 */
public class IdentificationExamPanel extends IdentificationExamPanelUI
    implements ActionListener, QuestionnaireListener, TimeListener {

  /********** Preferences **********/

  private ChangeablePreference myPref = new ExamPreference();

  /**
   * Both keys are the exam name plus a suffix; NAME is static, so it is set before these instance
   * fields use it.
   */
  private final String ID_TIMEUNIT = NAME + ".timeunit";

  private final String ID_TIMELIMIT = NAME + ".timelimit";

  /********** Monitored Resources **********/

  /** The Timer used by the exam. */
  private Timer timer;

  /********** Additional Objects **********/

  /** Name of this exam panel. */
  private static final String NAME =
      Messages.getString("ExamType_Identification");

  /** Description of this exam panel. */
  private final String DESC =
      Messages.getTooltip("ExamType_Identification");

  /**
   * Created on the first getExamReport call and then reused, with its data refreshed on each call.
   */
  ReportImpl reportImpl = null;

  /** The widget containing the UI elements in the configuration panel. */
  private ConfigurationPanel confPanel = new ConfigurationPanel();

  /********** Methods **********/

  /**
   * Constructor. This only creates a new instance of
   * <code>IdentificationExamPanel</code>. Once created, developers should call
   * <code>initialize()</code> to complete initialization.
   * 
   * @param mainCtrl the main controller of the program
   */
  public IdentificationExamPanel(MainController mainCtrl) {
    super(mainCtrl);
  }

  /**
   * Constructor. Accepts a window instance where this is going to be attached.
   * 
   * @param option the data of this exam
   * @param window the window containing this
   * @param initProgress the progress monitor to use when loading the data
   * @param mainCtrl the main controller of the program
   */
  public IdentificationExamPanel(Option option,
                                 JFrame window,
                                 ProgressReport initProgress,
                                 MainController mainCtrl)
      throws Exception {
    super(mainCtrl);
    // Loads the exam data into the new panel at once, so this constructor can throw whatever
    // initialize throws.
    initialize(option, window, initProgress);
  }

  /**
   * Replaces the option, reloads and regenerates the questions, relabels the question and answer
   * captions from the new option, and resets the timer through clear.
   */
  protected void dataResetImpl(Option option, ProgressReport initProgress) {
    this.option = option;

    questionnaire.setData(option, initProgress);
    questionnaire.generate();

    sQuestionLbl.setText(option.questionIn() + ":");
    sAnswerLbl.setText(option.answerIn() + ":");
    clear();
  }

  /**
   * With no questions the exam ends at once and the question area is left empty; otherwise the
   * first question is shown and the timer resumes.
   */
  protected void start() {
    pauseContBtn.setEnabled(true);

    if (questionnaire.hasNextQuestion()) {
      quesArea.setText(questionnaire.nextQuestion().toString());
      startExam();

    } else {
      quesArea.setText("");
      endExam();
    }

    ansField.setText("");
  }

  /**
   * Enter in the answer field fires the "answer" command, which actionPerformed treats like the
   * Next button.
   */
  protected void init() {
    this.questionnaire = new IdentificationQImpl(this);

    ansField.setActionCommand("answer");
    ansField.addActionListener(this);

    JButton[] buttons = {mainBtn, nextBtn, pauseContBtn, resetBtn,
                         summaryBtn, ansBtn};

    // add listener to the listener list
    for (int i=0; i<buttons.length; i++) {
      buttons[i].addActionListener(this);
    }

    sQuestionLbl.setText(option.questionIn() + ":");
    sAnswerLbl.setText(option.answerIn() + ":");

    // count down if user defined a time limit, otherwise count time used
    long timelimit;
    // The limit is in milliseconds: 300000 gives a countdown starting at that amount, while 0 or
    // less gives a timer counting up from 0.
    if ((timelimit = ((Long)getConfigurationMap().get(ID_TIMELIMIT))
        .longValue()) > 0) {
      sTimeLbl.setText(Messages.getString("Exam_TimeRemaining") + ":");
      this.timer = new Timer(timelimit, this);
      timeLbl.setText(timer.getTimeFormat().msToString(timelimit));

    } else {
      sTimeLbl.setText(Messages.getString("Exam_TimeUsed") + ":");
      this.timer = new Timer(this);
      timeLbl.setText(timer.getTimeFormat().msToString(0));
    }

    // The tooltip ends with the number of pauses still allowed.
    pauseContBtn.setToolTipText(Messages.getTooltip("Exam_Pause")
        + timer.pauseLimitLeft());

    reflectSettings();
  }

  private void clear() {
    // Resets to the configured limit so a countdown restarts from the full amount. The limit may
    // have changed since the last start, so the caption follows it.
    long timelimit = ((Long)getConfigurationMap().get(ID_TIMELIMIT)).longValue();
    sTimeLbl.setText(Messages.getString(timelimit > 0 ? "Exam_TimeRemaining" : "Exam_TimeUsed") + ":");
    timer.reset(timelimit);
  }

  /**
   * The report is built with the current data on first use and then set again, so the first call
   * sets its data twice.
   */
  protected Report getExamReport() {

    if (reportImpl == null) {
      reportImpl = new ReportImpl(questionnaire, timer.getTimeUsed());
    }
    reportImpl.setData(questionnaire, timer.getTimeUsed());

    return reportImpl;
  }

  private void nextAction() {
    // The answer is stored for the current question before advancing, so the last answer is
    // recorded before endExam runs.
    questionnaire.setAnswer(ansField.getText());
    ansField.setText("");
    ansField.requestFocus();
    if (questionnaire.hasNextQuestion()) {
      quesArea.setText(questionnaire.nextQuestion().toString());

    } else {
      endExam();
      // The summary key has no dot before the exam name; ExamPreference writes the same key, and
      // it defaults to true.
      if (pref.getBoolean("Preference.exam.displaySummary" + getExamName(),
                          true))
              showSummary();
    }
  }

  private void startExam() {
    statusBarLbl.setText(Messages.getString("Exam_Start"));
    ansField.setEnabled(true);
    ansField.setEditable(true);
    nextBtn.setEnabled(true);
    timer.resume();
  }

  protected void endExam() {
    timer.pause();
    ansField.setEnabled(false);
    ansField.setEditable(false);
    nextBtn.setEnabled(false);
    pauseContBtn.setEnabled(false);
  }

  /**
   * Returns 1 when the user declines the reset or cancels the choice, and 0 once a retake has been
   * started; a negative type means the user is asked which questions to retake.
   */
  protected int restartExam(int type) {
    final int ans = JOptionPane.showConfirmDialog(super.getWindow(), Messages
        .getString("Exam_QMessageReset"));
    if (ans != JOptionPane.OK_OPTION) {
      return 1;
    }

    // With no wrong answers the choice dialog is skipped and CURRENT_QUESTIONS goes straight to
    // retakeExam.
    if (questionnaire.getWrongAnswers().size() < 1) {
      type = Questionnaire.CURRENT_QUESTIONS;
    }

    if (type < 0) {
      String[] options = { Messages.getString("Exam_ResetAll"),
                          Messages.getString("Exam_ResetMistake"),
                          Messages.getString("Common_Cancel") };

      String msg = Messages.getString("Exam_QMessageResetOption");

      // The chosen button index is used directly as the retake type; a closed dialog gives -1 and
      // anything above MISTAKE_ONLY aborts.
      type = JOptionPane.showOptionDialog(super.getWindow(), msg, Messages
          .getString("Exam_TitleQuestion"), JOptionPane.YES_NO_CANCEL_OPTION,
        JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
      if (type < 0 || type > Questionnaire.MISTAKE_ONLY)
        return 1;
    }
    nextBtn.setEnabled(true);

    // unlock the timer if paused
    if (timer.isSuspended()) {
      changeTimerStatus();
    }

    ansField.setEditable(true);
    ansField.setEnabled(true);

    // Runs when the retake reports progress; only on successful completion is the timer reset, the
    // first question shown and the viewer closed, while a failure only prints its stack trace.
    ProgressListener lis = new ProgressListener() {

      public void progressChanged(ProgressEvent evt) {
        if (evt.report.isCompleted()) {
          if (evt.report.success()) {
            timer.reset();
            start();
            getViewer().dispose();
            statusBarLbl.setText(Messages
                .getString("Identification_MessageRestarted"));
            IdentificationExamPanel.this.ansField.requestFocusInWindow();
          } else {
            evt.report.getException().printStackTrace();
          }
        }
      }
    };

    // The monitor is registered before retakeExam starts, so completion reaches the listener.
    ProgressReport report = new ProgressReport();
    mainCtrl.monitorProgress(getWindow(), report, lis);
    this.questionnaire.retakeExam(type, report);
    return 0;
  }

  /**
   * Pause is matched against the button's current command and Next by source; the other commands
   * are compared with localized texts, so those buttons must carry exactly those strings. Any
   * unmatched command throws.
   */
  public void actionPerformed(ActionEvent e) {
    String actionCommand = e.getActionCommand();

    if (actionCommand.equals(pauseContBtn.getActionCommand())) {
      changeTimerStatus();

    } else if (e.getSource().equals(nextBtn)
        || actionCommand.equals("answer")) {
      nextAction();

    } else if (actionCommand.equals(Messages.getString("Exam_Summary"))) {
      showSummary();

    } else if (actionCommand.equals(Messages.getString("Exam_Reset"))
        || actionCommand.equals(Messages.getString("Exam_Retry_Wrong"))) {
      // The event ID is reused to carry a preselected retake type (ALL_QUESTIONS or
      // MISTAKE_ONLY). Any other ID makes restartExam ask the user.
      if (e.getID() == Questionnaire.ALL_QUESTIONS
          || e.getID() == Questionnaire.MISTAKE_ONLY) {
        restartExam(e.getID());
      } else {
        restartExam(-1);
      }

    } else if (actionCommand.equals(Messages.getString("Common_Main"))) {
      closeExam();

    } else if (actionCommand.equals(Messages.getString("Exam_Answer"))) {
      showAnswer(questionnaire.getCurrentQuestion(), Messages
          .getString("Exam_Answer"));

    } else {
      throw new RuntimeException("Unhandled action: " + actionCommand);
    }
  }

  public void dataChanged(QuestionnaireEvent evt) {
    int cSize = questionnaire.getCorrectAnswers().size();
    int wSize = questionnaire.getWrongAnswers().size();
    int completed = cSize + wSize;
    // Example: 10 questions with 3 correct and 2 wrong give 5 completed and 10 - 5 - 1 = 4
    // remaining; after the last answer the value goes negative and is shown as 0.
    int rSize = questionnaire.size() - completed - 1; // subtracted the
    // current question

    remainLbl.setText(rSize > 0 ? Integer.toString(rSize) : "0");
    completeLbl.setText(Integer.toString(completed));

    correctLbl.setText(Integer.toString(cSize));
    wrongLbl.setText(Integer.toString(wSize));

    Question q = questionnaire.getPreviousQuestion();

    // No previous question exists before the first answer, so the status bar is left unchanged.
    if (q == null)
      return;

    if (q.isCorrectAnswer(q.getAnswer().getUserAnswer())) {
      statusBarLbl.setText(Messages.getString("Identification_MessagePrevAnsCorrect"));

    } else {
      statusBarLbl.setText(Messages.getString("Identification_MessagePrevAnsWrong"));
    }
  }

  public void fireTimeChanged(String time) {
    timeLbl.setText(time);
  }

  /**
   * Stops the timer and locks answer input and pausing; the summary is not opened here.
   */
  public void fireTimeLimitReached() {
    endExam();
  }

  /**
   * Only the pause button is disabled; a paused exam stays paused until reset.
   */
  public void firePauseLimitReached() {
    pauseContBtn.setEnabled(false);
  }

  /**
   * Toggles between paused and running; while paused, answer input and Next are disabled so no
   * answer can be given on stopped time.
   */
  private void changeTimerStatus() {
    if (timer.isSuspended()) {
      pauseContBtn.setText(Messages.getString("Exam_Pause"));
      pauseContBtn.setToolTipText(Messages.getTooltip("Exam_Pause")
          + timer.pauseLimitLeft());

      ansField.setEditable(true);
      ansField.setEnabled(true);
      nextBtn.setEnabled(true);

      startExam();

    } else {
      timer.pause();

      // The remaining pause count is boxed as a message argument for the formatted status text.
      Object[] mArgs = { new Integer(timer.pauseLimitLeft()) };
      statusBarLbl.setText(Messages.getString("Exam_MessagePauseRemaining",
          mArgs));
      pauseContBtn.setText(Messages.getString("Exam_Continue"));
      pauseContBtn.setToolTipText(Messages.getTooltip("Exam_Continue"));

      ansField.setEditable(false);
      ansField.setEnabled(false);
      nextBtn.setEnabled(false);
    }
  }

  public String getExamName() {
    return NAME;
  }

  /**
   * Recreates the panel if the field was cleared, so callers always get a widget.
   */
  protected JPanel getConfigurationPanelExt() {
    if (confPanel == null)
      confPanel = new ConfigurationPanel();

    return confPanel;
  }

  public void validateConfigurationExt() throws Exception {

    if (confPanel == null)
      return;

    confPanel.validateConfiguration();
  }

  public void restoreConfigurationExt() {

    if (confPanel == null)
      return;

    confPanel.restoreConfiguration();
  }

  public ChangeablePreference getChangeablePreference() {
    return myPref;
  }

  /**
   * Reads the same keys and defaults that ExamPreference writes, and applies them to the question
   * area rows and the caption labels.
   */
  private void reflectSettings() {

    int qsize = pref.getInt("Preference.exam.questionRow."
        + getExamName(), Constants.PREF_NEXAM_QROW_SIZE_DVAL);

    boolean displayQA = pref.getBoolean("Preference.exam.showQALabel."
        + getExamName(), true);

    quesArea.setRows(qsize);

    sAnswerLbl.setVisible(displayQA);
    sQuestionLbl.setVisible(displayQA);
  }

  public String getExamDescription() {
    return DESC;
  }

  /**
   * Holds the time limit settings of the exam configuration.
   */
  private class ConfigurationPanel extends
          IdentificationConfigurationPanelUI {

    /**
     * Separate from pref; it holds the global switch that decides whether exam configurations are
     * saved.
     */
    private Preferences confPref = Preferences.userRoot().node("/org/bridemex/exam4fun");

    ConfigurationPanel() {
      init();
    }

    /**
     * Loads the stored limit in milliseconds, where 0 means no limit, and the unit, defaulting to
     * the second entry of TIMEUNITS, into the configuration map, then shows them in the widgets.
     */
    private void init() {
      // fill in values
      for (int i = 0; i < Constants.TIMEUNITS.length; i++)
        timeUnitCBX.addItem(Constants.TIMEUNITS[i]);

      // default to minutes
      timeUnitCBX.setSelectedIndex(1);

      getConfigurationMap().put(ID_TIMELIMIT,
          new Long(pref.getLong(ID_TIMELIMIT, 0)));
      getConfigurationMap().put(ID_TIMEUNIT,
          pref.get(ID_TIMEUNIT, Constants.TIMEUNITS[1]));
      restoreConfiguration();
    }

    /**
     * Converts the stored milliseconds back into the stored unit: each TIMEUNITS entry before the
     * matching one multiplies the divisor by 60, so the unit must be one of those entries. With
     * the match at index 1, 300000 ms / (60 * 1000) gives 5; integer division turns 90000 ms into
     * 1.
     */
    void restoreConfiguration() {

      long timelimit = ((Long)getConfigurationMap().get(ID_TIMELIMIT))
          .longValue();
      String timeUnit = (String)getConfigurationMap()
        .get(ID_TIMEUNIT);

      int i=0;

      int div=1;
      while (!Constants.TIMEUNITS[i++].equals(timeUnit)) div *= 60;
      timelimit = timelimit / (div*1000);

      // A limit below one whole unit shows as 0 with the checkbox cleared.
      boolean state = timelimit > 0;

      enableTLChkBX.setSelected(state);
      timeLimitField.setEnabled(state);
      timeLimitField.setEditable(state);
      timeUnitCBX.setEnabled(state);

      timeLimitField.setText(Long.toString(timelimit));
      timeUnitCBX.setSelectedItem(timeUnit);
    }

    /**
     * Throws with a message when the box is checked and the text is not a number or is not
     * positive; only the non-numeric case moves focus back to the field. An unchecked box stores 0
     * with the default unit.
     */
    void validateConfiguration() throws Exception {

      long time = 0;
      String timeUnit = Constants.TIMEUNITS[1];

      if (enableTLChkBX.isSelected()) {

        // ans time validation
        try {
          time = Long.parseLong(timeLimitField.getText());
          if (time <= 0)
            throw new Exception(Messages.getString("Exam_EMessageTimeLimit"));

        } catch (NumberFormatException e) {
          timeLimitField.grabFocus();
          timeLimitField.selectAll();
          throw new Exception(Messages
              .getString("Identification_EMessageAnsTimeLimit"));
        }

        timeUnit = (String)timeUnitCBX.getSelectedItem();

      } else {
        timeLimitField.setText("0");
      }

      // normalize basis to milliseconds
      // time = 0 means no time limit
      if (time > 0) {
        // Example: 5 "min" gives 5 * 60 * 1000 = 300000 ms; any unit other than "min" or "hr" is
        // taken as seconds.
        if (timeUnit.equals("min"))
          time *= 60;
        else if (timeUnit.equals("hr"))
          time *= 60 * 60;

        time *= 1000;
      }

      getConfigurationMap().put(ID_TIMELIMIT, new Long(time));
      getConfigurationMap().put(ID_TIMEUNIT, timeUnit);

      // The map always gets the new values for the current session; they are written to pref only
      // when the global switch is on, defaulting to on.
      if (confPref.getBoolean("Preference.saveExamConfigurations", true)) {
        pref.putLong(ID_TIMELIMIT, time);
        pref.put(ID_TIMEUNIT, timeUnit);
      }
    }
  }

  /**
   * Preference page for this exam: adds a summary checkbox to the inherited display panel and
   * reads and writes the same pref keys that reflectSettings and nextAction use.
   */
  private class ExamPreference extends InFExamPreferencePanelUI implements ChangeablePreference {
  
    protected JCheckBox displaySummary;
    
    public ExamPreference() {
      init();
    }
    
    private void init() {
      displaySummary = new JCheckBox(Messages.getString("Preference_Identification_DisplaySummary"));
      displayPanel.add(displaySummary);
    }
    
    public ChangeablePreference getPreferenceParent() {
      return AbstractExamPanel.ROOT_PREF;
    }
    
    public String getPreferenceName() {
      return NAME;
    }
    
    public JPanel getPreferencePanel() {
      return this;
    }
    
    /**
     * Writes all three settings and then calls reflectSettings, so the open exam takes the new
     * layout at once.
     */
    public void applyPreference() {
      
      int qsize = ((Integer)quesRowSpin.getValue()).intValue();
      boolean displayQA = displayQAChkBx.isSelected();
  
      pref.putInt("Preference.exam.questionRow."
          + getExamName(), qsize);
          
      pref.putBoolean("Preference.exam.showQALabel."
          + getExamName(), displayQA);
          
      pref.putBoolean("Preference.exam.displaySummary"
          + getExamName(), displaySummary.isSelected());
      
      reflectSettings();
    }
    
    /**
     * Uses the same defaults as reflectSettings and nextAction, so an unset preference shows the
     * values in effect.
     */
    public void restorePreference() {
      
      int qsize = pref.getInt("Preference.exam.questionRow."
          + getExamName(), Constants.PREF_NEXAM_QROW_SIZE_DVAL);
      boolean displayQA = pref.getBoolean("Preference.exam.showQALabel."
          + getExamName(), true);
  
      displayQAChkBx.setSelected(displayQA);
      quesRowSpin.setValue(new Integer(qsize));
      displaySummary.setSelected(
              pref.getBoolean("Preference.exam.displaySummary"
              + getExamName(), true));
    }
    
    /**
     * Only the widgets change; nothing is stored until applyPreference runs.
     */
    public void restoreDefaultPreference() {
      displayQAChkBx.setSelected(true);
      quesRowSpin.setValue(new Integer(Constants.PREF_NEXAM_QROW_SIZE_DVAL));
      displaySummary.setSelected(true);
    }
  }
}
