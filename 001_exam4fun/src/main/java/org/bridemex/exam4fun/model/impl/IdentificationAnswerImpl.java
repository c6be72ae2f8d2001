package org.bridemex.exam4fun.model.impl;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bridemex.exam4fun.model.Answer;

/**
 * For every new answer added the algorithm below will do the following operations:
 * <br /><br />
 * First the string will be converted to lowercase.<br />
 * Second the whole answer and the answer without its bracketed groups are added.<br />
 * Third the answer is split on the separators (<code>or / : , ;</code>) and every part is added.
 * Parts enclosed by an opening and a closing bracket are combined with the text before and
 * after the brackets to form further accepted variants.<br />
 * Every variant is formatted by replacing special characters, brackets and separators with spaces.
 **/
public class IdentificationAnswerImpl implements Answer{
    /**
     * oeBraces cuts from an opening bracket to the end; scBraces cuts from the start through a
     * closing bracket. For example, "run (fast" becomes "run " and " slow)" becomes "".
     */
    final String oeBraces = "\\[.*|\\{.*|\\(.*";
    final String scBraces = ".*\\]|.*\\}|.*\\)";
    final String openingBraces = "\\[|\\{|\\(";
    final String closingBraces = "\\]|\\}|\\)";
    final String group = "\\[.*?\\]|\\(.*?\\)|\\{.*?\\}";
    /**
     * "or" only as a whole word, so "order" is not split.
     */
    final String separator = "\\bor\\b|[/:,;]"; 
    /**
     * format() blanks these, along with standalone "a" and "etc".
     */
    final String special = "['~\\-\\.]|\\ba\\b|\\betc[\\.]?\\b";
    final String extraSpaces = "\\s\\s+";
    
    /**
     * isAcceptableAnswer() requires every variant of the user input to be in this set.
     */
    Set possibleAnswers = null;
    
    public IdentificationAnswerImpl(){
        possibleAnswers = new HashSet();
    }
    public IdentificationAnswerImpl(String answer){
        possibleAnswers = parse(answer);        
    }
    /**
     * Every string in the collection is parsed, and the variants are merged.
     */
    public IdentificationAnswerImpl(Collection answers){
        /**Parse all set of letters*/
            Iterator it = answers.iterator();
            possibleAnswers = new HashSet();
            while(it.hasNext())
                possibleAnswers.addAll(parse((String)it.next()));
    }
    
    HashSet parse(String answer){
        HashSet set = new HashSet();
        int oIndex =  -1;
        // Both stored and user answers are lowercased, so matching ignores case.
        String lAns = answer.toLowerCase();
        /**Add pure answer*/
        set.add(format(lAns));
        /**Add non-parenthesized answer*/
        // A form that is empty once the brackets go is not kept, or a blank answer would pass.
        String outside = format(lAns.replaceAll(group,""));
        if(outside.length() > 0)
            set.add(outside);
        // "to run (fast or slow)" splits into "to run (fast " and " slow)". Together with the
        // bracket handling below this yields "to run fast slow", "to run", "to run fast" and
        // "to run slow".
        String[] sAns = lAns.split(separator);
        Pattern pO = Pattern.compile(openingBraces);
        Pattern pC = Pattern.compile(closingBraces);
        Matcher m;
        for(int i=0; i<sAns.length; i++){
            /**Look for an opening bracket, or for the closing one if a group is open*/
            if(oIndex < 0) { m = pO.matcher(sAns[i]);}
            else {m = pC.matcher(sAns[i]);} 
            if(m.find()){
                if(oIndex >= 0){
                    String sStr = sAns[oIndex].replaceAll(oeBraces,"");
                    String eStr = sAns[i].replaceAll(scBraces,"");
                    set.add(format(new StringBuffer(sAns[oIndex]).append(" ").append(eStr).toString()));
                    set.add(format(new StringBuffer(sStr).append(" ").append(sAns[i]).toString()));
                    for(int j=oIndex+1; j<i; j++){
                        set.add(format(new StringBuffer(sStr).append(" ").append(sAns[j]).append(" ").append(eStr).toString()));
                    }
                    set.add(format(new StringBuffer(sStr).append(eStr).toString()));
                    oIndex = -1;
                }
                else{
                    // A part holding both brackets adds itself and its bracket-free form.
                    if(pC.matcher(sAns[i]).find()){
                        set.add(format(sAns[i]));
                        outside = format(sAns[i].replaceAll(group,""));
                        if(outside.length() > 0)
                            set.add(outside);
                    }
                    else{
                        oIndex = i;
                    }
                }
                continue;
            }
            else{
                String str = format(sAns[i]);
                // Parts that format to empty text are dropped.
                if(str.length() > 0)
                    set.add(str);
            }
        }
        return set;
    }
    
    
    String format(String str){
        String tmp = str.replaceAll(new StringBuffer(special).append("|").append(openingBraces).append("|").append(closingBraces).append("|").append(separator).toString(), " ");
        return tmp.trim().replaceAll(extraSpaces, " ");
    }
    
    /**
     * Against the set from "to run (fast or slow)", "to run" is accepted. "to run fast or slow" is
     * rejected because its part "slow" is not stored.
     */
    public boolean isAcceptableAnswer(String ans){
        HashSet mySet = parse(ans);
        return possibleAnswers.containsAll(mySet);
    }
    public void addAnswer(String answer){
        possibleAnswers.addAll(parse(answer));
    }
    /**
     * The object cannot be used after release.
     */
    public void release(){
        possibleAnswers.clear();
        possibleAnswers = null;
    }
}
