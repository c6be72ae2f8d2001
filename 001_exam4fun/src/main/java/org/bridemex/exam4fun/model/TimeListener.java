package org.bridemex.exam4fun.model;

/**An interface for dealing with time related events*/
public interface TimeListener{
    /**Receives the updated time text*/
    public void fireTimeChanged(String timeStr);
    /**Finish test because of limitation of tries*/
    public void firePauseLimitReached();
    /**Finish test because of running out of time*/
    public void fireTimeLimitReached();
}
