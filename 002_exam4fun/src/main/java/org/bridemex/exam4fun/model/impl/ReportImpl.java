/*
 * Builds an HTML summary of a finished questionnaire. Each question gets a block with its question
 * lines, correct-answer lines and the user's answer lines, and correct questions are skipped
 * unless all are to be displayed. A statistics table follows the blocks. getSummary turns the HTML
 * into a Swing Document. Subclasses change the content through the protected line and label
 * methods. setData, or the two-argument constructor, must run before getSummary, or questionnaire
 * is null.
 */
package org.bridemex.exam4fun.model.impl;

import java.text.DecimalFormat;

import javax.swing.text.Document;
import javax.swing.text.EditorKit;
import javax.swing.text.html.HTMLEditorKit;

import org.bridemex.exam4fun.model.Question;
import org.bridemex.exam4fun.model.Questionnaire;
import org.bridemex.exam4fun.model.Report;
import org.bridemex.exam4fun.util.Utilities;

/**
 * The default implementation of report interface.
 */
public class ReportImpl implements Report {
    /**
     * One HTMLEditorKit is shared by all instances and returned by getEditorKit.
     */
    private static final EditorKit ekit = new HTMLEditorKit();    
    
    private Questionnaire questionnaire;
    private String timeUsed;
    /**
     * By default user answers are shown and only questions answered wrongly are listed.
     */
    private boolean userAnswerVisible = true;
    private boolean displayAllQuestions = false;

    public ReportImpl(Questionnaire ques, String timeUsed){
        this.setData(ques, timeUsed);
    }
    
    public ReportImpl(){}

    @Override
    public void setData(Questionnaire ques, String timeUsed){
        this.questionnaire = ques;
        this.timeUsed = timeUsed;
    }
    
    @Override
    public Document getSummary(){
        return Utilities.convertHTMLToDocument(getHTMLReport());
    }
    
    private String getPercentage() {
        int correctCount = questionnaire.getCorrectAnswers().size();
        int wrongCount = questionnaire.getWrongAnswers().size();
        // Counts only answered questions. Example: 3 correct and 1 wrong give 75.00. With none
        // answered, 0/0 is NaN and is shown as 0.00.
        double d = ((double)correctCount / (wrongCount+correctCount)) * 100d;
        DecimalFormat df = new DecimalFormat("#0.00");
        
        return Double.isNaN(d) ? "0.00" : df.format(d);
    }

    @Override
    public void setUserAnswerVisible(boolean visible){
        this.userAnswerVisible = visible;
    }
    
    @Override
    public void setDisplayAllQuestions(boolean displayAll){
        this.displayAllQuestions = displayAll;
    }    
 
    protected Questionnaire getQuestionnaire(){
        return questionnaire;
    }
    
    protected boolean isUserAnswerVisible() {
        return userAnswerVisible;
    }   

    protected boolean isDisplayAllQuestions() {
        return displayAllQuestions;
    }

    @Override
    public EditorKit getEditorKit(){
        return ekit;
    }
    
