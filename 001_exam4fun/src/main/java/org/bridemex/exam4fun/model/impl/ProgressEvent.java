package org.bridemex.exam4fun.model.impl;

import java.util.EventObject;

/**
 * An event sent by a method that needs to send progress back to its caller.
 **/

public class ProgressEvent extends EventObject{
    private String message = "";
    private int total = 0;
    private int completed = 0;
    /**
     * A completed value of -1 marks a start with unknown progress.
     */
    public ProgressEvent(Object obj, int completed, int total, String message){
        super(obj);
        this.message = message;
        this.total = total;
        this.completed = completed;
    }
    public int getTotal(){return total;}
    public String getMessage(){return message;}
    public int getCompleted(){return completed;}
    /**
     * 0 of 0 counts as finished; -1 of 0 does not.
     */
    public boolean isFinished(){
        if(completed >= total)
            return true;
        else
            return false;
    }
}
