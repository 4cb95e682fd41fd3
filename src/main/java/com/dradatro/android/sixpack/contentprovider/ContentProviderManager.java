/*
 * Reads and writes the app's local training data through the application's ContentResolver and the
 * URIs of SixpackContentProvider. That data covers exercises, training plans and days, their sets,
 * and workout sessions with their exercise rows. Most methods wrap their work in an anonymous
 * ContentProviderManagerOperation whose execute stores a value with setResult, which the caller
 * then reads with getResult. Multi-step writes are bracketed by begin, commit and rollback, which
 * send transaction commands to the provider as queries. Named queries go to CONTENT_URI_RAW_QUERY
 * with the query name as the first selection argument. sync merges a server list of sessions into
 * local rows by matching start times, then deletes, adds and updates them inside one transaction.
 */
package com.dradatro.android.sixpack.contentprovider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import at.dradatro.server.comm.resources.data.assets.GeotaggedPhotoBean;
import at.dradatro.server.comm.resources.data.sportsession.ExerciseData;
import at.dradatro.server.comm.resources.data.sportsession.TrainingPlanData;
import at.dradatro.server.comm.resources.data.sportsession.WorkoutData;
import at.dradatro.server.comm.resources.data.sportsession.v2.RunSessionDetails;
import at.dradatro.server.comm.resources.data.sportsession.v2.RunSessionUploadRequest;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.sixpack.config.ThreeDAppsConfiguration;
import com.dradatro.android.sixpack.data.WorkoutSession;
import com.dradatro.android.sixpack.data.container.TrainingProgress;
import com.dradatro.android.sixpack.data.net.AfterTrainingSession;
import com.dradatro.android.sixpack.data.trainingplan.Exercise;
import com.dradatro.android.sixpack.data.trainingplan.TrainingDay;
import com.dradatro.android.sixpack.data.trainingplan.TrainingSet;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import shared.ImageSettings;
import shared.ImageSettingsHolder;
import shared.ImageUtils;
import app.drag.Logger;
import common.UserSettings;

/**
 * Supplies the begin, commit and rollback hooks of BaseContentProviderManager and relies on the
 * inherited closeCursor and execute(operation) helpers.
 */
public class ContentProviderManager extends BaseContentProviderManager {
	/**
	 * Holds the application context, never the caller's own context, so the long-lived singleton
	 * does not keep a short-lived component alive.
	 */
	final Context               context;
	/**
	 * Lazily created by getInstance; later calls return this instance whatever context they pass.
	 */
	private static ContentProviderManager instance;
	/*package*/ final static String TAG = "ContentProviderManager";

	/**
	 * Orders exercise rows by ascending timestamp so that server exercises are inserted in the
	 * order they were performed; both timestamps must be non-null for compareTo to work.
	 */
	private Comparator<ExerciseData> exerciseDataComparator = new Comparator<ExerciseData>() {
		@Override
		public int compare(ExerciseData exerciseData, ExerciseData other)
		{
			return exerciseData.getTimestamp().compareTo(other.getTimestamp());
		}
	};




