/*
 * A plain mutable record of one exercise from the exercise table. TrainingDay multiplies
 * repetitionMillis by a set's repetitions to get the time the set takes.
 */
package com.dradatro.android.sixpack.data.trainingplan;

/**
 * One exercise of the exercise table, addressed by its exerciseNumber. repetitionMillis is the
 * time one repetition takes.
 */
public class Exercise {
	private int id;
	private String name;
	private int repetitionMillis;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getRepetitionMillis() {
		return repetitionMillis;
	}

	public void setRepetitionMillis(int repetitionMillis) {
		this.repetitionMillis = repetitionMillis;
	}
}
