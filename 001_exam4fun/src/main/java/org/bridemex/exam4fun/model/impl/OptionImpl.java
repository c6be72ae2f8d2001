/*
 * Holds the choices for one exam: the selected topics, the word types used for question and
 * answer, and the exam configuration. Questionnaire.setData reads the topics, IdentificationQImpl
 * reads both word types, and generate reads the configuration map, so that must be set first.
 */
package org.bridemex.exam4fun.model.impl;

import java.util.ArrayList;

import org.bridemex.exam4fun.data.Topic;
import org.bridemex.exam4fun.data.WordType;
import org.bridemex.exam4fun.model.ExamConfiguration;
import org.bridemex.exam4fun.model.Option;

/**
 * Containment of the user and system options to be used
 * in generating an exam.
 *
 * @see Questionnaire
 **/
public class OptionImpl implements Option{
    private WordType questionIn, answerIn;
    private ArrayList selectedTopics = new ArrayList();
    private ExamConfiguration exmConfig = null;
    
    public ArrayList getSelectedTopics(){return selectedTopics;}
    /**
     * Duplicates are accepted, and a topic added twice would have its items loaded twice.
     */
    public void addTopic(Topic topic){selectedTopics.add(topic);}
    public void removeTopic(Topic topic){selectedTopics.remove(topic);}
    public WordType questionIn(){return questionIn;}
    public WordType answerIn(){return answerIn;}
    /**
     * Setter that returns the value it stored, so a caller can assign and use it in one
     * expression.
     */
    public WordType questionIn(WordType type){
        questionIn = type; 
        return questionIn;
    }
    public WordType answerIn(WordType type){ 
        answerIn = type; 
        return answerIn;
    }
    public void removeAllTopics(){selectedTopics.clear();}
    
    public ExamConfiguration getExamConfiguration(){return exmConfig;}
    public void setExamConfiguration(ExamConfiguration exmConf){this.exmConfig = exmConf;}
}