	/**
	 * Private so that instances come only from getInstance.
	 */
	private ContentProviderManager(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * Inserts server sessions that have no local row with the same start time. Each session row is
	 * inserted first, because its generated id is the parent key written into every exercise row
	 * that follows. Entries without ext data are skipped, and a null or empty list does nothing.
	 */
	private void addSessions(final long userId, List<RunSessionDetails> addStatusList) {
		if ((addStatusList != null) && !addStatusList.isEmpty())
		{
			for (RunSessionDetails addStatus : addStatusList)
			{
				if (addStatus.getExtData() != null)
				{
					WorkoutData workout = addStatus.getExtData().getWorkout();
					TrainingPlanData trainingPlanData = workout.getTrainingPlan();
					// A workout counts as custom when it carries no training plan or the plan has
					// no key; only plan workouts are resolved to a local training day.
					final boolean isCustomWorkout = (trainingPlanData == null) || (trainingPlanData.getKey() == null);
					ContentValues values = ContentValuesAndCursorHelper.getValues(addStatus, userId);
					int trainingDayId = -1;
					if (!isCustomWorkout)
					{
						trainingDayId = getTrainingDayId(trainingPlanData.getKey(), trainingPlanData.getLevel(),
							trainingPlanData.getLevelDay());
					}
					// Custom workouts are stored with _trainingDayId -1, which
					// getLastTrainingDayId later filters out.
					values.put("_trainingDayId", trainingDayId);
					Uri uri = context.getContentResolver().insert(SixpackContentProvider.CONTENT_URI_WORKOUT_SESSION_TABLE, values);
					// The provider's insert must return a URI whose whole string form is the new
					// row id, otherwise parseInt throws and the surrounding sync rolls back.
					int workoutSessionId = Integer.parseInt(uri.toString());

					List<ExerciseData> exerciseDatas = workout.getExercises();
					// Sorts the list held by the workout object in place, before the set rows are
					// built.
					Collections.sort(exerciseDatas, this.exerciseDataComparator);
					List<ContentValues> workoutSetValuesList = new LinkedList<ContentValues>();
					for (ExerciseData exerciseData : exerciseDatas) {

						ContentValues exerciseValues = ContentValuesAndCursorHelper.getValues(workoutSessionId, exerciseData);
						workoutSetValuesList.add(exerciseValues);
					}
					// All exercise rows of one session go to the provider in a single bulkInsert
					// call instead of one insert per exercise.
					ContentValues workoutSetValues[] = workoutSetValuesList.toArray(new ContentValues[workoutSetValuesList.size()]);
					context.getContentResolver().bulkInsert(SixpackContentProvider.CONTENT_URI_WORKOUT_SET_TABLE, workoutSetValues);
				}
			}
		}
	}

	/**
	 * Deletes local sessions by their server session id, not by the local WORKOUT_SESSION_ID. A
	 * null or empty list does nothing.
	 */
	private void deleteSessions(List<Long> deleteStatusList) {
		if ((deleteStatusList != null) && !deleteStatusList.isEmpty()) {
			StringBuilder serverSessionIdsString = new StringBuilder();

			// Joins the ids with ", " and no trailing separator; for example, [5, 9, 12] yields
			// "serverSessionId in (5, 9, 12)".
			boolean first = true;
			for (long serverSessionId : deleteStatusList) {
				if (first) {
					first = false;
					serverSessionIdsString.append(String.valueOf(serverSessionId));
				} else
					serverSessionIdsString.append(", ").append(String.valueOf(serverSessionId));
			}
			String whereClause = "serverSessionId in (" + serverSessionIdsString + ")";
			// Issues its own begin and commit while the transaction opened by sync is still
			// active; how the two nest is decided by the provider.
			begin();
			try {
				context.getContentResolver().delete(SixpackContentProvider.CONTENT_URI_WORKOUT_SESSION_TABLE, whereClause, null);
				commit();
			} catch(Exception e) {
				rollback();
				// Rethrows after rolling back so that sync sees the failure and rolls back as
				// well.
				throw e;
			}
		}
	}

	/*package*/ void deleteTrainingDay(int trainingDayId) throws Exception {
		// Removes only the training day row; its sets are removed separately by deleteTrainingSet.
		String whereClause = "DAY_ID = " + trainingDayId;
		context.getContentResolver().delete(SixpackContentProvider.CONTENT_URI_TRAINING_DAY_TABLE, whereClause, null);
	}

	/*package*/ void deleteTrainingSet(int trainingDayId) throws Exception {
		// Removes every set belonging to the given day, whatever its SET_ID.
		String whereClause = "_trainingDayId = " + trainingDayId;
		context.getContentResolver().delete(SixpackContentProvider.CONTENT_URI_TRAINING_SET_TABLE, whereClause, null);
	}


	/**
	 * Deletes the day row and then its sets inside one transaction. On failure it rolls back
	 * without reporting the error to the caller.
	 */
	public void deleteCustomWorkout(final int trainingDayId) {
		ContentProviderManagerOperation<Void> operation = new ContentProviderManagerOperation<Void>() {

			@Override
			public void execute() {
				begin();
				try {
					deleteTrainingDay(trainingDayId);
					deleteTrainingSet(trainingDayId);
					commit();
				} catch (Exception e) {
					rollback();
				}
			}
		};
		operation.execute();
	}
	
	/**
	 * Runs the "workoutSession" raw query and converts the cursor into AfterTrainingSession
	 * objects; the cursor is closed even when the conversion throws.
	 */
	private List<AfterTrainingSession> queryWorkoutSessions(final Integer workoutSessionId) {
		ContentProviderManagerOperation<List<AfterTrainingSession>> operation = new ContentProviderManagerOperation<List<AfterTrainingSession>>() {
			@Override
			public void execute() {
				// getWorkoutSessions passes null, so the second selection argument is then null
				// rather than an id string.
				String workoutSessionIdString = workoutSessionId != null ? Integer.toString(workoutSessionId) : null;
				String[] args = new String[] { "workoutSession", workoutSessionIdString };
				Cursor cursor = null;
				try {
					cursor = context.getContentResolver().query(SixpackContentProvider.CONTENT_URI_RAW_QUERY, null,
						"rawQuery", args, null);
					setResult(ContentValuesAndCursorHelper.getWorkoutSessions(cursor));
				}
				finally {
					closeCursor(cursor);
				}
			}
		};
		execute(operation);
		return operation.getResult();
	}


	/**
	 * Writes a single exercise row under the given session id; the caller owns the transaction.
	 */
	final void insertExerciseData(ExerciseData exercise, int workoutSessionTableId) throws Exception {
		ContentValues values = ContentValuesAndCursorHelper.getValues(workoutSessionTableId, exercise);
		context.getContentResolver().insert(SixpackContentProvider.CONTENT_URI_WORKOUT_SET_TABLE, values);
	}




	/**
	 * Saves a custom workout day and returns its DAY_ID. The update runs first, and an insert
	 * follows only when no row matched.
	 */
	final int insertOrUpdateCustomTrainingDay(TrainingDay trainingDay) throws Exception {
		ContentValues values = new ContentValues();
		values.put("customWorkoutTitle", trainingDay.getName());
		values.put("isCustomWorkout", 1);
		// Custom days carry -1 in dateCompleted, day, daysPause and _trainingPlanId because they
		// belong to no plan.
		values.put("dateCompleted", -1);
		values.put("day", -1);
		values.put("daysPause", -1);
		values.put("_trainingPlanId", -1);
		String whereClause = "DAY_ID = " + trainingDay.getTrainingDayId();
		// If the update changes 0 rows, a new row is inserted and its parsed id returned; if it
		// changes 1, the existing id is kept. A count of 2 or more throws
		// IllegalArgumentException, which insertCustomWorkout answers with rollback and -1.
		switch (context.getContentResolver().update(SixpackContentProvider.CONTENT_URI_TRAINING_DAY_TABLE, values, whereClause, null)) {
			case 0: // not updated => insert
				Uri uri = context.getContentResolver().insert(SixpackContentProvider.CONTENT_URI_TRAINING_DAY_TABLE, values);
				return Integer.parseInt(uri.toString());
			case 1: // 1 updated
				return trainingDay.getTrainingDayId();
			default:
				throw new IllegalArgumentException();
		}
	}

	/**
	 * Upserts a set by SET_ID, following the same 0-insert, 1-keep, otherwise-throw rule as
	 * insertOrUpdateCustomTrainingDay.
	 */
	final void insertOrUpdateTrainingSet(TrainingSet trainingSet, int trainingDayId) throws Exception {
		ContentValues values = new ContentValues();
		values.put("exercise", trainingSet.getExercise().getId());
		values.put("exerciseOrder", trainingSet.getExerciseOrder());
		values.put("pauseMillis", trainingSet.getPause());
		values.put("repetitions", trainingSet.getRepetitions());
		values.put("sets", trainingSet.getSets());
		String whereClause = "SET_ID = " + trainingSet.getSetId();
		switch (context.getContentResolver().update(SixpackContentProvider.CONTENT_URI_TRAINING_SET_TABLE, values, whereClause, null)) {
			case 0: // not updated => insert
				// The day id is written only when a row is inserted, so an update leaves an
				// existing set attached to its current day.
				values.put("_trainingDayId", trainingDayId);
				context.getContentResolver().insert(SixpackContentProvider.CONTENT_URI_TRAINING_SET_TABLE, values);
				break;
			case 1: // 1 updated...
				break;
			default:
				throw new IllegalArgumentException();
		}

	}

	/**
	 * Maps every field of the finished session onto one row of the workout session table and
	 * returns the new local id; the caller owns the transaction.
	 */
	final int insertWorkoutSession(AfterTrainingSession workoutSession) throws Exception {
		ContentValues values = new ContentValues();
		values.put("_trainingDayId", workoutSession.getTrainingDayId());
		values.put("feeling", workoutSession.getFeeling());
		values.put("note", workoutSession.getNote());
		values.put("avgPulse", workoutSession.getAvgPulse());
		values.put("calories", workoutSession.getCalories());
		values.put("endTime", workoutSession.getEndTime());
		values.put("isCompleted", workoutSession.isCompleted());
		values.put("isExtramileComplete", workoutSession.isExtramileComplete());
		values.put("isHrAvailable", workoutSession.isHrAvailable());
		values.put("isOnline", workoutSession.isOnline());
		values.put("pauseInMillis", workoutSession.getPauseIsMillis());
		values.put("sessionDuration", workoutSession.getDuration());
		values.put("startDate", workoutSession.getStartTime());
		values.put("totalRepetitions", workoutSession.getTotalRepetitions());
		values.put("userId", workoutSession.getUserId());
		values.put("uploadAt", workoutSession.getUploadedAt());
		// parseInt requires the provider to return the bare row id as the URI string.
		Uri uri = context.getContentResolver().insert(SixpackContentProvider.CONTENT_URI_WORKOUT_SESSION_TABLE, values);
		return Integer.parseInt(uri.toString());
	}




	/**
	 * Transaction control travels as a query on CONTENT_URI_TRANSACTION, with the command word as
	 * the only selection argument; the returned cursor is not used.
	 */
	@Override
	protected void begin() {
		context.getContentResolver().query(SixpackContentProvider.CONTENT_URI_TRANSACTION, null, null,
				new String[] { "beginTransaction" }, null);
	}

	@Override
	protected void commit() {
		context.getContentResolver().query(SixpackContentProvider.CONTENT_URI_TRANSACTION, null, null,
				new String[] { "commit" }, null);
	}

	@Override
	protected void rollback() {
		context.getContentResolver().query(SixpackContentProvider.CONTENT_URI_TRANSACTION, null, null,
				new String[] { "rollbackTransaction" }, null);
	}

	/**
	 * Returns every exercise, sorted by exerciseNumber.
	 */
	public List<Exercise> getAllExercises() {
		ContentProviderManagerOperation<List<Exercise>> operation =  new ContentProviderManagerOperation<List<Exercise>>() {

			@Override
			public void execute() {
				final ContentResolver contentResolver = context.getContentResolver();
				Cursor cursor = contentResolver.query(SixpackContentProvider.CONTENT_URI_EXERCISE_TABLE, null, null,
						null, "exerciseNumber");
				try {
					setResult(ContentValuesAndCursorHelper.getExercises(cursor));
				} finally {
					closeCursor(cursor);
				}
			}
		};
		execute(operation);
		return operation.getResult();
	}

	/**
	 * Counts the sessions whose extra mile was completed.
	 */
	public int getCountTotalExtraMiles() {
		ContentProviderManagerOperation<Integer> operation =  new ContentProviderManagerOperation<Integer>() {

			@Override
			public void execute() {
				// The count is aliased to the column's own name, isExtramileComplete, and the
				// helper reads it back from that cursor.
				String[] projectionIn = new String[] { "count(isExtramileComplete) AS isExtramileComplete" };
				String where = "isExtramileComplete = 1";
				Cursor cursor = context.getContentResolver().query(SixpackContentProvider.CONTENT_URI_WORKOUT_SESSION_TABLE, projectionIn, where,
						null, null);
				try {
					setResult(ContentValuesAndCursorHelper.getExraMiles(cursor));
				} finally {
					closeCursor(cursor);
				}
			}
		};
		execute(operation);
		return operation.getResult();
	}

	/**
	 * Returns the user's session with the latest startDate, or null when the user has none.
	 */
	public WorkoutSession getLastSession(final String userId) {
		ContentProviderManagerOperation<WorkoutSession> operation =  new ContentProviderManagerOperation<WorkoutSession>() {

			@Override
			public void execute() {
				WorkoutSession lastSession = null;
				// Ordering and limit are appended to the selection because sortOrder is passed as
				// null; userId is inserted unquoted into the clause.
				String where = "userId=" + userId + " ORDER BY startDate DESC LIMIT 1";
				Cursor cursor = context.getContentResolver().query(
						SixpackContentProvider.CONTENT_URI_WORKOUT_SESSION_TABLE, null, where, null,
						null);
				// A null or empty cursor gives a null result instead of an object filled with
				// defaults.
				if ((cursor == null) || (cursor.getCount() <= 0))
				{
					closeCursor(cursor);
					setResult(lastSession);
					return;
				}
				try
				{
					cursor.moveToFirst();
					lastSession = new WorkoutSession();
					lastSession.setSessionId(cursor.getInt(cursor.getColumnIndex("WORKOUT_SESSION_ID")));
					lastSession.setStartTime(cursor.getLong(cursor.getColumnIndex("startDate")));
					lastSession.setEndTime(cursor.getLong(cursor.getColumnIndex("endTime")));
					lastSession.setDuration(cursor.getLong(cursor.getColumnIndex("sessionDuration")));
					lastSession.setFeeling(cursor.getInt(cursor.getColumnIndex("feeling")));
					lastSession.setTrainingDayId(cursor.getInt(cursor.getColumnIndex("_trainingDayId")));
					lastSession.setRepetitions(cursor.getInt(cursor.getColumnIndex("totalRepetitions")));
				}
				finally
				{
					closeCursor(cursor);
					setResult(lastSession);
				}
			}
		};
		execute(operation);
		return operation.getResult();
	}

	/**
	 * Returns the user's session with the most totalRepetitions, holding only repetitions and
	 * startDate, or null when the user has no sessions.
	 */
	public WorkoutSession getRecordSession(final String userId) {
		ContentProviderManagerOperation<WorkoutSession> operation = new ContentProviderManagerOperation<WorkoutSession>() {

			@Override
			public void execute() {
				WorkoutSession recordSession = null;
				String where = "userId=" + userId + " ORDER BY totalRepetitions DESC LIMIT 1";
				Cursor cursor = context.getContentResolver().query(
						SixpackContentProvider.CONTENT_URI_WORKOUT_SESSION_TABLE, null, where, null,
						null);
				if ((cursor == null) || (cursor.getCount() <= 0))
				{
					closeCursor(cursor);
					setResult(recordSession);
					return;
				}
				try
				{
					cursor.moveToFirst();
					recordSession = new WorkoutSession();
					recordSession.setRepetitions(cursor.getInt(cursor.getColumnIndex("totalRepetitions")));
					recordSession.setStartTime(cursor.getLong(cursor.getColumnIndex("startDate")));
					setResult(recordSession);
				}
				finally
				{
					closeCursor(cursor);
					setResult(recordSession);
				}

			}
		};
		execute(operation);
		return operation.getResult();
	}

	/**
	 * Lazy singleton; the null check has no synchronization.
	 */
	public static ContentProviderManager getInstance(Context context) {
		if (instance == null)
			instance = new ContentProviderManager(context.getApplicationContext());
		return instance;
	}

	/**
	 * Runs the "trainingDayById" raw query outside any operation wrapper and fills in the day's
	 * level from its training plan.
	 */
	public TrainingDay getTrainingDay(int trainingDayId) {
		TrainingDay trainingDay = null;

		String[] args = new String[] {"trainingDayById",
				Integer.toString(trainingDayId)};

		// Any exception leaves the method returning whatever trainingDay held at that point, which
		// may be null.
		try {
			Cursor cursor = context.getContentResolver().query(SixpackContentProvider.CONTENT_URI_RAW_QUERY,
					null, "rawQuery", args, null);
			trainingDay = ContentValuesAndCursorHelper.getTrainingDay(cursor);
			if (trainingDay != null) {
				trainingDay.setLevel(
						getLevel(trainingDay.getTrainingPlanId())); //set level for trainingDay
			}
			closeCursor(cursor);
		} catch (Exception e) {
		}
		return trainingDay;
	}

	/**
	 * Lists the days of one plan group at one level through the "trainingPlanByLevelAndGroup" raw
	 * query; args is captured by the anonymous class.
	 */
	public List<TrainingDay> getTrainingDays(final int planGroup, final int level) {
		String[] args = new String[] {"trainingPlanByLevelAndGroup",
				Integer.toString(planGroup), Integer.toString(level)};
		ContentProviderManagerOperation<List<TrainingDay>> operation = new ContentProviderManagerOperation<List<TrainingDay>>() {
			@Override
			public void execute() {
				Cursor cursor = context.getContentResolver().query(SixpackContentProvider.CONTENT_URI_RAW_QUERY, null,
						"rawQuery", args, null);
				try {
					setResult(ContentValuesAndCursorHelper.getTrainingDays(cursor));
				} finally {
					closeCursor(cursor);
				}
			}
		};
		execute(operation);
		return operation.getResult();
	}


	/**
	 * Returns the highest local session id stored for the user, read by the helper from the max()
	 * column.
	 */
	public int getLastSavedWorkoutSessionIdFromDb(final String userId) {
		ContentProviderManagerOperation<Integer> operation = new ContentProviderManagerOperation<Integer>()
		{
			@Override
			public void execute()
			{
				String[] projectionIn = new String[]{"max(WORKOUT_SESSION_ID) AS WORKOUT_SESSION_ID"};
				String where = "userId=" + userId;
				Cursor cursor = context.getContentResolver().query(SixpackContentProvider.CONTENT_URI_WORKOUT_SESSION_TABLE,
						projectionIn, where, null, null);
				try
				{
					setResult(ContentValuesAndCursorHelper.getLastSavedSessionId(cursor));
				} finally
				{
					closeCursor(cursor);
				}
			}
		};
		execute(operation);
		return operation.getResult();
	}

	/**
	 * Marks every session with this server id as having its picture uploaded, which takes it out
	 * of the rows getOfflinePictures selects. Failures are rolled back silently.
	 */
	public void setPictureOnline(final int serverSessionId) {
		new ContentProviderManagerOperation<Void>() {
			@Override
			public void execute() {
				ContentValues values = new ContentValues();
				values.put("pictureIsOnline", 1);
				String where = "serverSessionId = " + serverSessionId;
				begin();
				try {
					context.getContentResolver().update(SixpackContentProvider.CONTENT_URI_WORKOUT_SESSION_TABLE, values,
							where, null);
					commit();
				} catch (Exception err) {
					rollback();
				}
			}
		}.execute();
	}


	/**
	 * Records a completed upload by storing the server id and upload time and setting isOnline to
	 * 1, which makes the session eligible for getOfflinePictures.
	 */
	public void signSuccessfulSessionUpload(final int workoutSessionId, final long serverSessionId, final long uploadedAt) {
		new ContentProviderManagerOperation<Void>() {

			@Override
			public void execute() {
				ContentValues values = new ContentValues();
				values.put("uploadAt", uploadedAt);
				values.put("serverSessionId", serverSessionId);
				values.put("isOnline", 1);
				String where = "WORKOUT_SESSION_ID = " + workoutSessionId;
				begin();
				try {
					context.getContentResolver().update(SixpackContentProvider.CONTENT_URI_WORKOUT_SESSION_TABLE,
							values, where, null);
					commit();
				} catch (Exception err) {
					rollback();
				}
			}
		}.execute();

	}

	/**
	 * Combines four lookups into a progress summary, or returns null when the day is missing. For
	 * a day at position 3 of a plan, remainingDays sums daysPause over days 4 and later, while
	 * totalDaysInLevel counts all of the plan's days.
	 */
	public TrainingProgress getTrainingProgress(int trainingDayId) {
		TrainingDay trainingDay = getTrainingDay(trainingDayId);
		if (trainingDay == null) {
			return null;
		}
		int remainingDays = getSumPauseDaysFromDay(trainingDay.getDayInLevel(), trainingDay.getTrainingPlanId());
		int totalDaysInLevel = getCountOfTrainingDaysInLevel(trainingDay.getTrainingPlanId());
		int level = getLevel(trainingDay.getTrainingPlanId());
		TrainingProgress trainingProgress = new TrainingProgress();
		trainingProgress.setNextDayInLevel(trainingDay.getDayInLevel());
		trainingProgress.setRemainingDays(remainingDays);
		trainingProgress.setTotalDaysInLevel(totalDaysInLevel);
		trainingProgress.setLevel(level);
		return trainingProgress;
	}

	/**
	 * Counts the day rows of a plan; the alias "day" is the name the helper reads back.
	 */
	private int getCountOfTrainingDaysInLevel(final int trainingPlanId) {
		ContentProviderManagerOperation<Integer> operation = new ContentProviderManagerOperation<Integer>() {

			@Override
			public void execute() {
				String[] projectionIn = new String[] { "count(day) AS day" };
				String where = "_trainingPlanId = " + trainingPlanId;
				Cursor cursor = context.getContentResolver().query(SixpackContentProvider.CONTENT_URI_TRAINING_DAY_TABLE, projectionIn, where,
						null, null);
				try {
					setResult(ContentValuesAndCursorHelper.getcountDays(cursor));
				} finally {
					closeCursor(cursor);
				}
			}
		};
		execute(operation);
		return operation.getResult();
	}

	/**
	 * Sums daysPause over the days that come strictly after the given day in the plan. For day 3,
	 * the days numbered 4 and above are summed.
	 */
	private int getSumPauseDaysFromDay(final int day, final int trainingPlanId) {
		ContentProviderManagerOperation<Integer> operation = new ContentProviderManagerOperation<Integer>() {

			@Override
			public void execute() {
				String[] projectionIn = new String[] { "sum(daysPause) AS daysPause" };
				String where = "day > " + day + " AND _trainingPlanId = " + trainingPlanId;
				Cursor cursor = context.getContentResolver().query(SixpackContentProvider.CONTENT_URI_TRAINING_DAY_TABLE, projectionIn, where,
						null, null);
				try {
					setResult(ContentValuesAndCursorHelper.getSumDaysPause(cursor));
				} finally {
					closeCursor(cursor);
				}
			}
		};
		execute(operation);
		return operation.getResult();
	}

	/**
	 * Reads the level column of the plan row with the given PLAN_ID.
	 */
	private int getLevel(final int trainingPlanTableId) {
		ContentProviderManagerOperation<Integer> operation = new ContentProviderManagerOperation<Integer>() {

			@Override
			public void execute() {
				String[] projectionIn = new String[] { "level" };
				String where = "PLAN_ID = " + trainingPlanTableId;
				Cursor cursor = context.getContentResolver().query(SixpackContentProvider.CONTENT_URI_TRAINING_PLAN_TABLE, projectionIn, where,
						null, null);
				try {
					setResult(ContentValuesAndCursorHelper.getLevel(cursor));
				} finally {
					closeCursor(cursor);
				}
			}
		};
		execute(operation);
		return operation.getResult();
	}

	/**
	 * Counts the plans in a group, aliased as level so that the same helper that getLevel uses can
	 * read the count.
	 */
	public int getLevelsInPlanGroup(final int planGroup) {
		ContentProviderManagerOperation<Integer> operation = new ContentProviderManagerOperation<Integer>() {

			@Override
			public void execute() {
				String[] projectionIn = new String[] { "count(level) AS level" };
				String where = "planGroup = " + planGroup;
				Cursor cursor = context.getContentResolver().query(SixpackContentProvider.CONTENT_URI_TRAINING_PLAN_TABLE, projectionIn, where,
						null, null);
				try {
					setResult(ContentValuesAndCursorHelper.getLevel(cursor));
				} finally {
					closeCursor(cursor);
				}
			}
		};
		execute(operation);
		return operation.getResult();
	}

	/**
	 * Looks up the day after currentDay: for currentDay 3 and planGroup 2, the query receives the
	 * arguments "nextTrainingDay", "2", "4".
	 */
	public int getNextTrainingDayId(int currentDay, int planGroup) {
		final String[] args = new String[] {"nextTrainingDay",
				Integer.toString(planGroup), Integer.toString(currentDay + 1)};
		ContentProviderManagerOperation<Integer> operation = new ContentProviderManagerOperation<Integer>() {
			@Override
			public void execute() {
				Cursor cursor = context.getContentResolver().query(SixpackContentProvider.CONTENT_URI_RAW_QUERY, null,
						"rawQuery", args, null);
				try {
					setResult(ContentValuesAndCursorHelper.getNextTrainingDay(cursor));
				} finally {
					closeCursor(cursor);
				}
			}
		};
		execute(operation);
		return operation.getResult();
	}

	/**
	 * Returns the exercises of one category, ordered by difficulty.
	 */
	public List<Exercise> getExercisesByCategory(final int category) {
		ContentProviderManagerOperation<List<Exercise>> operation = new ContentProviderManagerOperation<List<Exercise>>() {
			@Override
			public void execute() {
				String where = "category = " + category;
				Cursor cursor = context.getContentResolver().query(SixpackContentProvider.CONTENT_URI_EXERCISE_TABLE, null, where, null,
						"difficulty");
				try {
					setResult(ContentValuesAndCursorHelper.getExercises(cursor));
				} finally {
					closeCursor(cursor);
				}
			}
		};
		execute(operation);
		return operation.getResult();
	}

	/**
	 * Counts the user's sessions with a single aggregate query.
	 */
	public int getSessionCountByUser(final long userId) {
		ContentProviderManagerOperation<Integer> operation = new ContentProviderManagerOperation<Integer>() {
			@Override
			public void execute() {
				String[] projection = new String[] { "count(WORKOUT_SESSION_ID) AS sessionCount" };
				String selection = "userId=" + userId;

				Cursor cursor = context.getContentResolver().query(SixpackContentProvider.CONTENT_URI_WORKOUT_SESSION_TABLE, projection,
						selection, null, null);
				// With a null cursor no result is set, so getResult returns whatever the operation
				// holds by default.
				if (cursor == null)
				{
					closeCursor(cursor);
					return;
				}
				try
				{
					cursor.moveToFirst();
					setResult(cursor.getInt(cursor.getColumnIndexOrThrow("sessionCount")));
				}
				finally
				{
					closeCursor(cursor);
				}
			}
		};
		execute(operation);
		return operation.getResult();
	}

	/**
	 * Counts the sessions stored with userId -1, the rows that setDefaultUserSessionsToCurrentUser
	 * reassigns.
	 */
	public int getSessionCountNoUser() {
		ContentProviderManagerOperation<Integer> operation = new ContentProviderManagerOperation<Integer>() {
			@Override
			public void execute() {
				String[] projection = new String[] { "count(WORKOUT_SESSION_ID) AS sessionCountNoUser" };
				Cursor cursor = context.getContentResolver().query(SixpackContentProvider.CONTENT_URI_WORKOUT_SESSION_TABLE, projection,
						"userId=-1", null, null);
				if (cursor == null)
				{
					closeCursor(cursor);
					return;
				}
				try
				{
					cursor.moveToFirst();
					setResult(cursor.getInt(cursor.getColumnIndexOrThrow("sessionCountNoUser")));
				}
				finally
				{
					closeCursor(cursor);
				}
			}
		};
		execute(operation);
		return operation.getResult();
	}

	/**
	 * Assigns the current user from UserSettings to one session, whatever its previous owner, and
	 * reports whether any row changed. No transaction is used.
	 */
	public boolean setDefaultUserSessionToCurrentUser(final int sessionId) {
		ContentProviderManagerOperation<Boolean> operation = new ContentProviderManagerOperation<Boolean>() {
			@Override
			public void execute() {

				ContentValues values = new ContentValues();
				values.put("userId", UserSettings.getInstance().userId.get());
				String where = "WORKOUT_SESSION_ID=" + sessionId;
				int updateCount = context.getContentResolver().update(SixpackContentProvider.CONTENT_URI_WORKOUT_SESSION_TABLE, values,
						where, null);
				setResult(updateCount > 0);
			}
		};
		operation.execute();
		return operation.getResult();
	}

	/**
	 * Moves every session stored with userId -1 to the current user and returns the number of rows
	 * updated.
	 */
	public int setDefaultUserSessionsToCurrentUser() {
		ContentProviderManagerOperation<Integer> operation = new ContentProviderManagerOperation<Integer>() {

			@Override
			public void execute() {
				ContentValues values = new ContentValues();
				values.put("userId", UserSettings.getInstance().userId.get());
				setResult(context.getContentResolver().update(SixpackContentProvider.CONTENT_URI_WORKOUT_SESSION_TABLE, values,
						"userId=-1", null));
			}
		};
		operation.execute();
		return operation.getResult();
	}

	/**
	 * Custom workouts are stored as training days, so the same lookup serves both.
	 */
	public TrainingDay getCustomWorkout(int trainingDayId) {
		return getTrainingDay(trainingDayId);
	}

	/**
	 * Lists custom workout days through the "customTrainingDays" raw query.
	 */
	public List<TrainingDay> getCustomWorkouts() {
		String[] args = new String[] {"customTrainingDays"};
		ContentProviderManagerOperation<List<TrainingDay>> operation = new ContentProviderManagerOperation<List<TrainingDay>>() {
			@Override
			public void execute() {
				Cursor cursor = context.getContentResolver().query(SixpackContentProvider.CONTENT_URI_RAW_QUERY, null,
						"rawQuery", args, null);
				try {
					setResult(ContentValuesAndCursorHelper.getTrainingDays(cursor));
				} finally {
					closeCursor(cursor);
				}
			}
		};
		execute(operation);
		return operation.getResult();
	}

	/**
	 * Returns the exercises with favorite = 1, ordered by difficulty.
	 */
	public List<Exercise> getFavoriteExercises() {
		ContentProviderManagerOperation<List<Exercise>> operation = new ContentProviderManagerOperation<List<Exercise>>() {
			@Override
			public void execute() {
				Cursor cursor = context.getContentResolver().query(SixpackContentProvider.CONTENT_URI_EXERCISE_TABLE, null, "favorite = 1", null,
						"difficulty");
				try {
					setResult(ContentValuesAndCursorHelper.getExercises(cursor));
				} finally {
					closeCursor(cursor);
				}
			}
		};
		execute(operation);
		return operation.getResult();
	}

	/**
	 * Stores the favorite flag as 1 or 0 for the exercise whose exerciseNumber matches; failures
	 * are rolled back silently.
	 */
	public void updateFavoriteExercise(final int exerciseId, final boolean isFavorite) {
		new ContentProviderManagerOperation<Void>() {
			@Override
			public void execute() {
				ContentValues values = new ContentValues();
				values.put("favorite", isFavorite ? 1 : 0);
				String where = "exerciseNumber = " + exerciseId;
				begin();
				try {
					context.getContentResolver().update(SixpackContentProvider.CONTENT_URI_EXERCISE_TABLE, values, where, null);
					commit();
				} catch (Exception e) {
					rollback();
				}
			}
		}.execute();

	}

	/**
	 * Matches the exercise on exerciseNumber and lets the helper build a single Exercise from the
	 * cursor.
	 */
	public Exercise getExerciseByNumber(final int exerciseNumber) {
		ContentProviderManagerOperation<Exercise> operation = new ContentProviderManagerOperation<Exercise>() {
			@Override
			public void execute() {
				Cursor cursor = context.getContentResolver().query(SixpackContentProvider.CONTENT_URI_EXERCISE_TABLE, null, "exerciseNumber = " + exerciseNumber, null,
						null);
				try {
					setResult(ContentValuesAndCursorHelper.getExercise(cursor));
				} finally {
					closeCursor(cursor);
				}
			}
		};
		execute(operation);
		return operation.getResult();
	}

	/**
	 * Returns the first element of the query result for this id.
	 */
	public AfterTrainingSession getWorkoutSession(int workoutSessionId) {
		return queryWorkoutSessions(workoutSessionId).get(0);
	}

	/**
	 * Passes null as the id, so the raw query receives a null second argument.
	 */
	public List<AfterTrainingSession> getWorkoutSessions() {
		return queryWorkoutSessions(null);
	}

	/**
	 * Overwrites feeling, note and picture path and timestamp of one session in one transaction;
	 * failures are rolled back silently.
	 */
	public void updateAdditionalInfo(final int workoutSessionId, final int feeling, final String note, final String picturePath, final long pictureTimestamp) {
		new ContentProviderManagerOperation<Void>() {
			@Override
			public void execute() {

				ContentValues values = new ContentValues();
				values.put("feeling", feeling);
				values.put("note", note);
				values.put("picturePath", picturePath);
				values.put("pictureTimestamp", pictureTimestamp);
				String where = "WORKOUT_SESSION_ID = " + workoutSessionId;
				begin();
				try
				{
					context.getContentResolver().update(SixpackContentProvider.CONTENT_URI_WORKOUT_SESSION_TABLE, values, where, null);
					commit();
				}
				catch (Exception err)
				{
					rollback();
				}
			}
		}.execute();
	}

	/**
	 * Collects pictures of sessions that are uploaded (isOnline = 1) but whose picture is not,
	 * keyed by server session id. Rows with a missing path or a missing or unreadable file are
	 * skipped. An empty cursor leaves the result unset.
	 */
	public Map<Integer, GeotaggedPhotoBean> getOfflinePictures(long userId) {
		ContentProviderManagerOperation<Map<Integer, GeotaggedPhotoBean>> operation = new ContentProviderManagerOperation<Map<Integer, GeotaggedPhotoBean>>()
		{
			@Override
			public void execute()
			{
				String whereClause = "pictureIsOnline = 0 AND isOnline= 1 AND userId=" + userId;
				String[] columns = new String[]
						{
								"picturePath", "pictureTimestamp", "serverSessionId"
						};
				Cursor cursor = context.getContentResolver().query(SixpackContentProvider.CONTENT_URI_WORKOUT_SESSION_TABLE, columns, whereClause, null, null);
				// A null or empty cursor returns before setResult, so the caller gets the
				// operation's unset result instead of an empty map.
				if ((cursor == null) || (cursor.getCount() <= 0)) {
					closeCursor(cursor);
					return;
				}

				Map<Integer, GeotaggedPhotoBean> result = new HashMap<Integer, GeotaggedPhotoBean>();
				try {
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						String pathName = cursor.getString(cursor.getColumnIndexOrThrow("picturePath"));
						long timestamp = cursor.getLong(cursor.getColumnIndexOrThrow("pictureTimestamp"));
						int serverSessionId = cursor.getInt(cursor.getColumnIndexOrThrow("serverSessionId"));
						File file = pathName != null ? new File(pathName) : null;
						if ((file != null) && (file.exists()))
						{
							// Creates the shared image settings on first use so that maxSize can
							// be read.
							if (ImageSettingsHolder.instance == null)
								ImageSettingsHolder.instance = new ImageSettings();
							int size = ImageSettingsHolder.instance.maxSize.get().intValue();
							try
							{
								// Reads the image dimensions, passing the configured maximum size,
								// and uses the first two entries of the returned array.
								int imageWidthHeight[] = ImageUtils.readSize(Uri.fromFile(file),
										file.getAbsolutePath(), size, context);
								// The photo is built with zero coordinates, zero for the two
								// integer fields and an empty string.
								GeotaggedPhotoBean geotaggedPhotoBean = new GeotaggedPhotoBean(file, serverSessionId,
										0.0F, 0.0F, timestamp, 0, 0, "",
										imageWidthHeight[0], imageWidthHeight[1]);
								// If two rows share a server session id, the row read later
								// replaces the earlier one.
								result.put(serverSessionId, geotaggedPhotoBean);
							}
							catch (IOException e)
							{
								// A file that cannot be read is skipped, as a missing one is.
							}
						}
						cursor.moveToNext();
					}
				} finally {
					closeCursor(cursor);
				}
				setResult(result);
			}
		};
		operation.execute();
		return operation.getResult();
	}

