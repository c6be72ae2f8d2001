/*
 * Tests how a hardcopy exam fills text patterns with the current question, number and answer, and
 * how a template reads its title from a resource file. Minimal subclasses of the abstract
 * questionnaire, answer and question types hold fixed data and generate nothing. The exam subclass
 * makes the formatting methods public and returns the injected questionnaire in place of its own.
 * The questionnaire is reset between format calls so that each pattern starts again from the first
 * question.
 */
package org.bridemex.exam4fun.test;

import java.io.File;
import java.util.Vector;

import junit.framework.TestCase;

import org.bridemex.exam4fun.data.Word;
import org.bridemex.exam4fun.data.WordType;
import org.bridemex.exam4fun.model.Answer;
import org.bridemex.exam4fun.model.IncorrectFormatException;
import org.bridemex.exam4fun.model.Question;
import org.bridemex.exam4fun.model.Questionnaire;
import org.bridemex.exam4fun.model.impl.HardcopyExamImpl;
import org.bridemex.exam4fun.model.impl.HardcopyTemplate;

public class HardcopyExamTest extends TestCase {

	private class MyQuestionnaire extends Questionnaire {

		public MyQuestionnaire(Vector questions) {
			// Sets the inherited questions field directly, since generateQuestions here adds
			// nothing.
			this.questions = questions;
		}
		
		protected void generateQuestions() {
			
		}

		public void retakeExam(int percentWrong) {
			
		}

		public void setAnswer(String answer) {
			
		}
		
	}
	
	private class MyAnswerImpl extends Answer {

		protected boolean _isCorrectAnswer(String userAnswer) {
			return false;
		}
		
	}
	
	private class MyQuestionImpl extends Question {

		protected MyQuestionImpl(Answer ansImpl) {
			super(ansImpl);
		}
		
	}
	
	private class ExtendedHardcopyExam extends HardcopyExamImpl {
		
		private Questionnaire q;
		
		public ExtendedHardcopyExam(MyQuestionnaire questionnaire) {
			q = questionnaire;
		}
		
		public String formatQuestion(String format) throws IncorrectFormatException {
			return super.formatQuestion(format);
		}

		public String formatAnswer(String format) throws IncorrectFormatException {
			return super.formatAnswer(format);
		}

		protected Questionnaire getQuestionnaire() {
			return q;
		}
		
	}
	
	public void testFormatQuestion() throws Exception {
		// create a question.
		Word qword = new Word("This is a question", WordType.UNKNOWN_WORDTYPE);
		Word aword = new Word("This is the answer", WordType.UNKNOWN_WORDTYPE);
		
		Question q = new MyQuestionImpl(new MyAnswerImpl());
		q.setQuestion(qword);
		q.addAnswer(aword);
		
		Vector ques = new Vector();
		ques.add(q);

		MyQuestionnaire questionnaire = new MyQuestionnaire(ques);
		
		ExtendedHardcopyExam ehce = new ExtendedHardcopyExam(questionnaire);
		String pattern = "<p>${question}</p>";
		String afterFormat = "<p>" + qword.getValue() + "</p>";
		
		String result = ehce.formatQuestion(pattern);
		
		assertEquals(afterFormat, result);
		
		questionnaire.reset();
		
		// The expected text drops the trailing ${question} entirely, so a question keyword past
		// the only question must produce an empty string.
		pattern = "<p>${question}</p>${question}";
		afterFormat = "<p>" + qword.getValue() + "</p>";
		result = ehce.formatQuestion(pattern);
		
		assertEquals(afterFormat, result);
		
		questionnaire.reset();
		
		pattern = "${number}. ${question}\n${answer}";
		// Numbering is expected to start at 0, and formatQuestion must leave ${answer} untouched.
		afterFormat = "0. " + qword.getValue() + "\n${answer}";
		result = ehce.formatQuestion(pattern);
		
		assertEquals(afterFormat, result);
	}

	public void testEachAnswerKeywordTakesOneAnswer() throws Exception {
		Vector ques = new Vector();
		for (int i = 1; i <= 2; i++) {
			Question q = new MyQuestionImpl(new MyAnswerImpl());
			q.setQuestion(new Word("question " + i, WordType.UNKNOWN_WORDTYPE));
			q.addAnswer(new Word("answer " + i, WordType.UNKNOWN_WORDTYPE));
			ques.add(q);
		}
		ExtendedHardcopyExam ehce = new ExtendedHardcopyExam(new MyQuestionnaire(ques));
		// With two questions, each ${answer} is expected to take the next question's answer in
		// order.
		assertEquals("answer 1, answer 2", ehce.formatAnswer("${answer}, ${answer}"));
	}

	public void testATemplateReadAgainHoldsItsFileOnce() throws Exception {
		HardcopyTemplate t = new HardcopyTemplate();
		t.setFile(new File(getClass().getResource("/vocabulary.e4t").toURI()));
		assertEquals("Vocabulary test", t.getTitle());
		// Reloading the same file must leave the title unchanged rather than reading the file's
		// contents in twice.
		t.reload();
		assertEquals("Vocabulary test", t.getTitle());
	}
}
