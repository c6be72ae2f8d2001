/*
 * Runs a timed multiple-choice exam inside a Swing panel. A MultipleChoiceQImpl questionnaire
 * supplies each question, and the panel draws it into a styled document with one embedded radio
 * button or check box per choice. On Next, the selected choices become a comma-joined answer
 * string that is written back to the questionnaire. The questionnaire then reports progress
 * through dataChanged, and a Timer reports elapsed or remaining time through the TimeListener
 * callbacks. The time limit and choice settings live in the shared configuration map, which is
 * filled by the inner ConfigurationPanel when the panel is built. The inner ExamPreference edits
 * the question font size and the label display that displayQuestion reads.
 */
package org.bridemex.exam4fun;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.bridemex.exam4fun.data.Word;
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
import org.bridemex.exam4fun.model.impl.MultipleChoiceQImpl;
import org.bridemex.exam4fun.model.impl.MultipleChoiceReportImpl;
import org.bridemex.exam4fun.model.impl.ProgressEvent;
import org.bridemex.exam4fun.model.impl.QuestionnaireEvent;
import org.bridemex.exam4fun.model.impl.ReportImpl;
import org.bridemex.exam4fun.pref.ChangeablePreference;
import org.bridemex.exam4fun.pref.ui.InFExamPreferencePanelUI;
import org.bridemex.exam4fun.views.MultipleChoiceConfigurationPanelUI;
import org.bridemex.exam4fun.views.MultipleChoiceExamPanelUI;

