package org.bridemex.exam4fun.model;

/**
 * Answer interface.
 */
public interface Answer {

    /**
     * Check if the given word matches to one of the acceptable answer.
     * 
     * @param word to check
     * @return <code>true</code> if the param is acceptable answer, else
     *         <code>false</code>
     */
    boolean isAcceptableAnswer(String word);

    /**
     * Add acceptable answer.
     * 
     * @param ans to add
     */
    void addAnswer(String ans);

    /**
     * Question.release() calls this and then drops its reference.
     */
    void release();
}
