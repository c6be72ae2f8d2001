package org.bridemex.exam4fun.model;

import java.awt.Component;
import java.awt.Window;

/**
 * What the exams and the editor ask of the main window.
 */
public interface MainController {

	/**
	 * Shows the progress of the report in a dialog over the parent, a Frame or a Dialog. The
	 * listener is called once, on the event thread, when the report is completed. Only one report
	 * is followed at a time.
	 */
	void monitorProgress(Window parent, ProgressReport report, ProgressListener listener);

	void showAboutDialog(Component parent);

	/**
	 * Hides the exam and brings the main window back.
	 */
	void closeExam();
}
