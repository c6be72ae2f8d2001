/*
 * Builds multiple-choice questions from exam items whose question word is not blank. An item
 * either merges into an equal question, when the configuration allows multiple answers, or gets
 * its own list of choices. Choices start from the item's wrong words and, when allowed, are topped
 * up with answer words drawn from other items. The question is added only if choices come out.
 * CHOICE_PREFIX labels the choice positions and bounds the choice count. The inner answer class
 * checks a user's comma-separated labels against the question's choices. The inherited questions
 * list, the report and the exam option's configuration map are shared by all of this.
 */
package org.bridemex.exam4fun.model.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.bridemex.exam4fun.Messages;
import org.bridemex.exam4fun.MultipleChoiceExamPanel;
import org.bridemex.exam4fun.data.TopicItem;
import org.bridemex.exam4fun.data.Word;
import org.bridemex.exam4fun.model.Answer;
import org.bridemex.exam4fun.model.Question;
import org.bridemex.exam4fun.model.Questionnaire;
import org.bridemex.exam4fun.model.QuestionnaireListener;

public class MultipleChoiceQImpl extends Questionnaire {
    /**
     * Index i labels choices.get(i). The list's size is used as the upper bound on how many
     * choices a question gets.
     */
    public static final List<String> CHOICE_PREFIX;
    /**
     * Used as the minimum when the configured minimum is not positive and the item has no wrong
     * words.
     */
    private static final int DEF_CHOICE_COUNT = 4;
    
    static{
        String rawPrefix = Messages.getString("MultipleChoice_ChoicePrefix");
        CHOICE_PREFIX = Arrays.asList(rawPrefix.split(","));
    }
    
    public MultipleChoiceQImpl(QuestionnaireListener qlis) {
        this.addListener(qlis);
    }

    /**
     * These overrides only narrow the return type. The casts hold because this class's
     * generateQuestions adds nothing but MultipleChoiceQuestion to questions.
     */
    @Override
    public MultipleChoiceQuestion getCurrentQuestion() {
        return (MultipleChoiceQuestion) super.getCurrentQuestion();
    }

    @Override
    public MultipleChoiceQuestion getNextQuestion() {
        return (MultipleChoiceQuestion) super.getNextQuestion();
    }

    @Override
    public MultipleChoiceQuestion getPreviousQuestion() {
        return (MultipleChoiceQuestion) super.getPreviousQuestion();
    }

    @Override
    public MultipleChoiceQuestion nextQuestion() {
        return (MultipleChoiceQuestion) super.nextQuestion();
    }

    @Override
    public MultipleChoiceQuestion previousQuestion() {
        return (MultipleChoiceQuestion) super.previousQuestion();
    }    
    
    @Override
    /**
     * This method takes care of filling out each question with its correct answer.
     */
    protected void generateQuestions() {        
        int size = super.getExamItems().size();
        Map confMap = this.getExamOption().getExamConfiguration().getConfigurationMap();
        // Unboxing throws NullPointerException if the configuration map lacks this key, so the
        // multiple-choice settings must be present before questions are generated.
        boolean allowMultipleAnswers = (Boolean) confMap.get(MultipleChoiceExamPanel.ID_ECONF_ALLOW_MULTIPLE_ANSWERS);

        loopExamItems:
        for (int i = 0; i < size; i++) {    
            Word qword = ((TopicItem) super.getExamItems().get(i)).getWord(super.getExamOption().questionIn());            

            if(qword == null ||
                qword.getValue().trim().equals(""))
                continue loopExamItems;
            
            int index = -1;            
            MultipleChoiceQuestion question = new MultipleChoiceQuestion(qword);

            // An equal question is merged only when multiple answers are allowed. Otherwise the
            // duplicate falls to the else branch and becomes a separate question with its own
            // choices.
            if (((index = questions.indexOf(question))) >= 0 && allowMultipleAnswers){
                addAnswer((MultipleChoiceQuestion) questions.get(index), (TopicItem) super.getExamItems().get(i));
            } else{
                int numChoices = generateChoices((TopicItem) super.getExamItems().get(i), question);
                // Items whose choices could not be built are dropped and send no progress update.
                // That happens with a blank answer, or with too few wrong words while generation
                // is off.
                if(numChoices <= 0) continue loopExamItems;
                questions.add(question);        
            }
            
            // update report progress
            if (report != null) {
                report.setTotal(size);
                report.setCompleted((i+1), Messages.getString("Exam_MessageGeneratingQuestionnaire"));                           
            }
        }
    }    
    
