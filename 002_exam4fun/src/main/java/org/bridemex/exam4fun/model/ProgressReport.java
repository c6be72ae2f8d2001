/*
 * Tracks a long task as completed and total counts, a status message, a cancel flag and an
 * exception, and can be chained to a nested report whose values are folded in. The getters add the
 * nested counts, fall back to the nested message and exception, and combine the nested flags, so a
 * caller only ever reads the outer report. Cancelling passes down the chain. Example: outer 3 of 5
 * with nested 2 of 4 reads as 5 of 9.
 */
package org.bridemex.exam4fun.model;

import org.bridemex.exam4fun.Messages;

public class ProgressReport {
	/**
	 * Completed starts at -1 so that a fresh report with total 0 does not count as completed;
	 * volatile so that reads on other threads see the latest counts.
	 */
	private volatile int completed = -1, total = 0;

	private boolean canceled = false;
	private String message;
	private Exception e = null;
	private ProgressReport internalReport;

	public ProgressReport() {
	}

	public ProgressReport(ProgressReport ireport) {
		setInternalReport(ireport);
	}

	public void setInternalReport(ProgressReport report) {
		internalReport = report;
	}

	/**
	 * Both levels must be done: outer 5 of 5 with nested 2 of 4 is still not completed.
	 */
	public boolean isCompleted() {
		if (completed >= total
				&& (internalReport == null || internalReport.isCompleted())) {
			return true;
		}
		return false;
	}

	public int getCompleted() {
		return completed + (internalReport != null ? internalReport.getCompleted() : 0);
	}

	public int getTotal() {
		return total + (internalReport != null ? internalReport.getTotal() : 0);
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setCompleted(int completed) {
		this.completed = completed;
	}

	public void setCompleted(int completed, String nextTaskMessage) {
		this.completed = completed;
		this.message = nextTaskMessage;
	}

	public void increment() {
		++completed;
	}

	public void increment(String nextTaskMessage) {
		++completed;
		this.message = nextTaskMessage;
	}

	/**
	 * Sets completed to its own total, so the report reads as completed once any nested report is
	 * done too.
	 */
	public void cancel() {
		canceled = true;
		if(internalReport != null)
			internalReport.cancel();
		setCompleted(total);
		message = Messages.getString("Progress_MessageCanceled");
	}

	public boolean isCanceled() {
		if (canceled || (internalReport != null && internalReport.isCanceled()))
			return true;
		return false;
	}

	/**
	 * An own null or empty message defers to the nested report's message.
	 */
	public String getMessage() {
		return (message == null || message.isEmpty())
				&& internalReport != null ? internalReport.getMessage()
				: message;
	}

	public void setException(Exception e) {
		this.e = e;
		// Marks the report as finished by setting completed to its own total; getCompleted adds
		// the nested count.
		setCompleted(
				total,
				Messages.getString("Progress_MessageFailed"));
	}

	public Exception getException() {
		return e == null && internalReport != null ? internalReport.getException() : e;
	}

	/**
	 * True only when no report in the chain holds an exception.
	 */
	public boolean success() {
		return e == null && (internalReport == null || internalReport.success());
	}

	public ProgressReport getInternalReport() {
		return internalReport;
	}
}
