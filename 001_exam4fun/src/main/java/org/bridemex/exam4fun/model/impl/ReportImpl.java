/*
 * Builds an HTML summary of a finished questionnaire for display. The questionnaire and a
 * preformatted elapsed-time string are held as state, set either by the two-argument constructor
 * or by setData on an empty instance; getSummary must not be called before that, because it
 * dereferences the questionnaire. The summary lists each wrongly answered question with its
 * correct answer and the user's answer. It then shows a table of counts, the score from
 * getPercentage, the time used and the total question count.
 */
package org.bridemex.exam4fun.model.impl;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.bridemex.exam4fun.model.Question;
import org.bridemex.exam4fun.model.Questionnaire;
import org.bridemex.exam4fun.model.Report;

public class ReportImpl implements Report {

	private Questionnaire ques;
	private String timeUsed;
	
	public ReportImpl(Questionnaire ques, String timeUsed) {
		setData(ques, timeUsed);
	}

	public ReportImpl() {
	}

	public void setData(Questionnaire ques, String timeUsed) {
		this.ques = ques;
		this.timeUsed = timeUsed;
	}
	
	/**
	 * Both answer lists are read here and read again inside getPercentage, so the questionnaire
	 * should not change while the summary is being built.
	 */
	public String getSummary() {
		ArrayList wrong = ques.getWrongAnswers();
		ArrayList correct = ques.getCorrectAnswers();
		
		StringBuffer sBuff = new StringBuffer();

		sBuff.append("<html>");

		sBuff.append("<table border='0' width='100%'  cellspacing='0' cellpadding='0'>" +
					"<tr>" +
						"<td><b>Mistakes:</b></td>" +
					"</tr>" +
					"</table>");
		sBuff.append("<table border='0' width='100%' " +
							"cellspacing='0' " +
							"cellpadding='1'>" +
					"<tr>" +
					"<td width='5%'><b>No.</b></td>" +
					"<td width='45%'><b>Question</b></td>" +
					"<td><b>Answer</b></td>" +
					"</tr>" );
		// Rows are numbered from 1 in list order. Each mistake takes two table rows: the second is
		// indented by an empty first cell and shows the user's answer in red.
		for(int i=0; i<wrong.size(); ++i) {
			sBuff.append(
				new StringBuffer("<tr valign='top'>")
					.append("<td align='right'>").append(i+1).append(".</td>")
					.append("<td>").append(((Question)wrong.get(i)).toString()).append("</td>")
					.append("<td>").append(((Question)wrong.get(i)).getAnswer()).append("</td>")
					.append("</tr>")
					.append("<tr>")
					.append("<td>")
					.append(" ")
					.append("</td>")
					.append("<td colspan='2'>")
					.append("Your Answer: <font color='#FF0000'>")
					.append( ((Question)wrong.get(i)).getUserAnswer() )
					.append("</font></td>")
					.append("</tr>")					
					.toString()
			);
		}
		sBuff.append("</table>");
		sBuff.append("<br><hr>");
		// Completed is the sum of correct and wrong answers, shown separately from Total
		// Questions, which comes from ques.size().
		sBuff.append(
			new StringBuffer(
				"<table border='0' width='100%' cellspacing='0' cellpadding='0'>")
				.append("<tr>").append("<td width='2%'>  </td>")
				.append("<td width='20%'><b>Correct:</b></td>")
				.append("<td>").append(correct.size()).append("</td>")
				.append("</tr>")
				.append("<tr>").append("<td width='2%'>  </td>")
				.append("<td width='20%'><b>Wrong:</b></td>")
				.append("<td>").append(wrong.size()).append("</td>")
				.append("</tr>")
				.append("<tr>").append("<td width='2%'>  </td>")
				.append("<td width='20%'><b>Completed:</b></td>")
				.append("<td>").append(wrong.size()+correct.size()).append("</td>")
				.append("</tr>")
				.append("<tr>").append("<td width='2%'>  </td>")
				.append("<td width='20%'><b>Percentage:</b></td>")
				.append("<td>").append( getPercentage() ).append("%").append("</td>")
				.append("</tr>")
				.append("<tr>").append("<td width='2%'>  </td>")
				.append("<td width='20%'><b>Time Used:</b></td>")
				.append("<td>").append( timeUsed ).append("</td>")
				.append("</tr>")
				.append("<tr>").append("<td width='2%'>  </td>")
				.append("<td width='20%'><b>Total Questions:</b></td>")
				.append("<td>").append(ques.size()).append("</td>")
				.append("</tr>")
				.append("</table>")
				.toString()
		);
		
		sBuff.append("<br><hr>");
		sBuff.append("</html>");

		return sBuff.toString();
	}
	
	/**
	 * Computes correct answers as a share of all answered ones (correct plus wrong), formatted to
	 * two decimals.
	 */
	private String getPercentage(){
		int correctCount = ques.getCorrectAnswers().size();
		int wrongCount = ques.getWrongAnswers().size();
		
		// For example, 3 correct and 1 wrong gives 3/4*100 = 75.0. With no answers at all the
		// ratio is 0/0, a NaN, which DecimalFormat renders with its NaN symbol instead of a
		// number.
		double d = ((double)correctCount/(wrongCount+correctCount))*100;

		// The pattern always prints at least one integer digit and exactly two decimals, so 75.0
		// becomes "75.00" and 0.5 becomes "0.50".
		DecimalFormat df = new DecimalFormat("#0.00");
				
		return df.format(d);
	}
}
