/*
 * Writes exam data to a named file, reporting failures as IOException.
 */
package org.bridemex.exam4fun.model;

import java.io.IOException;

import org.bridemex.exam4fun.data.ExamData;

public interface DataWriter {
    public void writeToFile(ExamData data, String filename) throws IOException;
}