	/**
	 * Maps each of the user's session start times to its local id so that sync can match server
	 * sessions by start time; when two sessions share a start time, the one read later wins.
	 */
	private Map<Long, Integer> getWorkoutStartTimestampsAndId(final long userId) {
		ContentProviderManagerOperation<Map<Long, Integer>> operation = new ContentProviderManagerOperation<Map<Long, Integer>>() {
			@Override
			public void execute() {
				Map<Long, Integer> result = new HashMap<Long, Integer>();
				Cursor cursor = context.getContentResolver().query(SixpackContentProvider.CONTENT_URI_WORKOUT_SESSION_TABLE,
						new String[]{"WORKOUT_SESSION_ID", "startDate"},
						"userId=" + userId, null, null);
				if (cursor != null) {
					try {
						cursor.moveToFirst();
						while (!cursor.isAfterLast()) {
							int workoutSessionId = cursor.getInt(cursor.getColumnIndexOrThrow("WORKOUT_SESSION_ID"));
							Long startDate = cursor.getLong(cursor.getColumnIndexOrThrow("startDate"));
							result.put(startDate, workoutSessionId);
							cursor.moveToNext();
						}
					} catch (Throwable e) {
						closeCursor(cursor);
						throw e;
					}
				}
				closeCursor(cursor);
				setResult(result);
			}
		};
		execute(operation);
		return operation.getResult();
	}

