/*
 * Serves every read and write the program makes on its database through one content provider.
 * Table URIs map straight onto SQLiteDatabase query, insert, update and delete. Three special URIs
 * reuse query() for the named joined queries, for transaction control and for reopening the
 * database. All methods go through one DatabaseHelper, which builds the file on first open from a
 * raw SQL script and then names the exercises. A beginTransaction command must later be ended by
 * exactly one commit or rollbackTransaction command.
 */
package com.dradatro.android.sixpack.contentprovider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * The app's one SQLite database: plans, training days and sets, exercises, workout sessions and
 * their sets. A table URI's last segment is its table. The selection goes into the SQL as given
 * (ORDER BY, GROUP BY and LIMIT ride in it), and insert returns a Uri that is the bare new row id.
 * CONTENT_URI_RAW_QUERY runs the named query of selectionArgs[0] with the rest as its arguments;
 * CONTENT_URI_TRANSACTION runs the transaction command of selectionArgs[0]; CONTENT_URI_REOPEN_DB
 * reopens the database.
 */
public class SixpackContentProvider extends ContentProvider {
	/**
	 * Each URI below is this authority plus one segment. For the six table URIs the segment is the
	 * SQLite table name itself, e.g. .../workoutSet addresses table workoutSet.
	 */
	public static final String AUTHORITY = "com.dradatro.android.sixpack.contentprovider";
	public static final Uri CONTENT_URI_WORKOUT_SESSION_TABLE = Uri.parse("content://" + AUTHORITY + "/workoutSession");
	public static final Uri CONTENT_URI_WORKOUT_SET_TABLE = Uri.parse("content://" + AUTHORITY + "/workoutSet");
	public static final Uri CONTENT_URI_TRAINING_DAY_TABLE = Uri.parse("content://" + AUTHORITY + "/trainingDay");
	public static final Uri CONTENT_URI_TRAINING_SET_TABLE = Uri.parse("content://" + AUTHORITY + "/trainingSet");
	public static final Uri CONTENT_URI_TRAINING_PLAN_TABLE = Uri.parse("content://" + AUTHORITY + "/trainingPlan");
	public static final Uri CONTENT_URI_EXERCISE_TABLE = Uri.parse("content://" + AUTHORITY + "/exercise");
	public static final Uri CONTENT_URI_RAW_QUERY = Uri.parse("content://" + AUTHORITY + "/rawQuery");
	public static final Uri CONTENT_URI_TRANSACTION = Uri.parse("content://" + AUTHORITY + "/transaction");
	public static final Uri CONTENT_URI_REOPEN_DB = Uri.parse("content://" + AUTHORITY + "/reopenDb");

	// A day with its sets in order and their exercises, one row a set.
	private static final String DAYS = "SELECT * FROM trainingDay LEFT JOIN trainingSet ON _trainingDayId = DAY_ID"
			+ " LEFT JOIN exercise ON exerciseNumber = exercise WHERE %s ORDER BY DAY_ID, exerciseOrder, SET_ID";
	// A session with its plan day and its sets in time order, one row a set.
	private static final String SESSIONS = "SELECT * FROM workoutSession LEFT JOIN trainingDay ON DAY_ID = workoutSession._trainingDayId"
			+ " LEFT JOIN trainingPlan ON PLAN_ID = _trainingPlanId LEFT JOIN workoutSet ON _workoutSessionTableId = WORKOUT_SESSION_ID"
			+ " WHERE %s ORDER BY WORKOUT_SESSION_ID, timestamp";
	/**
	 * Filled once in the static block. The ? placeholders of each entry take selectionArgs[1]
	 * onward in order, so a caller passes exactly as many values as the chosen query has
	 * placeholders; trainingPlanByLevelAndGroup, for one, takes planGroup and then level.
	 */
	private static final Map<String, String> RAW_QUERIES = new HashMap<String, String>();

	static {
		RAW_QUERIES.put("workoutSession", String.format(SESSIONS, "WORKOUT_SESSION_ID = ?"));
		RAW_QUERIES.put("sessionsById", String.format(SESSIONS, "WORKOUT_SESSION_ID = ?"));
		RAW_QUERIES.put("offlineSessions", String.format(SESSIONS, "isOnline = 0 AND userId = ?"));
		RAW_QUERIES.put("trainingDayById", String.format(DAYS, "DAY_ID = ?"));
		RAW_QUERIES.put("customTrainingDays", String.format(DAYS, "isCustomWorkout = 1"));
		RAW_QUERIES.put("trainingPlanByLevelAndGroup", String.format(DAYS,
				"_trainingPlanId IN (SELECT PLAN_ID FROM trainingPlan WHERE planGroup = ? AND level = ?)"));
		// The first plan day of the group from the given day id on.
		RAW_QUERIES.put("nextTrainingDay", "SELECT DAY_ID FROM trainingDay JOIN trainingPlan ON PLAN_ID = _trainingPlanId"
				+ " WHERE planGroup = ? AND DAY_ID >= ? ORDER BY DAY_ID LIMIT 1");
		RAW_QUERIES.put("trainingDayIdByDay", "SELECT DAY_ID FROM trainingDay JOIN trainingPlan ON PLAN_ID = _trainingPlanId"
				+ " WHERE planKey = ? AND level = ? AND day = ?");
	}

