/*
 * Multiple-choice questionnaire that adds no questions, so generate() leaves the list empty.
 */
package org.bridemex.exam4fun.model.impl;

import org.bridemex.exam4fun.model.Questionnaire;

public class MultipleChoiceQImpl extends Questionnaire{
    public MultipleChoiceQImpl(){}
    
    public void setAnswer(String answer){
        
    }
    public void retakeExam(int type){
        
    }

    protected void generateQuestions(){
        
    }
}
