package org.bridemex.exam4fun.model;

import java.awt.print.PrinterException;
import java.util.Collection;

import javax.print.PrintException;

import org.bridemex.exam4fun.Constants;
import org.bridemex.exam4fun.model.impl.HardcopyTemplate;

/**
 * An exam on paper: the questions of the questionnaire written through a template, then the answer
 * key.
 */
public interface HardcopyExam {

	/** Title of the written pages. */
	String CREDITS = Constants.NAME + " " + Constants.VERSION;

	/** Separates the questions from the answer key in the preview. */
	String ANSWERKEY_PORTION = "<hr>";

	/**
	 * A new questionnaire, the one the preview, print and export walk.
	 */
	Questionnaire getQuestionnaire(Option o, QuestionnaireListener ql);

	/**
	 * The templates of Constants.HC_TEMPLATE_PATH, as HardcopyTemplate.
	 */
	Collection getHardcopyTemplates();

	/**
	 * The first two questions and their answers, written through the template, as HTML.
	 */
	String getPreview(HardcopyTemplate t) throws InvalidTemplateException, IncorrectFormatException;

	/**
	 * Prints the questions, then the answer key, on the first printer.
	 */
	void print(HardcopyTemplate t) throws InvalidTemplateException, IncorrectFormatException,
			PrintException, PrinterException;

	/**
	 * All questions and the answer key, written through the template, as one HTML page.
	 */
	String generateHTMLOutput(HardcopyTemplate t) throws InvalidTemplateException, IncorrectFormatException;
}
