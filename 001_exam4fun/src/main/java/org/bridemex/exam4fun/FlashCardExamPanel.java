/*
 * Runs a timed flashcard exam in a Swing panel: each card's question is shown, the answer is
 * revealed by the user or by a countdown, and the user judges it correct or wrong. init wires up
 * the timer, the questionnaire and the listeners. dataResetImpl, or a finished retake, calls
 * clearTimer and then start. Each judgement or skip goes through the questionnaire's setAnswer and
 * then nextAction, which rearms the timer for the next card. The text of guideLbl serves as each
 * card's state and is checked before every step, and the text of missedLbl is the only store of
 * the missed count.
 */
package org.bridemex.exam4fun;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.lang.reflect.InvocationTargetException;
import java.text.NumberFormat;
import java.util.prefs.Preferences;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.bridemex.exam4fun.model.AbstractExamPanel;
import org.bridemex.exam4fun.model.Option;
import org.bridemex.exam4fun.model.ProgressListener;
import org.bridemex.exam4fun.model.Questionnaire;
import org.bridemex.exam4fun.model.QuestionnaireListener;
import org.bridemex.exam4fun.model.Report;
import org.bridemex.exam4fun.model.TimeFormat;
import org.bridemex.exam4fun.model.TimeListener;
import org.bridemex.exam4fun.model.Timer;
import org.bridemex.exam4fun.model.impl.IdentificationQImpl;
import org.bridemex.exam4fun.model.impl.ProgressEvent;
import org.bridemex.exam4fun.model.impl.QuestionnaireEvent;
import org.bridemex.exam4fun.model.impl.ReportImpl;
import org.bridemex.exam4fun.pref.ChangeablePreference;
import org.bridemex.exam4fun.pref.ui.InFExamPreferencePanelUI;
import org.bridemex.exam4fun.views.FlashCardConfigurationPanelUI;
import org.bridemex.exam4fun.views.FlashCardExamPanelUI;

/**
 * Acts as its own listener for buttons, questionnaire updates, timer events and keys, so all event
 * handling below runs on this one object.
 */
