package org.bridemex.exam4fun.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.event.EventListenerList;

import org.bridemex.exam4fun.data.Topic;
import org.bridemex.exam4fun.model.impl.ProgressEvent;
import org.bridemex.exam4fun.model.impl.QuestionnaireEvent;

/**
 * This class serves as a placeholder for the
 * previous, current and next question. It accepts
 * the configuration of the exam from the <code>org.bridemex.exam4fun.model.Option</code>
 * to determine what category it is and generate the correct type of
 * questions to be displayed to the user.
 * <br/><br/>
 * It also accepts the user input and determine whether it is correct
 * or not.
 *
 * @see Option
 **/
public abstract class Questionnaire {
    /**
     * Modes for retakeExam(int). Each subclass decides what it does for each mode.
     */
    public static final int ALL_QUESTIONS = 0;
    public static final int MISTAKE_ONLY = 1;
    public static final int CURRENT_QUESTIONS = 2;
    
    /**Configuration for the exam*/
    private Option option;
    /**Current Question Index*/
    private int curQuesIndx = -1;
    /**Set of all the possible items*/
    private Vector data =  new Vector(); 
    /**Set of possible question for every item*/
    protected Vector questions = new Vector();
    /**All correct questions*/
    protected ArrayList correctAnswers = new ArrayList();
    /**All wrong questions*/
    protected ArrayList wrongAnswers = new ArrayList();
    /**Event Listener list*/
    private EventListenerList qlisteners = new EventListenerList();
    /**Progress listener for heavy reading like data generation*/
    protected ProgressListener progressLis;
    
    public Questionnaire(){}
    
    /**
     * Sets the data to be used in generating the questionnaire.
     */
    public void setData(Option option, ProgressListener progressLis){
        // clear() must run while questions still holds the old vector. The assignment below
        // replaces that vector, and the old questions would then never be released.
        clear();
        data.clear();
        this.option = option;
        this.progressLis = progressLis;
        
        /**Populate the data based on the selected topics*/
        ArrayList topics = option.getSelectedTopics();
        for(int i=0; i<topics.size(); i++){
            data.addAll(((Topic)topics.get(i)).getItemList());
        }
        // The new vector starts empty, sized only by item count. It stays empty until generate()
        // runs, so hasNextQuestion() is false until then.
        questions = new Vector(data.size());
        fireDataChanged(new QuestionnaireEvent());
    }
    
    /**
     * Retrieves the next question.
     * @return org.bridemex.exam4fun.model.Question
     **/
    public Question nextQuestion(){
        Question ques = null;
        if(hasNextQuestion()){
            // The index starts at -1, so the first call returns element 0 and the last returns
            // size - 1.
            ques = (Question)questions.get(++curQuesIndx);
            fireDataChanged(new QuestionnaireEvent());
        }
        return ques;
    }
    
    /**Returns true if there is a next question.*/
    public boolean hasNextQuestion(){
        // With 3 questions: at index -1, 0 < 3 is true; at index 2, 3 < 3 is false.
        return ((curQuesIndx + 1) < questions.size()) ? true : false;
    }

    /**
     * Returns the questions that were answered correctly.
     **/
    public ArrayList getCorrectAnswers(){
        return correctAnswers;
    }

    /**
     * Returns the questions that were answered wrongly.
     **/
    public ArrayList getWrongAnswers(){
        return wrongAnswers;
    }
    
    /**
     * Accepts the user answer and determined whether the
     * given answer is a correct one.
     **/
    public abstract void setAnswer(String ans);
    
    /**
     * Recreate the test for retaking.
     * Derived classes may use this <code>mode</code> to determine how the questionnaire
     * should be regenerated or reset.
     * @param mode Could be <code>ALL_QUESTIONS</code>, <code>MISTAKE_ONLY</code> or <code>CURRENT_QUESTIONS</code>.
     **/
    public abstract void retakeExam(int mode);
    
    /**
     * Runs retakeExam(type) on a new thread, so data-changed events it raises arrive on that
     * thread. lis is called without a null check. A completed value of -1 marks the start and 0 of
     * 0 marks the end.
     */
    public void retakeExam(final int type, final ProgressListener lis){
        new Thread(){
            public void run(){
                lis.progressChanged(new ProgressEvent(this,-1,0,"Regenerating questionnaire"));
                retakeExam(type);
                lis.progressChanged(new ProgressEvent(this,0,0,"Restarted"));
            }
        }.start();
    }
    