	/**
	 * Collects the user's sessions returned by the "offlineSessions" raw query as upload requests.
	 */
	public List<RunSessionUploadRequest> getOfflineSessions(long userId) {
		final String[] args = new String[2];
		args[0] = "offlineSessions";
		args[1] = String.valueOf(userId);
		ContentProviderManagerOperation<List<RunSessionUploadRequest>> operation =
				new ContentProviderManagerOperation<List<RunSessionUploadRequest>>() {
					@Override
					public void execute() {
						Cursor cursor = context.getContentResolver()
								.query(SixpackContentProvider.CONTENT_URI_RAW_QUERY,
										null, "rawQuery", args, null);
						try {
							setResult(ContentValuesAndCursorHelper
									.getRunSessionUploadRequests(context, cursor));
						} finally {
							closeCursor(cursor);
						}
					}
				};
		execute(operation);
		return operation.getResult();
	}

	/**
	 * Builds the upload request for one local session, or leaves the result unset when the query
	 * yields none.
	 */
	public RunSessionUploadRequest getSessionUploadRequest(int sessionId) {
		final String[] args = new String[]{"sessionsById",
				String.valueOf(sessionId)};
		ContentProviderManagerOperation<RunSessionUploadRequest> operation =
				new ContentProviderManagerOperation<RunSessionUploadRequest>() {
					@Override
					public void execute() {
						Cursor cursor = context.getContentResolver()
								.query(SixpackContentProvider.CONTENT_URI_RAW_QUERY,
										null, "rawQuery", args, null);
						try {
							List<RunSessionUploadRequest> results =
									ContentValuesAndCursorHelper
											.getRunSessionUploadRequests(context, cursor);
							if ((results != null) && (!results.isEmpty())) {
								setResult(results.get(0));
							}
						} finally {
							closeCursor(cursor);
						}
					}
				};

		execute(operation);
		return operation.getResult();
	}