public class FlashCardExamPanel extends FlashCardExamPanelUI implements ActionListener, QuestionnaireListener,
    TimeListener, KeyListener {

  /**
   * Built during field initialization, so its owner refers to a panel whose constructor has not
   * yet run.
   */
  private ChangeablePreference myPref = new ExamPreference(this);

  private static final String NAME = "Flashcard";
  /**
   * Tick length in milliseconds, given to the timer together with the countdown format in init.
   */
  private static final int INTERVAL = 500; // 0.5sec

  // 30sec.
  private static final long TIMEOUT = 1000L * 30L;
  /**
   * Each ID_ key names both an entry in the exam's configuration map and the saved preference for
   * it; the two interval entries hold milliseconds, while the configuration panel shows seconds.
   */
  private static final String ID_SHOW_ANSWER = "Flashcard.show answer";
  private static final String ID_SHOW_NEXT = "Flashcard.show next question";
  private static final String ID_NEXT_INTV = "Flashcard.next question after";
  private static final String ID_SHOW_INTV = "Flashcard.show answer after";
  /**
   * These texts double as the card's state: GUIDE_SHOW waits for a reveal and GUIDE_JUDGE waits
   * for a verdict. showAnswer, answerIsCorrect and fireTimeLimitReached compare guideLbl against
   * them, so changing a text here changes that flow.
   */
  static final String[] GUIDES = { "Type 's' to show answer.", "Type 'c' if your answer is correct, 'x' if wrong." };
  static final int GUIDE_SHOW = 0;
  static final int GUIDE_JUDGE = 1;

  /**
   * Countdown that drives the automatic reveal and advance; clearTimer sets its length, and its
   * events arrive in fireTimeChanged, fireTimeLimitReached and firePauseLimitReached.
   */
  private Timer timer;

  /**
   * Made on the first getExamReport call and reused after that.
   */
  ReportImpl reportImpl = null;

  /**
   * Built lazily by getConfigurationPanelExt; validateConfigurationExt and restoreConfigurationExt
   * use it directly, so that call must come first.
   */
  private FlashCardConfigurationPanel confPanel;
  /**
   * Set when start finds a first question; together with timeEnded it gives the elapsed time in
   * the report.
   */
  private long timeStarted = 0;
  // 0 while the exam runs
  private long timeEnded = 0;
  private TimeFormat timeFormat = null;

  public FlashCardExamPanel() {
    super();
  }
  public FlashCardExamPanel(Option option, JFrame window, ProgressListener lis) throws Exception {
    initialize(option, window, lis);
  }
  /**
   * Starts a new run with new options: resets the missed count, regenerates the questionnaire,
   * retitles the labels, rearms the timer through clearTimer, then lets start show the first card.
   */
  protected void dataResetImpl(Option option, ProgressListener lis) {
    this.option = option;
    missedLbl.setText("0");
    questionnaire.setData(option, lis);
    questionnaire.generate();
    sQuestionLbl.setText(option.questionIn() + ":");
    sAnswerLbl.setText(option.answerIn() + ":");
    clearTimer();
    start();
  }
  /**
   * Puts the buttons into the waiting-for-reveal state, then shows the first question and resumes
   * the timer, or ends at once if the questionnaire has no question. The judge buttons stay
   * disabled until showAnswer.
   */
  protected void start() {
    pauseContBtn.setEnabled(true);
    skipBtn.setEnabled(true);
    showNextBtn.setEnabled(true);
    showNextBtn.setText(Messages.getString("Exam_Show"));
    correctBtn.setEnabled(false);
    wrongBtn.setEnabled(false);
    if (questionnaire.hasNextQuestion()) {
      timeStarted = System.currentTimeMillis();
      timeEnded = 0;
      quesArea.setText(questionnaire.nextQuestion().toString());
      startExam();
    } else {
      quesArea.setText("");
      endExam();
    }
  }
  /**
   * Reads option for the label titles, so option must already be set; clearTimer at the end also
   * needs the timing entries in the configuration map.
   */
  protected void init() {
    questionnaire = new IdentificationQImpl(this);
    timer = new Timer(TIMEOUT, this);
    // Rounds to whole seconds with at least two digits: 4600 ms gives round(4.6) = 5, shown as
    // "05", and 125000 ms gives "125".
    final TimeFormat tf = new TimeFormat() {
      public String msToString(long time) {
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMinimumIntegerDigits(2);
        return nf.format(Math.round(time / 1000.0));
      }
    };
    // Read before setConfig receives tf. The report formats elapsed time with this value, while tf
    // formats the countdown ticks.
    timeFormat = timer.getTimeFormat();
    timer.setConfig(INTERVAL, tf);
    missedLbl.setText("0");
    guideLbl.setText(GUIDES[GUIDE_SHOW]);
    // Shows the default timeout in seconds, 30, until the timer's first countdown tick replaces
    // it.
    timeoutLbl.setText(Long.toString(TIMEOUT / 1000L));
    sQuestionLbl.setText(option.questionIn() + ":");
    sAnswerLbl.setText(option.answerIn() + ":");

    pauseContBtn.addActionListener(this);
    mainBtn.addActionListener(this);
    summaryBtn.addActionListener(this);
    resetBtn.addActionListener(this);
    showNextBtn.addActionListener(this);
    skipBtn.addActionListener(this);
    correctBtn.addActionListener(this);
    wrongBtn.addActionListener(this);
    
    this.addKeyListener(this);
    pauseContBtn.addKeyListener(this);
    mainBtn.addKeyListener(this);
    summaryBtn.addKeyListener(this);
    resetBtn.addKeyListener(this);
    showNextBtn.addKeyListener(this);
    skipBtn.addKeyListener(this);
    ansField.addKeyListener(this);
    clearTimer();
    reflectSettings();
  }
  /**
   * Arms the timer for a new card. With both auto-reveal and auto-next off, it zeroes and suspends
   * the timer and disables pausing. Otherwise it loads the reveal interval if auto-reveal is on,
   * or else the next-question interval. Each cast expects its entry to be present, as the
   * configuration panel's constructor puts it; a missing entry throws.
   */
  private void clearTimer() {
    // Check if timer should be activated or not
    if (!((Boolean)super.getConfigurationMap().get(ID_SHOW_ANSWER) ).booleanValue()
        && !((Boolean)super.getConfigurationMap().get(ID_SHOW_NEXT) ).booleanValue()) {
      timer.reset(0); // reset to zero
      timer.suspend();
      timeoutLbl.setText("0");
      pauseContBtn.setEnabled(false); // don't let timer start
    } else {
      pauseContBtn.setEnabled(true);
    
      // Check which should be reset first, show answer timer or auto-next timer
      if (((Boolean)super.getConfigurationMap().get(ID_SHOW_ANSWER)).booleanValue()) {
        long time = ((Long)super.getConfigurationMap().get(ID_SHOW_INTV)).longValue();
        timer.reset(time);
      } else {
        long time = ((Long)super.getConfigurationMap().get(ID_NEXT_INTV)).longValue();
        timer.reset(time);
      }
    }
  }
  protected Report getExamReport() {
    // The report is created once and then refreshed on every call. The elapsed time runs from
    // timeStarted to the end of the exam and includes any paused time.
    if (reportImpl == null)
      reportImpl = new ReportImpl(questionnaire, timer.getTimeUsed());

    // Until endExam sets timeEnded, the current clock is used, so each call reports the time so
    // far; the timer's time used is read only once, when the report is created.
    reportImpl.setData(questionnaire,
        timeFormat.msToString((timeEnded > 0 ? timeEnded : System.currentTimeMillis()) - timeStarted));
    return reportImpl;
  }
  /**
   * Clears the answer field, then shows the next card and rearms and resumes the timer, or ends
   * the exam if no card remains. The guide text is not reset here; unanswered and dataChanged set
   * it.
   */
  private void nextAction() {
    ansField.setText("");

    if (questionnaire.hasNextQuestion()) {
      pauseContBtn.setEnabled(true);
      skipBtn.setEnabled(true);
      quesArea.setText(questionnaire.nextQuestion().toString());
      showNextBtn.setText(Messages.getString("Exam_Show"));

      clearTimer();
      timer.resume();
    } else {
      endExam();
    }
  }
  private void startExam() {
    timer.resume();
  }
  /**
   * Setting timeEnded freezes the report's elapsed time. The "Finished." text is also what
   * keyPressed checks before it ignores skip keys.
   */
  protected void endExam() {
    timeEnded = System.currentTimeMillis();
    timer.suspend();
    pauseContBtn.setEnabled(false);
    skipBtn.setEnabled(false);
    showNextBtn.setEnabled(false);
    guideLbl.setText("Finished.");
  }
  /**
   * Asks for confirmation, picks a retake type and hands it to the questionnaire. Returns 1 when
   * the user backs out and 0 once the retake has been requested; a negative type means ask the
   * user.
   */
  protected int restartExam(int type) {
    int ans = JOptionPane.showConfirmDialog(super.getWindow(), "Do you really want to reset?");
    if (ans != JOptionPane.YES_OPTION)
      return 1;

    // With no wrong answers there is nothing to retake separately, so the dialog is skipped and
    // CURRENT_QUESTIONS is passed on.
    if (questionnaire.getWrongAnswers().size() < 1)
      type = Questionnaire.CURRENT_QUESTIONS;

    if (type < 0) {
      // What question do you want to repeat exam? (All questions, Mistaken/Wrong-answered, Cancel(null)
      String[] options = new String[] { "All Questions", "Mistake Only", "Cancel" };
      String msg = "What question do you want to retake?";
      // The chosen button index is passed on as the retake type; closing the dialog gives -1, and
      // any index above MISTAKE_ONLY, such as Cancel, is turned away.
      type = JOptionPane.showOptionDialog(super.getWindow(), msg, "Question",
          JOptionPane.YES_NO_CANCEL_OPTION,
          JOptionPane.QUESTION_MESSAGE,
          null, options, options[0]);
      if (type < 0 || type > Questionnaire.MISTAKE_ONLY)
        return 1;
    }

    guideLbl.setText(GUIDES[GUIDE_SHOW]);
    // A paused exam is resumed first, so its buttons and guide text return to the running state
    // before the retake.
    if (timer.isSuspended())
      changeTimerStatus();
    missedLbl.setText("0");

    // invokeAndWait throws an Error when called on the event dispatch thread, so this only works
    // when finish events come from another thread; the restart itself then runs on the dispatch
    // thread and closes the viewer.
    ProgressListener lis = new ProgressListener() {
      public void progressChanged(ProgressEvent evt) {
        if (evt.isFinished()) {
          try {
            SwingUtilities.invokeAndWait(new Runnable() {
              public void run() {
                clearTimer();
                start();
                getViewer().dispose();
              }
            });
          } catch (InterruptedException e) {
            e.printStackTrace();
          } catch (InvocationTargetException e) {
            e.printStackTrace();
          }
        } // if
      }
    };
    questionnaire.retakeExam(type, lis);
    return 0;
  }
  /**
   * Toggles pause. Resuming restores the Pause label, its tooltip with the pauses left, the Show
   * button and the reveal guide. Pausing swaps in the Continue label and disables Show. The pause
   * guide text matches neither guide, so showAnswer and answerIsCorrect do nothing until the exam
   * resumes; pausing can only happen before a reveal, because showAnswer disables this button.
   */
  private void changeTimerStatus() {
    if (timer.isSuspended()) {
      // resume timer
      pauseContBtn.setText(Messages.getString("Exam_Pause"));
      pauseContBtn.setToolTipText(Messages.getString("ToolTip_Exam_Pause") + timer.pauseLimitLeft());

      showNextBtn.setEnabled(true);
      guideLbl.setText(GUIDES[GUIDE_SHOW]);

      startExam();
      timer.resume();
    } else {
      timer.pause();
      pauseContBtn.setText(Messages.getString("Exam_Continue"));
      pauseContBtn.setToolTipText(Messages.getString("ToolTip_Exam_Continue"));

      showNextBtn.setEnabled(false); // disable for now
      guideLbl.setText(timer.pauseLimitLeft() + " pause remaining.");
    }
  }
  /**
   * Reveals only when waiting for a reveal, not paused and with a current card. Suspending the
   * timer stops the reveal countdown; then the judge buttons are enabled and the Show button
   * becomes Next.
   */
  private void showAnswer() {
    String txt = guideLbl.getText();
    if (!txt.equals(GUIDES[GUIDE_SHOW]))
      return ;

    // timer is paused
    if (timer.isSuspended())
      return;

    if (questionnaire.getCurrentQuestion() == null)
      return;

    timer.suspend();
    pauseContBtn.setEnabled(false);

    ansField.setText(questionnaire.getCurrentQuestion().getAnswer().getValue());
    guideLbl.setText(GUIDES[GUIDE_JUDGE]);
    showNextBtn.setText(Messages.getString("Exam_Next"));
    correctBtn.setEnabled(true);
    wrongBtn.setEnabled(true);
  }
  /**
   * Ignored unless the answer has been revealed. A correct card is recorded with its own answer
   * value and a wrong one with an empty string; nextAction loads the next card before the judge
   * buttons are disabled.
   */
  private void answerIsCorrect(boolean correct) {
    String txt = guideLbl.getText();
    if (!txt.equals(GUIDES[GUIDE_JUDGE]))
      return ;

    questionnaire.setAnswer(correct ? questionnaire.getCurrentQuestion().getAnswer().getValue() : "");
    nextAction();

    correctBtn.setEnabled(false);
    wrongBtn.setEnabled(false);
  }
  public void actionPerformed(ActionEvent e) {
    String actionCommand = e.getActionCommand();

    // The pause button's label switches between Pause and Continue, so it is matched by its own
    // current command rather than by a fixed message.
    if (actionCommand.equals(pauseContBtn.getActionCommand())) {
      changeTimerStatus();
    } else if (actionCommand.equals(Messages.getString("Exam_Summary"))) {
      showSummary();
    } else if (actionCommand.equals(Messages.getString("Exam_Reset"))
        || actionCommand.equals(Messages.getString("Exam_Retry_Wrong"))) {
      // Only events built with the id of a retake type pass that id on. A normal click carries
      // ACTION_PERFORMED (1001), so it goes to the dialog.
      if (e.getID() == Questionnaire.MISTAKE_ONLY || e.getID() == Questionnaire.ALL_QUESTIONS) {
        restartExam(e.getID());
      } else {
        restartExam(-1);
      }
    } else if (actionCommand.equals(Messages.getString("Common_Main"))) {
      closeExam();
    } else if (actionCommand.equals(Messages.getString("Exam_Skip"))) {
      unanswered();
    } else if (actionCommand.equals(Messages.getString("Exam_Show"))) {
      showAnswer();
    } else if (actionCommand.equals(Messages.getString("Exam_Next"))) {
      answerIsCorrect(false);
    } else if (e.getSource().equals(correctBtn)) {
      answerIsCorrect(true);
    } else if (e.getSource().equals(wrongBtn)) {
      answerIsCorrect(false);
    } else {
      throw new RuntimeException("Unhandled action: " + actionCommand);
    }
  }
  /**
   * Recomputes every counter label from the questionnaire's lists after an answer, and sets the
   * guide back to GUIDE_SHOW so the next card can be revealed.
   */
  public void dataChanged(QuestionnaireEvent evt) {
    int cSize = questionnaire.getCorrectAnswers().size();
    int iwSize = questionnaire.getWrongAnswers().size();
    int completed = cSize + iwSize; // total answered question
    int mSize = Integer.parseInt(missedLbl.getText());
    // The missed count is subtracted from the wrong-answer list size: 5 wrong answers with 2
    // missed shows 3 wrong and 2 missed.
    int wSize = iwSize - mSize; // total wrong question
    // The minus one leaves out the card on screen: 10 cards with 8 completed leave 1, and a
    // negative result is shown as 0.
    int rSize = questionnaire.size() - completed - 1;
    remainLbl.setText((rSize > 0 ? Integer.toString(rSize) : "0"));
    completeLbl.setText(Integer.toString(completed));
    correctLbl.setText(Integer.toString(cSize));
    wrongLbl.setText(Integer.toString(wSize));
    missedLbl.setText(Integer.toString(mSize));
    guideLbl.setText(GUIDES[GUIDE_SHOW]);
    ansField.setText("");  
  }
  public void fireTimeChanged(String time) {
    // Only countdown ticks update the label; other timer types leave it unchanged.
    if (timer.getTimerType().equals("countdown"))
      timeoutLbl.setText(time);
  }
  public void firePauseLimitReached() {
    // Stays disabled only until clearTimer, start or nextAction enables it again.
    pauseContBtn.setEnabled(false);
  }
  /**
   * On a timeout before the reveal with auto-reveal on, a synthetic 's' goes through
   * processKeyEvent to the panel's key listeners, this object among them, so it follows the same
   * path as typing 's'. If auto-next is also on, the timer then gets the rest of the next
   * interval: 30000 ms minus 15000 ms leaves 15000 ms. Any other timeout, including one after the
   * reveal, skips the card as missed.
   */
  public void fireTimeLimitReached() {
    if (((Boolean)super.getConfigurationMap().get(ID_SHOW_ANSWER)).booleanValue()
        && !guideLbl.getText().equals(GUIDES[GUIDE_JUDGE]) ) {
      processKeyEvent(new KeyEvent(this,
          KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, 's'));
      if (((Boolean)super.getConfigurationMap().get(ID_SHOW_NEXT)).booleanValue()) {
        long nextIntv = ((Long)super.getConfigurationMap().get(ID_NEXT_INTV)).longValue();
        long showIntv = ((Long)super.getConfigurationMap().get(ID_SHOW_INTV)).longValue();
        // The result is positive because validateConfiguration requires the reveal interval to be
        // below the next interval whenever auto-next is on.
        timer.reset(nextIntv - showIntv);
        timer.resume();
      }
      return;  // show answer procedure invoked 
    }
    unanswered();
  }
  /**
   * Shared by the skip button, the down and right keys and timeouts: raises the missed count kept
   * as missedLbl's text, records an empty answer and moves on.
   */
  private void unanswered() {
    missedLbl.setText(Integer.toString(Integer.parseInt(missedLbl.getText()) + 1));
    questionnaire.setAnswer("");
    guideLbl.setText(GUIDES[GUIDE_SHOW]);
    nextAction();
  }
  /**
   * Down or right skips the card, except while paused (the button then reads Continue) or after
   * the exam has finished.
   */
  public void keyPressed(KeyEvent e) {
    if (pauseContBtn.getText().equals(Messages.getString("Exam_Continue")))
      return;
    if (e.getKeyCode() == KeyEvent.VK_DOWN 
     || e.getKeyCode() == KeyEvent.VK_RIGHT) {
      // do nothing if there is no questions available
      if (guideLbl.getText().equals("Finished.")) {
        return;  
      }
      unanswered();
    }
  }
  public void keyReleased(KeyEvent e) {
    // not implemented
  }
  /**
   * Shortcuts ignore case: s reveals, and c and x judge. Each target checks the guide state, so
   * keys pressed out of order are ignored.
   */
  public void keyTyped(KeyEvent e) {
    char key = Character.toLowerCase(e.getKeyChar());
    if (key == 's') {
      showAnswer();
    } else if (key == 'c' || key == 'x') {
      answerIsCorrect(key == 'c' ? true : false);
    }
  }
  public String getExamName() {
    return NAME;
  }
  public JPanel getConfigurationPanelExt() {
    // Creating the panel also loads the saved timing values into the configuration map.
    if (confPanel == null) {
      confPanel = new FlashCardConfigurationPanel(this);
    }
    return confPanel;
  }
  protected void validateConfigurationExt() throws Exception {
    confPanel.validateConfiguration();
  }
  protected void restoreConfigurationExt() {
    confPanel.restoreConfiguration();
  }
  public ChangeablePreference getChangeablePreference() {
    return myPref;
  }
  /**
   * Applies the display preferences saved for this exam, whose keys end in the exam name, for
   * example "Preference.exam.questionRow.Flashcard"; called from init and after applyPreference.
   */
  private void reflectSettings() {
    int qsize = pref.getInt("Preference.exam.questionRow." + getExamName(),
        Constants.PREF_NEXAM_QROW_SIZE_DVAL);
    boolean displayQA = pref.getBoolean("Preference.exam.showQALabel." + getExamName(), true);

    quesArea.setRows(qsize);
    sAnswerLbl.setVisible(displayQA);
    sQuestionLbl.setVisible(displayQA);
  }
  /**
   * Moves the timing settings between its widgets, the exam's configuration map and owner.pref.
   */
  private static class FlashCardConfigurationPanel extends FlashCardConfigurationPanelUI {
    private Preferences confPref;
    final FlashCardExamPanel owner;
    public FlashCardConfigurationPanel(FlashCardExamPanel panel) {
      owner = panel;
      // The application's root node, read only for the switch that allows saving exam
      // configurations; the timing values themselves go to owner.pref.
      confPref = Preferences.userRoot().node("/org/bridemex/exam4fun");

      // transfer saved configurations to exam
      owner.getConfigurationMap().put(ID_SHOW_NEXT, new Boolean(owner.pref.getBoolean(ID_SHOW_NEXT, true)));
      owner.getConfigurationMap().put(ID_SHOW_ANSWER, new Boolean(owner.pref.getBoolean(ID_SHOW_ANSWER, true)));
      // Saved intervals are in milliseconds; the defaults of 30000 for the next card and 15000 for
      // the reveal keep the reveal below the next interval.
      owner.getConfigurationMap().put(ID_NEXT_INTV, new Long(owner.pref.getLong(ID_NEXT_INTV, TIMEOUT)));
      owner.getConfigurationMap().put(ID_SHOW_INTV, new Long(owner.pref.getLong(ID_SHOW_INTV, TIMEOUT/2)));

      restoreConfiguration();
    }
    /**
     * Validate the inputed configuration value
     * 
     * @throws Exception throw exception if validation didn't pass
     */
    void validateConfiguration() throws Exception {
      boolean showNext = nextQuesCBX.isSelected();
      boolean showAns = showAnsCBX.isSelected();
      String sShowIntv = ansIntvField.getText();
      String sNextIntv = quesIntvField.getText();

      long showIntv, nextIntv;
      // validate inputed number
      try {
        // The fields hold seconds; both must parse as positive numbers, and non-numeric input
        // throws NumberFormatException to the caller.
        showIntv = Long.parseLong(sShowIntv);
        nextIntv = Long.parseLong(sNextIntv);
        if (showIntv <= 0 || nextIntv <= 0) {
          throw new Exception("Zero or negative value is not allowed");
        }
        else if (showNext && showIntv >= nextIntv) {
          // With auto-next on, the reveal must come strictly before the next card: 10 and 10 is
          // rejected, while 10 and 30 passes. The reveal field is focused and selected before the
          // exception is thrown.
          ansIntvField.requestFocus();
          ansIntvField.selectAll();
          throw new Exception("Incorrect value. Please re-enter a value\n" +
              "that is less than next question interval.");
        }
      } catch (NumberFormatException e) { throw e; }
      // transfer value from panel to owner
      owner.getConfigurationMap().put(ID_SHOW_NEXT, new Boolean(showNext));
      // Reached only after every check passes, so a failed check stores nothing; seconds become
      // milliseconds, so 15 becomes 15000.
      owner.getConfigurationMap().put(ID_SHOW_ANSWER, new Boolean(showAns));
      owner.getConfigurationMap().put(ID_NEXT_INTV, new Long(nextIntv * 1000));
      owner.getConfigurationMap().put(ID_SHOW_INTV, new Long(showIntv * 1000));
      // write changes to internal prefs only if the root's option allow to do so.
      if (confPref.getBoolean("Preference.saveExamConfigurations", true)) {
        owner.pref.putBoolean(ID_SHOW_NEXT, showNext);
        owner.pref.putBoolean(ID_SHOW_ANSWER, showAns);
        owner.pref.putLong(ID_NEXT_INTV, nextIntv * 1000);
        owner.pref.putLong(ID_SHOW_INTV, showIntv * 1000);
      }
    }// validate
    /**
     * Call to restore the proper value between configuration panel and exam panel
     */
    void restoreConfiguration() {
      boolean showNext = ((Boolean)owner.getConfigurationMap().get(ID_SHOW_NEXT)).booleanValue();
      boolean showAns = ((Boolean)owner.getConfigurationMap().get(ID_SHOW_ANSWER)).booleanValue();
      Long nextIntv = (Long)owner.getConfigurationMap().get(ID_NEXT_INTV);
      Long showIntv = (Long)owner.getConfigurationMap().get(ID_SHOW_INTV);

      nextQuesCBX.setSelected(showNext);
      showAnsCBX.setSelected(showAns);
      // Milliseconds are shown as whole seconds: 15000 shows as 15, and any part below a second is
      // dropped.
      ansIntvField.setText(Long.toString(showIntv.longValue() / 1000L));
      quesIntvField.setText(Long.toString(nextIntv.longValue() / 1000L));
    }// restore
  }// confPanel
  /**
   * Preference page listed under the root exam preference with the name "Flashcard".
   */
  private static class ExamPreference extends InFExamPreferencePanelUI implements ChangeablePreference {
    final FlashCardExamPanel owner;
    ExamPreference(FlashCardExamPanel panel) {
      owner = panel;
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
    public void applyPreference() {
      // Saves the spinner and checkbox to owner.pref, then reflectSettings redraws the exam with
      // them.
      int qsize = ((Integer)quesRowSpin.getValue()).intValue();
      boolean displayQA = displayQAChkBx.isSelected();
      owner.pref.putInt("Preference.exam.questionRow." + owner.getExamName(), qsize);
      owner.pref.putBoolean("Preference.exam.showQALabel." + owner.getExamName(), displayQA);
      owner.reflectSettings();
    }
    public void restorePreference() {
      int qsize = owner.pref.getInt("Preference.exam.questionRow." + owner.getExamName(),
          Constants.PREF_NEXAM_QROW_SIZE_DVAL);
      boolean displayQA = owner.pref.getBoolean("Preference.exam.showQALabel." + owner.getExamName(), true);
      displayQAChkBx.setSelected(displayQA);
      quesRowSpin.setValue(new Integer(qsize));
    }
    public void restoreDefaultPreference() {
      // Resets only the widgets; the saved values stay until the next applyPreference.
      displayQAChkBx.setSelected(true);
      quesRowSpin.setValue(new Integer(Constants.PREF_NEXAM_QROW_SIZE_DVAL));
    }
  }// ExamPreference
}