public class MultipleChoiceExamPanel extends MultipleChoiceExamPanelUI
   implements  
      ActionListener, 
      QuestionnaireListener,
      TimeListener
{
   private static final String   NAME = Messages.getString("ExamType_MultipleChoice");
   private static final String   DESC = Messages.getTooltip("ExamType_MultipleChoice");
   
   /**
    * These are instance fields computed from NAME, so they are set in declaration order. They come
    * before confPanel, so they already hold their keys when the ConfigurationPanel initializer
    * reads and writes the configuration map with them.
    */
   private final String           ID_TIMEUNIT  = NAME + ".timeunit" ;
   private final String           ID_TIMELIMIT = NAME + ".timelimit" ;

   /**
    * These keys name entries in both the configuration map and the preference store;
    * validateConfiguration writes them and ConfigurationPanel.init reads them back.
    */
   public static final String     ID_ECONF_MIN_CHOICE_COUNT = NAME + ".min choice count";
   public static final String     ID_ECONF_MAX_CHOICE_COUNT = NAME + ".max choice count" ;
   public static final String     ID_ECONF_ALLOW_MULTIPLE_ANSWERS = NAME + ".allow multiple answers" ;
   public static final String     ID_ECONF_ALLOW_GENERATED_CHOICES = NAME + ".allow generated choices" ;
   public static final String     ID_ECONF_GENERATE_FROM_SAMETOPIC = NAME + ".generate from same topic" ;

   private ChangeablePreference   myPref = new ExamPreference();

   private MultipleChoiceQImpl         questionnaire;
   private Timer                       timer                    ;

   /**
    * This report is created on the first getExamReport call and then reused and refreshed on each
    * later call.
    */
   ReportImpl                          reportImpl = null;

   /**
    * Both values are cached by reflectSettings and read by displayQuestion, so a preference change
    * shows from the next displayed question on.
    */
   private int                         questionFontSize;
   private boolean                     displayQALabel;
   
   /**
    * This initializer fills the configuration map, time limit included, before the constructor
    * body runs initUI, which reads that limit without a null check.
    */
   private ConfigurationPanel          confPanel = new ConfigurationPanel();

   /**
    * The group holds only the radio buttons for the current single-answer question;
    * displayQuestion grows or shrinks it to match the choice count.
    */
   private ButtonGroup                 btnGroup = new ButtonGroup();
  
  
   /**
    * Both arrays have one button per entry of CHOICE_PREFIX, so a question can show no more
    * choices than that list has.
    */
   private JRadioButton[]              radioBtns;
   private JCheckBox[]                 checkBoxBtns;
   
   public MultipleChoiceExamPanel(MainController mainCtrl) {
      super(mainCtrl);
      initUI();
   }
   
   public MultipleChoiceExamPanel(Option option
           , JFrame owner
           , ProgressReport report
           , MainController mainCtrl) throws Exception 
   {
      super(mainCtrl);
      initUI();
      initialize(option, owner, report);
   
   }

   /**
    * Loads the new option and progress data, builds a fresh question set, then resets the timer
    * through clear so the next start begins at zero or the full limit.
    */
   protected void dataResetImpl(Option option, ProgressReport report) {
      this.option = option;
      questionnaire.setData(option, report);
      
      questionnaire.generate();
      
      clear();
   }
   
   /**
    * If no question is available, the pane is blanked and the exam ends at once, leaving Next and
    * Pause disabled.
    */
   protected void start() {
      pauseContBtn.setEnabled(true);
      
      if(questionnaire.hasNextQuestion()) {
         displayQuestion(questionnaire.nextQuestion());
         startExam();
      } else {
         questionPane.setText("");
         endExam();
      }
   }
   
   /**
    * All six buttons share this panel as listener, and actionPerformed tells them apart by source
    * or action command.
    */
   private void initUI() {
      JButton buttons[] = {mainBtn, nextBtn, pauseContBtn, resetBtn, 
              summaryBtn, ansBtn};
      
      for (int i = 0; i < buttons.length; i++) {
         buttons[i].addActionListener(this);
      }
      
      long timelimit;
      
      // A positive limit builds a count-down timer and shows the full limit, while zero or less
      // builds a count-up timer starting at 0.
      if(((Long)getConfigurationMap().get(ID_TIMELIMIT)).longValue() > 0) {
         sTimeLbl.setText(Messages.getString("Exam_TimeRemaining") + ":");
         timelimit = ((Long)getConfigurationMap().get(ID_TIMELIMIT)).longValue();
         timer = new Timer(timelimit, this);
         
         timeLbl.setText(timer.getTimeFormat().msToString(timelimit));
      } else {
         sTimeLbl.setText(Messages.getString("Exam_TimeUsed") + ":");
         timer = new Timer(this);
         timeLbl.setText(timer.getTimeFormat().msToString(0));
      }
      pauseContBtn.setToolTipText(Messages.getTooltip("Exam_Pause") + timer.pauseLimitLeft());
      
      questionPane.setEditable(false);
      
      radioBtns = new JRadioButton[MultipleChoiceQImpl.CHOICE_PREFIX.size()];
      checkBoxBtns = new JCheckBox[MultipleChoiceQImpl.CHOICE_PREFIX.size()];
           
      for (int i = 0; i < MultipleChoiceQImpl.CHOICE_PREFIX.size(); i++) {
         radioBtns[i] = new JRadioButton();
         checkBoxBtns[i] = new JCheckBox();
         // Non-opaque buttons let the question pane's background show behind the embedded
         // controls.
         radioBtns[i].setOpaque(false);
         radioBtns[i].setFont(radioBtns[i].getFont().deriveFont(Font.PLAIN));
         checkBoxBtns[i].setOpaque(false);
         checkBoxBtns[i].setFont(checkBoxBtns[i].getFont().deriveFont(Font.PLAIN));
      }
          
   }
   
   /**
    * The same instance is stored in the superclass field so that shared exam code and this panel
    * drive one questionnaire.
    */
   protected void init() {
      questionnaire = new MultipleChoiceQImpl(this);
      super.questionnaire = questionnaire;
      reflectSettings();
   }
      
   private void clear() {
      // The limit may have changed since the last start, so the caption follows it.
      long timelimit = ((Long)getConfigurationMap().get(ID_TIMELIMIT)).longValue();
      sTimeLbl.setText(Messages.getString(timelimit > 0 ? "Exam_TimeRemaining" : "Exam_TimeUsed") + ":");
      timer.reset(timelimit);
   }
     
   /**
    * Each call copies the current questionnaire state and time used into the single cached report.
    */
   protected Report getExamReport() {
      if(reportImpl == null) {
         reportImpl = new MultipleChoiceReportImpl();
      }  
      reportImpl.setData(questionnaire, timer.getTimeUsed());
      return reportImpl;
   }
   
   /**
    * The answer is read from the buttons before advancing, because displayQuestion relabels and
    * clears the same buttons for the next question.
    */
   private void nextAction() {
      questionnaire.setAnswer(getAnswer(questionnaire.getCurrentQuestion()));
      if(questionnaire.hasNextQuestion()) {
         displayQuestion(questionnaire.nextQuestion());
      
      } else {
         endExam();
         
         // The summary opens on its own after the last question unless this per-exam preference is
         // stored as false.
         if(pref.getBoolean("Preference.exam.displaySummary" + getExamName(), true)) {
            showSummary();
         }    
      }
   }
   
   private void startExam() {
      statusBarLbl.setText(Messages.getString("Exam_Start"));
      
      nextBtn.setEnabled(true);
      timer.resume();
      
   }
   
   /**
    * Only the timer is paused here; the questionnaire and displayed question stay as they are, so
    * the summary can still be shown.
    */
   protected void endExam() {
      timer.pause();
      nextBtn.setEnabled(false);
      pauseContBtn.setEnabled(false);
   }
   
   protected int restartExam(int type) {
      
      // Returns 1 when the user declines, 0 once the retake has been started.
      int ans = 
         JOptionPane.showConfirmDialog(
               super.getWindow()
               , Messages.getString("Exam_QMessageReset"));
      
      // Any answer other than Yes, including closing the dialog, aborts the retake.
      if(ans != JOptionPane.YES_OPTION)
         return 1;
      
      // With no wrong answers there is nothing to retry, so the type is set to CURRENT_QUESTIONS
      // and the choice dialog is skipped.
      if(questionnaire.getWrongAnswers().size() < 1) {
         type = Questionnaire.CURRENT_QUESTIONS;
      }
      
      // A negative type asks the user. Index 0 resets all and index 1 retries mistakes. Cancel or
      // closing the dialog (-1) returns 1.
      if(type < 0) {
         String options[] = {
              Messages.getString("Exam_ResetAll")
            , Messages.getString("Exam_ResetMistake")
            , Messages.getString("Common_Cancel")
         };
         
         String msg = Messages.getString("Exam_QMessageResetOption");
         
         type = JOptionPane.showOptionDialog(
                 super.getWindow()
                 , msg
                 , Messages.getString("Exam_TitleQuestion")
                 , JOptionPane.YES_NO_CANCEL_OPTION
                 , JOptionPane.QUESTION_MESSAGE
                 , null
                 , options
                 , options[0]);
         
         if(type < 0 || type > Questionnaire.MISTAKE_ONLY) {
            return 1;
         }
      }
      
      // Next is re-enabled here because endExam or a pause may have disabled it.
      nextBtn.setEnabled(true);
      
      // A paused timer is resumed through changeTimerStatus so that the pause button's label and
      // tooltip are restored along with it.
      if(timer.isSuspended())
         changeTimerStatus();

      
      // When the retake completes successfully, the timer resets, the first question shows and the
      // progress viewer closes. On failure only the stack trace is printed, and the exam stays as
      // it was.
      ProgressListener lis = new ProgressListener() {
         public void progressChanged(ProgressEvent evt) {
            if(evt.report.isCompleted()) {
               if(evt.report.success()) {
                  timer.reset();
                  start();
                  getViewer().dispose();
                  statusBarLbl.setText(Messages.getString("Identification_MessageRestarted"));
               } else {
                  evt.report.getException().printStackTrace();
               }
            }
         }
      };
      
      ProgressReport report = new ProgressReport();
      
      // The monitor and listener are registered before retakeExam starts, so the completion event
      // reaches the listener.
      mainCtrl.monitorProgress(getWindow(), report, lis);
      questionnaire.retakeExam(type, report);
      
      return 0;
   }

   public void actionPerformed(ActionEvent e) {
      String actionCommand = e.getActionCommand();
      // Pause and Continue are both recognised here, because the pause button's current command is
      // read when the event arrives instead of a fixed string.
      if( actionCommand.equals(pauseContBtn.getActionCommand()) ) {
            changeTimerStatus();
      } else if(e.getSource().equals(nextBtn)
               || actionCommand.equals("answer")) 
      {
         nextAction();
      } else if(actionCommand.equals(Messages.getString("Exam_Summary"))) 
      {
         showSummary();
      } else if(actionCommand.equals(Messages.getString("Exam_Reset"))
            || actionCommand.equals(Messages.getString("Exam_Retry_Wrong")))
      {
         // An event ID equal to ALL_QUESTIONS or MISTAKE_ONLY is passed on as the retake type.
         // Any other ID asks the user.
         if(e.getID() == Questionnaire.ALL_QUESTIONS
            || e.getID() == Questionnaire.MISTAKE_ONLY) 
         {
            restartExam(e.getID());
         } else {
            restartExam(-1);
         }
         
      } else if (actionCommand.equals(Messages.getString("Common_Main"))) {
         closeExam();
      } else if(actionCommand.equals(Messages.getString("Exam_Answer"))) {
         super.showAnswer(questionnaire.getCurrentQuestion(), Messages.getString("Exam_Answer"));
      } else {
         // An unrecognised command fails loudly instead of being ignored.
         throw new RuntimeException("Unhandled action: " + actionCommand);
      }
            
   }

   /**
    * The remaining count leaves out the question on screen as well as those already answered. For
    * example, 10 questions with 3 correct and 2 wrong give completed 5 and remaining 10 - 5 - 1 =
    * 4. A negative result shows as 0.
    */
   public void dataChanged(QuestionnaireEvent evt) {
      int cSize = questionnaire.getCorrectAnswers().size();
      int wSize = questionnaire.getWrongAnswers().size();
      int completed = cSize + wSize;
      int rSize = questionnaire.size() - completed - 1;
         
      remainLbl.setText(rSize > 0 ? Integer.toString(rSize) : "0" );
         
      completeLbl.setText(Integer.toString(completed));
            
      correctLbl.setText(Integer.toString(cSize));
            
      wrongLbl.setText(Integer.toString(wSize));
         
      // Before any answer has been given there is no previous question, so the status bar is left
      // unchanged.
      Question q = questionnaire.getPreviousQuestion();
      if(q == null)
         return;
         
      if(q.isCorrectAnswer(q.getAnswer().getUserAnswer())) {
         statusBarLbl.setText(Messages.getString("Identification_MessagePrevAnsCorrect"));
      } else {
         statusBarLbl.setText(Messages.getString("Identification_MessagePrevAnsWrong"));
      }
   }

   public void fireTimeChanged(String time) {
      timeLbl.setText(time);
      
   }
   
   /**
    * Reaching the limit only stops the timer and disables Next and Pause; the summary is not
    * opened here.
    */
   public void fireTimeLimitReached() {      
      endExam();
      
   }
   
   /**
    * Only the pause button is disabled, so a running exam keeps going but can no longer be paused.
    */
   public void firePauseLimitReached() {
      pauseContBtn.setEnabled(false);
   }
   
   /**
    * Toggles between running and paused. Resuming restores the Pause label and re-enables Next
    * before restarting the timer. Pausing stops the timer, shows how many pauses are left and
    * disables Next, so no answer can be given while paused.
    */
   private void changeTimerStatus() {
      if(timer.isSuspended()) {
         pauseContBtn.setText(Messages.getString("Exam_Pause"));
         pauseContBtn.setToolTipText(Messages.getTooltip("Exam_Pause") + timer.pauseLimitLeft());
         nextBtn.setEnabled(true);
         startExam();
      } else {
         timer.pause();
         
         Object mArgs[] = {new Integer(timer.pauseLimitLeft())};
         
         statusBarLbl.setText(Messages.getString("Exam_MessagePauseRemaining", mArgs));
         
         pauseContBtn.setText(Messages.getString("Exam_Continue"));
         pauseContBtn.setToolTipText(Messages.getTooltip("Exam_Continue"));
                  
         nextBtn.setEnabled(false);
      }

   }
   public String getExamName() {
      return NAME;
   }
    
   /**
    * The panel is built lazily if absent and then returned as the exam-specific part of the
    * configuration dialog.
    */
   protected JPanel getConfigurationPanelExt() {
      if(confPanel == null) {
         confPanel = new ConfigurationPanel();
      }
      
      return confPanel;
   }

   /**
    * Validation errors are thrown from the inner panel with a message meant for the user.
    */
   public void validateConfigurationExt() throws Exception{
      if(confPanel == null) {
         return;
      }
      confPanel.validateConfiguration();
    
   }
   
   public void restoreConfigurationExt() {
      if(confPanel == null)
         return;
      confPanel.restoreConfiguration();
   } 
   public ChangeablePreference getChangeablePreference() {
      return myPref;
   }
   
   /**
    * Both keys end with the exam name, so these settings stay separate from those of other exam
    * types that share the preference store.
    */
   private void reflectSettings() {
      questionFontSize = 
         pref.getInt("Preference.exam.questionFontSize." + getExamName(),
               Constants.PREF_NEXAM_QFONT_SIZE_DVAL);
      
      displayQALabel = pref.getBoolean("Preference.exam.showQALabel." + getExamName(), true);
   }
   
   public String getExamDescription() {
      return DESC;
   }
   
   /**
    * Builds a new document each time: an optional bold question label, the question text in the
    * configured size, an optional answer label, then one button per choice on its own line.
    * Exactly one correct answer selects radio buttons; any other count selects check boxes.
    */
   private void displayQuestion(MultipleChoiceQImpl.MultipleChoiceQuestion question) {
      int correctSize = question.getAnswer().getAnswers().size();

      List<Word> choices = question.getChoices();
      
      StyledDocument doc = new DefaultStyledDocument();
   
      try {
         MutableAttributeSet attr = new SimpleAttributeSet();
         StyleConstants.setBold(attr, true);
         if(displayQALabel)
            doc.insertString(doc.getLength(), option.questionIn() + ":\n", attr);


         MutableAttributeSet quesAttr = new SimpleAttributeSet();
         StyleConstants.setFontSize(quesAttr, questionFontSize);
         doc.insertString(
            doc.getLength()
            , new StringBuilder(question.toString()).append("\n\n").toString()
            , quesAttr
         );
         
         if(displayQALabel)
            doc.insertString(doc.getLength(), option.answerIn() + ":\n", attr);
         
         JToggleButton btns[] = null;
         if(correctSize == 1) {
            // The group must hold exactly as many radio buttons as there are choices. If it holds
            // 5 and the question has 3, buttons 4 and 3 are removed. If it holds 2 and the
            // question has 4, buttons 2 and 3 are added.
            int missingCount = choices.size() - btnGroup.getButtonCount();
            if(missingCount < 0) {
               // from the last one, as each removal lowers the count
               for(int i = btnGroup.getButtonCount() - 1; i >= choices.size(); i--) {
                  btnGroup.remove(radioBtns[i]);
               }
            }
            else if(missingCount > 0) {
               for(int i = btnGroup.getButtonCount(); i<choices.size(); i++) {
                  btnGroup.add(radioBtns[i]);
               }
            }
            // This is needed because calling setSelected(false) on a grouped radio button does not
            // deselect it in Swing.
            btnGroup.clearSelection();
            btns = radioBtns;
         } else {
            btns = checkBoxBtns;
         }
         
         for (int i = 0; i < choices.size(); i++) {
            btns[i].setText(choices.get(i).getValue());
            btns[i].setSelected(false);
            attr = new SimpleAttributeSet();
            // Each button is embedded through a component attribute on the inserted text, which
            // places it as a live control inside the read-only pane.
            StyleConstants.setComponent(attr, btns[i]);
            doc.insertString(doc.getLength(), " \n", attr);
         }      
      } catch (BadLocationException e) {
         e.printStackTrace();
      }

      questionPane.setDocument(doc);
   }
   
   /**
    * Check boxes are read when more than one answer is correct, and radio buttons otherwise. If
    * choices 0 and 2 are selected, the result is CHOICE_PREFIX.get(0) + "," +
    * CHOICE_PREFIX.get(2). With no selection the result is an empty string.
    */
   private String getAnswer(MultipleChoiceQImpl.MultipleChoiceQuestion question) {
      StringBuilder strBuff = new StringBuilder();
      JToggleButton btns[] = question.getAnswer().getAnswers().size() > 1
         ? checkBoxBtns 
         : radioBtns;

      for (int i = 0; i < question.getChoices().size(); i++) {
         if(btns[i].isSelected()) {
            if(strBuff.length() > 0) {
               strBuff.append(",");
            }
            
            strBuff.append(MultipleChoiceQImpl.CHOICE_PREFIX.get(i));
         }
      }
      
      return strBuff.toString();
   }
   

   /**
    * Shows and validates the time limit and choice-generation settings. It moves them between its
    * widgets, the configuration map and the preference store.
    */
   private class ConfigurationPanel extends MultipleChoiceConfigurationPanelUI {
   
      private Preferences confPref = 
         Preferences.userRoot().node("/org/bridemex/exam4fun");
      
   
      ConfigurationPanel() {
         init();

      }
      
      /**
       * Loads stored values into the map with defaults: no time limit, the second time unit, all
       * flags true and choice counts of 0. It then copies them into the widgets.
       */
      private void init() {
         for(int i=0; i<Constants.TIMEUNITS.length; i++) {
            timeUnitCBX.addItem(Constants.TIMEUNITS[i]);
         }
         timeUnitCBX.setSelectedIndex(1);
         
         getConfigurationMap().put(ID_TIMELIMIT, new Long(pref.getLong(ID_TIMELIMIT, 0)));
         getConfigurationMap().put(ID_TIMEUNIT, pref.get(ID_TIMEUNIT, Constants.TIMEUNITS[1]));
         getConfigurationMap().put(ID_ECONF_ALLOW_MULTIPLE_ANSWERS, pref.getBoolean(ID_ECONF_ALLOW_MULTIPLE_ANSWERS, true));
         getConfigurationMap().put(ID_ECONF_ALLOW_GENERATED_CHOICES, pref.getBoolean(ID_ECONF_ALLOW_GENERATED_CHOICES, true));
         getConfigurationMap().put(ID_ECONF_GENERATE_FROM_SAMETOPIC, pref.getBoolean(ID_ECONF_GENERATE_FROM_SAMETOPIC, true));
         getConfigurationMap().put(ID_ECONF_MAX_CHOICE_COUNT, pref.getInt(ID_ECONF_MAX_CHOICE_COUNT, 0));
         getConfigurationMap().put(ID_ECONF_MIN_CHOICE_COUNT, pref.getInt(ID_ECONF_MIN_CHOICE_COUNT, 0));
         
         restoreConfiguration();
      }
   
      /**
       * The stored limit is in milliseconds. The divisor gains a factor of 60 for each unit listed
       * before the stored one. With the unit at index 1, the loop checks index 0 (div becomes 60)
       * and stops at index 1, so 300000 ms shows as 300000 / 60000 = 5. A shown value of 0 also
       * unchecks and disables the time-limit controls.
       */
      void restoreConfiguration() {
         long timelimit = ((Long)getConfigurationMap().get(ID_TIMELIMIT)).longValue();
         String timeUnit = (String)getConfigurationMap().get(ID_TIMEUNIT);


         int i=0;
         int div = 1;
         
         while(!Constants.TIMEUNITS[i++].equals(timeUnit)) {
            div *= 60;
         }
         
         timelimit = timelimit/(div*1000);
         boolean state = timelimit > 0;
         enableTLChkBX.setSelected(state);
         timeLimitField.setEnabled(state);
         timeLimitField.setEditable(state);
         timeUnitCBX.setEnabled(state);         
         timeLimitField.setText(Long.toString(timelimit));
         timeUnitCBX.setSelectedItem(timeUnit);
         
         int choiceCount = ((Integer)getConfigurationMap().get(ID_ECONF_MAX_CHOICE_COUNT)).intValue();         
         maxChoiceSpin.setValue(choiceCount);
         
         choiceCount = ((Integer)getConfigurationMap().get(ID_ECONF_MIN_CHOICE_COUNT)).intValue();         
         minChoiceSpin.setValue(choiceCount);
         
         state = ((Boolean)getConfigurationMap().get(ID_ECONF_ALLOW_MULTIPLE_ANSWERS)).booleanValue();
         allowMultipleChkBX.setSelected(state);
         
         state = ((Boolean)getConfigurationMap().get(ID_ECONF_ALLOW_GENERATED_CHOICES)).booleanValue();
         allowGenerateChoiceChkBX.setSelected(state);
         
         state = ((Boolean)getConfigurationMap().get(ID_ECONF_GENERATE_FROM_SAMETOPIC)).booleanValue();
         generateSameTopicOnlyChkBX.setSelected(state);
      
      }
   
      /**
       * Turns the widget state into map entries, with the limit in milliseconds. The values are
       * also written to preferences unless saving exam configurations is turned off.
       */
      void validateConfiguration() throws Exception {
         long time = 0;
         String timeUnit = Constants.TIMEUNITS[1];
         if(enableTLChkBX.isSelected()) {
            try {
               time =  Long.parseLong(timeLimitField.getText());
               // This message is not caught by the NumberFormatException handler below, so focus
               // and selection move to the field only when the text does not parse.
               if(time <= 0 )
                  throw new Exception(Messages.getString("Exam_EMessageTimeLimit"));
            } catch(NumberFormatException e) {
               timeLimitField.grabFocus();
               timeLimitField.selectAll();
               throw new Exception(Messages.getString("Identification_EMessageAnsTimeLimit"));
            }
            timeUnit = (String) timeUnitCBX.getSelectedItem();
         } else {
            timeLimitField.setText("0");
         }

         // "min" multiplies by 60 and "hr" by 3600; any other unit is treated as seconds. For
         // example, 5 min gives 5 * 60 * 1000 = 300000 ms, and 2 hr gives 7200000 ms.
         if(time > 0) {
            if(timeUnit.equals("min")) {
               time = time * 60;
            } else {
               if(timeUnit.equals("hr")) {
                  time = time * 60 * 60;
               }
            }
            
            time = time * 1000; //converting to millisecond
         }

         getConfigurationMap().put(ID_TIMELIMIT, new Long(time));
         getConfigurationMap().put(ID_TIMEUNIT, timeUnit);
         
         int maxVal=0, minVal = 0;
         
         try {
            maxVal = ((Integer)maxChoiceSpin.getValue()).intValue();
            minVal = ((Integer)minChoiceSpin.getValue()).intValue();
            // A value of 0 acts as no bound, so a minimum above a zero maximum is allowed. Exactly
            // 1 is refused for either bound, while 0 and any value of 2 or more pass.
            if(minVal > maxVal && maxVal != 0) {
               throw new Exception("Min value cannot be greater than max value");
            }
            if(minVal == 1 || maxVal==1) {
               throw new Exception("Min/Max choices should be more than 1");
            }
            
         } catch(ClassCastException e) {
            throw new Exception("Invalid min/max choice value");
         }
         
         getConfigurationMap().put(ID_ECONF_MAX_CHOICE_COUNT, new Integer(maxVal));
         getConfigurationMap().put(ID_ECONF_MIN_CHOICE_COUNT, new Integer(minVal));

         getConfigurationMap().put(ID_ECONF_ALLOW_MULTIPLE_ANSWERS, allowMultipleChkBX.isSelected());
         getConfigurationMap().put(ID_ECONF_ALLOW_GENERATED_CHOICES, allowGenerateChoiceChkBX.isSelected());
         getConfigurationMap().put(ID_ECONF_GENERATE_FROM_SAMETOPIC, generateSameTopicOnlyChkBX.isSelected());
         if(confPref.getBoolean("Preference.saveExamConfigurations", true)) {
            pref.putLong(ID_TIMELIMIT, time);
            pref.put(ID_TIMEUNIT, timeUnit);
            pref.putBoolean(ID_ECONF_ALLOW_MULTIPLE_ANSWERS, allowMultipleChkBX.isSelected());
            pref.putBoolean(ID_ECONF_ALLOW_GENERATED_CHOICES, allowGenerateChoiceChkBX.isSelected());
            pref.putBoolean(ID_ECONF_GENERATE_FROM_SAMETOPIC, generateSameTopicOnlyChkBX.isSelected());
            pref.putInt(ID_ECONF_MAX_CHOICE_COUNT, maxVal);
            pref.putInt(ID_ECONF_MIN_CHOICE_COUNT, minVal);
         }
         
      
      }
   
      /**
       * Both spinners range from 0 to the number of choice prefixes, so no limit can exceed the
       * buttons the panel has.
       */
      protected SpinnerModel getMaxChoiceSpinnerModel() {
         return new SpinnerNumberModel(0, 0, MultipleChoiceQImpl.CHOICE_PREFIX.size(), 1);
      }
   
      protected SpinnerModel getMinChoiceSpinnerModel() {
         return new SpinnerNumberModel(0, 0, MultipleChoiceQImpl.CHOICE_PREFIX.size(), 1);
      }
    
   }
   
   /**
    * Preference page for this exam type that shows the question font size setting and hides the
    * visible-lines setting.
    */
   private class ExamPreference extends InFExamPreferencePanelUI implements ChangeablePreference {
      public ExamPreference() {
         init();
      }

      private void init() {
         quesFontSizePanel.setVisible(true);
         quesVisibleLinesPanel.setVisible(false);
      }

      public ChangeablePreference getPreferenceParent() {
         return AbstractExamPanel.ROOT_PREF;
      }

      public String getPreferenceName() {
         return MultipleChoiceExamPanel.NAME;
      }

      public JPanel getPreferencePanel() {
         return this;
      }

      /**
       * The values are stored under the same per-exam keys that reflectSettings reads. That method
       * is then called, so the next displayed question uses them.
       */
      public void applyPreference() {
         int fontSize = ((Integer)quesFontSizeSpin.getValue()).intValue();
         boolean displayQA = displayQAChkBx.isSelected();

         pref.putInt("Preference.exam.questionFontSize." + MultipleChoiceExamPanel.this.getExamName(), fontSize );
         pref.putBoolean("Preference.exam.showQALabel." + MultipleChoiceExamPanel.this.getExamName(), displayQA);

         reflectSettings();
      }

      public void restorePreference() {
         int qFontSize = pref.getInt("Preference.exam.questionFontSize." + MultipleChoiceExamPanel.this.getExamName(),
               Constants.PREF_NEXAM_QFONT_SIZE_DVAL);
         boolean displayQA = pref.getBoolean("Preference.exam.showQALabel." + MultipleChoiceExamPanel.this.getExamName(), true);

         quesFontSizeSpin.setValue(new Integer(qFontSize));
         displayQAChkBx.setSelected(displayQA);
         
      }

      /**
       * Only the widgets are reset here; nothing is stored until applyPreference runs.
       */
      public void restoreDefaultPreference() {
         quesFontSizeSpin.setValue(new Integer(Constants.PREF_NEXAM_QFONT_SIZE_DVAL));
         displayQAChkBx.setSelected(true);
      }
   }

 
}