    /**
     * Prepare the questionnaire for the exam.
     **/
    protected abstract void generateQuestions();
    
    public void generate(){
        // Starts at 0 of the item count. generateQuestions() may report progress per item against
        // the same total.
        if(progressLis != null) progressLis.progressChanged(new ProgressEvent(this,0,data.size(),"Generating questionnaire..."));
        // Subclasses append to questions, so it must be emptied first.
        clear();
        generateQuestions();
        /**Randomize the order of questions*/
        Boolean boolObj = (Boolean)option.getExamConfiguration().getConfigurationMap().get("question randomize order");
        // A missing key means shuffle. A missing limit flag means no limit.
        if(boolObj == null){
            boolObj = new Boolean(true);
        }
        boolean randomize = boolObj.booleanValue();
        if(randomize){
            Collections.shuffle(questions);
        }
        /**Limit the question count*/
        boolObj = (Boolean)option.getExamConfiguration().getConfigurationMap().get("limit questions");
        if(boolObj == null){
            boolObj = new Boolean(false);
        }
        boolean limitQues = boolObj.booleanValue();
        if(limitQues){
            Integer maxObj = (Integer)option.getExamConfiguration().getConfigurationMap().get("max question count");
            if(maxObj == null){
                maxObj = new Integer(0);
            }
            // A missing or non-positive maximum keeps every question.
            int quesSize = maxObj.intValue();
            // Shuffling happens first, so with randomizing on the trim keeps a random subset. With
            // max 10 and 25 questions, 15 are released and removed.
            if(quesSize > 0 && quesSize < questions.size()){
                // subList is a view, so clearing it removes those elements from questions itself.
                List subList = questions.subList(quesSize,questions.size());
                Iterator it = subList.iterator();
                while(it.hasNext()){
                    ((Question)it.next()).release();
                }
                subList.clear();
            }
        }
        if(progressLis != null) progressLis.progressChanged(new ProgressEvent(this,0,0,"Finished."));
        fireDataChanged(new QuestionnaireEvent());
    }
    
    public int size(){return questions.size();}
    
    /**
     * Keeps the questions and only rewinds the position and empties the answer lists.
     */
    public void reset(){
        curQuesIndx = -1;
        correctAnswers.clear();
        wrongAnswers.clear();
        fireDataChanged(new QuestionnaireEvent());
    }
    public Question getCurrentQuestion(){
        // Null before the first nextQuestion() call (index -1) or when there are no questions.
        return (questions.size() > 0 && curQuesIndx >= 0) ? (Question)questions.get(curQuesIndx) : null;
    }
    public Question getPreviousQuestion(){
        return (questions.size() > 0 && curQuesIndx > 0) ? (Question)questions.get(curQuesIndx-1) : null;
    }
    
    /**
     * Stops at the first question and never moves the index back to -1.
     */
    public Question previousQuestion(){
        Question ques = null;
        if(questions.size() > 0 && curQuesIndx > 0){
            ques = (Question)questions.get(--curQuesIndx);
            fireDataChanged(new QuestionnaireEvent());
        }
        return ques;
    }
    
    public Option getExamOption(){return option;}
    public Vector getExamItems(){return data;}
    public void setProgressListener(ProgressListener lis){
        this.progressLis = lis;
    }
    
    /**
     * Notify the listeners
     **/
    protected void fireDataChanged(QuestionnaireEvent evt){
        Object[] list = qlisteners.getListenerList();
		// EventListenerList stores (class, listener) pairs. Walking backwards notifies the most
		// recently added listener first.
		for (int i = list.length-2; i>=0; i-=2) {
			if (list[i]==QuestionnaireListener.class) {
				((QuestionnaireListener)list[i+1]).dataChanged(evt);
			}
		}
    }
    
    public void addListener(QuestionnaireListener lis){
        qlisteners.add(QuestionnaireListener.class, lis);
    }
    
    /**
     * Afterwards questions and data are null, so clear(), size() and navigation can no longer be
     * used.
     */
    public void release(){
        clear();
        data.clear();
        questions = null;
        correctAnswers = null;
        wrongAnswers = null;
        data = null;
    }
    
    /**
     * Each question is released before the list is emptied. reset() then rewinds and fires a
     * data-changed event.
     */
    protected void clear(){
        Iterator it = questions.iterator();
        while(it.hasNext()){
            ((Question)it.next()).release();
        }
        questions.clear();
        reset();
    }
}
