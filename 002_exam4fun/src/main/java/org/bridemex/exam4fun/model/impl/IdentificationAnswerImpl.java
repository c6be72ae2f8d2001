package org.bridemex.exam4fun.model.impl;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bridemex.exam4fun.data.Word;
import org.bridemex.exam4fun.model.Answer;

/**
 * An implementation of the Answer class
 * used to determine whether a user's answer is correct
 */
public class IdentificationAnswerImpl extends Answer {	
	/**
	 * The opening and closing brace patterns strip a piece from its brace onward, or up to and
	 * including its closing brace.
	 */
	final String oeBraces = "\\[.*|\\{.*|\\(.*";
	final String scBraces = ".*\\]|.*\\}|.*\\)";
	final String openingBraces = "\\[|\\{|\\(";
	final String closingBraces = "\\]|\\}|\\)";
	final String group = "\\[.*?\\]|\\(.*?\\)|\\{.*?\\}";
	final String separator = "\\bor\\b|[/:,;]";
	final String special = "['~\\-\\.]|\\ba\\b|\\betc[\\.]?\\b";
	final String extraSpaces = "\\s\\s+";

	/**
	 * Holds possible answers
	 */
	Set possibleAnswers = null;

        /**
         * constructor
         */
	public IdentificationAnswerImpl() {
		super();
		possibleAnswers = new HashSet();
	}
	/**
	 * constructor
	 * calls parse()
	 */
	public IdentificationAnswerImpl(String ans) {
		super();
		possibleAnswers = parse(ans);
	}

	/**
	 * constructor
	 * calls parse()
	 */
	public IdentificationAnswerImpl(Collection ans) {
		super();
		Iterator it = ans.iterator();
		possibleAnswers = new HashSet();
		while(it.hasNext()) {
			possibleAnswers.addAll(parse((String)it.next()));
		}
	}
	
	/**
	 * parses the options specified
	 */
    HashSet parse(String s) {
		HashSet set = new HashSet();

		int oIndex = -1;
                
		//include the whole answer as a possible answer
		String lAns = s.toLowerCase();
		set.add(format(lAns)); 
		//add alternate complete answer that excludes [], (), {}; an empty one would let a blank
		//answer pass
		String outside = format(lAns.replaceAll(group,""));
		if(outside.length()>0)
			set.add(outside);
		String[] sAns = lAns.split(separator); // split with "or", and special characters "/:,;"
		Pattern pO = Pattern.compile(openingBraces);
		Pattern pC = Pattern.compile(closingBraces);
		
		for(int i = 0;i<sAns.length;++i) {
			Matcher m;
			// oIndex marks the piece where a brace opened without closing, so matching switches to
			// the closing brace until the group ends.
			if(oIndex<0) {
				m = pO.matcher(sAns[i]);
			} else {
				m = pC.matcher(sAns[i]);
			}

			if(m.find()) { // the string contains the brace looked for -- then it's a possible option
				// A group split across pieces by a separator, such as "(a/b)", adds combinations
				// of the text outside the group with each inner piece.
				if(oIndex>=0) { // a series of parantheses				
					//remove brackets for mixed conditions
					String sStr = sAns[oIndex].replaceAll(oeBraces, "");	
					String eStr = sAns[i].replaceAll(scBraces,"");
						set.add(format(sAns[oIndex]+" "+eStr));//add alternate complete answer with paranthesis
						set.add(format(sStr+" "+sAns[i]));//add alternate complete answer with paranthesis
					for(int j = oIndex+1;j<i;j++) {  						
						set.add(format(sStr+" "+sAns[j]+" "+eStr)); //add optional starting word
					}		
						set.add(format(sStr + eStr));						
					oIndex= -1;
				} else {
					if (pC.matcher(sAns[i]).find()) {   //closing paranthesis found within text
						set.add(format(sAns[i]));//add just what's in paranthesis
						outside = format(sAns[i].replaceAll(group,"")); //add only text outside paranthesis
						if(outside.length()>0)
							set.add(outside);
					} else {
						oIndex = i;
					}
				}
			} else { // no braces
				String str = format(sAns[i]);	
				if(str.length()>0)
					set.add(str);
			}
		}
		return set;
	}
		
	/**
	 * replaces special characters, braces and separators with spaces
	 * and collapses extra spaces
	 * @return formatted string
	 */
	String format(String str) {
		// Separators and special tokens become spaces, so the words "a" and "etc" vanish; "the
		// cat, etc." becomes "the cat".
		String tmp = str.replaceAll(special+"|"+openingBraces+"|"+closingBraces+"|"+separator," "); // remove special characters - these are allowed to appear - being pictured by a space
		tmp = tmp.trim().replaceAll(extraSpaces, " "); // remove extra spaces repaced into just a space
		return tmp;
	}
	
	/**
	 * Determines whether the user's answer is correct by checking possibleAnswers
	 */
	protected boolean _isCorrectAnswer(String ans) {
		
		//removed spaces and done case insensitive; answers given to the constructor are only
		//parsed, so there may be no answer word
		if(this.getAnswer() != null
				&& ans.toLowerCase().trim().equals(this.getAnswer().getValue().toLowerCase().trim())) return true;	
		
		//did not exactly match original answer, parse and compare with subsets found
		HashSet mySet = parse(ans);
		// Every form parsed from the user's answer, including its whole normalized text, must be
		// among the accepted forms.
		return possibleAnswers.containsAll(mySet);
	}
	
	/**
	 * adds an answer
	 */
	public void addAnswer(Word ans) {
		super.addAnswer(ans);
		possibleAnswers.addAll(parse(ans.getValue()));
	}

	/**
	 * release
	 */
	public void release() {
		possibleAnswers.clear();
		// The instance can't be used after release; addAnswer or a parse-based check would then
		// fail on the null set.
		possibleAnswers = null;
	}
}
