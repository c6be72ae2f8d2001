/*
 * Measures exam time as a stopwatch or as a countdown and pushes formatted text to a TimeListener.
 * A Swing timer calls actionPerformed on every tick; while running, the selected Updater formats
 * the elapsed or remaining time and reports it. Time is kept as timeUsed plus the span since the
 * last resume, so suspend and resume pause the clock without losing time. Pause/resume also counts
 * down a pause allowance.
 */
package org.bridemex.exam4fun.model;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;

import org.bridemex.exam4fun.Constants;

/**
 * Clock facility for the exam. This class allows the test
 * to operate like stop watch or countdown timer.
 * 
 * @see Questionnaire
 */
public class Timer implements ActionListener{
    public static final String STOPWATCH = "stopwatch";
    public static final String COUNTDOWN = "countdown";
    /**Pause limit in using Pause/Resume*/
    private short pauseLimit = Constants.PAUSE_LIMIT;
    /**Listener*/
    private TimeListener clis = null;
    /**The timer*/
    private javax.swing.Timer timer;
    /**Stop watch*/
    private Updater stopwatchUpdater;
    /**Count down*/
    private Updater countdownUpdater;
    /**The updater currently in use*/
    private Updater timeUpdater;
    
    /**Check if the timer is on pause*/
    private boolean isSuspended = true;
    
    /**The time when the timer is turned on*/
    private long startTime = 0;
    /**The time used for answering previous questions*/    
    private long timeUsed = 0;
    /**Time Limit in milliseconds*/
    private long timeLimit;
    /**Format generator*/
    private TimeFormat timeFormat;
    
    /**
     * The countdown constructor sets timeLimit before init so that the first countdown update sees
     * the limit.
     */
    public Timer(long timeLimit, TimeListener clis){
        this.timeLimit = timeLimit;
        this.clis = clis;
        init(COUNTDOWN);
    }
    
    public Timer(TimeListener clis){
        this.clis = clis;
        init(STOPWATCH);
    }

    /**
     * The Swing timer starts here, but the clock begins suspended, so no time is reported until
     * resume() is first called; any type other than STOPWATCH selects the countdown updater.
     */
    private void init(String type){
        /**The timer will update itself every 10 milliseconds*/
        timer = new javax.swing.Timer(Constants.UPDATE_INTERVAL, this);
        /**
         * Default time formatter.
         * This can only format 00m:00s.00ms time format.
         **/ 
        timeFormat = new TimeFormat(){
            // Rounds to hundredths, e.g. 65437 has last digit 7 so it becomes 65442, giving 442/10
            // = 44, 65 s, then 5 s and 1 min, "01m:05s.44ms".
            public String msToString(long time){
                /**Round off milliseconds*/
                if((time%10)>=5){ time+=5;}
                long ms = time%1000;
                ms/=10;
                time/=1000;
                long sec = time%60;
                time/=60;
                long min = time;
                NumberFormat nf = NumberFormat.getInstance();
                nf.setMinimumIntegerDigits(2);
                return (new StringBuffer(nf.format(min)).append("m:").append(nf.format(sec)).append("s.").append(nf.format(ms)).append("ms")).toString();
            }
        };
        stopwatchUpdater = new Updater(){
            public void update(){
                clis.fireTimeChanged(timeFormat.msToString(elapsedTime()));
            }
        };
        countdownUpdater = new Updater(){
            public void update(){
                // Once the limit is reached, zero is shown and the limit event is fired; nothing
                // here suspends the clock, so this repeats on every tick until the caller suspends
                // it.
                if(timeLimit <= elapsedTime()){
                    clis.fireTimeChanged(timeFormat.msToString(0));
                    clis.fireTimeLimitReached();
                    return;
                }
                clis.fireTimeChanged(timeFormat.msToString(timeLimit - elapsedTime()));
            }
        };
        
        
        if(type.equals(STOPWATCH)){
            timeUpdater = stopwatchUpdater;
        }
        else{
            timeUpdater = countdownUpdater;
        }
        timer.start();
    }
    
    /**
     * While suspended only the stored total counts; while running the span since resume is added,
     * e.g. timeUsed 3000 resumed 2500 ms ago gives 5500.
     */
    private long elapsedTime(){
        return isSuspended ? timeUsed : timeUsed + (System.currentTimeMillis() - startTime);
    }
    
    public void actionPerformed(ActionEvent e){
        // Ticks keep arriving while suspended; this check stops them from reporting anything.
        if(isSuspended) return;
        if(timeUpdater != null){timeUpdater.update();}
	}
    
    /**
     * A null format keeps the current one; the delay changes how often ticks arrive, not how time
     * is measured.
     */
    public void setConfig(int delay, TimeFormat timeFormat){
        timer.setDelay(delay);
        if(timeFormat != null){
            this.timeFormat = timeFormat;
        }
    }
    
    /**
     * startTime is left alone because resume() always sets it before time counts again.
     */
    public void reset(){isSuspended = true; pauseLimit = Constants.PAUSE_LIMIT; timeUsed = 0;}
    public void reset(long time){
        timeLimit = time;
        // A positive limit means countdown and zero or less means stopwatch, the same rule
        // getTimerType uses.
        if(time > 0){timeUpdater = countdownUpdater;}
        else {timeUpdater = stopwatchUpdater;}
        reset();
    }
    /**
     * Returns the allowance left after this pause, e.g. with an allowance of 2 the calls return 1
     * and then 0.
     */
    public int pause(){suspend(); return --pauseLimit;}
    /**
     * elapsedTime must be read before the flag is set, or the running span would be lost.
     */
    public void suspend(){timeUsed = elapsedTime(); isSuspended = true;}
    public int resume(){
        startTime = System.currentTimeMillis();
        isSuspended = false;
        // The clock still restarts when the allowance is used up; the listener is only told so.
        if(pauseLimit <= 0){
            clis.firePauseLimitReached();
        }
        return pauseLimit;
    }
    public int pauseLimitLeft(){
        return pauseLimit;
    }
    public boolean isSuspended(){return isSuspended;}
    public String getTimeUsed(){return timeFormat.msToString(elapsedTime());}
    public TimeFormat getTimeFormat(){return timeFormat;}
    public String getTimerType(){
        return (timeLimit > 0) ? COUNTDOWN : STOPWATCH;
    }
    
    private interface Updater{
        public void update();
    }
}
