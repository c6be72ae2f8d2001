/*
 * Renders the current questionnaire through a hardcopy template into HTML for preview, export or
 * printing. getQuestionnaire(Option, QuestionnaireListener) has to run first, since it creates the
 * questionnaire every other method reads. Each render makes a question pass and then, after a
 * reset, an answer pass over the same questionnaire, so answer number n lines up with question n.
 * format pulls the next question on every ${question} or ${answer} it replaces, and currentNumber
 * carries the ${number} count across calls. Rendering resets the questionnaire in finally blocks,
 * so the next render starts at the first question.
 */
package org.bridemex.exam4fun.model.impl;

import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.SimpleDoc;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.Sides;
import javax.print.event.PrintJobAdapter;
import javax.print.event.PrintJobEvent;

import org.bridemex.exam4fun.Constants;
import org.bridemex.exam4fun.Messages;
import org.bridemex.exam4fun.data.Word;
import org.bridemex.exam4fun.model.HardcopyExam;
import org.bridemex.exam4fun.model.IncorrectFormatException;
import org.bridemex.exam4fun.model.InvalidTemplateException;
import org.bridemex.exam4fun.model.Option;
import org.bridemex.exam4fun.model.Question;
import org.bridemex.exam4fun.model.Questionnaire;
import org.bridemex.exam4fun.model.QuestionnaireListener;
import org.bridemex.exam4fun.views.UIUtilities;

public class HardcopyExamImpl implements HardcopyExam {
	/**
	 * Service-formatted printable flavor: the print data is the Printable editor pane itself.
	 */
	private static final DocFlavor DOC_FLAVOR = DocFlavor.SERVICE_FORMATTED.PRINTABLE;
	private Questionnaire questionnaire;
	/**
	 * Next value for ${number}; each pass sets it to 1 and every replacement increments it.
	 */
	private int currentNumber = 0;

            /* (non-Javadoc)
             * @see org.bridemex.exam4fun.model.HardcopyExam#getQuestionnaire(org.bridemex.exam4fun.model.Option, org.bridemex.exam4fun.model.QuestionnaireListener)
             */
    public Questionnaire getQuestionnaire(Option o, QuestionnaireListener ql) {
		// Each call replaces the questionnaire used by later previews and prints.
		questionnaire = new IdentificationQImpl(ql);
		return questionnaire;
	}

	protected Questionnaire getQuestionnaire() {
		return questionnaire;
	}

