package org.bridemex.exam4fun.model;

import java.io.File;

import org.bridemex.exam4fun.data.ExamData;

/**
 * The String overload just wraps the name in a File, and the File one loads without a progress
 * report.
 */
public abstract class DataLoader {
    /**
     * Null until a subclass calls setData().
     */
    private ExamData examData = null;

    /**
     * True while a subclass is loading a file.
     */
    protected boolean busy = false;

    public ExamData getData() {
        return examData;
    }
    public ExamData loadFile(String filename) throws Exception {
        return loadFile(new File(filename));
    }
    public ExamData loadFile(File file) throws Exception {
        return loadFile(file, null);
    }

    /**
     * The report, when there is one, follows the steps of the load and takes any exception.
     */
    public abstract ExamData loadFile(File file, ProgressReport report) throws Exception;

    protected void setData(ExamData examData) {
        this.examData = examData;
    }
}
