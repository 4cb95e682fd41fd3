/*
 * Tests ContentProviderManager through its public methods against the real provider in the
 * Robolectric application. Each test starts from a new manager, because setUp clears the cached
 * singleton by reflection before asking for an instance. Static builders create days, sets,
 * sessions and server session details carrying only the fields the assertions read. trainingSets
 * counts rows through the content resolver directly, bypassing the manager. The tests rely on
 * seeded data (six exercises, the first two named Squats and Lunges, and plan levels with their
 * days) and treat -1 as the result of a failed write.
 */
package com.dradatro.android.sixpack.contentprovider;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.Cursor;

import at.dradatro.server.comm.resources.data.assets.GeotaggedPhotoBean;
import at.dradatro.server.comm.resources.data.sportsession.ExerciseData;
import at.dradatro.server.comm.resources.data.sportsession.TrainingPlanData;
import at.dradatro.server.comm.resources.data.sportsession.WorkoutData;
import at.dradatro.server.comm.resources.data.sportsession.v2.ExtData;
import at.dradatro.server.comm.resources.data.sportsession.v2.RunSessionDetails;
import at.dradatro.server.comm.resources.data.sportsession.v2.RunSessionUploadRequest;

import com.dradatro.android.sixpack.data.container.TrainingProgress;
import com.dradatro.android.sixpack.data.net.AfterTrainingSession;
import com.dradatro.android.sixpack.data.trainingplan.Exercise;
import com.dradatro.android.sixpack.data.trainingplan.TrainingDay;
import com.dradatro.android.sixpack.data.trainingplan.TrainingSet;