    protected String getHTMLReport(){        
        StringBuilder sBuff = new StringBuilder();
        
        sBuff.append("<html>");

        sBuff.append("<table border='0' width='100%'  cellspacing='0' cellpadding='0'>");
        
        int number = 0;
        // Numbering counts every question, skipped ones included, so each listed number keeps the
        // question's place and gaps appear.
        for(Question q : questionnaire.getAllAnswers()){
            number++;
            // Correctness is worked out before the skip check because it also decides whether the
            // user's answer is shown in red.
            boolean correct = questionnaire.isAnswerCorrect(q);
            
            if(!isDisplayAllQuestions() && correct)
                continue;
            
            sBuff.append("<tr>");
            sBuff.append("<td align='left' valign='baseline' width='3%'><b>" + 
                         number +
                         ".&nbsp;</b></td>");
            // The first question line shares the number's row. Later lines start a new row with
            // two empty cells so they line up under the text column.
            boolean firstTime = true;
            String[] lines = getQuestionLines(q);
            for(String ques : lines){
                ques = Utilities.convertToHTMLNewLine(ques);
                if(firstTime){
                    sBuff.append("<td align='left' width='0%'>" + getQuestionLabel() + "</td>");
                    sBuff.append("<td align='left'>" + ques + "</td>");
                    firstTime = false;
                }else{
                    sBuff.append("<tr>");
                    sBuff.append("<td></td>");
                    sBuff.append("<td></td>");
                    sBuff.append("<td align='left'>" + ques + "</td>");
                }
                sBuff.append("</tr>");                
            }
                                   
            // Answers go into a nested table that spans all three outer columns.
            sBuff.append("<tr>");
            sBuff.append("<td colspan='3'>");
            
            sBuff.append("<table border='0' width='100%'  cellspacing='0' cellpadding='0'>");            
            
            firstTime = true;
            lines = getAnswerLines(q);
            for(String ans : lines){
                ans = Utilities.convertToHTMLNewLine(ans);
                sBuff.append("<tr>");
                
                if(firstTime){
                    sBuff.append("<td width='0%'>" + getAnswerLabel() + "</td>");
                    sBuff.append("<td>" + ans + "</td>");                    
                    firstTime = false;
                }else{
                    sBuff.append("<td></td>");
                    sBuff.append("<td>" + ans + "</td>");
                }
                sBuff.append("</tr>");                
            }            
            
            firstTime = true;
            // Hidden user answers get no line at all.
            lines = isUserAnswerVisible() ? getUserAnswerLines(q) : new String[0];
            for(String uans : lines){
                uans = Utilities.convertToHTMLNewLine(uans);
                sBuff.append("<tr>");

                if(firstTime){
                    sBuff.append("<td width='0%'>" + getUserAnswerLabel() + "</td>");                    
                    // Only the first user-answer line is replaced by (blank) or coloured red.
                    // Later lines are written as they are.
                    if(uans.trim().isEmpty())
                        uans = "(blank)";
                    if(!correct)
                        uans = "<font color='RED'>" + uans + "</font>";
                    sBuff.append("<td>" + uans + "</td>");     
                    firstTime = false;
                }else{
                    sBuff.append("<td></td>");                    
                    sBuff.append("<td>" + uans + "</td>");  
                }
                sBuff.append("</tr>");
            }
            
            sBuff.append("</table>");
            
            sBuff.append("</td>");
            sBuff.append("</tr>");            
            // An empty row follows each question block.
            sBuff.append("<tr>");    
            sBuff.append("</tr>");            
        }
        
        sBuff.append("</table>");
        
        // The statistics come after the question table closes and before the closing html tag.
        sBuff.append(getHTMLStatistics());

        sBuff.append("</html>");
        
        return sBuff.toString();
    }
    
    /**
     * Empty by default, so the label cell adds nothing unless a subclass overrides it.
     */
    protected String getQuestionLabel(){
        return "";
    }

    protected String getAnswerLabel(){
        return "<b>Correct Answer:&nbsp;</b>";
    }    

    protected String getUserAnswerLabel(){
        return "<b>Your Answer:&nbsp;</b>";
    }  
    
    protected String[] getQuestionLines(Question q){
        return new String[]{"<b>" + q.toString() + "</b>"};
    }
        
    protected String[] getAnswerLines(Question q){
        return new String[]{q.getAnswer().getAnswer().toString()};
    }
    
    protected String[] getUserAnswerLines(Question q){
        return new String[]{q.getAnswer().getUserAnswer()};
    }

    protected String getHTMLStatistics() {
        StringBuilder sBuff = new StringBuilder();
        
        sBuff.append("<br><hr>");                
         
        // Completed is correct plus wrong, while Total Questions uses questionnaire.size(), so the
        // two can differ.
        sBuff.append("<table border='0' width='100%' cellspacing='0' cellpadding='0'>" +
                     "<tr>" +
                     "<td width='30%'>&nbsp;<b>Correct:</b></td>" +
                     "<td>" + questionnaire.getCorrectAnswers().size() + "</td>" +
                     "</tr>" +
                     "<tr>" +
                     "<td width='30%'>&nbsp;<b>Wrong:</b></td>" +
                     "<td>"+ questionnaire.getWrongAnswers().size() + "</td>" +   
                     "</tr>" +
                     "<tr>" +                     
                     "<td width='30%'>&nbsp;<b>Completed:</b></td>" +
                     "<td>" + 
                         (questionnaire.getWrongAnswers().size() + 
                          questionnaire.getCorrectAnswers().size()) +
                     "</td>" +
                     "</tr>" +
                     "<tr>" +                     
                     "<td width='30%'>&nbsp;<b>Percentage:</b></td>" +
                     "<td>" + 
                         getPercentage() +
                     "%</td>" +
                     "</tr>" +
                     "<tr>" +                     
                     "<td width='30%'>&nbsp;<b>Time Used:</b></td>" +
                     "<td>" + 
                         timeUsed + 
                     "</td>" +
                     "</tr>" +
                     "<tr>" +                                          
                     "<td width='30%'>&nbsp;<b>Total Questions:</b></td>" +
                     "<td>" + 
                         questionnaire.size() + 
                     "</td>" +
                     "</tr>" +                     
                     "</table>");
        sBuff.append("<br><hr>");
        
        return sBuff.toString();
    }
    
}
