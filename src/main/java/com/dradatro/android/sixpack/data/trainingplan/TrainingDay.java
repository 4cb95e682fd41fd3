/*
 * Holds one training day and the sets that make it up, in a list owned by the object that callers
 * fill and reorder through getTrainingSets. getTrainingDayDuration is the only logic: it walks
 * that list and sums each set's time from its exercise's repetition length. It therefore needs the
 * exercises attached before it gives a useful result.
 */
package com.dradatro.android.sixpack.data.trainingplan;

import java.util.ArrayList;
import java.util.List;

/**
 * A training day of a plan, or a custom workout (trainingPlanId -1) with its name. Its sets are in
 * exercise order.
 */
public class TrainingDay {
	private int trainingDayId;
	private String name;
	private int trainingPlanId;
	private int dayInLevel;
	private int level;
	private List<TrainingSet> trainingSets = new ArrayList<TrainingSet>();

	public int getTrainingDayId() {
		return trainingDayId;
	}

	public void setTrainingDayId(int trainingDayId) {
		this.trainingDayId = trainingDayId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getTrainingPlanId() {
		return trainingPlanId;
	}

	public void setTrainingPlanId(int trainingPlanId) {
		this.trainingPlanId = trainingPlanId;
	}

	public int getDayInLevel() {
		return dayInLevel;
	}

	public void setDayInLevel(int dayInLevel) {
		this.dayInLevel = dayInLevel;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public List<TrainingSet> getTrainingSets() {
		return trainingSets;
	}

	/**
	 * The day's length in milliseconds: each set's repetitions at its exercise's repetition time,
	 * plus its pause, times its sets. A set without an exercise counts only its pauses.
	 */
	public int getTrainingDayDuration() {
		int duration = 0;
		for (TrainingSet trainingSet : trainingSets) {
			Exercise exercise = trainingSet.getExercise();
			int repetitionMillis = exercise != null ? exercise.getRepetitionMillis() : 0;
			// E.g. 3 sets of 10 repetitions at 2000 ms with a 30000 ms pause add 3 * (10 * 2000 +
			// 30000) = 150000 ms. The pause is counted after the last set too.
			duration += trainingSet.getSets() * (trainingSet.getRepetitions() * repetitionMillis + trainingSet.getPause());
		}
		return duration;
	}
}