	/**
	 * Asks the provider to reopen its database by querying CONTENT_URI_REOPEN_DB; the cursor is
	 * not used.
	 */
	public void reOpenDb() 
	{
	   execute(new ContentProviderManagerOperation<Void>() {

		@Override
		public void execute() {
			context.getContentResolver().query(SixpackContentProvider.CONTENT_URI_REOPEN_DB, null, null, null, null);
	    }});
	}

	/**
	 * Inserts the session and its exercise rows in one transaction. The result is -1 when any
	 * insert throws and the transaction is rolled back.
	 */
	public int insertWorkoutStatus(final AfterTrainingSession session) {
		ContentProviderManagerOperation<Integer> operation = new ContentProviderManagerOperation<Integer>() {
			@Override
			public void execute() {
				begin();
				int workoutStatusId = -1;
				try {
					workoutStatusId = insertWorkoutSession(session);
					// Each exercise row is tied to the id returned by insertWorkoutSession, so the
					// session row must be inserted first.
					for (ExerciseData exercise : session.getExerciseData()) {
						insertExerciseData(exercise, workoutStatusId);
					}
					commit();
				} catch (Exception e) {
					rollback();
					// Resets the id, because the session row may already have been inserted before
					// the rollback.
					workoutStatusId = -1;
				}
				setResult(workoutStatusId);
			}
		};
		operation.execute();
		return operation.getResult();
	}