    /**
     * Checks a comma-separated list of choice labels against the correct answers. The question
     * back-reference is set by MultipleChoiceQuestion's constructor.
     */
    class MultipleChoiceAnswer extends Answer{
        
        MultipleChoiceQuestion question;
                
        @Override
        protected boolean _isCorrectAnswer(String userAnswer) {
            if(userAnswer == null)
                throw new IllegalArgumentException("Multiple choice answer cannot be null");            
            
            // Example: with choices [x, y, z, w] and correct answers {x, z}, naming the first and
            // third labels passes. Naming only the first fails the count check below.
            String[] answers = userAnswer.split(",");
            int choiceSize = question.getChoices().size();
                        
            if(userAnswer.trim().length() == 0) return false;
            
            Collection<Word> correctAnswers = getAnswers();
            // The count must match exactly, so selecting only some of the correct answers is
            // marked wrong.
            if(answers.length != correctAnswers.size()) return false;
                                    
            for(String ans : answers){
                // Labels must match a CHOICE_PREFIX entry exactly, so a space after a comma makes
                // the answer wrong.
                int ansIndx = CHOICE_PREFIX.indexOf(ans);
                if(ansIndx < 0 || ansIndx >= choiceSize) return false;
                Word selectedAnswer = question.getChoices().get(ansIndx); 
                if(!correctAnswers.contains(selectedAnswer)) return false;
            }
            
            return true;
        }
        
        void setQuestion(MultipleChoiceQuestion question){
            this.question = question;
        }
    }
    
    /**
     * Public so the report can read its choices. The choices list is held and returned by
     * reference, and its order fixes which label each choice gets.
     */
    public class MultipleChoiceQuestion extends Question{
        private List<Word> choices;
        
        MultipleChoiceQuestion(Word question) {
            // The answer is created first and then linked back to this question, so it can resolve
            // labels to choices.
            super(new MultipleChoiceAnswer());
            ((MultipleChoiceAnswer) super.getAnswer()).setQuestion(this);
            this.setQuestion(question);
        }
        
        void setChoices(List<Word> choices){
            this.choices = choices;
        }
        
        public List<Word> getChoices(){
            return choices;
        }
                
        @Override
        public void release() {
            super.release();
            choices.clear();
            choices = null;
        }
    }    
    
    /**
     * Returns the number of choices set on the question, or 0 when the item cannot yield a
     * question. The answer is added to the question only on success. Example: with min 0, max 6,
     * four prefixes and two wrong words, maxChoice becomes 4 and minChoice becomes 2, then 1. No
     * words are drawn, and adding the answer gives 3 choices.
     */
    private int generateChoices(TopicItem item, MultipleChoiceQuestion question){        
        Word aword = item.getWord(super.getExamOption().answerIn());
                
        if(aword == null || aword.getValue().trim().equals("")) return 0;
        
        Collection<Word> wrongAnswers = item.getWrongWords(this.getExamOption().answerIn());
        if(wrongAnswers == null)
            wrongAnswers = new HashSet(); 
        
        Map confMap = this.getExamOption().getExamConfiguration().getConfigurationMap();  
        int minChoice = (Integer) confMap.get(MultipleChoiceExamPanel.ID_ECONF_MIN_CHOICE_COUNT);
        int maxChoice = (Integer) confMap.get(MultipleChoiceExamPanel.ID_ECONF_MAX_CHOICE_COUNT);
        
        // A non-positive configured maximum means every label may be used.
        maxChoice = Math.min(maxChoice, CHOICE_PREFIX.size());
        if(maxChoice <= 0) maxChoice = CHOICE_PREFIX.size();
        // A non-positive configured minimum falls back to the number of wrong words, or to
        // DEF_CHOICE_COUNT when there are none.
        minChoice = minChoice <= 0 ? 
            wrongAnswers.size() == 0 ? DEF_CHOICE_COUNT : wrongAnswers.size() : minChoice;
        
        // decrement by 1 to count the answer as well
        minChoice--;
        
        List<Word> choices = new ArrayList(maxChoice);
        choices.addAll(wrongAnswers);
        
        // Words from other items are drawn only when there are no wrong words or fewer than
        // minChoice.
        if(wrongAnswers.size() == 0 ||
            wrongAnswers.size() < minChoice){
            boolean allowGeneratedChoice = (Boolean) confMap.get(MultipleChoiceExamPanel.ID_ECONF_ALLOW_GENERATED_CHOICES);
            if(allowGeneratedChoice == false)
                return 0; // if not allowed to generate random choices, we return zero
            
            int missingCount = minChoice - wrongAnswers.size();
            generateWrongChoices(item, choices, missingCount);
            // With a configured minimum, coming up short rejects the item. Example: min 4 gives
            // minChoice 3, so one own wrong word plus one drawn word returns 0. Without a
            // configured minimum, any non-empty set is enough.
            final boolean hasMinChoice = 
                (Integer) confMap.get(MultipleChoiceExamPanel.ID_ECONF_MIN_CHOICE_COUNT) > 0;
            if((hasMinChoice && choices.size() < minChoice) || choices.size() == 0) 
                return 0;
        }
        
        // Shuffling before the cut makes the kept wrong words a random subset.
        Collections.shuffle(choices);
        // This leaves room for the answer: with maxChoice 4 and 6 wrong choices, 3 are kept.
        if(choices.size() > maxChoice-1){
            choices = choices.subList(0, maxChoice-1);
        }
        
        question.addAnswer(aword);
        choices.add(aword);
        // The second shuffle moves the answer to a random label position.
        Collections.shuffle(choices);
        question.setChoices(choices);
        
        return choices.size();
    }
    
