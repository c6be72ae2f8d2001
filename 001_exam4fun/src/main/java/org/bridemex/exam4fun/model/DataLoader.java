/*
 * Base for exam data readers: subclasses implement loadFile(File) and store the result with
 * setData(), which getData() then returns; the String overload wraps the name in a File.
 */
package org.bridemex.exam4fun.model;

import java.io.File;

import org.bridemex.exam4fun.data.ExamData;

public abstract class DataLoader {
    private ExamData examData = null;

    public ExamData getData() {
        return examData;
    }
    public ExamData loadFile(String filename) throws Exception {
        return loadFile(new File(filename));
    }
    public abstract ExamData loadFile(File file) throws Exception;

    protected void setData(ExamData examData) {
        this.examData = examData;
    }
}