	/**
	 * Saves a custom workout and all of its sets in one transaction, returning the day id or -1
	 * after logging and rolling back a failure.
	 */
	public int insertCustomWorkout(final TrainingDay trainingDay) {
		ContentProviderManagerOperation<Integer> operation = new ContentProviderManagerOperation<Integer>() {
			@Override
			public void execute() {
				begin();
				try {
					int trainingDayId = insertOrUpdateCustomTrainingDay(trainingDay);
					// Removes the day's existing sets first, so that after saving, the day holds
					// exactly the sets in trainingDay. Each set is inserted unless its SET_ID
					// matches a row still present.
					deleteTrainingSet(trainingDayId);
					for (TrainingSet trainingSet : trainingDay.getTrainingSets()) {
						insertOrUpdateTrainingSet(trainingSet, trainingDayId);
					}
					commit();
					setResult(trainingDayId);
				} catch (Exception e) {
					Logger.forTag(TAG).error(e, "insertCustomWorkout");
					rollback();
					setResult(-1);
				}
			}
		};
        operation.execute();
		return operation.getResult();
	}

	/**
	 * Returns the name of the plan with the given PLAN_ID, or null when the cursor is null, empty
	 * or lacks the column, since every exception inside is caught.
	 */
	public String getTrainingPlanName(final int trainingPlanId) {
		ContentProviderManagerOperation<String> operation = new ContentProviderManagerOperation<String> () {

			@Override
			public void execute() {
				String[] projectionIn = new String[] { "name" };
				String where = "PLAN_ID=" + trainingPlanId;
				Cursor cursor = context.getContentResolver().query(SixpackContentProvider.CONTENT_URI_TRAINING_PLAN_TABLE,
						projectionIn, where, null, null);
				try
				{
					cursor.moveToFirst();
					String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
					setResult(name);
				} catch (Exception e)
				{
					setResult(null);
				} finally
				{
					closeCursor(cursor);
				}
			}
		};
		execute(operation);
		return operation.getResult();
	}

