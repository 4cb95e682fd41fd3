/*
 * A plain bean for one session read back from storage, with no logic, filled through its setters.
 * Only the id, start time and repetitions can be read back; end time, duration, feeling and
 * training day have setters but no getters here.
 */
package com.dradatro.android.sixpack.data;

/**
 * A stored workout session as the overview shows it: its times (ms), feeling, training day and
 * total repetitions.
 */
public class WorkoutSession {
	private int sessionId;
	private long startTime;
	private long endTime;
	private long duration;
	private int feeling;
	private int trainingDayId;
	private int repetitions;

	public int getSessionId() {
		return sessionId;
	}

	public void setSessionId(int sessionId) {
		this.sessionId = sessionId;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setFeeling(int feeling) {
		this.feeling = feeling;
	}

	public void setTrainingDayId(int trainingDayId) {
		this.trainingDayId = trainingDayId;
	}

	public int getRepetitions() {
		return repetitions;
	}

	public void setRepetitions(int repetitions) {
		this.repetitions = repetitions;
	}
}
