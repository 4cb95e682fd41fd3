/*
 * Static, non-instantiable converters between the content provider's columns and the session and
 * training-plan objects. The readers that rebuild nested objects walk the cursor once and start a
 * new session or day whenever the id column changes. The query must therefore return the rows of
 * one session or day next to each other; rows sharing an id but split apart give two objects.
 * Single-value readers look only at the first row and return a given default for a null or empty
 * cursor. Every column is looked up with getColumnIndexOrThrow, so a missing column throws
 * IllegalArgumentException.
 */
package com.dradatro.android.sixpack.contentprovider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import at.dradatro.server.comm.resources.data.sportsession.ExerciseData;
import at.dradatro.server.comm.resources.data.sportsession.TrainingPlanData;
import at.dradatro.server.comm.resources.data.sportsession.WorkoutData;
import at.dradatro.server.comm.resources.data.sportsession.v2.ExtData;
import at.dradatro.server.comm.resources.data.sportsession.v2.RunSessionDetails;
import at.dradatro.server.comm.resources.data.sportsession.v2.RunSessionUploadRequest;

import com.dradatro.android.sixpack.config.ThreeDAppsConfiguration;
import com.dradatro.android.sixpack.data.net.AfterTrainingSession;
import com.dradatro.android.sixpack.data.trainingplan.Exercise;
import com.dradatro.android.sixpack.data.trainingplan.TrainingDay;
import com.dradatro.android.sixpack.data.trainingplan.TrainingSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns data objects into the provider's ContentValues and its cursors back into data objects. The
 * raw queries give one row a set, so rows of one day or session are read into one object.
 */
final class ContentValuesAndCursorHelper {

	private ContentValuesAndCursorHelper() {
	}

	/**
	 * A server session as a workoutSession row of the user, marked online under its server id.
	 */
	static ContentValues getValues(RunSessionDetails details, long userId) {
		// A null ExtData throws here; a null workout throws further down, when its totals are
		// read.
		WorkoutData workout = details.getExtData().getWorkout();
		ContentValues values = new ContentValues();
		values.put("userId", userId);
		values.put("serverSessionId", details.getId());
		// Marks the row as already on the server; getWorkoutSessions reads it back as online when
		// isOnline is 1.
		values.put("isOnline", 1);
		values.put("startDate", details.getStartTime());
		values.put("endTime", details.getEndTime());
		values.put("sessionDuration", details.getDuration());
		values.put("pauseInMillis", details.getPause());
		values.put("calories", details.getCalories());
		values.put("avgPulse", details.getPulseAvg());
		values.put("feeling", details.getFeeling());
		values.put("note", details.getNote());
		values.put("totalRepetitions", workout.getTotalRepetitions());
		// The flags go in as Boolean objects; the readers count a stored flag as true only when it
		// reads back as 1.
		values.put("isCompleted", workout.getCompleted());
		values.put("isExtramileComplete", workout.getExtramileComplete());
		values.put("isHrAvailable", workout.getHrAvailable());
		return values;
	}

	/**
	 * One exercise row, linked to its session through the session's table id, not the server id.
	 */
	static ContentValues getValues(int workoutSessionId, ExerciseData exercise) {
		ContentValues values = new ContentValues();
		values.put("_workoutSessionTableId", workoutSessionId);
		values.put("exerciseId", exercise.getExerciseId());
		values.put("repetitions", exercise.getRepetitions());
		values.put("timestamp", exercise.getTimestamp());
		return values;
	}

	static List<AfterTrainingSession> getWorkoutSessions(Cursor cursor) {
		List<AfterTrainingSession> sessions = new ArrayList<AfterTrainingSession>();
		// -1 and a null session mean no session has begun; the null check, not the id, is what
		// catches the first row.
		int sessionId = -1;
		AfterTrainingSession session = null;
		while (cursor != null && cursor.moveToNext()) {
			// A new session starts on the first row or whenever WORKOUT_SESSION_ID changes. Rows
			// with ids 7, 7, 8 give two sessions, and the first row of each also supplies the
			// session's own columns.
			if (session == null || sessionId != getInt(cursor, "WORKOUT_SESSION_ID")) {
				sessionId = getInt(cursor, "WORKOUT_SESSION_ID");
				session = new AfterTrainingSession();
				session.setTrainingDayId(getInt(cursor, "_trainingDayId"));
				session.setFeeling(getInt(cursor, "feeling"));
				session.setNote(cursor.getString(cursor.getColumnIndexOrThrow("note")));
				session.setAvgPulse(getInt(cursor, "avgPulse"));
				session.setCalories(getInt(cursor, "calories"));
				session.setStartTime(getLong(cursor, "startDate"));
				session.setEndTime(getLong(cursor, "endTime"));
				session.setDuration(getLong(cursor, "sessionDuration"));
				session.setPauseIsMillis(getLong(cursor, "pauseInMillis"));
				session.setTotalRepetitions(getInt(cursor, "totalRepetitions"));
				session.setCompleted(getInt(cursor, "isCompleted") == 1);
				session.setExtramileComplete(getInt(cursor, "isExtramileComplete") == 1);
				session.setHrAvailable(getInt(cursor, "isHrAvailable") == 1);
				session.setOnline(getInt(cursor, "isOnline") == 1);
				session.setUserId(getLong(cursor, "userId"));
				session.setUploadedAt(getLong(cursor, "uploadAt"));
				sessions.add(session);
			}
			// A session without sets comes as one row with a null WORKOUT_SET_ID; it is kept, with
			// no exercise added.
			if (!isNull(cursor, "WORKOUT_SET_ID")) {
				session.getExerciseData().add(getExerciseData(cursor));
			}
		}
		return sessions;
	}