	/* (non-Javadoc)
         * @see org.bridemex.exam4fun.model.HardcopyExam#getHardcopyTemplates()
         */
        public Collection getHardcopyTemplates() {
		ArrayList templates = new ArrayList();
		// A missing directory is created first so that listFiles has an existing directory to
		// list; the .e4t files found are only wrapped here, not read.
		File dir = new File(Constants.HC_TEMPLATE_PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		File[] files = dir.listFiles();

		for (int i = 0; i < files.length; ++i) {
			if (files[i].getName().endsWith(".e4t")) { //$NON-NLS-1$
				HardcopyTemplate t = new HardcopyTemplate();
				t.setFile(files[i]);
				templates.add(t);
			}
		}
		return templates;
	}

	/* (non-Javadoc)
         * @see org.bridemex.exam4fun.model.HardcopyExam#getPreview(org.bridemex.exam4fun.model.impl.HardcopyTemplate)
         */
        public String getPreview(HardcopyTemplate tmpl)
			throws InvalidTemplateException, IncorrectFormatException {
		StringBuffer output = new StringBuffer();

		String formatted = ""; //$NON-NLS-1$
		// An empty questionnaire yields a plain message instead of HTML.
		if (!this.getQuestionnaire().hasNextQuestion())
			return Messages.getString("Hardcopy_MessageQuestionnaireEmpty"); //$NON-NLS-1$

		output.append("<html>");//$NON-NLS-1$

		try {
			output.append(tmpl.getQuestionHeader().trim());
			currentNumber = 1;
			// first question
			formatted = formatQuestion(tmpl.getQuestionFormat());
			output.append(formatted);
			// next question
			if (this.getQuestionnaire().hasNextQuestion()) {
				formatted = formatQuestion(tmpl.getQuestionFormat());
				output.append(formatted);
			}
			output.append(tmpl.getQuestionFooter().trim());

			// Rewinding lets the answer pass walk the same questions in the same order, so the key
			// numbering matches.
			this.getQuestionnaire().reset();

			output.append("<br>"+ANSWERKEY_PORTION+"<br>"); //$NON-NLS-1$
			// answer header
			output.append(tmpl.getAnswerHeader().trim());
			currentNumber = 1;
			// first answer
			formatted = formatAnswer(tmpl.getAnswerFormat());
			output.append(formatted);
			// next answer
			if (this.getQuestionnaire().hasNextQuestion()) {
				formatted = formatAnswer(tmpl.getAnswerFormat());
				output.append(formatted);
			}
			output.append(tmpl.getAnswerFooter().trim());

		} catch (FileNotFoundException fe) {
			// I/O exceptions are only printed; the preview still returns whatever was built,
			// closed with </html>.
			fe.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} finally {
			this.getQuestionnaire().reset();
		}

		output.append("</html>");//$NON-NLS-1$

		return output.toString();
	}

	/* (non-Javadoc)
         * @see org.bridemex.exam4fun.model.HardcopyExam#print(org.bridemex.exam4fun.model.impl.HardcopyTemplate)
         */
        public void print(HardcopyTemplate tmpl) throws InvalidTemplateException,
			IncorrectFormatException, PrintException, PrinterException {
		// Without any print service the method fails before building any HTML.
		final PrintService[] services = PrinterJob.lookupPrintServices();
		if (services.length < 1)
			throw new PrinterException(
                                    Messages.getString("Hardcopy_EMessageNoPrinterDetected")); //$NON-NLS-1$

		StringBuffer questions = new StringBuffer();
		StringBuffer answers = new StringBuffer();

		try {
			questions.append("<html><head>");//$NON-NLS-1$
			answers.append("<html><head>");//$NON-NLS-1$
			questions.append("<title>" + CREDITS + "</title>");//$NON-NLS-1$ //$NON-NLS-2$
			answers.append("<title>" + CREDITS + "</title>");//$NON-NLS-1$ //$NON-NLS-2$
			questions.append("</head><body>");//$NON-NLS-1$
			answers.append("</head><body>");//$NON-NLS-1$

			// Element 0 holds the question body and element 1 the answer key, each built from one
			// walk of the questionnaire.
			StringBuffer[] buff = generateHTMLBody(tmpl);

			questions.append(buff[0]);
			answers.append(buff[1]);

			questions.append("</body></html>");//$NON-NLS-1$
			answers.append("</body></html>");//$NON-NLS-1$
			UIUtilities.PrintableEditorPane questionPane = UIUtilities.newPrintableEditorPaneInstance();
			questionPane.setContentType("text/html");//$NON-NLS-1$
			UIUtilities.PrintableEditorPane answerPane = UIUtilities.newPrintableEditorPaneInstance();
			answerPane.setContentType("text/html");//$NON-NLS-1$

			questionPane.setText(questions.toString());
			answerPane.setText(answers.toString());

			final Doc questionDoc = new SimpleDoc(questionPane, DocFlavor.SERVICE_FORMATTED.PRINTABLE, null);
                        final Doc answerDoc = new SimpleDoc(answerPane, DOC_FLAVOR, null);
                        final PrintRequestAttributeSet printAttributes = new HashPrintRequestAttributeSet();
                        // Both jobs share these attributes: one copy, one side.
                        printAttributes.add(new Copies(1));
                        printAttributes.add(Sides.ONE_SIDED);

                        // Questions and answer key are two jobs on the first print service. The
                        // answer job starts from the last event of the question job: services such
                        // as CUPS never report a job as completed, but every service ends with
                        // "no more events".
                        final DocPrintJob job = services[0].createPrintJob();
                        // print the answer key once the questions are done
                        job.addPrintJobListener(new PrintJobAdapter() {
                            public void printJobNoMoreEvents(PrintJobEvent pje) {
                                // A fresh job is created because a DocPrintJob is meant for a
                                // single print call, and the outer one carries the question
                                // document.
                                DocPrintJob job = services[0].createPrintJob();
                                try {
                                    job.print(answerDoc, printAttributes);
                                } catch (PrintException ex) {
                                    // The listener cannot rethrow a checked exception, so a
                                    // failure to print the answer key is only logged.
                                    ex.printStackTrace();
                                }
                            }
                        });
                        job.print(questionDoc, printAttributes);
		} finally {
			this.getQuestionnaire().reset();
		}
	}

	protected String formatQuestion(String format)
			throws IncorrectFormatException {
		String output = format;
		// ${question} is mandatory, since format returns null when it is absent. Replacing it
		// first consumes the next question; ${number} and ${choice} are then filled if present.
		// E.g. "${number}. ${question}<br>" with currentNumber 3 and next question dog gives "3.
		// dog<br>" and leaves currentNumber at 4.
		String tmpOutput = format(output, "${question}"); //$NON-NLS-1$
		if (tmpOutput == null)
			throw new IncorrectFormatException(
                                Messages.getString("Hardcopy_EMessageMissingQuestionKeyword"));
		output = tmpOutput;
		String[] optionals = { "${number}", //$NON-NLS-1$
				"${choice}" }; //$NON-NLS-1$
		for (int i = 0; i < optionals.length; ++i) {
			tmpOutput = format(output, optionals[i]);
			if (tmpOutput != null)
				output = tmpOutput;
		}
		return output;
	}

	protected String formatAnswer(String format)
			throws IncorrectFormatException {
		String output = format;
		// Same scheme as formatQuestion with ${answer} required; the replacement consumes a
		// question and lists its accepted answers.
		String tmpOutput = format(output, "${answer}"); //$NON-NLS-1$
		if (tmpOutput == null)
			throw new IncorrectFormatException(
                                Messages.getString("Hardcopy_EMessageMissingAnswerKeyword"));
		output = tmpOutput;
		String[] optionals = { "${number}", //$NON-NLS-1$
				"${answer-choice}" }; //$NON-NLS-1$
		for (int i = 0; i < optionals.length; ++i) {
			tmpOutput = format(output, optionals[i]);
			if (tmpOutput != null)
				output = tmpOutput;
		}
		return output;
	}

	/**
	 * Returns null when the keyword is absent; otherwise it replaces every occurrence in turn,
	 * each with its own value, so a format with ${question} twice takes two questions.
	 */
	private String format(String format, String keyword) {
		StringBuffer buff = new StringBuffer(format);
		int index = buff.indexOf(keyword);
		if (index < 0)
			return null;
		String newStr = ""; //$NON-NLS-1$

		while ((index = buff.indexOf(keyword)) > -1) {
			if (keyword.equals("${number}")) { //$NON-NLS-1$
				// Past the questionnaire size the number is left blank, so surplus ${number}
				// placeholders vanish.
				if (currentNumber > this.getQuestionnaire().size())
					newStr = ""; //$NON-NLS-1$
				else
					newStr = new Integer(currentNumber++).toString();
			} else if (keyword.equals("${answer}")) { //$NON-NLS-1$
				if (this.getQuestionnaire().hasNextQuestion()) {
					Question q = this.getQuestionnaire().nextQuestion();
					Iterator it = q.getAnswer().getAnswers().iterator();
					newStr = ""; //$NON-NLS-1$
					while (it.hasNext()) {
						newStr += (((Word) it.next()).getValue() + "; ");//$NON-NLS-1$ 
					}
					// Answers are joined with "; ": perro and can give "perro; can; ", and cutting
					// the last two characters leaves "perro; can".
					newStr = newStr.substring(0,newStr.length()-2);
				} else
					newStr = ""; //$NON-NLS-1$
			} else if (keyword.equals("${question}")) { //$NON-NLS-1$
				// When no question is left the placeholder becomes empty rather than failing.
				if (this.getQuestionnaire().hasNextQuestion()) {
					Question q = this.getQuestionnaire().nextQuestion();
					newStr = q.getQuestion().getValue();
				} else
					newStr = ""; //$NON-NLS-1$
			} else if (keyword.equals("${choice}")) { //$NON-NLS-1$
				// Breaking leaves ${choice}, ${answer-choice} and any other keyword unreplaced in
				// the output.
				break;
			} else if (keyword.equals("${answer-choice}")) { //$NON-NLS-1$
				break;
			} else
				break;
			buff.replace(index, index + keyword.length(), newStr);
		}
		return buff.toString();
	}
	
	  /* (non-Javadoc)
         * @see org.bridemex.exam4fun.model.HardcopyExam#generateHTMLOutput(org.bridemex.exam4fun.model.impl.HardcopyTemplate)
         */
        public String generateHTMLOutput(HardcopyTemplate tmpl)
			throws InvalidTemplateException, IncorrectFormatException {
		// Produces one HTML page with the questions, two line breaks and the answer key, titled
		// with CREDITS.
		StringBuffer outBuff = new StringBuffer();
		StringBuffer[] genBuff = generateHTMLBody(tmpl);

		outBuff.append("<html><head>"); //$NON-NLS-1$
		outBuff.append("<title>" + CREDITS + "</title>"); //$NON-NLS-1$ //$NON-NLS-2$
		outBuff.append("</head><body>"); //$NON-NLS-1$

		outBuff.append(genBuff[0]);

		outBuff.append("<br><br>"); //$NON-NLS-1$
		outBuff.append(genBuff[1]);

		outBuff.append("</body></html>"); //$NON-NLS-1$

		return outBuff.toString();
	}

	/**
	 * Unlike getPreview, headers and footers go in untrimmed and every question is rendered, first
	 * as questions and then, after a reset, as answers.
	 */
	private StringBuffer[] generateHTMLBody(HardcopyTemplate tmpl)
			throws InvalidTemplateException, IncorrectFormatException {
		StringBuffer buff[] = new StringBuffer[2];
		StringBuffer questions = new StringBuffer();
		StringBuffer answers = new StringBuffer();

		try {
			// headers
			questions.append(tmpl.getQuestionHeader());
			answers.append(tmpl.getAnswerHeader());

			currentNumber = 1;
			// questions
			while (this.getQuestionnaire().hasNextQuestion()) {
				// Every formatQuestion call either consumes at least one question through the
				// mandatory ${question} or throws, so the loop ends.
				questions.append(formatQuestion(tmpl.getQuestionFormat()));
			}

			this.getQuestionnaire().reset();

			currentNumber = 1;
			// answers
			while (this.getQuestionnaire().hasNextQuestion()) {
				answers.append(formatAnswer(tmpl.getAnswerFormat()));
			}

			questions.append(tmpl.getQuestionFooter());
			answers.append(tmpl.getAnswerFooter());
		} catch (FileNotFoundException fe) {
			// I/O errors are printed, and the partly built buffers are still returned.
			fe.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} finally {
			// The final reset leaves the questionnaire at its start for the caller, also after a
			// format exception.
			this.getQuestionnaire().reset();
		}

		buff[0] = questions;
		buff[1] = answers;
		return buff;
	}
}
