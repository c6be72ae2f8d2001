/*
 * Checks that a Timer whose listener ignores every event counts time only while running: a paused
 * reading stays fixed, two 300 ms runs add up to 600 to 900 ms, and pauseLimitLeft() is 2 after
 * one pause.
 */
package org.bridemex.exam4fun.model;

import junit.framework.TestCase;

public class TimerTest extends TestCase {

	static class Listener implements TimeListener {
		public void fireTimeChanged(String time) {
		}

		public void fireTimeLimitReached() {
		}

		public void firePauseLimitReached() {
		}
	}

	/** Milliseconds of a time the default format wrote, e.g. 01m:02s.30ms. */
	static long ms(String time) {
		String[] p = time.split("[ms:.]+");
		// For 01m:02s.30ms the split gives 01, 02, 30, so (1*60+2)*1000 + 30*10 = 62300.
		return (Long.parseLong(p[0]) * 60 + Long.parseLong(p[1])) * 1000 + Long.parseLong(p[2]) * 10;
	}

	public void testOnlyTheRunningSpansCount() throws Exception {
		Timer timer = new Timer(new Listener());
		timer.resume();
		Thread.sleep(300);
		timer.pause();
		String used = timer.getTimeUsed();
		Thread.sleep(300);
		assertEquals(used, timer.getTimeUsed());
		timer.resume();
		Thread.sleep(300);
		timer.suspend();
		long total = ms(timer.getTimeUsed());
		assertTrue(timer.getTimeUsed(), total >= 600 && total < 900);
		assertEquals(2, timer.pauseLimitLeft());
	}
}