	/**
	 * Sessions as upload requests of the app's sport type; a plan session names its plan day.
	 */
	static List<RunSessionUploadRequest> getRunSessionUploadRequests(Context context, Cursor cursor) {
		List<RunSessionUploadRequest> requests = new ArrayList<RunSessionUploadRequest>();
		int sessionId = -1;
		WorkoutData workout = null;
		while (cursor != null && cursor.moveToNext()) {
			if (workout == null || sessionId != getInt(cursor, "WORKOUT_SESSION_ID")) {
				sessionId = getInt(cursor, "WORKOUT_SESSION_ID");
				RunSessionUploadRequest request = new RunSessionUploadRequest();
				// The sport type comes from the installed configuration, not the row. That
				// configuration must be set and must be a ThreeDAppsConfiguration, or this throws.
				request.setSportTypeId(((ThreeDAppsConfiguration) ThreeDAppsConfiguration.getInstance()).getDefaultSportType());
				request.setStartTime(getLong(cursor, "startDate"));
				request.setEndTime(getLong(cursor, "endTime"));
				request.setDuration(getLong(cursor, "sessionDuration"));
				request.setPause(getLong(cursor, "pauseInMillis"));
				request.setCalories(getInt(cursor, "calories"));
				request.setPulseAvg(getInt(cursor, "avgPulse"));
				request.setFeeling(getInt(cursor, "feeling"));
				request.setNote(cursor.getString(cursor.getColumnIndexOrThrow("note")));
				workout = new WorkoutData();
				// A null planKey marks a custom workout, whose training plan stays null; otherwise
				// key, level and day come from the same row.
				if (!isNull(cursor, "planKey")) {
					TrainingPlanData trainingPlan = new TrainingPlanData();
					trainingPlan.setKey(cursor.getString(cursor.getColumnIndexOrThrow("planKey")));
					trainingPlan.setLevel(getInt(cursor, "level"));
					trainingPlan.setLevelDay(getInt(cursor, "day"));
					workout.setTrainingPlan(trainingPlan);
				}
				// Starts empty so that later rows of the same session can be appended through
				// getExercises.
				workout.setExercises(new ArrayList<ExerciseData>());
				workout.setTotalRepetitions(getInt(cursor, "totalRepetitions"));
				workout.setCompleted(getInt(cursor, "isCompleted") == 1);
				workout.setExtramileComplete(getInt(cursor, "isExtramileComplete") == 1);
				workout.setHrAvailable(getInt(cursor, "isHrAvailable") == 1);
				ExtData extData = new ExtData();
				extData.setWorkout(workout);
				request.setExtData(extData);
				requests.add(request);
			}
			// Appends to the current session's workout; workout is always set here, because the
			// block above runs on the first row.
			if (!isNull(cursor, "WORKOUT_SET_ID")) {
				workout.getExercises().add(getExerciseData(cursor));
			}
		}
		return requests;
	}

	private static ExerciseData getExerciseData(Cursor cursor) {
		ExerciseData exercise = new ExerciseData();
		exercise.setExerciseId(getInt(cursor, "exerciseId"));
		exercise.setRepetitions(getInt(cursor, "repetitions"));
		exercise.setTimestamp(getLong(cursor, "timestamp"));
		return exercise;
	}

	static List<Exercise> getExercises(Cursor cursor) {
		List<Exercise> exercises = new ArrayList<Exercise>();
		while (cursor != null && cursor.moveToNext()) {
			exercises.add(readExercise(cursor));
		}
		return exercises;
	}

	/**
	 * Reads every row and keeps the first; an empty or null cursor gives null.
	 */
	static Exercise getExercise(Cursor cursor) {
		List<Exercise> exercises = getExercises(cursor);
		return exercises.isEmpty() ? null : exercises.get(0);
	}

	private static Exercise readExercise(Cursor cursor) {
		Exercise exercise = new Exercise();
		exercise.setId(getInt(cursor, "exerciseNumber"));
		exercise.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
		exercise.setRepetitionMillis(getInt(cursor, "repetitionMillis"));
		return exercise;
	}

