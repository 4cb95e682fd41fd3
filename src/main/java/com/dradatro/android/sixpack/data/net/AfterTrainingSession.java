/*
 * Holds a finished workout in one mutable object. The caller sets each field and appends
 * ExerciseData entries to the list from getExerciseData, which is the object's own list, so
 * additions there become part of the session. Nothing ties the fields together: duration is not
 * computed from startTime and endTime, and totalRepetitions is not summed from the exercises.
 * Whoever fills the object must keep these values consistent.
 */
package com.dradatro.android.sixpack.data.net;

import at.dradatro.server.comm.resources.data.sportsession.ExerciseData;

import java.util.ArrayList;
import java.util.List;

/**
 * A finished workout as it is stored: times and pause in ms, the training day (-1 for a custom
 * workout), the user (-1 for none) and the exercises done.
 */
public class AfterTrainingSession {
	private int trainingDayId;
	private int feeling;
	/**
	 * The only reference field besides the list, and it stays null until setNote is called.
	 */
	private String note;
	private int avgPulse;
	private int calories;
	private long startTime;
	private long endTime;
	private long duration;
	private long pauseIsMillis;
	private int totalRepetitions;
	/**
	 * These four flags start false, as Java defaults them, and stay false until their setters are
	 * called; the numeric fields likewise start at 0.
	 */
	private boolean completed;
	private boolean extramileComplete;
	private boolean hrAvailable;
	private boolean online;
	private long userId;
	private long uploadedAt;
	/**
	 * Created with the object and never replaced, as there is no setter. getExerciseData always
	 * hands out this same list, which is empty until the caller adds to it.
	 */
	private List<ExerciseData> exerciseData = new ArrayList<ExerciseData>();

	public int getTrainingDayId() {
		return trainingDayId;
	}

	public void setTrainingDayId(int trainingDayId) {
		this.trainingDayId = trainingDayId;
	}

	public int getFeeling() {
		return feeling;
	}

	public void setFeeling(int feeling) {
		this.feeling = feeling;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public int getAvgPulse() {
		return avgPulse;
	}

	public void setAvgPulse(int avgPulse) {
		this.avgPulse = avgPulse;
	}

	public int getCalories() {
		return calories;
	}

	public void setCalories(int calories) {
		this.calories = calories;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public long getPauseIsMillis() {
		return pauseIsMillis;
	}

	public void setPauseIsMillis(long pauseIsMillis) {
		this.pauseIsMillis = pauseIsMillis;
	}

	public int getTotalRepetitions() {
		return totalRepetitions;
	}

	public void setTotalRepetitions(int totalRepetitions) {
		this.totalRepetitions = totalRepetitions;
	}

	public boolean isCompleted() {
		return completed;
	}

	public void setCompleted(boolean completed) {
		this.completed = completed;
	}

	public boolean isExtramileComplete() {
		return extramileComplete;
	}

	public void setExtramileComplete(boolean extramileComplete) {
		this.extramileComplete = extramileComplete;
	}

	public boolean isHrAvailable() {
		return hrAvailable;
	}

	public void setHrAvailable(boolean hrAvailable) {
		this.hrAvailable = hrAvailable;
	}

	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public long getUploadedAt() {
		return uploadedAt;
	}

	public void setUploadedAt(long uploadedAt) {
		this.uploadedAt = uploadedAt;
	}

	public List<ExerciseData> getExerciseData() {
		return exerciseData;
	}
}
