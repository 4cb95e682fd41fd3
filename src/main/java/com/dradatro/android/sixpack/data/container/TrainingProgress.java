/*
 * A mutable holder of four ints, each with a getter and a setter. It stores what it is given and
 * checks nothing, so nothing keeps nextDayInLevel within totalDaysInLevel or remainingDays at or
 * above zero.
 */
package com.dradatro.android.sixpack.data.container;

/**
 * Where the user stands in a plan level: the next day in the level, the days of pause still ahead,
 * the days of the level and the level.
 */
public class TrainingProgress {
	private int nextDayInLevel;
	private int remainingDays;
	private int totalDaysInLevel;
	private int level;

	public int getNextDayInLevel() {
		return nextDayInLevel;
	}

	public void setNextDayInLevel(int nextDayInLevel) {
		this.nextDayInLevel = nextDayInLevel;
	}

	public int getRemainingDays() {
		return remainingDays;
	}

	public void setRemainingDays(int remainingDays) {
		this.remainingDays = remainingDays;
	}

	public int getTotalDaysInLevel() {
		return totalDaysInLevel;
	}

	public void setTotalDaysInLevel(int totalDaysInLevel) {
		this.totalDaysInLevel = totalDaysInLevel;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}
}
