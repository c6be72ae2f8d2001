/*
 * Renders multiple-choice questions for the HTML report. Each choice is listed under its label,
 * and the correct answer is given as the labels of the correct choices joined by commas. Other
 * question types fall back to the base rendering.
 */
package org.bridemex.exam4fun.model.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bridemex.exam4fun.data.Word;
import org.bridemex.exam4fun.model.Question;

public class MultipleChoiceReportImpl extends ReportImpl{    
    
    @Override
    protected String[] getAnswerLines(Question q) {
        if(!(q instanceof MultipleChoiceQImpl.MultipleChoiceQuestion)){
            return super.getAnswerLines(q);
        }
        
        MultipleChoiceQImpl.MultipleChoiceQuestion mq = (MultipleChoiceQImpl.MultipleChoiceQuestion) q;
        
        Collection<Word> ans = mq.getAnswer().getAnswers();
        List<Word> choices = mq.getChoices();
        StringBuilder sBuff = new StringBuilder();
        
        for(Word ansWord : ans){
            // Each label comes from the answer's position in the choices. For choices [x, y, z]
            // and answers {z, x}, the third and first labels are written in the answers' iteration
            // order.
            sBuff.append(MultipleChoiceQImpl.CHOICE_PREFIX.get(choices.indexOf(ansWord)) + ",");
        }
        // Drops the trailing comma. This needs at least one answer, since an empty builder makes
        // deleteCharAt throw.
        sBuff.deleteCharAt(sBuff.length()-1);
                
        return new String[]{sBuff.toString()};
    }

    @Override
    protected String[] getQuestionLines(Question q) {
        if(!(q instanceof MultipleChoiceQImpl.MultipleChoiceQuestion)){
            return super.getQuestionLines(q);
        }    
        
        ArrayList<String> lines = new ArrayList();
        
        MultipleChoiceQImpl.MultipleChoiceQuestion mq = (MultipleChoiceQImpl.MultipleChoiceQuestion) q;
        
        lines.add("<b>" + mq.toString() + "</b>");
        
        List<Word> choices = mq.getChoices();
        for(int i = 0, size = choices.size(); i < size; i++){
            lines.add("<b>" + MultipleChoiceQImpl.CHOICE_PREFIX.get(i) + ".&nbsp;</b>" + choices.get(i));
        }
        
        return lines.toArray(new String[lines.size()]);
    }
}
