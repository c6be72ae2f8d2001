package org.bridemex.exam4fun.model;

/**Generates the summary of an examination**/
public interface Report{
    /**Set the data to be used in generating the report*/
    public void setData(Questionnaire ques, String userInfo);
    /**Return the summary of the report*/
    public String getSummary();
}
