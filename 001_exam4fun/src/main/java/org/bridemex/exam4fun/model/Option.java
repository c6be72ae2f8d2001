/*
 * Exam options: word types for question and answer, a changeable set of selected topics returned
 * as a raw ArrayList, and the exam configuration in use.
 */
package org.bridemex.exam4fun.model;

import java.util.ArrayList;

import org.bridemex.exam4fun.data.Topic;
import org.bridemex.exam4fun.data.WordType;

public interface Option {
    WordType questionIn();
    WordType answerIn();

    WordType questionIn(WordType wtype);
    WordType answerIn(WordType wtype);

    ArrayList getSelectedTopics();
    void addTopic(Topic topic);
    void removeTopic(Topic topic);
    void removeAllTopics();

    ExamConfiguration getExamConfiguration();

    void setExamConfiguration(ExamConfiguration exam);
}