import common.UserSettings;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The workout database through ContentProviderManager over the real provider: custom workouts,
 * sessions and their sums, plan days and progress, sync, offline pictures, user-less sessions and
 * favourite exercises.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentProviderManagerTest {
	private Context context;
	private ContentProviderManager manager;

	@Before
	public void setUp() throws Exception {
		// The singleton keeps the first test's application; each test gets its own.
		Field instance = ContentProviderManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		context = RuntimeEnvironment.getApplication();
		manager = ContentProviderManager.getInstance(context);
	}

	/**
	 * No training day id is set, so the day is new; a test that wants an update sets the id
	 * afterwards.
	 */
	static TrainingDay workout(String name, TrainingSet... sets) {
		TrainingDay day = new TrainingDay();
		day.setName(name);
		day.getTrainingSets().addAll(Arrays.asList(sets));
		return day;
	}

	/**
	 * The order argument is stored as the exercise order and is independent of the order in which
	 * sets are passed to workout.
	 */
	static TrainingSet set(Exercise exercise, int order, int sets, int repetitions, int pause) {
		TrainingSet set = new TrainingSet();
		set.setExercise(exercise);
		set.setExerciseOrder(order);
		set.setSets(sets);
		set.setRepetitions(repetitions);
		set.setPause(pause);
		return set;
	}

	/**
	 * Counts rows in the training-set table by day id, so it sees sets that remain even when the
	 * manager no longer returns their day. The cursor is closed in finally even if getCount
	 * throws.
	 */
	private int trainingSets(int trainingDayId) {
		Cursor cursor = context.getContentResolver().query(SixpackContentProvider.CONTENT_URI_TRAINING_SET_TABLE, null,
				"_trainingDayId = " + trainingDayId, null, null);
		try {
			return cursor.getCount();
		} finally {
			cursor.close();
		}
	}

	@Test
	public void customWorkoutIsSavedReadInOrderAndDeletedWithItsSets() {
		Exercise squats = manager.getExerciseByNumber(1);
		Exercise lunges = manager.getExerciseByNumber(2);
		assertEquals("Squats", squats.getName());
		// Lunges are passed first but with order 1, and squats with order 0. The read-back list is
		// sorted by that order, so index 0 is squats: id 1 with 12 repetitions.
		int id = manager.insertCustomWorkout(workout("Mine", set(lunges, 1, 2, 10, 30000), set(squats, 0, 3, 12, 45000)));
		TrainingDay day = manager.getCustomWorkout(id);
		assertEquals("Mine", day.getName());
		assertEquals(2, day.getTrainingSets().size());
		assertEquals(1, day.getTrainingSets().get(0).getExercise().getId());
		assertEquals(12, day.getTrainingSets().get(0).getRepetitions());
		assertEquals("Lunges", day.getTrainingSets().get(1).getExercise().getName());

		// Saving again updates the day and replaces its sets.
		day.setName("Renamed");
		// Removing index 0 drops the squats set. The read day carries its id, so saving returns
		// the same id, and a single remaining row shows the old sets were replaced rather than
		// added to.
		day.getTrainingSets().remove(0);
		assertEquals(id, manager.insertCustomWorkout(day));
		assertEquals(1, manager.getCustomWorkouts().size());
		assertEquals("Renamed", manager.getCustomWorkouts().get(0).getName());
		assertEquals(1, trainingSets(id));

		// After deleting, the direct count is 0, so the day's sets are removed as well as the day.
		manager.deleteCustomWorkout(id);
		assertNull(manager.getCustomWorkout(id));
		assertTrue(manager.getCustomWorkouts().isEmpty());
		assertEquals(0, trainingSets(id));
	}

	@Test
	public void aFailingStepRollsTheWholeSaveBack() {
		Exercise squats = manager.getExerciseByNumber(1);
		int id = manager.insertCustomWorkout(workout("Kept", set(squats, 0, 1, 5, 1000), set(squats, 1, 1, 6, 1000)));
		// The second set has a null exercise, so the save fails partway and returns -1. Keeping
		// the name "Kept" and 6 repetitions in the second set shows that the rename and the first
		// set's replacement were rolled back too.
		TrainingDay changed = workout("Lost", set(squats, 0, 1, 7, 1000), set(null, 1, 1, 8, 1000));
		changed.setTrainingDayId(id);
		assertEquals(-1, manager.insertCustomWorkout(changed));
		TrainingDay day = manager.getCustomWorkout(id);
		assertEquals("Kept", day.getName());
		assertEquals(6, day.getTrainingSets().get(1).getRepetitions());
		// A failing new workout leaves no day behind.
		assertEquals(-1, manager.insertCustomWorkout(workout("New", set(null, 0, 1, 1, 1))));
		assertEquals(1, manager.getCustomWorkouts().size());
	}

	/**
	 * The end time is always the start plus 600000, which the done-days value below relies on. The
	 * note embeds the start so a read-back session can be matched. One exercise row with id 3 is
	 * stamped 1000 after the start.
	 */
	static AfterTrainingSession session(long userId, int dayId, long start, int repetitions, boolean extraMile, boolean hr) {
		AfterTrainingSession session = new AfterTrainingSession();
		session.setUserId(userId);
		session.setTrainingDayId(dayId);
		session.setStartTime(start);
		session.setEndTime(start + 600000);
		session.setTotalRepetitions(repetitions);
		session.setExtramileComplete(extraMile);
		session.setHrAvailable(hr);
		session.setNote("note " + start);
		ExerciseData exercise = new ExerciseData();
		exercise.setExerciseId(3);
		exercise.setRepetitions(repetitions);
		exercise.setTimestamp(start + 1000);
		session.getExerciseData().add(exercise);
		return session;
	}

	@Test
	public void finishedSessionsAreStoredAndSummed() {
		// User 5 gets a plan session on day 1 (80 repetitions, extra mile, heart rate) and a
		// custom session (day -1, 40 repetitions, neither flag); user 6 gets one session.
		int first = manager.insertWorkoutStatus(session(5, 1, 1000000, 80, true, true));
		int second = manager.insertWorkoutStatus(session(5, -1, 2000000, 40, false, false));
		manager.insertWorkoutStatus(session(6, 2, 3000000, 10, true, false));

		// The last session is the later-started second one, while the record session is the one
		// with the most repetitions: 80, starting at 1000000.
		assertEquals(second, manager.getLastSession("5").getSessionId());
		assertEquals(80, manager.getRecordSession("5").getRepetitions());
		assertEquals(1000000, manager.getRecordSession("5").getStartTime());
		assertEquals(2, manager.getSessionCountByUser(5));
		// The extra-mile count takes no user, so it counts user 5's first session and user 6's
		// session: 2.
		assertEquals(2, manager.getCountTotalExtraMiles());
		assertEquals(second, manager.getLastSavedWorkoutSessionIdFromDb("5"));
		// Both dates come from user 5's first session, the only one of theirs with each flag set.
		// User 7 has no sessions, so every lookup gives null.
		assertEquals(Long.valueOf(1000000), manager.getLastHrAvailableDate("5"));
		assertEquals(Long.valueOf(1000000), manager.getLastExtraMileDate("5"));
		assertNull(manager.getLastExtraMileDate("7"));
		assertNull(manager.getLastSession("7"));
		assertNull(manager.getRecordSession("7"));
		// Custom sessions (-1) count as done days but not as the last plan day.
		assertEquals(Integer.valueOf(1), manager.getLastTrainingDayId(5L));
		// The map goes from training day id to a time. Day 1 maps to 1600000, which is its
		// session's end (1000000 + 600000). The size of 2 includes the custom key -1.
		Map<Integer, Long> done = manager.getDoneTrainingDays(5L);
		assertEquals(Long.valueOf(1600000), done.get(1));
		assertEquals(2, done.size());

		AfterTrainingSession read = manager.getWorkoutSession(first);
		assertEquals("note 1000000", read.getNote());
		assertTrue(read.isExtramileComplete());
		// The exercise timestamp was set to start + 1000, which is 1001000.
		assertEquals(Long.valueOf(1001000), read.getExerciseData().get(0).getTimestamp());
		assertEquals(3, manager.getWorkoutSessions().size());

		// The completion date written for day 1 is read back unchanged. The session count is then
		// checked again after reopening the database.
		manager.updateTrainingDay(1, 1234L);
		assertEquals(1234L, manager.getDateCompleted(1));
		manager.reOpenDb();
		assertEquals(3, manager.getWorkoutSessions().size());
	}

	@Test
	public void aFailingExerciseRowLeavesNoSessionAndReturnsMinusOne() {
		AfterTrainingSession session = session(5, 1, 1000, 10, false, false);
		// A null exercise row after the valid one makes the insert fail. A count of 0 shows the
		// session row itself is not left behind.
		session.getExerciseData().add(null);
		assertEquals(-1, manager.insertWorkoutStatus(session));
		assertEquals(0, manager.getSessionCountByUser(5));
	}

	@Test
	public void planDaysNextDayAndProgress() {
		// getTrainingDays(1, 1) returns four days in day order, so index 1 is day 2 in its level.
		assertEquals(4, manager.getTrainingDays(1, 1).size());
		assertEquals(2, manager.getTrainingDays(1, 1).get(1).getDayInLevel());
		assertEquals(2, manager.getLevelsInPlanGroup(1));
		assertEquals("Advanced", manager.getTrainingPlanName(2));
		// Day 4 is followed by day 5, while day 7 has no next day and gives -1.
		assertEquals(5, manager.getNextTrainingDayId(4, 1));
		assertEquals(-1, manager.getNextTrainingDayId(7, 1));

		// Days 1-4 of level 1 pause 1, 2, 1, 3; at day 2 the later days give 1 + 3.
		TrainingProgress progress = manager.getTrainingProgress(2);
		assertEquals(4, progress.getRemainingDays());
		assertEquals(4, progress.getTotalDaysInLevel());
		assertEquals(2, progress.getNextDayInLevel());
		assertEquals(1, progress.getLevel());
		// An unknown day id gives no progress at all, not an empty one.
		assertNull(manager.getTrainingProgress(99));
	}

	/**
	 * A plan is attached only when planKey is non-null, always at level 1, day 3. Each timestamp
	 * becomes an exercise row for exercise 2 whose repetitions equal the feeling, so a changed
	 * feeling also shows up in the matched sets.
	 */
	static RunSessionDetails details(Long id, Integer sportType, long start, Long deletedAt, String planKey, int feeling, long... timestamps) {
		RunSessionDetails details = new RunSessionDetails();
		details.setId(id);
		details.setSportTypeId(sportType);
		details.setStartTime(start);
		details.setDeletedAt(deletedAt);
		details.setFeeling(feeling);
		WorkoutData workout = new WorkoutData();
		if (planKey != null) {
			TrainingPlanData plan = new TrainingPlanData();
			plan.setKey(planKey);
			plan.setLevel(1);
			plan.setLevelDay(3);
			workout.setTrainingPlan(plan);
		}
		workout.setExercises(new java.util.ArrayList<ExerciseData>());
		for (long timestamp : timestamps) {
			ExerciseData exercise = new ExerciseData();
			exercise.setExerciseId(2);
			exercise.setRepetitions(feeling);
			exercise.setTimestamp(timestamp);
			workout.getExercises().add(exercise);
		}
		ExtData extData = new ExtData();
		extData.setWorkout(workout);
		details.setExtData(extData);
		return details;
	}

	@Test
	public void syncDeletesAddsAndUpdates() {
		int uploaded = manager.insertWorkoutStatus(session(5, 1, 1000, 10, false, false));
		// Only the first session is marked uploaded, with server id 11; the second has no server
		// id.
		manager.signSuccessfulSessionUpload(uploaded, 11, 50);
		int local = manager.insertWorkoutStatus(session(5, 1, 2000, 10, false, false));

		// Id 11 carries a deletion time and removes the uploaded session. Id 12 ends up updating
		// the local session started at 2000. Id 13, whose deletion time is 0, is added. Id 14,
		// with sport type 2, is not stored. The null entry is passed over without failing the
		// sync. That leaves two sessions.
		assertTrue(manager.sync(Arrays.asList(
				details(11L, 1, 1000, 99L, null, 0),
				details(12L, 1, 2000, null, null, 4, 3000, 3500),
				details(13L, 1, 5000, 0L, "legs_1", 2, 5200, 5100),
				details(14L, 2, 6000, null, null, 1),
				null), 5));

		assertEquals(2, manager.getSessionCountByUser(5));
		AfterTrainingSession updated = manager.getWorkoutSession(local);
		assertEquals(4, updated.getFeeling());
		// The details carry no plan, so the updated session gets training day -1 and is marked
		// online.
		assertEquals(-1, updated.getTrainingDayId());
		assertTrue(updated.isOnline());
		// Sets are matched by timestamp: the one at 3000 is updated, the one at 3500 is not added.
		assertEquals(Integer.valueOf(4), updated.getExerciseData().get(0).getRepetitions());
		assertEquals(1, updated.getExerciseData().size());

		AfterTrainingSession added = manager.getWorkoutSession(manager.getLastSession("5").getSessionId());
		// The plan key with level 1, day 3 resolves to training day id 3. Sets are read back by
		// timestamp, so 5100 comes before 5200.
		assertEquals(3, added.getTrainingDayId());
		assertEquals(Long.valueOf(5100), added.getExerciseData().get(0).getTimestamp());
		assertEquals(2, added.getExerciseData().size());

		// A failing add rolls back the delete before it.
		RunSessionDetails broken = details(16L, 1, 8000, null, null, 0);
		broken.getExtData().setWorkout(null);
		// The broken entry has no workout, so the sync returns false. The deletion of id 13 listed
		// before it is undone, and the count stays at 2.
		assertFalse(manager.sync(Arrays.asList(details(13L, 1, 5000, 1L, null, 0), broken), 5));
		assertEquals(2, manager.getSessionCountByUser(5));
		// A matched session without ext data is skipped, as an added one is; the delete stands.
		RunSessionDetails bare = details(12L, 1, 2000, null, null, 9);
		bare.setExtData(null);
		// The sync succeeds and id 13 is deleted, while the bare entry changes nothing: the local
		// session keeps feeling 4 instead of 9.
		assertTrue(manager.sync(Arrays.asList(details(13L, 1, 5000, 1L, null, 0), bare), 5));
		assertEquals(1, manager.getSessionCountByUser(5));
		assertEquals(4, manager.getWorkoutSession(local).getFeeling());
	}

	@Test
	public void offlineSessionsPicturesAndUploadMarks() throws Exception {
		int planSession = manager.insertWorkoutStatus(session(5, 3, 1000, 10, false, false));
		manager.insertWorkoutStatus(session(5, -1, 2000, 20, false, false));
		// The upload request maps training day 3 back to plan key legs_1 at level day 3, the
		// reverse of the mapping that sync uses.
		RunSessionUploadRequest request = manager.getSessionUploadRequest(planSession);
		assertEquals("legs_1", request.getExtData().getWorkout().getTrainingPlan().getKey());
		assertEquals(3, request.getExtData().getWorkout().getTrainingPlan().getLevelDay());
		assertEquals(Integer.valueOf(10), request.getExtData().getWorkout().getExercises().get(0).getRepetitions());
		// Neither session has been signed as uploaded, so both are offline.
		assertEquals(2, manager.getOfflineSessions(5).size());

		// Signing with server id 77 removes the session from the offline list. An unknown session
		// id gives no upload request.
		manager.signSuccessfulSessionUpload(planSession, 77, 123);
		assertEquals(1, manager.getOfflineSessions(5).size());
		assertNull(manager.getSessionUploadRequest(999));

		File picture = new File(context.getCacheDir(), "p.png");
		// A 2048 by 1024 picture is written to the cache and attached to the signed session with
		// timestamp 4444.
		ImageIO.write(new BufferedImage(2048, 1024, BufferedImage.TYPE_INT_RGB), "png", picture);
		manager.updateAdditionalInfo(planSession, 3, "good", picture.getAbsolutePath(), 4444);
		// Offline pictures are keyed by server session id, here 77. The stored size is halved in
		// each direction, 1024 by 512, so the aspect ratio is kept.
		Map<Integer, GeotaggedPhotoBean> pictures = manager.getOfflinePictures(5);
		GeotaggedPhotoBean bean = pictures.get(77);
		assertEquals(4444, bean.getTimestamp());
		assertEquals(1024, bean.getPhotoWidth());
		assertEquals(512, bean.getPhotoHeight());

		manager.setPictureOnline(77);
		// Once the only picture is online, the result is null rather than an empty map.
		assertNull(manager.getOfflinePictures(5));
	}

	@Test
	public void sessionsWithoutUserMoveToTheCurrentUser() {
		// A user id of -1 marks a session without a user: two such sessions here, plus one for
		// user 4.
		int first = manager.insertWorkoutStatus(session(-1, 1, 1000, 10, false, false));
		manager.insertWorkoutStatus(session(-1, 1, 2000, 10, false, false));
		manager.insertWorkoutStatus(session(4, 1, 3000, 10, false, false));
		assertEquals(2, manager.getSessionCountNoUser());
		UserSettings.getInstance().userId.set(9L);

		// Moving a single session returns true, and the bulk move then returns 1 because only one
		// such session is left. Both go to user 9, and user 4 keeps their session.
		assertTrue(manager.setDefaultUserSessionToCurrentUser(first));
		assertEquals(1, manager.getSessionCountNoUser());
		assertEquals(1, manager.setDefaultUserSessionsToCurrentUser());
		assertEquals(0, manager.getSessionCountNoUser());
		assertEquals(2, manager.getSessionCountByUser(9));
		assertEquals(1, manager.getSessionCountByUser(4));
	}

	@Test
	public void favouriteExercises() {
		// The seeded data has six exercises, three of them in category 2, and no favourites.
		assertEquals(6, manager.getAllExercises().size());
		assertEquals(3, manager.getExercisesByCategory(2).size());
		assertTrue(manager.getFavoriteExercises().isEmpty());
		manager.updateFavoriteExercise(3, true);
		manager.updateFavoriteExercise(5, true);
		// Unmarking exercise 5 leaves only exercise 3 as a favourite.
		manager.updateFavoriteExercise(5, false);
		assertEquals(1, manager.getFavoriteExercises().size());
		assertEquals("Calf raises", manager.getFavoriteExercises().get(0).getName());
	}
}