    /**
     * Used when answers are merged. Each side is cut to maxChoices-1 once it reaches maxChoices,
     * then both are pooled, shuffled and cut to maxChoices. Example: maxChoices 4, 2 answers and 5
     * wrong words give 3 wrong words and a pool of 5, cut to 4. Only the answers that survive the
     * cut stay answers.
     */
    private int generateChoices(List<Word> answers, List<Word> wrongWords, 
                                 int maxChoices, MultipleChoiceQuestion question){
        if(maxChoices < 2)
            throw new IllegalArgumentException("Max choices should be greater than 1");
        
        if(answers == null || answers.size() < 1)
            throw new IllegalArgumentException("Answers cannot be null or less than 1");
        
        if(wrongWords == null || wrongWords.size() < 1)
            throw new IllegalArgumentException("Wrong choices cannot be null or less than 1");        
        
        List<Word> choices = new ArrayList(maxChoices);
        
        // keep only a pre-defined number of answers
        if(answers.size() >= maxChoices){
            // Shuffles the caller's list in place before taking a view of its front.
            Collections.shuffle(answers);
            answers = answers.subList(0, maxChoices-1);
        }
        
        choices.addAll(answers);
        
        // keep only a pre-defined number of wrong words
        if(wrongWords.size() >= maxChoices){
            Collections.shuffle(wrongWords);
            wrongWords = wrongWords.subList(0, maxChoices-1);
        }
        
        choices.addAll(wrongWords);
        
        
        Collections.shuffle(choices);
        if(choices.size() > maxChoices){
            choices = choices.subList(0, maxChoices);
        }        
        
        // Answers are rebuilt from the surviving choices, so every remaining correct answer is one
        // of the choices.
        question.getAnswer().clearAnswers();        
         
        for(Word ans : answers){
            if(choices.contains(ans))
                question.addAnswer(ans);
        }
        
        question.setChoices(choices);
        
        return choices.size();
    }
    
