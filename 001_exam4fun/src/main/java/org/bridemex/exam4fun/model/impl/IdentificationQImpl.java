/*
 * Builds and scores identification questions: each exam item gives a question word and an answer
 * word in the types chosen in the Option. Questions that compare equal share one entry and collect
 * every answer word as an accepted synonym. setAnswer scores the current question into the correct
 * or wrong list, and retakeExam rebuilds, narrows or reshuffles the question list.
 */
package org.bridemex.exam4fun.model.impl;

import java.util.Collections;
import java.util.Iterator;

import org.bridemex.exam4fun.data.TopicItem;
import org.bridemex.exam4fun.data.Word;
import org.bridemex.exam4fun.model.Question;
import org.bridemex.exam4fun.model.Questionnaire;
import org.bridemex.exam4fun.model.QuestionnaireListener;

public class IdentificationQImpl extends Questionnaire{
    
    public IdentificationQImpl(QuestionnaireListener qlis){
        addListener(qlis);
    }
    public void setAnswer(String answer){
        if(getCurrentQuestion().isCorrectAnswer(answer))
            correctAnswers.add(getCurrentQuestion());
        else
            wrongAnswers.add(getCurrentQuestion());
        
        fireDataChanged(new QuestionnaireEvent());
    }
    
    /**
     * Each question owns its own IdentificationAnswerImpl, so synonyms added later are parsed into
     * that same set.
     */
    class QuestionImpl extends Question{
        private String userAnswer = "";
        
        QuestionImpl(Word question){this(question,null);}
        QuestionImpl(Word question, Word answer){
            super(new IdentificationAnswerImpl());
            setQuestion(question);
            addAnswer(answer);
        }
        public String getUserAnswer(){return userAnswer;}
        /**
         * The typed answer is stored before checking so it can be shown later; a case- and
         * space-insensitive match with the main answer passes before the looser parsed check.
         */
        public boolean isCorrectAnswer(String answer){
            userAnswer = answer;
            /**Exact match shortcut*/
            if (answer.toLowerCase().trim().equals(getAnswer().getValue().toLowerCase().trim())){
                return true;
            }
            return answers.isAcceptableAnswer(answer);
        }
    }
            
    
    public void retakeExam(int type){
        Iterator it;
        switch(type){
            case Questionnaire.ALL_QUESTIONS :
                super.generate();
                break;
            // Wrong questions are taken out first so the release loop frees only the others, then
            // they are copied back; reset() comes last because it clears wrongAnswers.
            case Questionnaire.MISTAKE_ONLY : 
                questions.removeAll(wrongAnswers);
                it = questions.iterator();
                while(it.hasNext()){
                    ((Question)it.next()).release();
                }
                questions.clear();
                questions.addAll(wrongAnswers);
                /**Randomize the order of questions*/
                Boolean boolObj = (Boolean)super.getExamOption().getExamConfiguration().getConfigurationMap().get("question randomize order");
                if(boolObj == null){
                    boolObj = new Boolean(true);
                }
                boolean randomize = boolObj.booleanValue();
                if(randomize){
                    Collections.shuffle(questions);
                }
                reset();
                break;
            case Questionnaire.CURRENT_QUESTIONS :
                /**Randomize the order of questions*/
                boolObj = (Boolean)super.getExamOption().getExamConfiguration().getConfigurationMap().get("question randomize order");
                if(boolObj == null){
                    boolObj = new Boolean(true);
                }
                randomize = boolObj.booleanValue();
                if(randomize){
                    Collections.shuffle(questions);
                }
                reset();
                break;
        }
    }

    
    /**
     * Items missing either word, or with a blank one, are skipped; progress is reported as i+1 of
     * the item count.
     */
    protected void generateQuestions(){
        /**Prepare the questionnaire*/
        int size = super.getExamItems().size();
        for(int i=0; i<size; i++){
            if(progressLis != null) progressLis.progressChanged(new ProgressEvent(this,i+1,size,"Generating questionnaire..."));
            Word qword = ((TopicItem)super.getExamItems().get(i)).getWord(super.getExamOption().questionIn());
            Word aword = ((TopicItem)super.getExamItems().get(i)).getWord(super.getExamOption().answerIn());
            if(qword == null || aword == null || qword.getValue().trim().equals("") || aword.getValue().trim().equals("")){continue;}
            Question question = new QuestionImpl(qword, aword);
            /**Identify possible synonyms*/
            int index = -1;
            // indexOf relies on Question's equals; when an equal question exists, its answers gain
            // this answer word and the new question is not added.
            if((index=questions.indexOf(question)) >= 0){
                ((Question)questions.get(index)).addAnswer(aword);
            }
            else{ 
                questions.add(question);
            }
        }
    }
}