	/**
	 * Finds the training day of the user's session with the latest endTime, ignoring custom
	 * workouts stored with _trainingDayId -1; the GROUP BY rides in the selection string.
	 */
	public Integer getLastTrainingDayId(final Long userId) {
		ContentProviderManagerOperation<Integer> operation = new ContentProviderManagerOperation<Integer>() {

			@Override
			public void execute() {
				String[] projectionIn = new String[] { "MAX(endTime) AS endTime, _trainingDayId" };
				String where = "userId = " + String.valueOf(userId) + " AND _trainingDayId != -1  GROUP BY userId";
				Cursor cursor = context.getContentResolver().query(SixpackContentProvider.CONTENT_URI_WORKOUT_SESSION_TABLE, projectionIn, where,
						null, null);
				try {
					setResult(ContentValuesAndCursorHelper.getLastSavedDayId(cursor));
				} finally {
					closeCursor(cursor);
				}
			}
		};
		execute(operation);
		return operation.getResult();
	}

	/**
	 * Returns the startDate of the user's newest session with heart-rate data, or null when there
	 * is none.
	 */
	public Long getLastHrAvailableDate(final String userId) {
		ContentProviderManagerOperation<Long> operation = new ContentProviderManagerOperation<Long>() {

			@Override
			public void execute() {

				Long lastStartTime = null;
				String where = "userId = " + userId + " AND isHrAvailable = 1";
				Cursor cursor = context.getContentResolver().query(SixpackContentProvider.CONTENT_URI_WORKOUT_SESSION_TABLE, new String[]{"startDate"}, where,
						null, "startDate DESC");
				// A fresh cursor sits before the first row, so moveToNext lands on the first row,
				// the newest one under the DESC sort.
				if (cursor != null && cursor.moveToNext())
				{
					lastStartTime = cursor.getLong(0);
				}
				closeCursor(cursor);
				setResult(lastStartTime);
			}
		};
		execute(operation);
		return operation.getResult();
	}

	/**
	 * Pairs the training days of the user's sessions with their end times, newest first; the
	 * helper decides how repeated days are merged.
	 */
	public Map<Integer, Long> getDoneTrainingDays(final Long userId) {
		ContentProviderManagerOperation<Map<Integer, Long>> operation = new ContentProviderManagerOperation<Map<Integer, Long>>() {

			@Override
			public void execute() {

			String[] projectionIn = new String[] { "_trainingDayId, endTime"};
			String where = "userId = " + String.valueOf(userId) + " ORDER BY endTime DESC";
			Cursor cursor = context.getContentResolver().query(SixpackContentProvider.CONTENT_URI_WORKOUT_SESSION_TABLE, projectionIn, where,
					null, null);
			try {
				setResult(ContentValuesAndCursorHelper.getDoneTrainingDays(cursor));
			} finally {
				closeCursor(cursor);
			}
			}
		};
		execute(operation);
		return operation.getResult();
	}

