/*
 * Contract for a menu panel: supplies its Swing panel and exam option, accepts exam data, and
 * exposes exam panels.
 */
package org.bridemex.exam4fun.model;

import javax.swing.JPanel;

import org.bridemex.exam4fun.data.ExamData;

/**
 * Menu panel interface.
 */
public interface IOptionHandler {

    JPanel getPanel();

    Option getExamOption();

    void setData(ExamData examData);

    AbstractExamPanel getExamPanel();

    AbstractExamPanel[] getExams();

}
