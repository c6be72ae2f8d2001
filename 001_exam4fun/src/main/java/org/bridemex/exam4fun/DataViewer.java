/*
 * A modal dialog that shows text content in a viewer panel with a row of buttons below it. The
 * constructor's type picks either the report buttons or the reviewer buttons. Report buttons close
 * the dialog, forward the "main" event to the caller's listener, or send a retry-wrong-answers
 * event. Reviewer buttons can only close it.
 */
package org.bridemex.exam4fun;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;

import org.bridemex.exam4fun.model.Questionnaire;
import org.bridemex.exam4fun.views.AbstractUI;
import org.bridemex.exam4fun.views.ReportPanelButtonsUI;
import org.bridemex.exam4fun.views.ReviewerPanelButtonsUI;
import org.bridemex.exam4fun.views.ViewerPanelUI;
import org.bridemex.exam4fun.views.ViewsDialog;

public class DataViewer extends ViewsDialog {
	/**
	 * Values accepted by the constructor's type argument, and they select which button panel
	 * initComponent builds.
	 */
	public static final int REPORT = 0;
	public static final int REVIEWER = 1;
	
	ViewerPanelUI ui = new ViewerPanelUI();
	
	ActionListener listener;
	
	final int type;
	
	public DataViewer(int type, ActionListener listener, Frame parent) {
		super(parent, true);
		super.setTitle("Viewer");
		this.listener = listener;
		this.type = type;
		
		initComponent();
	}
	
	/**
	 * Gives a reviewer with no listener, which works because ReviewerButtonAction never uses the
	 * listener.
	 */
	DataViewer(Frame parent) {
		this(REVIEWER, null, parent);
	}
	
	private void initComponent() {
		AbstractUI btns = null;
		if (type == REPORT) {
			btns = new ReportPanelButtonsUI(new ReportButtonAction(this));
		} else if (type == REVIEWER) {
			btns = new ReviewerPanelButtonsUI(new ReviewerButtonAction(this));
		}
		getContentPane().add(ui, BorderLayout.CENTER);
		getContentPane().add(btns, BorderLayout.SOUTH);
	}
	
	public void setContent(String s) {
		ui.setContent(s);
	}
	
	static class ReportButtonAction extends AbstractAction {
		final DataViewer owner;
		
		ReportButtonAction(DataViewer ref) {
			owner = ref;
		}

		public void actionPerformed(ActionEvent e) {
			String actCmd = e.getActionCommand();
			// Commands are matched against localized Messages strings, so the button labels must
			// come from the same keys for a click to be recognised.
			if (actCmd.equals(Messages.getString("Common_Close"))) {
				owner.dispose();
			} else if (actCmd.equals(Messages.getString("Common_Main"))) {
				// The original event is passed on as-is, so the listener sees the button as its
				// source.
				owner.listener.actionPerformed(e);
			} else if (actCmd.equals(Messages.getString("Exam_Retry_Wrong"))) {
				// Re-sent with this dialog as the source, the retake type as the id, and the retry
				// message as the command.
				owner.listener.actionPerformed(new ActionEvent(owner,
						Questionnaire.MISTAKE_ONLY,
						Messages.getString("Exam_Retry_Wrong")));
			} else {
				// Any command other than these three fails loudly rather than being silently
				// ignored.
				throw new RuntimeException("Unhandled menu action: " + actCmd);
			}
			
		}
		
	}
	
	static class ReviewerButtonAction extends AbstractAction {
		final DataViewer owner;
		
		ReviewerButtonAction(DataViewer ref) {
			owner = ref;
		}

		public void actionPerformed(ActionEvent e) {
			String actCmd = e.getActionCommand();
			// Every command except "Close" is ignored here.
			if (actCmd.equals(Messages.getString("Common_Close"))) {
				owner.dispose();
			}
		}
				
	}
}
