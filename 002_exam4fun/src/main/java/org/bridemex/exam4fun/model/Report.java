/*
 * Exam result summary: takes a questionnaire and the time used, and returns a styled document,
 * with switches for what it shows.
 */
package org.bridemex.exam4fun.model;

import javax.swing.text.Document;
import javax.swing.text.EditorKit;

public interface Report {

	public void setData(Questionnaire q, String timeUsed);
	public EditorKit getEditorKit();
	public Document getSummary();
	public void setDisplayAllQuestions(boolean displayAll);
	public void setUserAnswerVisible(boolean visible);
	
}
