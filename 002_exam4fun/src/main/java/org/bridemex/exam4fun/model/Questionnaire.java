/*
 * Builds and runs an exam. setData gathers the items of all selected topics, generate has the
 * subclass fill questions and then shuffles and trims them by configuration, and nextQuestion and
 * previousQuestion move a cursor while setAnswer files the current question as right or wrong.
 * Each state change notifies registered listeners with a QuestionnaireEvent. retakeExam rebuilds
 * from all items, from only the wrongly answered questions, or from the same set. setData must
 * come before generate, and nextQuestion before setAnswer, because there is no current question at
 * index -1.
 */
package org.bridemex.exam4fun.model;

import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

import org.bridemex.exam4fun.Messages;
import org.bridemex.exam4fun.data.Topic;
import org.bridemex.exam4fun.model.impl.QuestionnaireEvent;

public abstract class Questionnaire {
	/** 
	 * Generate questions with all available items for the searching 
	 * criteria.
	 * @see Option
	 * */
	public static final int ALL_QUESTIONS = 0;
	/**
	 * Generate questions with wrong answers only from the previously generated
	 * questionnaire.
	 *
	 */
	public static final int MISTAKE_ONLY = 1;
	/**
	 * Generate questions with the exact same items from the previously generated
	 * questionnaire.
	 *
	 */
	public static final int CURRENT_QUESTIONS = 2;

	private Option option;
	/**
	 * -1 means no question shown yet; nextQuestion pre-increments, so its first call returns index
	 * 0.
	 */
	private int curQuesIndx = -1;
	private Vector data = new Vector();
	protected Vector questions = new Vector();
	protected ArrayList correctAnswers = new ArrayList(),
						wrongAnswers = new ArrayList();
	protected ArrayList<Question> allAnswers = new ArrayList<Question>();
	private EventListenerList qlisteners = new EventListenerList();
	
	protected ProgressReport report;

	/**
	 * Set available data for the exam questionnaire to be generated from.
	 * Set search option.
	 * Progress report is set for the current process.
	 * */
	public void setData(Option option, ProgressReport report) {
		// Releases the questions from any earlier run and rewinds the cursor and answer lists
		// before the new data is loaded.
		clear();
		data.clear();
		this.option = option;
		this.report = report;
		//create a local copy.
		ArrayList topics = option.getSelectedTopics();
		// Data becomes one flat list of the items of every selected topic, in topic order.
		for (int i = 0, size = topics.size(); i < size; ++i)
			data.addAll(((Topic) topics.get(i)).getItemList());
		// initialize questions to store questions
		questions = new Vector(data.size());
		fireDataChanged(new QuestionnaireEvent());
	}

	public Question nextQuestion() {
		Question ques = null;
		if (hasNextQuestion()) {
			ques = (Question) questions.get(++curQuesIndx);
			fireDataChanged(new QuestionnaireEvent());
		}
		return ques;
	}
	
	public Question getNextQuestion(){
		Question ques = null;
		if (hasNextQuestion()) {
			// Peeks at the next question without moving the cursor or notifying listeners.
			ques = (Question) questions.get(curQuesIndx +1);
		}
		return ques;
	}

	public boolean hasNextQuestion() {
		return curQuesIndx + 1 < questions.size();
	}
	
	public ArrayList getCorrectAnswers() {
		return correctAnswers;
	}

	public ArrayList getWrongAnswers() {
		return wrongAnswers;
	}
	
	public ArrayList<Question> getAllAnswers() {
		return allAnswers;
	}

	public void setAnswer(String answer) {
		// Answering the same question twice adds it twice to allAnswers and to one of the other
		// lists.
		if (getCurrentQuestion().isCorrectAnswer(answer)) {
			correctAnswers.add(getCurrentQuestion());
		} else {
			wrongAnswers.add(getCurrentQuestion());
		}
		allAnswers.add(getCurrentQuestion());
		
		fireDataChanged(new QuestionnaireEvent());
	}

	public void retakeExam(int type) {
		switch (type) {
		// new questions
		case ALL_QUESTIONS:
			generate();
			break;
		// wrong questions
		case MISTAKE_ONLY:
			// Removes the wrongly answered questions first so that only the others are released,
			// then refills the list with the wrong ones. removeAll matches through
			// Question.equals, that is, by question word.
			questions.removeAll(wrongAnswers);
			Iterator it = questions.iterator();
			while(it.hasNext()){
				((Question) it.next()).release();
			}
			questions.clear();
			questions.addAll(wrongAnswers);
			// randomize questions order?
			Boolean boolObj = (Boolean) getExamOption().getExamConfiguration()
					.getConfigurationMap().get("question randomize order");
			// A missing setting means the questions are shuffled.
			if (boolObj == null)
				boolObj = new Boolean(true);

			boolean randomize = boolObj.booleanValue();
			if (randomize) {
				Collections.shuffle(questions);
			}
			reset();
			break;
		case CURRENT_QUESTIONS:
			boolObj = (Boolean) getExamOption().getExamConfiguration()
					.getConfigurationMap().get("question randomize order");
			if (boolObj == null)
				boolObj = new Boolean(true);
	
			randomize = boolObj.booleanValue();
			if (randomize) {
				Collections.shuffle(questions);
			}
			reset();
			break;
		}
		
		// Total 0 with completed 0 makes the report read as completed when it has no nested
		// report.
		report.setTotal(0);
		report.setCompleted(0, Messages.getString("Identification_MessageRestarted"));
	}
	
