package org.bridemex.exam4fun.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bridemex.exam4fun.data.Word;

/**
 * The accepted answers of a question and the last answer the user gave. Subclasses decide, in
 * _isCorrectAnswer, which answers are correct.
 */
public abstract class Answer {
	private List<Word> answers = new ArrayList<Word>();

	private String userAnswer = "";

	public Answer() {
	}

	protected abstract boolean _isCorrectAnswer(String userAnswer);

	/**
	 * Keeps the answer as the user's answer, then judges it.
	 */
	public boolean isCorrectAnswer(String userAnswer) {
		this.userAnswer = userAnswer;
		return _isCorrectAnswer(userAnswer);
	}

	public String getUserAnswer() {
		return userAnswer;
	}

	/**
	 * Null and words already accepted are ignored.
	 */
	public void addAnswer(Word word) {
		if (word == null || answers.contains(word))
			return;
		answers.add(word);
	}

	public void removeAnswer(Word word) {
		answers.remove(word);
	}

	public void clearAnswers() {
		answers.clear();
	}

	/**
	 * A copy: changing it, or clearing the answers, leaves the other as it was.
	 */
	public Collection<Word> getAnswers() {
		return new ArrayList<Word>(answers);
	}

	/**
	 * The first answer added, or null when there is none.
	 */
	public Word getAnswer() {
		return answers.isEmpty() ? null : answers.get(0);
	}

	public void release() {
		answers.clear();
	}
}
