package org.bridemex.exam4fun.model;

import java.util.ArrayList;
import java.util.Collection;

import org.bridemex.exam4fun.data.Word;

/**
 * Question class.
 */
public abstract class Question {
    private Word qword;

    private ArrayList ansWords;

    protected Answer answers;

    
    protected Question(Answer ansImpl) {
        this.ansWords = new ArrayList();
        this.answers = ansImpl;
    }

    /**
     * Null and duplicate words, compared with equals, are ignored. Each new word's value also goes
     * to the Answer, keeping both in step.
     */
    public void addAnswer(Word word) {
        if (word == null || ansWords.contains(word)) {
            return;
        }
        ansWords.add(word);
        answers.addAnswer(word.getValue());
    }

    public void setQuestion(Word qword) {
        this.qword = qword;
    }

    public Word getQuestion() {
        return qword;
    }

    /**
     * The first word added counts as the main answer. Returns null when there are none.
     */
    public Word getAnswer() {
        return ansWords.size() <= 0 ? null
                : (Word) ansWords.get(0);
    }
    
    /**
     * Returns the live list, not a copy.
     */
    public Collection getAnswers() {
        return ansWords;
    }
    
    /**
     * Get the word that the user think its the answer.
     * @see #isCorrectAnswer(java.lang.String)
     */
    public abstract String getUserAnswer();
    
    /**
     * Check if the given answer is valid according to the selection of this question
     * @param answer string
     * @return true if the answer is correct, else false
     * @see #getUserAnswer()
     */
    public abstract boolean isCorrectAnswer(String answer);

    public String toString() {
        return getQuestion().getValue();
    }

    /**
     * After release the fields are null, so the question must not be used again.
     */
    public void release() {
        qword = null;
        ansWords.clear();
        ansWords = null;
        answers.release();
        answers = null;
    }

    /**
     * Equality compares only the question word; answers are ignored.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof Question)) {
            return false;
        }
        Question q = (Question) obj;
        return q.getQuestion() == null ? getQuestion() == null : q.getQuestion()
                .equals(getQuestion());
    }
}