	/**
	 * Days with their sets, in the cursor's order.
	 */
	static List<TrainingDay> getTrainingDays(Cursor cursor) {
		List<TrainingDay> days = new ArrayList<TrainingDay>();
		TrainingDay day = null;
		while (cursor != null && cursor.moveToNext()) {
			// Same grouping as the session readers, keyed by DAY_ID and compared with the current
			// day's id, so no separate id variable is needed.
			if (day == null || day.getTrainingDayId() != getInt(cursor, "DAY_ID")) {
				day = new TrainingDay();
				day.setTrainingDayId(getInt(cursor, "DAY_ID"));
				day.setName(cursor.getString(cursor.getColumnIndexOrThrow("customWorkoutTitle")));
				day.setTrainingPlanId(getInt(cursor, "_trainingPlanId"));
				day.setDayInLevel(getInt(cursor, "day"));
				days.add(day);
			}
			// A day without sets comes with a null SET_ID and is kept without any set.
			if (!isNull(cursor, "SET_ID")) {
				TrainingSet trainingSet = new TrainingSet();
				trainingSet.setSetId(getInt(cursor, "SET_ID"));
				trainingSet.setExerciseOrder(getInt(cursor, "exerciseOrder"));
				trainingSet.setSets(getInt(cursor, "sets"));
				trainingSet.setRepetitions(getInt(cursor, "repetitions"));
				trainingSet.setPause(getInt(cursor, "pauseMillis"));
				// The set's exercise is read from the same row, so the query must carry
				// exerciseNumber, name and repetitionMillis. A null exerciseNumber leaves the set
				// without an exercise.
				if (!isNull(cursor, "exerciseNumber")) {
					trainingSet.setExercise(readExercise(cursor));
				}
				day.getTrainingSets().add(trainingSet);
			}
		}
		return days;
	}

	static TrainingDay getTrainingDay(Cursor cursor) {
		List<TrainingDay> days = getTrainingDays(cursor);
		return days.isEmpty() ? null : days.get(0);
	}

	/**
	 * Each done day with the end time of its newest session (rows come newest first).
	 */
	static Map<Integer, Long> getDoneTrainingDays(Cursor cursor) {
		Map<Integer, Long> doneDays = new HashMap<Integer, Long>();
		while (cursor != null && cursor.moveToNext()) {
			int trainingDayId = getInt(cursor, "_trainingDayId");
			// The first row of each day wins. With rows newest first, day 3 with end times 500
			// then 200 maps to 500.
			if (!doneDays.containsKey(trainingDayId)) {
				doneDays.put(trainingDayId, getLong(cursor, "endTime"));
			}
		}
		return doneDays;
	}

	static Integer getLastSavedDayId(Cursor cursor) {
		// Returns a boxed Integer, so an empty or null cursor gives null rather than a default.
		return cursor != null && cursor.moveToFirst() ? getInt(cursor, "_trainingDayId") : null;
	}

	static long getDateCompleted(Cursor cursor) {
		// -1 means there was no row.
		return cursor != null && cursor.moveToFirst() ? getLong(cursor, "dateCompleted") : -1L;
	}

	static int getExraMiles(Cursor cursor) {
		return getFirstInt(cursor, "isExtramileComplete", 0);
	}

	static int getLastSavedSessionId(Cursor cursor) {
		return getFirstInt(cursor, "WORKOUT_SESSION_ID", 0);
	}

	static int getcountDays(Cursor cursor) {
		return getFirstInt(cursor, "day", 0);
	}

	static int getSumDaysPause(Cursor cursor) {
		return getFirstInt(cursor, "daysPause", 0);
	}

	static int getLevel(Cursor cursor) {
		return getFirstInt(cursor, "level", 0);
	}

	/**
	 * The next day's id, or -1 when the plan group has no later day.
	 */
	static int getNextTrainingDay(Cursor cursor) {
		return getFirstInt(cursor, "DAY_ID", -1);
	}

	/**
	 * Reads only the first row. A null or empty cursor gives the caller's default, so
	 * getNextTrainingDay returns -1 where the other readers return 0.
	 */
	private static int getFirstInt(Cursor cursor, String column, int none) {
		return cursor != null && cursor.moveToFirst() ? getInt(cursor, column) : none;
	}

	/**
	 * Assumes the cursor stands on a row; callers move it there first.
	 */
	private static int getInt(Cursor cursor, String column) {
		return cursor.getInt(cursor.getColumnIndexOrThrow(column));
	}

	private static long getLong(Cursor cursor, String column) {
		return cursor.getLong(cursor.getColumnIndexOrThrow(column));
	}

	private static boolean isNull(Cursor cursor, String column) {
		return cursor.isNull(cursor.getColumnIndexOrThrow(column));
	}
}
