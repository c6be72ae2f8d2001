/*
 * Measures exam time as a stopwatch or a countdown. A Swing timer ticks at a fixed interval and,
 * while running, pushes the formatted time to the TimeListener. Time builds up in timeUsed across
 * suspend and resume, with startTime marking the latest resume. pause also uses up a pause
 * allowance, and resume reports when it is spent. The timer starts suspended, so resume must be
 * called before time counts.
 */
package org.bridemex.exam4fun.model;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;

import org.bridemex.exam4fun.Constants;

/**
 * The timer provides pause/resume facility.
 * 
 *
 */
public class Timer implements ActionListener{
	public static final String STOPWATCH = "stopwatch";
	public static final String COUNTDOWN = "countdown";
	private short pauseLimit = Constants.PAUSE_LIMIT;
	private TimeListener clis = null;

	private javax.swing.Timer timer;
	private Updater stopwatchUpdater, countdownUpdater, timeUpdater;
	/**
	 * The Swing timer ticks from construction on, but actionPerformed ignores ticks until resume
	 * clears this flag.
	 */
	private boolean isSuspended = true;
	private long startTime = 0, timeUsed = 0;
	/**Allocated time for the timer in milliseconds.*/
	private long timeLimit;
	private TimeFormat timeFormat;

	/**
	 * 
	 * @param timeLimit - allocated timer limit in milliseconds.
	 */
	public Timer(long timeLimit, TimeListener clis) {
		this.timeLimit = timeLimit;
		this.clis = clis;
		init(COUNTDOWN);
	}

	public Timer(TimeListener clis) {
		this.clis = clis;
		init(STOPWATCH);
	}

	private void init(String type) {
		timer = new javax.swing.Timer(Constants.UPDATE_INTERVAL, this);
		timeFormat = new TimeFormat() {
			public String msToString(long time) {
				// Rounds to hundredths of a second: 65437 ms becomes 65442, giving 44 hundredths,
				// 65 s, which is 1 minute and 5 seconds, so the result is "01m:05s.44ms".
				if ((time % 10) >= 5)
					time += 5;
				long ms = time % 1000;
				ms /= 10;
				time /= 1000;
				long sec = time % 60;
				time /= 60;
				long min = time;
				NumberFormat nf = NumberFormat.getInstance();
				nf.setMinimumIntegerDigits(2);
				return nf.format(min) + "m:" + nf.format(sec) + "s." + nf.format(ms) + "ms";
			}
		};

		stopwatchUpdater = new Updater() {
			public void update() {
				clis.fireTimeChanged(timeFormat.msToString(elapsedTime()));
			}
		};

		countdownUpdater = new Updater() {
			public void update() {
				// Once the limit is reached, every tick while running shows zero and fires the
				// limit event again.
				if (timeLimit <= elapsedTime()) {
					clis.fireTimeChanged(timeFormat.msToString(0));
					clis.fireTimeLimitReached();
					return;
				}
				clis.fireTimeChanged(
						timeFormat.msToString(timeLimit - elapsedTime()));
			}
		};
		
		if (type.equals(STOPWATCH))
			timeUpdater = stopwatchUpdater;
		else
			timeUpdater = countdownUpdater;

		timer.start();
	}

	private interface Updater {
		void update();
	}

	private long elapsedTime() {
		// Time accumulated over earlier runs plus the current run since the last resume, if one runs.
		return isSuspended ? timeUsed : timeUsed + (System.currentTimeMillis() - startTime);
	}

	public void actionPerformed(ActionEvent e) {
		// do not proceed if timer is suspended
		if (isSuspended)
			return;
		// update timer text
		if (timeUpdater != null)
			timeUpdater.update();
	}

	public void setConfig(int delay, TimeFormat timeFormat) {
		timer.setDelay(delay);
		if (timeFormat != null)
			this.timeFormat = timeFormat;
	}

	public void reset() {
		isSuspended = true;
		pauseLimit = Constants.PAUSE_LIMIT;
		timeUsed = 0;
	}
	
	public void reset(long time){
		// A positive time selects the countdown; zero or less selects the stopwatch. The pause
		// allowance and the time used are reset as well.
		timeLimit = time;
		if(time > 0)
			timeUpdater = countdownUpdater;
		else
			timeUpdater = stopwatchUpdater;
		
		reset();
	}

	public int pause() {
		suspend();
		// Returns the allowance after decrementing it; repeated pauses push it below zero.
		return --pauseLimit;
	}

	public void suspend() {
		// Elapsed time must be folded in before the flag is set, because elapsedTime reads
		// isSuspended.
		timeUsed = elapsedTime();
		isSuspended = true;
	}

	public int resume() {
		startTime = System.currentTimeMillis();
		isSuspended = false;
		// Still resumes when the allowance is spent and only notifies the listener.
		if (pauseLimit <= 0)
			clis.firePauseLimitReached();
		return pauseLimit;
	}
	
	public int pauseLimitLeft(){
		return pauseLimit;
	}

	public boolean isSuspended() {
		return isSuspended;
	}

	public String getTimeUsed() {
		return timeFormat.msToString(elapsedTime());
	}

	public TimeFormat getTimeFormat() {
		return timeFormat;
	}
	
	public String getTimerType(){
		// The type follows timeLimit, so the stopwatch constructor, which leaves it at 0, reports
		// a stopwatch.
		if(timeLimit > 0)
			return COUNTDOWN;
		else
			return STOPWATCH;
	}
}
