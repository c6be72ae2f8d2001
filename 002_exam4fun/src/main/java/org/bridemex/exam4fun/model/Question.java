/*
 * Pairs a question word with an Answer object supplied by the subclass, adds answer words to it
 * and delegates answer checking to it. Equality rests on the question word alone.
 */
package org.bridemex.exam4fun.model;

import org.bridemex.exam4fun.data.Word;

public abstract class Question {
	private Word qword;
	private Answer answers;
	
	protected Question(Answer ansImpl){
		this.answers = ansImpl;
	}

	/**
	 * Null words are ignored.
	 */
	public void addAnswer(Word word) {
		if(word == null)
			return;
		answers.addAnswer(word);
	}
	
	public void setQuestion(Word qword) {
		this.qword = qword;	
	}
	
	public Word getQuestion(){
		return qword;
	}
	
	public Answer getAnswer(){
		return answers;
	}

	public String toString() {
		return getQuestion().getValue();
	}
	
	public void release(){
		qword = null;
		answers.release();
		answers = null;
	}
	
	@Override
	public boolean equals(Object obj) {
		if(!(obj instanceof Question))
			return false;
		Question q = (Question)obj;
		
		// Two questions with null words count as equal.
		return q.getQuestion() == null ? getQuestion() == null : q.getQuestion().equals(getQuestion());
	}
	
	public boolean isCorrectAnswer(String userAnswer){
		return answers.isCorrectAnswer(userAnswer);
	}
}
