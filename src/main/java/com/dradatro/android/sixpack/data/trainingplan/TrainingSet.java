/*
 * Describes one line of a training day, and copy makes an independent line from it. The copy
 * shares the Exercise object rather than duplicating it, and its setId stays at 0, Java's default.
 */
package com.dradatro.android.sixpack.data.trainingplan;

/**
 * One row of a training day: an exercise done sets x repetitions times with a pause (in
 * milliseconds) after each set. exerciseOrder is its place in the day. Sets are told apart by
 * reference (the editor keys their views by the identity hash code).
 */
public class TrainingSet {
	private int setId;
	private Exercise exercise;
	private int exerciseOrder;
	private int sets;
	private int repetitions;
	private int pause;

	public int getSetId() {
		return setId;
	}

	public void setSetId(int setId) {
		this.setId = setId;
	}

	public Exercise getExercise() {
		return exercise;
	}

	public void setExercise(Exercise exercise) {
		this.exercise = exercise;
	}

	public int getExerciseOrder() {
		return exerciseOrder;
	}

	public void setExerciseOrder(int exerciseOrder) {
		this.exerciseOrder = exerciseOrder;
	}

	public int getSets() {
		return sets;
	}

	public void setSets(int sets) {
		this.sets = sets;
	}

	public int getRepetitions() {
		return repetitions;
	}

	public void setRepetitions(int repetitions) {
		this.repetitions = repetitions;
	}

	public int getPause() {
		return pause;
	}

	public void setPause(int pause) {
		this.pause = pause;
	}

	/**
	 * A new set with the same exercise, order, sets, repetitions and pause; it has no row id yet.
	 */
	public TrainingSet copy() {
		TrainingSet copy = new TrainingSet();
		// Shared reference: a change made to the exercise's fields through one set shows in the
		// other, but replacing the exercise with setExercise affects only that one set.
		copy.exercise = exercise;
		copy.exerciseOrder = exerciseOrder;
		copy.sets = sets;
		copy.repetitions = repetitions;
		copy.pause = pause;
		return copy;
	}
}