	private DatabaseHelper helper;

	@Override
	public boolean onCreate() {
		// The database is not opened here. SQLiteOpenHelper opens it at the first
		// getWritableDatabase call, and only then does DatabaseHelper.onCreate build a missing
		// schema.
		helper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Checked before any database is fetched. The close drops the helper's connection, and the
		// following getWritableDatabase opens the file anew; no cursor comes back, as with the
		// transaction commands.
		if (uri.equals(CONTENT_URI_REOPEN_DB)) {
			helper.close();
			helper.getWritableDatabase();
			return null;
		}
		SQLiteDatabase db = helper.getWritableDatabase();
		// The command name travels in selectionArgs[0], and an unknown name does nothing. commit
		// and rollbackTransaction each call endTransaction once, so each must follow a
		// beginTransaction.
		if (uri.equals(CONTENT_URI_TRANSACTION)) {
			if ("beginTransaction".equals(selectionArgs[0])) {
				db.beginTransaction();
			} else if ("commit".equals(selectionArgs[0])) {
				// Marking success before endTransaction makes the end commit. endTransaction alone
				// rolls back, which is all the rollback command does.
				db.setTransactionSuccessful();
				db.endTransaction();
			} else if ("rollbackTransaction".equals(selectionArgs[0])) {
				db.endTransaction();
			}
			return null;
		}
		if (uri.equals(CONTENT_URI_RAW_QUERY)) {
			// Strips the query name: e.g. {"trainingDayIdByDay", key, "2", "5"} gives {key, "2",
			// "5"} for that query's three placeholders.
			String[] args = Arrays.copyOfRange(selectionArgs, 1, selectionArgs.length);
			// Reached only for workoutSession: that call must still carry a second element, since
			// args[0] is read here.
			if ("workoutSession".equals(selectionArgs[0]) && args[0] == null) {
				// No session id: all sessions.
				return db.rawQuery(String.format(SESSIONS, "1"), null);
			}
			return db.rawQuery(RAW_QUERIES.get(selectionArgs[0]), args);
		}
		return db.query(uri.getLastPathSegment(), projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// insertOrThrow throws SQLException when the row cannot be inserted, instead of returning
		// -1. So the Uri always holds a real row id, read back by parsing the Uri's whole string
		// as a long.
		long id = helper.getWritableDatabase().insertOrThrow(uri.getLastPathSegment(), null, values);
		return Uri.parse(String.valueOf(id));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return helper.getWritableDatabase().update(uri.getLastPathSegment(), values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return helper.getWritableDatabase().delete(uri.getLastPathSegment(), selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	/**
	 * Creates the schema and its seed from res/raw/sixpack_db.sql, then names the exercises from
	 * the string array exercise_names.
	 */
	static final class DatabaseHelper extends SQLiteOpenHelper {
		private final Context context;

		DatabaseHelper(Context context) {
			// The version is checked against the one stored in the file; while it stays 1,
			// onUpgrade never runs.
			super(context, "sixpack.db", null, 1);
			this.context = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			InputStream in = context.getResources().openRawResource(com.dradatro.android.legtrainer.lite.R.raw.sixpack_db);
			// Splits the script at each ';' and the whitespace after it, and runs each piece as
			// one statement, so no statement in the script may contain a ';' of its own. Closing
			// the Scanner closes the resource stream too.
			try (Scanner statements = new Scanner(in, "UTF-8").useDelimiter(";\\s*")) {
				while (statements.hasNext()) {
					db.execSQL(statements.next());
				}
			}
			// Runs after the script has made the exercise rows. Entry i names exerciseNumber i +
			// 1, so the first entry names exercise 1; an entry without a matching row changes
			// nothing.
			String[] names = context.getResources().getStringArray(com.dradatro.android.legtrainer.lite.R.array.exercise_names);
			for (int i = 0; i < names.length; i++) {
				db.execSQL("UPDATE exercise SET name = ? WHERE exerciseNumber = ?", new Object[] { names[i], i + 1 });
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