	public void retakeExam(final int type, ProgressReport report) {
		this.report = report;
		this.report.setTotal(0);	
		// Completed -1 against total 0 keeps the report unfinished until the background retakeExam
		// sets it back to 0.
		this.report.setCompleted(-1, Messages.getString("Exam_MessageRegenerating"));
		new Thread() {
			public void run() {
				retakeExam(type);
			}
		}.start();
	}

	protected abstract void generateQuestions();

	public void generate() {
		if (report != null) {
			// The total is the number of source items, so the counts move as generateQuestions
			// advances through them.
			report.setTotal(data.size());
			report.setCompleted(0,
					Messages.getString("Exam_MessageGeneratingQuestionnaire"));
		}
		clear();
		if (SwingUtilities.isEventDispatchThread()) {
			// The questions are generated on a thread of their own while the event thread goes
			// on dispatching, so that a progress dialog shows how far it is.
			final SecondaryLoop loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
			new Thread() {
				public void run() {
					try {
						generateQuestions();
					} finally {
						loop.exit();
					}
				}
			}.start();
			loop.enter();
		} else
			generateQuestions();
		// Shuffling before the limit is applied makes the kept questions a random subset whenever
		// randomizing is on.
		Boolean boolObj = (Boolean) option.getExamConfiguration().getConfigurationMap()
				.get("question randomize order");
		if (boolObj == null)
			boolObj = new Boolean(true);

		boolean randomize = boolObj.booleanValue();
		if (randomize) {
			Collections.shuffle(questions);
		}

		boolObj = (Boolean) option.getExamConfiguration().getConfigurationMap()
				.get("limit questions");
		if (boolObj == null)
			boolObj = new Boolean(false);

		boolean limitQues = boolObj.booleanValue();
		if (limitQues) {
			Integer pInt = (Integer) option.getExamConfiguration().getConfigurationMap()
					.get("max question count");
			if (pInt == null)
				pInt = new Integer(0);
			int quesSize = pInt.intValue();
			// With a maximum of 10 and 25 questions, the first 10 stay and the other 15 are
			// released and removed; 0, a missing value or a maximum at or above the size keeps
			// every question.
			if (quesSize > 0 && quesSize < questions.size()) {
				List subList = questions.subList(quesSize, questions.size());
				Iterator it = subList.iterator();
				while(it.hasNext()){
					((Question) it.next()).release();
				}
				subList.clear();
			}
		}
		if(report != null) {
			report.setTotal(0);
			report.setCompleted(0, Messages.getString("Exam_MessageGenerateFinished"));
		}
		
		fireDataChanged(new QuestionnaireEvent());
	}

	public int size() {
		return questions.size();
	}

	public void reset() {
		curQuesIndx = -1;
		correctAnswers.clear();
		wrongAnswers.clear();
		allAnswers.clear();
		fireDataChanged(new QuestionnaireEvent());
	}

	public Question getCurrentQuestion() {
		// Null before the first nextQuestion or when there are no questions.
		return questions.size() > 0 
				&& curQuesIndx >= 0? (Question) questions.get(curQuesIndx) : null;
	}

	public Question getPreviousQuestion() {
		return questions.size() > 0
				&& curQuesIndx > 0 ? (Question) questions.get(curQuesIndx - 1) : null;
	}
	
	/**
	 * Stops at index 0 and returns null there without notifying listeners.
	 */
	public Question previousQuestion(){
		Question ques = null;
		if (questions.size() > 0 && curQuesIndx > 0) {
			ques = (Question) questions.get(--curQuesIndx);
			fireDataChanged(new QuestionnaireEvent());
		}
		return ques;
	}

	public Option getExamOption() {
		return option;
	}

	public Vector getExamItems() {
		return data;
	}

	protected void fireDataChanged(QuestionnaireEvent evt) {
		// Notify all listeners that have registered interest for
		// notification on this event type.

		// Guaranteed to return a non-null array
		Object[] list = qlisteners.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		for (int i = list.length - 2; i >= 0; i -= 2) {
			if (list[i] == QuestionnaireListener.class) {
				((QuestionnaireListener) list[i + 1]).dataChanged(evt);
			}
		}
	}

	public void addListener(QuestionnaireListener lis) {
		qlisteners.add(QuestionnaireListener.class, lis);
	}
	
	public void release(){
		clear();
		data.clear();
		// The lists become null here, so release must be the last call made on this object.
		questions = null;
		correctAnswers = null;
		wrongAnswers = null;
		allAnswers = null;
		data = null;
	}
	
	public boolean isAnswerCorrect(Question question){
		// contains matches through Question.equals, that is, by question word.
		return correctAnswers.contains(question);
	}
	
	protected void clear(){
		// Each question gives up its word and answers before the list is emptied, and reset then
		// rewinds the cursor and the answer lists.
		Iterator it = questions.iterator();
		while(it.hasNext()){
			((Question) it.next()).release();
		}
		questions.clear();
		reset();
	}
}
