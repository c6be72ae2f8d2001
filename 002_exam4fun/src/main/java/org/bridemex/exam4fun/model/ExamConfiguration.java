package org.bridemex.exam4fun.model;

import java.util.Hashtable;

import javax.swing.JPanel;

public interface ExamConfiguration {

    JPanel getConfigurationPanel();

    String getExamName();

    /**
     * A sentence on the exam, shown as the tool tip of its button.
     */
    String getExamDescription();

    Hashtable getConfigurationMap();

    /**
     * Throws for invalid input; restoreConfiguration reloads stored values into the UI.
     */
    void validateConfiguration() throws Exception;

    void restoreConfiguration();

}