    /**
     * Adds up to missingCount words from randomly drawn items, skipping items without the answer
     * word or of the same question, the item's own words and words already chosen. It stops early
     * when the pool runs out and returns currentChoices, changed in place.
     */
    private List<Word> generateWrongChoices(TopicItem item, List<Word> currentChoices, int missingCount){
        Map confMap = this.getExamOption().getExamConfiguration().getConfigurationMap();
        List<TopicItem> topicItems;
                
        // pick candidates from all exam items or only from the item's own topic
        if(!(Boolean) confMap.get(MultipleChoiceExamPanel.ID_ECONF_GENERATE_FROM_SAMETOPIC))
            topicItems = new Vector(this.getExamItems());
        else
            topicItems = new ArrayList(item.getTopic().getItemList());
        
        // qword is not null here, because generateQuestions skips items without a question word
        // before this is reached.
        Word qword = item.getWord(this.getExamOption().questionIn());
        int addedCount = 0;
        // Each drawn item is removed, so it is tried at most once, and the loop ends when the pool
        // is empty.
        while(topicItems.size() >= 1){
            TopicItem wrongItem = topicItems.remove((int) (Math.random() * topicItems.size()));
            Word wrongWord = wrongItem.getWord(this.getExamOption().answerIn());            
            
            // An item of the same question holds an answer of that question. Words are compared
            // in a list: Word has equals but no hashCode, so a set finds no equal word.
            if(wrongWord != null && !qword.equals(wrongItem.getWord(this.getExamOption().questionIn()))
                    && !item.getAllWords().contains(wrongWord))
                if(!currentChoices.contains(wrongWord)){
                    currentChoices.add(wrongWord);
                    addedCount++;
                }

            // This check runs after every draw, so a missingCount of zero or less still lets the
            // first draw add one word.
            if(addedCount >= missingCount) break;
        }
        
        return currentChoices;
    }

    /**
     * Adds an answer to the question. If the item has no wrong words, a random
     * choice is removed and the answer is put in its place; otherwise the choices
     * are regenerated from the existing and the new wrong words. If it's already
     * present as an answer then nothing gets executed.
     * @param existingQuestion
     * @param curItem
     */
    private void addAnswer(MultipleChoiceQuestion existingQuestion, TopicItem curItem){
        Set<Word> newWrongWords = curItem.getWrongWords(super.getExamOption().answerIn());
        Word newAnswer = curItem.getWord(super.getExamOption().answerIn());
            
        List<Word> exChoices = existingQuestion.getChoices();
        Collection<Word> exAns = existingQuestion.getAnswer().getAnswers();
        
        if(exAns.contains(newAnswer)) return;        
        
        // Without wrong words the choice count stays the same: the new answer joins the pool and a
        // random word drops out. Example: choices [x, y, z, a] with answer a and new answer b. If
        // a drops out, a is removed from the answers and b is added.
        if(newWrongWords == null){
            
            List<Word> newChoices = new ArrayList(exChoices); 
            
            newChoices.add(newAnswer);
            Collections.shuffle(newChoices); 
            Word removedWord = newChoices.remove(newChoices.size()-1);
            
            // If the dropped word is the new answer itself, the answers stay as they were and only
            // the order changes.
            if(!newAnswer.equals(removedWord)){
                if(exAns.contains(removedWord)) {
                    existingQuestion.getAnswer().removeAnswer(removedWord);                
                }
                existingQuestion.getAnswer().addAnswer(newAnswer);              
            }
            existingQuestion.setChoices(newChoices);
            
            return;
        }
        
        Map confMap = this.getExamOption().getExamConfiguration().getConfigurationMap();  
        
        int maxChoice = (Integer) confMap.get(MultipleChoiceExamPanel.ID_ECONF_MAX_CHOICE_COUNT);
        maxChoice = Math.min(maxChoice, CHOICE_PREFIX.size());
        if(maxChoice <= 0) maxChoice = CHOICE_PREFIX.size();
        
        // The limit is at least one more than the new wrong words and no less than the current
        // choice count, capped by the maximum. Example: 3 choices, 4 new wrong words and max 4
        // give max(3, 5) = 5, then 4.
        int choiceLimit = Math.max(exChoices.size(), newWrongWords.size() + 1);
        choiceLimit = Math.min(choiceLimit, maxChoice);        
        
        List<Word> wrongChoices;
        
        existingQuestion.getAnswer().clearAnswers();
        // exChoices is the question's own list, so this changes it in place.
        exChoices.removeAll(exAns);

        wrongChoices = new ArrayList(exChoices.size() + newWrongWords.size());
        wrongChoices.addAll(exChoices);
        wrongChoices.addAll(newWrongWords);
        
        List<Word> answers = new ArrayList(exAns.size() + 1);
        answers.addAll(exAns);
        answers.add(newAnswer);

        // The returned count is ignored. The question's choices and answers are replaced inside
        // the call.
        generateChoices(answers, wrongChoices, choiceLimit, existingQuestion); 
    }
}
