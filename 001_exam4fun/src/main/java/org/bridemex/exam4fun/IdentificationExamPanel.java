/*
 * Runs a timed identification exam in which each question is typed and answered in a text field,
 * with an optional time limit and user-set display preferences. Exam data comes from an
 * IdentificationQImpl questionnaire that calls dataChanged back after each answer, and the Timer
 * calls back with time updates, the time limit and the pause limit. The timer reads its limit in
 * milliseconds from the shared configuration map under ID_TIMELIMIT, and ConfigurationPanel fills
 * that entry from stored preferences and writes it again after validation. ExamPreference stores
 * layout settings, which reflectSettings then applies to the question area and labels.
 */
package org.bridemex.exam4fun;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.bridemex.exam4fun.model.AbstractExamPanel;
import org.bridemex.exam4fun.model.Option;
import org.bridemex.exam4fun.model.ProgressListener;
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

public class IdentificationExamPanel extends IdentificationExamPanelUI
		implements ActionListener, QuestionnaireListener, TimeListener {

	private ChangeablePreference myPref = new ExamPreference(this);
	
	private final String ID_TIMEUNIT = "Identification.timeunit";

	private final String ID_TIMELIMIT = "Identification.timelimit";

	private static final String NAME = "Identification";
	private Timer timer;

	public IdentificationExamPanel() {
		super();
	}

	public IdentificationExamPanel(Option option, JFrame window, ProgressListener lis)
			throws Exception {
		super();
		initialize(option, window, lis);
	}

	/**
	 * Replaces the option, regenerates the questions and then restarts. clear must run before
	 * start so the timer holds the newest limit before it resumes.
	 */
	protected void dataResetImpl(Option option, ProgressListener lis) {
		this.option = option;
		questionnaire.setData(option, lis);
		questionnaire.generate();
		sQuestionLbl.setText(option.questionIn() + ":");
		sAnswerLbl.setText(option.answerIn() + ":");
		clear();
		start();
	}

	/**
	 * With no question to show, the exam ends at once, which pauses the timer and disables input,
	 * so an empty questionnaire never starts timing.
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
	}

	protected void init() {
		questionnaire = new IdentificationQImpl(this);
		ansField.setActionCommand("answer");
		ansField.addActionListener(this);
		JButton[] buttons = new JButton[] { mainBtn, nextBtn, pauseContBtn,
				resetBtn, summaryBtn, ansBtn };
		for (int i = 0; i < buttons.length; i++)
			buttons[i].addActionListener(this);
		sQuestionLbl.setText(option.questionIn() + ":");
		sAnswerLbl.setText(option.answerIn() + ":");
		
		// timer setup
		long timelimit;
		// The cast needs a Long under ID_TIMELIMIT, which ConfigurationPanel.init stores. A
		// positive limit builds a limited timer and shows the limit itself, while zero or less
		// builds one that shows 0 as time used.
		if ((timelimit = ((Long) getConfigurationMap().get(ID_TIMELIMIT))
				.longValue()) > 0) {
			sTimeLbl.setText(Messages.getString("Exam_TimeRemaining")
					+ ":");
			timer = new Timer(timelimit, this);
			timeLbl.setText(timer.getTimeFormat().msToString(timelimit));
		} else {
			sTimeLbl.setText(Messages.getString("Exam_TimeUsed")
					+ ":");
			timer = new Timer(this);
			timeLbl.setText(timer.getTimeFormat().msToString(0));
		}
		pauseContBtn.setToolTipText(Messages.getString("ToolTip_Exam_Pause")+timer.pauseLimitLeft());
		reflectSettings();
	}

	private void clear() {
		// Reads the limit again at each restart rather than keeping the one init saw.
		long timelimit = ((Long) getConfigurationMap().get(ID_TIMELIMIT)).longValue();
		timer.reset(timelimit);
		// the limit may have changed in Configure since the last start
		sTimeLbl.setText(Messages.getString(timelimit > 0 ? "Exam_TimeRemaining" : "Exam_TimeUsed") + ":");
	}

	/**
	 * Built on the first call, then reused and refreshed with the current questionnaire and time
	 * used on every call.
	 */
	ReportImpl reportImpl=null;
	protected Report getExamReport() {
		if (reportImpl == null) {
			reportImpl = new ReportImpl(questionnaire, timer.getTimeUsed());
		}
		reportImpl.setData(questionnaire, timer.getTimeUsed());
		return reportImpl;
	}

	private void nextAction() {
		// Stores the typed answer before advancing, so the questionnaire's listener sees the
		// answered question as the previous one. The field is then cleared and focused for the
		// next answer.
		questionnaire.setAnswer(ansField.getText());
		ansField.setText("");
		ansField.requestFocus();
		if (questionnaire.hasNextQuestion())
			quesArea.setText(questionnaire.nextQuestion().toString());
		else
			endExam();
	}

	private void startExam() {
		statusBarLbl.setText("Start!");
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
	 * Returns 1 when the user declines or cancels, and 0 once a retake has been requested. A
	 * negative type means no type was chosen yet and asks the user.
	 */
	protected int restartExam(int type) {
		int ans = JOptionPane.showConfirmDialog(super.getWindow(),
				"Do you really want to reset?");
		if (ans != JOptionPane.OK_OPTION)
			return 1;
		// With no wrong answers the type becomes CURRENT_QUESTIONS and the choice dialog is
		// skipped.
		if (questionnaire.getWrongAnswers().size() < 1) type = Questionnaire.CURRENT_QUESTIONS;
		if (type < 0) {
			String[] options = {
					"All Questions", "Mistake Only",
					"Cancel"};
			String msg = "What question do you want to retake?";
			// The option index becomes the type, so a closed dialog (negative) or any index above
			// MISTAKE_ONLY aborts.
			type = JOptionPane.showOptionDialog(super.getWindow(), msg,
					"Question", JOptionPane.YES_NO_CANCEL_OPTION,
					JOptionPane.QUESTION_MESSAGE, null, options,
					options[0]);
			if (type < 0 || type > Questionnaire.MISTAKE_ONLY)
				return 1;
		}

		nextBtn.setEnabled(true);
		// A paused timer is resumed through changeTimerStatus so the button text and tooltip
		// change back together with the timer.
		if (timer.isSuspended())
			changeTimerStatus();
		ansField.setEditable(true);
		ansField.setEnabled(true);
		
		// Only the finished event matters here. It then resets the timer, shows the first question
		// again, disposes of the viewer and reports the restart in the status bar.
		ProgressListener lis = new ProgressListener() {
			public void progressChanged(ProgressEvent evt) {
				// if the progress is finished
				if (evt.isFinished()) {
					try {
						SwingUtilities.invokeAndWait(new Runnable() {
							public void run() {
								timer.reset();
								start();
								getViewer().dispose();
								statusBarLbl.setText("Restarted.");
							}
						});
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					}
				}
			}
		};
		questionnaire.retakeExam(type, lis);
		return 0;
	}

	/**
	 * Commands are checked in order, and the answer field's own "answer" command counts the same
	 * as the next button. Any command that is not matched throws a RuntimeException.
	 */
	public void actionPerformed(ActionEvent e) {
		String actionCommand = e.getActionCommand();
		if (actionCommand.equals(pauseContBtn.getActionCommand()))
			changeTimerStatus();
		else if (e.getSource().equals(nextBtn)
				|| actionCommand.equals("answer"))
			nextAction();
		else if (actionCommand.equals(Messages.getString("Exam_Summary")))
			showSummary();
		else if (actionCommand.equals(Messages.getString("Exam_Reset"))
				|| actionCommand.equals(Messages.getString("Exam_Retry_Wrong")))
			if (e.getID() == Questionnaire.MISTAKE_ONLY
					|| e.getID() == Questionnaire.ALL_QUESTIONS) {
				restartExam(e.getID());
			} else
				restartExam(-1);
		else if (actionCommand.equals(Messages.getString("Common_Main")))
			closeExam();
		else if (actionCommand.equals(Messages.getString("Exam_Answer")))
			showAnswer(questionnaire.getCurrentQuestion(),Messages.getString("Exam_Answer"));
		else
			throw new RuntimeException("Unhandled action: " + actionCommand);
	}

	public void dataChanged(QuestionnaireEvent evt) {
		int cSize = questionnaire.getCorrectAnswers().size();
		int wSize = questionnaire.getWrongAnswers().size();
		int completed = cSize + wSize;
		// Takes one more off the unanswered count and clamps negatives to 0. For example, 10
		// questions with 3 correct and 2 wrong gives completed 5 and remaining 10 - 5 - 1 = 4.
		int rSize = questionnaire.size() - completed - 1;
		remainLbl.setText(rSize > 0 ? Integer.toString(rSize) : "0");
		completeLbl.setText(Integer.toString(completed));
		correctLbl.setText(Integer.toString(cSize));
		wrongLbl.setText(Integer.toString(wSize));

		// Before any answer there is no previous question, so the status bar keeps its text.
		Question q = questionnaire.getPreviousQuestion();
		if (q == null)
			return;
		if (q.isCorrectAnswer(q.getUserAnswer()))
			statusBarLbl.setText("Previous answer: Correct!");
		else
			statusBarLbl.setText("Previous answer: Wrong!");
	}

	public void fireTimeChanged(String time) {
		timeLbl.setText(time);

	}

	public void fireTimeLimitReached() {
		endExam();
	}

	/**
	 * Only the button is disabled, so the exam goes on but cannot be paused again.
	 */
	public void firePauseLimitReached() {
		pauseContBtn.setEnabled(false);
	}

	/**
	 * Flips between paused and running. When paused it locks answer input and shows the pause
	 * allowance left, and when resumed it unlocks input and restores the pause tooltip.
	 */
	private void changeTimerStatus() {
		if (timer.isSuspended()) {
			pauseContBtn.setText(Messages.getString("Exam_Pause"));
			pauseContBtn.setToolTipText(Messages.getString("ToolTip_Exam_Pause") + timer.pauseLimitLeft());
			ansField.setEditable(true);
			ansField.setEnabled(true);
			nextBtn.setEnabled(true);
			startExam();
			timer.resume();
		} else {
			timer.pause();
			statusBarLbl.setText(timer.pauseLimitLeft()+" pause remaining.");
			pauseContBtn.setText(Messages.getString("Exam_Continue"));
			pauseContBtn.setToolTipText(Messages.getString("ToolTip_Exam_Continue"));
			ansField.setEditable(false);
			ansField.setEnabled(false);
			nextBtn.setEnabled(false);
		}

	}

	public String getExamName() {
		return NAME;
	}
	private ConfigurationPanel confPanel = new ConfigurationPanel(this);

	public JPanel getConfigurationPanelExt() {
		if (confPanel == null)
			confPanel = new ConfigurationPanel(this);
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

	/**
	 * Edits the time limit as a number plus a unit and stores it in the owner's configuration map
	 * as milliseconds.
	 */
	private static class ConfigurationPanel
			extends IdentificationConfigurationPanelUI {

		private Preferences confPref;

		final IdentificationExamPanel owner;

		ConfigurationPanel(IdentificationExamPanel panel) {
			this.owner = panel;
			confPref = Preferences.userRoot().node("/org/bridemex/exam4fun");

			init();
		}

		private void init() {
			for (int i = 0; i < Constants.TIMEUNITS.length; i++)
				timeUnitCBX.addItem(Constants.TIMEUNITS[i]);
			// Index 1 is the default unit, matching the default in init and in
			// validateConfiguration.
			timeUnitCBX.setSelectedIndex(1);

			// Seeds the shared map from stored preferences, with a default limit of 0 meaning no
			// limit, before the fields are filled from it.
			owner.getConfigurationMap().put(owner.ID_TIMELIMIT,
					new Long(owner.pref.getLong(owner.ID_TIMELIMIT, 0)));
			owner.getConfigurationMap().put(owner.ID_TIMEUNIT,
					owner.pref.get(owner.ID_TIMEUNIT, Constants.TIMEUNITS[1]));
			restoreConfiguration();
		}

		void restoreConfiguration() {
			long timelimit = ((Long) owner.getConfigurationMap().get(
					owner.ID_TIMELIMIT)).longValue();
			String timeUnit = (String) owner.getConfigurationMap().get(
					owner.ID_TIMEUNIT);

			// Multiplies the divisor by 60 for each unit passed before the match, turning
			// milliseconds into the chosen unit. For the unit at index 1, one step gives div 60,
			// so 300000 ms becomes 300000 / 60000 = 5.
			int i = 0, div = 1;
			while (!Constants.TIMEUNITS[i++].equals(timeUnit)) {
				div *= 60;
			}
			timelimit /= (div * 1000);

			boolean state;
			// A limit that rounds down to 0 unchecks the box and disables the limit fields.
			enableTLChkBX.setSelected(state = (timelimit > 0));
			timeLimitField.setEnabled(state);
			timeLimitField.setEditable(state);
			timeUnitCBX.setEnabled(state);

			timeLimitField.setText(Long.toString(timelimit));
			timeUnitCBX.setSelectedItem(timeUnit);
		}

		void validateConfiguration() throws Exception {

			long time = 0;
			String timeUnit = Constants.TIMEUNITS[1];
			// A zero or negative number throws an Exception straight to the caller, while text
			// that is not a number first focuses and selects the field. When the box is unchecked,
			// the limit is 0 and the unit is the default.
			if (enableTLChkBX.isSelected()) {
				try {
					time = Long.parseLong(timeLimitField.getText());
					if (time <= 0)
						throw new Exception(
								"Zero or negative time limit is not allowed");
				} catch (NumberFormatException e) {
					timeLimitField.grabFocus();
					timeLimitField.selectAll();
					throw new Exception("Incorrect numeric value for time limit.");
				}
				timeUnit = (String) timeUnitCBX.getSelectedItem();
			} else
				timeLimitField.setText("0");

			// Converts to milliseconds, for example 5 with "min" gives 5 * 60 * 1000 = 300000. Any
			// other unit is taken as seconds.
			if (time > 0) {
				if (timeUnit.equals("min"))
					time *= 60;
				else if (timeUnit.equals("hr"))
					time *= (60 * 60);
				time *= 1000;

			}
			// The map is always updated, but the values are stored as preferences only when the
			// save option is on, which is the default.
			owner.getConfigurationMap().put(owner.ID_TIMELIMIT,
					new Long(time));
			owner.getConfigurationMap().put(owner.ID_TIMEUNIT, timeUnit);
			if (confPref.getBoolean("Preference.saveExamConfigurations", true)) {
				owner.pref.putLong(owner.ID_TIMELIMIT, time);
				owner.pref.put(owner.ID_TIMEUNIT, timeUnit);
			}
		}
	}

	public ChangeablePreference getChangeablePreference() {
		return myPref;
	}

	/**
	 * Keys include the exam name, so each exam keeps its own row count and label visibility.
	 */
	private void reflectSettings() {

		int qsize = pref.getInt("Preference.exam.questionRow."+ getExamName(),
				Constants.PREF_NEXAM_QROW_SIZE_DVAL);
		boolean displayQA = pref.getBoolean("Preference.exam.showQALabel."+ getExamName(), true);
		quesArea.setRows(qsize);
		sAnswerLbl.setVisible(displayQA);
		sQuestionLbl.setVisible(displayQA);
	}

	private static class ExamPreference extends InFExamPreferencePanelUI implements ChangeablePreference {

		final IdentificationExamPanel owner;

		ExamPreference(IdentificationExamPanel panel) {
			this.owner = panel;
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
		 * Writes the spinner and checkbox values first, so reflectSettings reads the new values
		 * back.
		 */
		public void applyPreference() {
			int qsize = ((Integer) quesRowSpin.getValue()).intValue();
			boolean displayQA = displayQAChkBx.isSelected();
			
			owner.pref.putInt("Preference.exam.questionRow."+owner.getExamName(), qsize);
			owner.pref.putBoolean("Preference.exam.showQALabel."+owner.getExamName(), displayQA);
			owner.reflectSettings();
		}
		public void restorePreference() {
			int qsize = owner.pref.getInt("Preference.exam.questionRow."+owner.getExamName(),
					Constants.PREF_NEXAM_QROW_SIZE_DVAL);
			boolean displayQA = owner.pref.getBoolean("Preference.exam.showQALabel."+owner.getExamName(), true);
			displayQAChkBx.setSelected(displayQA);
			quesRowSpin.setValue(new Integer(qsize));			
		}
		/**
		 * Only resets the widgets, and nothing is stored until applyPreference runs.
		 */
		public void restoreDefaultPreference() {
			displayQAChkBx.setSelected(true);
			quesRowSpin.setValue(new Integer(Constants.PREF_NEXAM_QROW_SIZE_DVAL));			
		} 
	}
}
