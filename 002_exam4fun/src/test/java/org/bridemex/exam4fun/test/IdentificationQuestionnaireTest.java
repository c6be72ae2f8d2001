/*
 * Tests how an identification questionnaire turns topics into questions. Setup builds one topic
 * with two items, each holding a question word and an answer word under two custom word types. It
 * also builds an option that names these types for questions and answers and carries an exam
 * configuration panel. The test passes the option to the questionnaire and generates questions,
 * then adds a second topic whose first item repeats an existing question text.
 */
package org.bridemex.exam4fun.test;

import junit.framework.TestCase;
import junit.swingui.TestRunner;

import org.bridemex.exam4fun.IdentificationExamPanel;
import org.bridemex.exam4fun.data.Topic;
import org.bridemex.exam4fun.data.TopicItem;
import org.bridemex.exam4fun.data.Word;
import org.bridemex.exam4fun.data.WordType;
import org.bridemex.exam4fun.model.Option;
import org.bridemex.exam4fun.model.QuestionnaireListener;
import org.bridemex.exam4fun.model.impl.IdentificationQImpl;
import org.bridemex.exam4fun.model.impl.OptionImpl;
import org.bridemex.exam4fun.model.impl.QuestionnaireEvent;

public class IdentificationQuestionnaireTest extends TestCase {
	
	private final WordType qtype = new WordType("Question", "question");
	private final WordType atype = new WordType("Answer", "answer");
	
	private final String SAME_QUESTION = "A same question";
	
	private IdentificationQImpl iques;
	private Option option;
	
	public static void main(String[] args) {
		TestRunner.run(IdentificationQuestionnaireTest.class);
	}

	protected void setUp() throws Exception {
		super.setUp();
		
		Topic topic = new Topic("A Topic");
		TopicItem item1 = new TopicItem();
		item1.addWord(new Word(SAME_QUESTION, qtype));
		item1.addWord(new Word("Answer 1", atype));
		topic.addItem(item1);
		TopicItem item2 = new TopicItem();
		item2.addWord(new Word("Item 2 question", qtype));
		item2.addWord(new Word("Item 2 answer", atype));
		topic.addItem(item2);
		
		option = new OptionImpl();
		option.addTopic(topic);
		option.answerIn(atype);
		option.questionIn(qtype);
		option.setExamConfiguration(new IdentificationExamPanel(null));
		
		// The listener ignores change events; the test reads results only through size and
		// getExamItems.
		iques = new IdentificationQImpl(new QuestionnaireListener() {
			public void dataChanged(QuestionnaireEvent evt) {
			}
		});
	}

	public void testGenerateQuestions() {
		iques.setData(option, null);
		iques.generate();
		assertEquals(2, iques.size());
		
		Topic anotherTopic = new Topic("New topic");
		TopicItem item1 = new TopicItem();
		item1.addWord(new Word(SAME_QUESTION, qtype));
		item1.addWord(new Word("New answer", atype));
		anotherTopic.addItem(item1);
		TopicItem item2 = new TopicItem();
		item2.addWord(new Word("New topic item 2 question", qtype));
		item2.addWord(new Word("New answer 2", atype));
		anotherTopic.addItem(item2);
		
		option.addTopic(anotherTopic);
		iques.setData(option, null);
		
		// setData alone is expected to expose all four items, two per topic, before generate is
		// called again.
		assertEquals(2 + 2, iques.getExamItems().size());
		
		iques.generate();
		// Four items but three questions: the two items that share the same question text are
		// expected to merge into one question.
		assertEquals(3, iques.size());
	}
}