	/**
	 * Reads dateCompleted from the day row with the given DAY_ID.
	 */
	public long getDateCompleted(final int trainingDayId) {
		ContentProviderManagerOperation<Long> operation = new ContentProviderManagerOperation<Long>() {

			@Override
			public void execute() {

				String where = "DAY_ID = " + trainingDayId;
				Cursor cursor = context.getContentResolver().query(SixpackContentProvider.CONTENT_URI_TRAINING_DAY_TABLE, null, where,
						null, null);
				try {
					setResult(ContentValuesAndCursorHelper.getDateCompleted(cursor));
				} finally {
					closeCursor(cursor);
				}
			}
		};
		execute(operation);
		return operation.getResult();
	}

	/**
	 * Stores the completion time of a training day in one transaction; failures are rolled back
	 * silently.
	 */
	public void updateTrainingDay(final int trainingDayId, final long dateCompleted) {
		new ContentProviderManagerOperation<Void>()
	    {
	      @Override
	      public void execute()
	      {
	        ContentValues values = new ContentValues();
	        values.put("dateCompleted", dateCompleted);
	        String where = "DAY_ID = " + trainingDayId;
			begin();
			try {
				context.getContentResolver().update(SixpackContentProvider.CONTENT_URI_TRAINING_DAY_TABLE, values, where, null);
		        commit();
			} catch (Exception e) {
				rollback();
			}
	      }
	    }
	    .execute();
	}

	/**
	 * Returns the startDate of the user's newest session with a completed extra mile, or null when
	 * there is none.
	 */
	public Long getLastExtraMileDate(final String userId) {
		ContentProviderManagerOperation<Long> operation = new ContentProviderManagerOperation<Long>() {
			@Override
			public void execute() {
				Long lastStartTime = null;
				String where = "userId = " + userId + " AND isExtramileComplete = 1";
				Cursor cursor = context.getContentResolver()
						.query(SixpackContentProvider.CONTENT_URI_WORKOUT_SESSION_TABLE,
								new String[]{"startDate"},
								where, null, "startDate DESC");
				if ((cursor != null) && (cursor.moveToNext())) {
					lastStartTime = cursor.getLong(0);
				}
				closeCursor(cursor);
				setResult(lastStartTime);
			}
		};
		execute(operation);
		return operation.getResult();
	}

	/**
	 * Merges server sessions into the local table and returns true when the whole merge is
	 * committed, false after a rollback.
	 */
	public boolean sync(List<RunSessionDetails> runSessionDetails, long userId)
	{
		Map<Long, Integer> sessionsMap = getWorkoutStartTimestampsAndId(userId);
		List<RunSessionDetails> addStatusList = new LinkedList<>();
		Map<Integer, RunSessionDetails> updateStatusMap = new HashMap<>();
		List<Long> deleteStatusList = new LinkedList<Long>();

		for (RunSessionDetails status : runSessionDetails)
		{
			if (status != null)
			{
				// A positive deletedAt marks the session for deletion by its server id, before its
				// sport type is checked.
				if ((status.getDeletedAt() != null) && (status.getDeletedAt() > 0L))
				{
					deleteStatusList.add(status.getId());
				} else if ((status.getSportTypeId() != null) && (status.getSportTypeId().intValue() == ((ThreeDAppsConfiguration) ThreeDAppsConfiguration.getInstance()).getDefaultSportType()))
				{
					// Only sessions of the configured default sport type are merged. An existing
					// local row with the same startTime is updated, and any other session is
					// added.
					Integer workoutSessionId = sessionsMap.get(status.getStartTime());
					if (workoutSessionId != null)
					{
						updateStatusMap.put(workoutSessionId, status);
					}
					else
					{
						addStatusList.add(status);
					}
				}
			}
		}
		// Runs deletes, then adds, then updates; an exception from any step rolls back all three
		// and makes the method return false.
		begin();
		try
		{
			Log.i(TAG, "delete: " + deleteStatusList.size());
			Log.i(TAG, "add: " + addStatusList.size());
			Log.i(TAG, "update: " + updateStatusMap.size());
			deleteSessions(deleteStatusList);
			addSessions(userId, addStatusList);
			updateSessions(userId, updateStatusMap);
			commit();
			return true;
		}
		catch (Exception e)
		{
			Log.e(TAG, "exception while sync", e);
			rollback();
		}
		return false;
	}

	/**
	 * Updates existing local sessions from server data. Sets are matched on session id plus
	 * exercise timestamp. A server exercise with no local row of the same timestamp updates
	 * nothing and is not inserted. Entries without ext data are skipped.
	 */
	private void updateSessions(final long userId, Map<Integer, RunSessionDetails> updateStatusMap) {
		if ((updateStatusMap != null) && !updateStatusMap.isEmpty()) {

			for (Integer currentSessionId : updateStatusMap.keySet()) {

				RunSessionDetails runSessionDetails = updateStatusMap.get(currentSessionId);
				if ((runSessionDetails != null) && (runSessionDetails.getExtData() != null)) {

					WorkoutData workout = runSessionDetails.getExtData().getWorkout();
					TrainingPlanData trainingPlanData = workout.getTrainingPlan();
					List<ExerciseData> exerciseDatas = workout.getExercises();


					final boolean isCustomWorkout = (trainingPlanData == null) || (trainingPlanData.getKey() == null);
					// The session row is rebuilt from server data and gets its _trainingDayId the
					// same way addSessions assigns it.
					ContentValues values = ContentValuesAndCursorHelper.getValues(runSessionDetails, userId);
					int trainingDayId = -1;
					if (!isCustomWorkout) {
						trainingDayId = getTrainingDayId(trainingPlanData.getKey(), trainingPlanData.getLevel(),
								trainingPlanData.getLevelDay());
					}
					values.put("_trainingDayId", trainingDayId);

					String where = "WORKOUT_SESSION_ID = " + currentSessionId;
					// The update count is not checked, so a row removed earlier in the same sync
					// is simply left unchanged.
					context.getContentResolver().update(SixpackContentProvider.CONTENT_URI_WORKOUT_SESSION_TABLE, values, where, null);

					for (ExerciseData exercise : exerciseDatas) {
						ContentValues exercisesValues = ContentValuesAndCursorHelper.getValues(currentSessionId, exercise);

						 where = "_workoutSessionTableId = " + currentSessionId + " AND timestamp = " + exercise.getTimestamp();
						context.getContentResolver().update(SixpackContentProvider.CONTENT_URI_WORKOUT_SET_TABLE, exercisesValues, where, null);
					}
				}
			}
		}
	}

	/**
	 * Resolves a plan key, level and day number to a local DAY_ID through the "trainingDayIdByDay"
	 * raw query.
	 */
	private int getTrainingDayId(String trainingPlanKey, int level, int levelDay) {
		String[] args = new String[] {"trainingDayIdByDay",
				trainingPlanKey, String.valueOf(level), String.valueOf(levelDay)};
		// Returns 0 when the query throws or yields a null cursor, -1 when the cursor has no rows,
		// and otherwise the DAY_ID of the first row.
		int trainingDayId = 0;
		try {
			Cursor cursor = context.getContentResolver().query(SixpackContentProvider.CONTENT_URI_RAW_QUERY,
					null, "rawQuery", args, null);
			if (cursor != null) {
				trainingDayId = -1;
				if (cursor.moveToFirst())
					trainingDayId = cursor.getInt(cursor.getColumnIndexOrThrow("DAY_ID"));
			}
			closeCursor(cursor);
		} catch (Exception e) {
		}
		return trainingDayId;
	}

}
