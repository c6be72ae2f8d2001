/*
 * Runs a self-graded flashcard exam in Swing: a question is shown, the user reveals the answer
 * (Show button, S key, or the countdown), then marks it correct or wrong (buttons, C or X keys),
 * or skips it (Skip button, Right or Down arrow). A countdown Timer, set from the configuration
 * map that the inner configuration panel fills, can reveal the answer and move on by itself. The
 * text of guideLbl acts as the phase state: the show-phase guide, the judge-phase guide, the pause
 * message or the finished message. missedLbl holds the skip count, which dataChanged reads back.
 * Key bindings live on the window's root pane; dataResetImpl adds them and closeExam removes them.
 */
package org.bridemex.exam4fun;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.NumberFormat;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import org.bridemex.exam4fun.model.AbstractExamPanel;
import org.bridemex.exam4fun.model.MainController;
import org.bridemex.exam4fun.model.Option;
import org.bridemex.exam4fun.model.ProgressListener;
import org.bridemex.exam4fun.model.ProgressReport;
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

public class FlashCardExamPanel extends FlashCardExamPanelUI implements
        ActionListener, QuestionnaireListener, TimeListener {

    /**
     * Preference page for this exam type, returned by getChangeablePreference.
     */
    private ChangeablePreference myPref = new ExamPreference();

    /**
     * Created once in dataResetImpl and kept, so later resets reuse the same ActionMap entry.
     */
    private AbstractAction moveToNextQuestion;

    private AbstractAction evalCurrentQuestion;

    private static final String NAME = Messages
            .getString("ExamType_Flashcard");

    private static final String DESC = Messages
            .getTooltip("ExamType_Flashcard");

    private static final int INTERVAL = 500;

    /**
     * Milliseconds. 30000 shows as 30 in the timeout label and is the default next-question
     * interval; half of it, 15000, is the default show-answer interval.
     */
    private static final long TIMEOUT = 30000;

    /**
     * The next four keys index both the configuration map and the stored preferences. The NAME
     * prefix keeps them apart from other exam types' keys.
     */
    private static final String ID_SHOW_ANSWER = NAME + ".show answer";

    private static final String ID_SHOW_NEXT = NAME + ".show next question";

    private static final String ID_NEXT_INTV = NAME + ".next question after";

    private static final String ID_SHOW_INTV = NAME + ".show answer after";

    /**
     * ActionMap keys that link the keystrokes bound in dataResetImpl to the two actions.
     */
    private static final String ID_MOVE_NEXT_QUESTION = "moveNextQuestion";

    private static final String ID_EVAL_CURRENT_QUESTION = "evaluateCurrentQuestion";

    /**
     * Guide texts that double as phase markers: showAnswer and answerIsCorrect act only when
     * guideLbl holds exactly the expected entry.
     */
    static final String[] GUIDES = {
            Messages.getString("Flashcard_MessageShowAnswer"),
            Messages.getString("Flashcard_MessageEvaluateAnswer") };

    static final int GUIDE_SHOW = 0;

    static final int GUIDE_JUDGE = 1;

    private Timer timer;

    /**
     * Built on the first getExamReport call and refilled on later ones.
     */
    ReportImpl reportImpl = null;

    private FlashCardConfigurationPanel confPanel;

    /**
     * Set when start finds a question; together with timeEnded it gives the elapsed time in
     * getExamReport.
     */
    private long timeStarted = 0;

    // 0 while the exam runs
    private long timeEnded = 0;

    /**
     * The timer's own format, captured before setConfig installs the two-digit seconds format; it
     * formats the report's time used.
     */
    private TimeFormat timeFormat = null;

    public FlashCardExamPanel(MainController mainCtrl) {
        super(mainCtrl);
    }

    /**
     * Also hands option, window and report to initialize, so the panel is ready without a separate
     * call.
     */
    public FlashCardExamPanel(Option option, JFrame window,
            ProgressReport report, MainController mainCtrl) throws Exception {
        super(mainCtrl);
        initialize(option, window, report);
    }

    /**
     * Reloads the questionnaire for a new option and re-arms the timer. It then rebinds the keys
     * on the root pane every time, because closeExam removes the bindings.
     */
    protected void dataResetImpl(Option option, ProgressReport report) {
        this.option = option;
        missedLbl.setText("0");
        questionnaire.setData(option, report);
        questionnaire.generate();
        sQuestionLbl.setText(option.questionIn() + ":");
        sAnswerLbl.setText(option.answerIn() + ":");
        clearTimer();
        // The answer field is only a display here; showAnswer fills it with the correct answer.
        ansField.setFocusable(false);

        if (moveToNextQuestion == null) {
            moveToNextQuestion = new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    moveToNextQuestion();
                }
            };
            getWindow().getRootPane().getActionMap().put(
                    ID_MOVE_NEXT_QUESTION, moveToNextQuestion);
        }

        // Right and Down both skip the current question through moveToNextQuestion.
        KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0);
        getWindow().getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                ks, ID_MOVE_NEXT_QUESTION);
        ks = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0);
        getWindow().getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                ks, ID_MOVE_NEXT_QUESTION);

        // For a key binding Swing passes the pressed key's character as the action command, so S,
        // C and X arrive as 's', 'c' and 'x'. An empty or null command is ignored.
        if (evalCurrentQuestion == null) {
            evalCurrentQuestion = new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    String strKey = e.getActionCommand();
                    if (strKey != null && strKey.length() > 0) {
                        evaluateCurrentQuestion(strKey.charAt(0));
                    }
                }
            };
            getWindow().getRootPane().getActionMap().put(
                    ID_EVAL_CURRENT_QUESTION, evalCurrentQuestion);
        }

        ks = KeyStroke.getKeyStroke(KeyEvent.VK_S, 0);
        getWindow().getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                ks, ID_EVAL_CURRENT_QUESTION);
        ks = KeyStroke.getKeyStroke(KeyEvent.VK_C, 0);
        getWindow().getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                ks, ID_EVAL_CURRENT_QUESTION);
        ks = KeyStroke.getKeyStroke(KeyEvent.VK_X, 0);
        getWindow().getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                ks, ID_EVAL_CURRENT_QUESTION);
    }

    /**
     * Correct and Wrong stay disabled until an answer is revealed. If the questionnaire is empty,
     * the exam ends at once with a blank question area, and timeStarted keeps its old value.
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
     * Sets up the questionnaire and timer with this panel as their listener, and routes every
     * button to actionPerformed. The option field must already be set, since the prefix labels
     * read it.
     */
    protected void init() {
        questionnaire = new IdentificationQImpl(this);
        timer = new Timer(TIMEOUT, this);
        // Rounds milliseconds to whole seconds with at least two integer digits: 14600 becomes
        // 14.6, rounds to 15 and shows "15"; 4400 shows "04".
        TimeFormat tf = new TimeFormat() {
            public String msToString(long time) {
                NumberFormat nf = NumberFormat.getInstance();
                nf.setMinimumIntegerDigits(2);
                return nf.format(Math.round((time / 1000.0)));
            }
        };
        timeFormat = timer.getTimeFormat();
        timer.setConfig(INTERVAL, tf);
        missedLbl.setText("0");
        guideLbl.setText(GUIDES[GUIDE_SHOW]);
        timeoutLbl.setText(Long.toString(TIMEOUT / 1000));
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

        clearTimer();
        reflectSettings();
    }

    /**
     * Sets the countdown for a new question without starting it; callers resume the timer
     * themselves.
     */
    private void clearTimer() {
        // With both auto-show and auto-next off there is no automatic progress: the timer is held
        // at 0 and pausing is disabled.
        if (!((Boolean) super.getConfigurationMap().get(ID_SHOW_ANSWER))
                .booleanValue()
                && !((Boolean) super.getConfigurationMap().get(ID_SHOW_NEXT))
                        .booleanValue()) {
            timer.reset(0);
            timer.suspend();
            timeoutLbl.setText("0");
            pauseContBtn.setEnabled(false);
            return;
        }
        pauseContBtn.setEnabled(true);
        // Auto-show takes priority. With the intervals stored as 15000 and 30000 ms, the countdown
        // starts from 15000; only when auto-show is off does it start from the next-question
        // interval.
        if (((Boolean) super.getConfigurationMap().get(ID_SHOW_ANSWER))
                .booleanValue()) {
            long time = ((Long) super.getConfigurationMap().get(ID_SHOW_INTV))
                    .longValue();
            timer.reset(time);
            return;
        }
        long time = ((Long) super.getConfigurationMap().get(ID_NEXT_INTV))
                .longValue();
        timer.reset(time);

    }

    /**
     * The time passed to the constructor is overwritten by setData on every call.
     */
    protected Report getExamReport() {
        if (reportImpl == null) {
            reportImpl = new ReportImpl(questionnaire, timer.getTimeUsed());
        }
        // The time used runs from the start to the end of the exam, paused time included.
        reportImpl.setData(questionnaire, timeFormat.msToString(
                (timeEnded > 0 ? timeEnded : System.currentTimeMillis()) - timeStarted));
        // User answers are hidden because answerIsCorrect records either the correct answer text
        // or an empty string, not anything the user typed.
        reportImpl.setUserAnswerVisible(false);
        return reportImpl;
    }

    /**
     * Moves to the next question, resets the buttons to the show phase, re-arms and resumes the
     * timer, or ends the exam when no question is left.
     */
    private void nextAction() {
        ansField.setText("");
        if (questionnaire.hasNextQuestion()) {
            pauseContBtn.setEnabled(true);
            skipBtn.setEnabled(true);
            quesArea.setText(questionnaire.nextQuestion().toString());
            showNextBtn.setText(Messages.getString("Exam_Show"));
            correctBtn.setEnabled(false);
            wrongBtn.setEnabled(false);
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
     * Recording timeEnded freezes the time that getExamReport reports.
     */
    protected void endExam() {
        timeEnded = System.currentTimeMillis();
        timer.suspend();
        pauseContBtn.setEnabled(false);
        skipBtn.setEnabled(false);
        showNextBtn.setEnabled(false);
        guideLbl.setText(Messages.getString("Flashcard_MessageFinished"));
    }

    /**
     * Returns 1 when the user cancels and 0 once a retake has started. A negative type means the
     * user is asked which retake to run.
     */
    protected int restartExam(int type) {
        int ans = JOptionPane.showConfirmDialog(super.getWindow(), Messages
                .getString("Exam_QMessageReset"));
        if (ans != JOptionPane.OK_OPTION) {
            return 1;
        }
        // With no wrong answers there is nothing to retry, so the current questions are retaken
        // without asking.
        if (questionnaire.getWrongAnswers().size() < 1) {
            type = Questionnaire.CURRENT_QUESTIONS;
        }
        if (type < 0) {
            String[] options = {
                    Messages.getString("Exam_ResetAll"),
                    Messages.getString("Exam_ResetMistake"),
                    Messages.getString("Common_Cancel") };
            String msg = Messages.getString("Exam_QMessageResetOption");
            // The chosen option index is used directly as the retake type. Closing the dialog
            // gives -1, and the Cancel index is above MISTAKE_ONLY; both return 1.
            type = JOptionPane.showOptionDialog(super.getWindow(), msg,
                    Messages.getString("Exam_TitleQuestion"),
                    JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE,
                    null, options, options[0]);

            if (type < 0 || type > Questionnaire.MISTAKE_ONLY) {
                return 1;
            }
        }
        guideLbl.setText(GUIDES[GUIDE_SHOW]);
        // A paused exam is unpaused first, so the pause button and guide are back in their running
        // state.
        if (timer.isSuspended()) {
            changeTimerStatus();
        }
        missedLbl.setText("0");
        // The retake runs with a progress monitor. Only when it succeeds is the timer re-armed,
        // the first question shown and the progress viewer closed; on failure the stack trace is
        // printed and the viewer stays open.
        ProgressListener lis = new ProgressListener() {
            public void progressChanged(ProgressEvent evt) {
                if (evt.report.isCompleted()) {
                    if (evt.report.success()) {
                        clearTimer();
                        start();
                        getViewer().dispose();
                    } else {
                        evt.report.getException().printStackTrace();
                    }
                }
            }
        };
        ProgressReport report = new ProgressReport();
        mainCtrl.monitorProgress(getWindow(), report, lis);

        questionnaire.retakeExam(type, report);
        return 0;
    }

    /**
     * Toggles pause. While paused, guideLbl shows the remaining pause count instead of a guide, so
     * showAnswer and answerIsCorrect do nothing, and moveToNextQuestion sees the Continue label
     * and does nothing either.
     */
    private void changeTimerStatus() {
        if (timer.isSuspended()) {
            pauseContBtn.setText(Messages.getString("Exam_Pause"));
            pauseContBtn.setToolTipText(Messages.getTooltip("Exam_Pause")
                    + timer.pauseLimitLeft());
            showNextBtn.setEnabled(true);
            guideLbl.setText(GUIDES[GUIDE_SHOW]);
            startExam();
            // Resumes a second time after startExam, which already called timer.resume.
            timer.resume();
        } else {
            timer.pause();
            pauseContBtn.setText(Messages.getString("Exam_Continue"));
            pauseContBtn.setToolTipText(Messages.getTooltip("Exam_Continue"));
            showNextBtn.setEnabled(false);
            Object[] mArgs = { new Integer(timer.pauseLimitLeft()) };
            guideLbl.setText(Messages.getString("Exam_MessagePauseRemaining",
                    mArgs));
        }
    }

    /**
     * Reveals the answer only in the show phase, while the timer runs and a question is current.
     * Suspending the timer stops the countdown from firing again while the user judges;
     * fireTimeLimitReached may re-arm it afterwards.
     */
    private void showAnswer() {
        String txt = guideLbl.getText();
        if (!txt.equals(GUIDES[GUIDE_SHOW])) {
            return;
        }
        if (timer.isSuspended()) {
            return;
        }
        if (questionnaire.getCurrentQuestion() == null) {
            return;
        }
        timer.suspend();
        pauseContBtn.setEnabled(false);
        ansField.setText(questionnaire.getCurrentQuestion().getAnswer()
                .getAnswer().getValue());
        guideLbl.setText(GUIDES[GUIDE_JUDGE]);
        showNextBtn.setText(Messages.getString("Exam_Next"));
        correctBtn.setEnabled(true);
        wrongBtn.setEnabled(true);
    }

    /**
     * Acts only in the judge phase. Marking correct stores the question's own answer text as the
     * user's answer; marking wrong stores an empty string. The exam then advances.
     */
    private void answerIsCorrect(boolean correct) {
        String txt = guideLbl.getText();
        if (!txt.equals(GUIDES[GUIDE_JUDGE])) {
            return;
        }
        questionnaire.setAnswer(correct ? questionnaire.getCurrentQuestion()
                .getAnswer().getAnswer().getValue() : "");
        nextAction();
    }

    /**
     * Dispatches on localized button labels, so the commands must match the message strings. The
     * pause button is compared with its own command because its text toggles. The Show/Next
     * button's command follows its text, and Next counts as wrong.
     */
    public void actionPerformed(ActionEvent e) {
        String actionCommand = e.getActionCommand();
        if (actionCommand.equals(pauseContBtn.getActionCommand())) {
            changeTimerStatus();
        } else if (actionCommand.equals(Messages.getString("Exam_Summary"))) {
            showSummary();
        } else if (actionCommand.equals(Messages.getString("Exam_Reset"))
                || actionCommand.equals(Messages.getString("Exam_Retry_Wrong"))) {
            // An event ID equal to ALL_QUESTIONS or MISTAKE_ONLY picks the retake type directly;
            // any other ID makes restartExam ask.
            if (e.getID() == Questionnaire.ALL_QUESTIONS
                    || e.getID() == Questionnaire.MISTAKE_ONLY) {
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
            // Any other command or source is rejected, so a new button needs its own branch here.
            throw new RuntimeException("Unhandled action: " + actionCommand);
        }
    }

    /**
     * Recomputes the counters after a questionnaire change and puts the panel back into the show
     * phase.
     */
    public void dataChanged(QuestionnaireEvent evt) {
        int cSize = questionnaire.getCorrectAnswers().size();
        int iwSize = questionnaire.getWrongAnswers().size();
        int completed = cSize + iwSize;
        int mSize = Integer.parseInt(missedLbl.getText());
        // The wrong list also holds skipped questions, so the missed count is subtracted. With 10
        // questions, 3 correct and 4 in the wrong list of which 1 was skipped, completed is 7,
        // wrong is 3, and remaining is 10 - 7 - 1 = 2, the extra 1 being the question on screen; a
        // negative result shows as 0.
        int wSize = iwSize - mSize;
        int rSize = questionnaire.size() - completed - 1;
        remainLbl.setText(rSize > 0 ? Integer.toString(rSize) : "0");
        completeLbl.setText(Integer.toString(completed));
        correctLbl.setText(Integer.toString(cSize));
        wrongLbl.setText(Integer.toString(wSize));
        missedLbl.setText(Integer.toString(mSize));
        guideLbl.setText(GUIDES[GUIDE_SHOW]);
        ansField.setText("");
    }

    /**
     * Only a countdown timer updates the timeout label.
     */
    public void fireTimeChanged(String time) {
        if (timer.getTimerType().equals("countdown")) {
            timeoutLbl.setText(time);
        }
    }

    /**
     * Once the pause allowance is used up, the pause button stays disabled.
     */
    public void firePauseLimitReached() {
        pauseContBtn.setEnabled(false);
    }

    /**
     * When the countdown runs out before the answer has been shown, and auto-show is on, the
     * answer is revealed.
     */
    public void fireTimeLimitReached() {
        if (((Boolean) super.getConfigurationMap().get(ID_SHOW_ANSWER))
                .booleanValue()
                && !guideLbl.getText().equals(GUIDES[GUIDE_JUDGE])) {
            evaluateCurrentQuestion('s');
            // With auto-next also on, the timer is re-armed for the rest of the next-question
            // interval, for example 30000 - 15000 = 15000 ms. Validation keeps this positive
            // whenever auto-next is set.
            if (((Boolean) super.getConfigurationMap().get(ID_SHOW_NEXT))
                    .booleanValue()) {
                long nextIntv = ((Long) super.getConfigurationMap().get(
                        ID_NEXT_INTV)).longValue();
                long showIntv = ((Long) super.getConfigurationMap().get(
                        ID_SHOW_INTV)).longValue();
                timer.reset(nextIntv - showIntv);
                timer.resume();
            }
        } else {
            unanswered();
        }
    }

    /**
     * Bumps the missed label first, because dataChanged reads it back to tell skipped questions
     * from wrong ones. It then records an empty answer and advances.
     */
    private void unanswered() {
        missedLbl.setText(Integer.toString(Integer.parseInt(missedLbl
                .getText()) + 1));
        questionnaire.setAnswer("");
        guideLbl.setText(GUIDES[GUIDE_SHOW]);
        nextAction();
    }

    /**
     * The arrow-key skip is ignored while paused, when the pause button reads Continue, and after
     * the exam has finished.
     */
    private void moveToNextQuestion() {
        if (pauseContBtn.getText().equals(Messages.getString("Exam_Continue"))) {
            return;
        }
        if (guideLbl.getText().equals(
                Messages.getString("Flashcard_MessageFinished"))) {
            return;
        }
        unanswered();
    }

    /**
     * 's' reveals, 'c' marks correct, 'x' marks wrong; any other character does nothing.
     */
    private void evaluateCurrentQuestion(char key) {
        if (key == 's') {
            showAnswer();
        } else if (key == 'c' || key == 'x') {
            answerIsCorrect(key == 'c' ? true : false);
        }
    }

    public String getExamName() {
        return NAME;
    }

    /**
     * Created lazily. validateConfigurationExt and restoreConfigurationExt use confPanel without a
     * null check, so this must run before them.
     */
    protected JPanel getConfigurationPanelExt() {
        if (confPanel == null) {
            confPanel = new FlashCardConfigurationPanel();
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
     * Applies the per-exam display preferences, read under keys suffixed with the exam name: how
     * many rows the question area has and whether the Question/Answer prefix labels show.
     */
    private void reflectSettings() {
        int qsize = pref.getInt("Preference.exam.questionRow." + getExamName(),
                Constants.PREF_NEXAM_QROW_SIZE_DVAL);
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
     * Form for the timing settings. Its values sit in the configuration map in milliseconds, while
     * its fields show whole seconds.
     */
    private class FlashCardConfigurationPanel extends
            FlashCardConfigurationPanelUI {

        /**
         * Read only for the flag that decides whether validated settings are also saved.
         */
        private Preferences confPref = Preferences.userRoot().node(
                "/org/bridemex/exam4fun");

        /**
         * Seeds the configuration map from stored preferences, falling back to both features on,
         * 30000 ms to the next question and 15000 ms to the answer, then fills the form from it.
         */
        public FlashCardConfigurationPanel() {
            getConfigurationMap().put(
                    ID_SHOW_NEXT,
                    new Boolean(pref
                            .getBoolean(ID_SHOW_NEXT, true)));
            getConfigurationMap().put(
                    ID_SHOW_ANSWER,
                    new Boolean(pref.getBoolean(ID_SHOW_ANSWER, true)));
            getConfigurationMap().put(
                    ID_NEXT_INTV,
                    new Long(pref.getLong(ID_NEXT_INTV, TIMEOUT)));
            getConfigurationMap().put(
                    ID_SHOW_INTV,
                    new Long(pref.getLong(ID_SHOW_INTV, TIMEOUT / 2)));
            restoreConfiguration();
        }

        /**
         * Accepts the form only if both intervals parse and are positive. With auto-next on, the
         * answer interval must be shorter: 15 and 30 pass, 30 and 30 are rejected and the answer
         * field is selected.
         */
        void validateConfiguration() throws Exception {
            boolean showNext = nextQuesCBX.isSelected();
            boolean showAns = showAnsCBX.isSelected();
            long showIntv;
            long nextIntv;
            String sShowIntv = ansIntvField.getText();
            String sNextIntv = quesIntvField.getText();
            try {
                showIntv = Long.parseLong(sShowIntv);
                nextIntv = Long.parseLong(sNextIntv);
                if (showIntv <= 0 || nextIntv <= 0) {
                    throw new Exception(Messages
                            .getString("Exam_EMessageTimeLimit"));
                }
                if (showNext && showIntv >= nextIntv) {
                    ansIntvField.requestFocus();
                    ansIntvField.selectAll();
                    throw new Exception(Messages
                            .getString("Flashcard_EMessageAnsTimeValue"));
                }
            } catch (NumberFormatException e) {
                throw e;
            }

            getConfigurationMap().put(ID_SHOW_NEXT, new Boolean(showNext));
            getConfigurationMap().put(ID_SHOW_ANSWER, new Boolean(showAns));
            // Seconds are stored as milliseconds, so a 30 typed in the form becomes 30000.
            getConfigurationMap().put(ID_NEXT_INTV,
                    new Long(nextIntv * 1000));
            getConfigurationMap().put(ID_SHOW_INTV,
                    new Long(showIntv * 1000));

            // Storing is on by default; when the flag is off, the settings last only in the
            // configuration map.
            if (confPref.getBoolean("Preference.saveExamConfigurations", true)) {
                pref.putBoolean(ID_SHOW_NEXT, showNext);
                pref.putBoolean(ID_SHOW_ANSWER, showAns);
                pref.putLong(ID_NEXT_INTV, nextIntv * 1000);
                pref.putLong(ID_SHOW_INTV, showIntv * 1000);
            }
        }

        /**
         * Copies the configuration map back into the form, dividing by 1000, so 15000 shows as
         * "15".
         */
        void restoreConfiguration() {
            boolean showNext = ((Boolean) getConfigurationMap().get(
                    ID_SHOW_NEXT)).booleanValue();
            boolean showAns = ((Boolean) getConfigurationMap().get(
                    ID_SHOW_ANSWER)).booleanValue();
            Long nextIntv = ((Long) getConfigurationMap().get(ID_NEXT_INTV));
            Long showIntv = ((Long) getConfigurationMap().get(ID_SHOW_INTV));
            nextQuesCBX.setSelected(showNext);
            showAnsCBX.setSelected(showAns);
            ansIntvField.setText(Long.toString(showIntv.longValue() / 1000));
            quesIntvField.setText(Long.toString(nextIntv.longValue() / 1000));
        }
    }

    /**
     * Preference page for this exam type, placed under the exam root and named NAME.
     */
    private class ExamPreference extends InFExamPreferencePanelUI implements
            ChangeablePreference {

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
         * Saves the widgets' values under the per-exam keys and applies them to the open panel at
         * once through reflectSettings.
         */
        public void applyPreference() {
            int qsize = ((Integer) quesRowSpin.getValue()).intValue();
            boolean displayQA = displayQAChkBx.isSelected();
            pref.putInt("Preference.exam.questionRow." + getExamName(), qsize);
            pref.putBoolean("Preference.exam.showQALabel." + getExamName(),
                    displayQA);
            reflectSettings();
        }

        /**
         * Loads the saved values, or the defaults when none are saved, into the widgets without
         * applying them.
         */
        public void restorePreference() {
            int qsize = pref.getInt(
                    "Preference.exam.questionRow." + getExamName(),
                    Constants.PREF_NEXAM_QROW_SIZE_DVAL);
            boolean displayQA = pref.getBoolean(
                    "Preference.exam.showQALabel." + getExamName(), true);
            displayQAChkBx.setSelected(displayQA);
            quesRowSpin.setValue(new Integer(qsize));
        }

        /**
         * Resets only the widgets; nothing is stored until applyPreference runs.
         */
        public void restoreDefaultPreference() {
            displayQAChkBx.setSelected(true);
            quesRowSpin.setValue(new Integer(Constants.PREF_NEXAM_QROW_SIZE_DVAL));
        }
    }

    /**
     * When the superclass allows the close, clears the five key bindings so the keys stop driving
     * this exam; dataResetImpl binds them again. Returns the superclass's decision.
     */
    public boolean closeExam() {
        if (super.closeExam()) {
            getWindow()
                    .getRootPane()
                    .getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                    .put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), null);
            getWindow()
                    .getRootPane()
                    .getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                    .put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), null);

            getWindow()
                    .getRootPane()
                    .getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                    .put(KeyStroke.getKeyStroke(KeyEvent.VK_S, 0), null);
            getWindow()
                    .getRootPane()
                    .getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                    .put(KeyStroke.getKeyStroke(KeyEvent.VK_C, 0), null);
            getWindow()
                    .getRootPane()
                    .getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                    .put(KeyStroke.getKeyStroke(KeyEvent.VK_X, 0), null);
            return true;
        }
        return false;
    }
}
