/*
 * Checks which typed replies an identification answer accepts as correct, starting from one
 * accepted phrase and then adding alternatives one at a time.
 */
package org.bridemex.exam4fun.test;

import junit.framework.TestCase;
import junit.swingui.TestRunner;

import org.bridemex.exam4fun.data.Word;
import org.bridemex.exam4fun.data.WordType;
import org.bridemex.exam4fun.model.impl.IdentificationAnswerImpl;

public class IdentificationAnswerTest extends TestCase {
	public static void main(String args[]) {
		TestRunner.run(IdentificationAnswerTest.class);
	}
	
	public void testIsAcceptableAnswer()
	{
		IdentificationAnswerImpl ians = new IdentificationAnswerImpl("Plain Answer");
		
		// A reply that has only some of the phrase's words is rejected.
		assertFalse(ians.isCorrectAnswer("Answer"));
		
		// case is ignored, but word order matters.
		assertTrue(ians.isCorrectAnswer("plain answer"));
		assertFalse(ians.isCorrectAnswer("answer plain"));
		
		
		assertTrue(ians.isCorrectAnswer("Plain Answer"));
		// Extra spaces at the ends and between the words don't matter.
		assertTrue(ians.isCorrectAnswer("     Plain     Answer     "));
		
		ians.addAnswer(new Word("Another thing added", WordType.UNKNOWN_WORDTYPE));
		assertTrue(ians.isCorrectAnswer("another thing added"));
		// Adding an alternative keeps the earlier phrases acceptable.
		assertTrue(ians.isCorrectAnswer("Plain Answer"));
		
		ians.addAnswer(new Word("(not important)with parentheses.", WordType.UNKNOWN_WORDTYPE));
		// The parenthesised part and the final period may both be left out.
		assertTrue(ians.isCorrectAnswer("with PARENTHESES"));
		assertTrue(ians.isCorrectAnswer("(not important)with parentheses."));
		
		ians.addAnswer(new Word("comma 1, comma 2, period.", WordType.UNKNOWN_WORDTYPE));
		assertTrue(ians.isCorrectAnswer("comma 1, comma 2, period."));
		// A single comma-separated piece given on its own is accepted.
		assertTrue(ians.isCorrectAnswer("comma 2"));

		ians.addAnswer(new Word("something. long message?", WordType.UNKNOWN_WORDTYPE));
		assertTrue(ians.isCorrectAnswer("something. long message?"));

		// Each bracketed group may be left out, but not the words between groups.
		ians = new IdentificationAnswerImpl("der (the) big dog (m)");
		assertTrue(ians.isCorrectAnswer("der big dog"));
		assertFalse(ians.isCorrectAnswer("der"));
	}
	
}
