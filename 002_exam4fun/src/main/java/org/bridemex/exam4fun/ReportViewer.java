/*
 * Shows a Report in a DataViewer window and handles its buttons: Close disposes the window, Main
 * and retry-wrong go to the listener given at construction, and the display-all check box switches
 * the report's mode and redraws it. refresh reads the summary and editor kit from the report on
 * every call.
 */
package org.bridemex.exam4fun;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.text.Document;

import org.bridemex.exam4fun.model.Questionnaire;
import org.bridemex.exam4fun.model.Report;
import org.bridemex.exam4fun.views.AbstractUI;
import org.bridemex.exam4fun.views.ReportPanelButtonsUI;

public class ReportViewer extends DataViewer {
	protected Report report;
	private ReportPanelButtonsUI repBtnUI;
	private ActionListener lis;

	public ReportViewer(Report report, ActionListener lis, Frame frame) {
		super(frame);
		this.lis = lis;
		this.report = report;
	}

	public void refresh() {
		setContent(report.getSummary(), report.getEditorKit());
	}

	protected AbstractUI getButtonsUI() {
		// The button panel is built on first request and reused afterwards.
		if (repBtnUI == null)
			repBtnUI = new ReportPanelButtonsUI(new ReportButtonAction());

		return repBtnUI;
	}

	class ReportButtonAction extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			String actCmd = e.getActionCommand();

			// Commands are matched against localized labels, so they must equal the button texts;
			// a command matching none of them throws.
			if (actCmd.equals(Messages.getString("Common_Close"))) {
				ReportViewer.this.dispose();
			} else if (actCmd.equals(Messages.getString("Common_Main"))) {
				lis.actionPerformed(e);
			} else if (actCmd.equals(Messages.getString("Exam_Retry_Wrong"))) {
				// Forwarded as a new event with the dialog as source and the retake type as id.
				lis.actionPerformed(new ActionEvent(ReportViewer.this, Questionnaire.MISTAKE_ONLY,
						Messages.getString("Exam_Retry_Wrong")));
			} else if (e.getSource() == repBtnUI.getDisplayAllChkBX()) {
				report.setDisplayAllQuestions(
						repBtnUI.getDisplayAllChkBX().isSelected());
				refresh();
			} else {
				throw new RuntimeException("Unhandled menu action: "+actCmd);
			}
		}

	}

	/**
	 * Setting the content using the report editor kit.
	 */
	public void setContent(Document content) {
		// Any document passed here is shown with the report's editor kit.
		super.setContent(content, report.getEditorKit());
	}
}
