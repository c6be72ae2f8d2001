/*
 * Turns each exam item into an identification question that pairs the item's word in the question
 * form with its word in the answer form. generateQuestions walks the inherited exam items in order
 * and appends to the inherited questions list. An item whose question equals an earlier one is
 * merged into it, so one question can collect several accepted answers. Progress goes to the
 * inherited report after each kept item.
 */
package org.bridemex.exam4fun.model.impl;

import org.bridemex.exam4fun.Messages;
import org.bridemex.exam4fun.data.TopicItem;
import org.bridemex.exam4fun.data.Word;
import org.bridemex.exam4fun.model.Question;
import org.bridemex.exam4fun.model.Questionnaire;
import org.bridemex.exam4fun.model.QuestionnaireListener;

public class IdentificationQImpl extends Questionnaire { 
    public IdentificationQImpl(QuestionnaireListener qlis){
        this.addListener(qlis);
    }
    
    @Override
    /**
     * This method takes care of filling out each question with its correct answer.
     */
    protected void generateQuestions() {
        loopExamItems:
        for (int i = 0, size = super.getExamItems().size(); i < size; i++) {   
            Word qword = ((TopicItem) super.getExamItems().get(i)).getWord(super.getExamOption().questionIn());
            Word aword = ((TopicItem) super.getExamItems().get(i)).getWord(super.getExamOption().answerIn());
            
            // Blank means empty after trimming. Skipped items add no question and send no progress
            // update, so the completed count jumps past them.
            if(qword == null || aword == null ||
                qword.getValue().trim().equals("") || aword.getValue().trim().equals(""))
                continue loopExamItems; 
            
            int index = -1;            
            Question question = new QuestionImpl(qword, aword);
                        
            // indexOf relies on the equality defined by Question. On a match the new QuestionImpl
            // is dropped and only its answer word is added to the earlier question.
            if ((index = questions.indexOf(question)) >= 0){
                ((Question) questions.get(index)).addAnswer(aword);
            }else{
                questions.add(question);
            }       
            
            // update report progress
            if (report != null) {
                // Total counts skipped items too, so completed reaches total only when the last
                // item is kept.
                report.setTotal(size);
                report.setCompleted((i+1), Messages.getString("Exam_MessageGeneratingQuestionnaire"));                           
            }
        }
    }  
    
    class QuestionImpl extends Question{  
        QuestionImpl(Word question){
            this(question, null);
        }
    
        QuestionImpl(Word question, Word answer){
            super(new IdentificationAnswerImpl());
            setQuestion(question);
            addAnswer(answer);
        }        
    }    
}
