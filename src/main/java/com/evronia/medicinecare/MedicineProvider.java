/*
 * Stores drugs, reminds and alarms in three SQLite tables and exposes them through the content
 * resolver. Every operation takes its table from the first path segment. A second segment is a row
 * id: where and whereArgs put an "_id=?" filter and its argument first, in the same order, so the
 * placeholders line up with the caller's arguments. The helper opens the database on first access.
 */
package com.evronia.medicinecare;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

/**
 * 药品、提醒和闹钟的数据提供者。URI为 content://com.evronia.medicinecare/表名[/id]
 */
public class MedicineProvider extends ContentProvider {
	/**
	 * Only these names are accepted as the first path segment; table() rejects any other.
	 */
	private static final List<String> TABLES = Arrays.asList("druginfo",
			"remind", "alarm");

	private SQLiteOpenHelper mOpenHelper;

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, "medicine.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE druginfo (_id INTEGER PRIMARY KEY, drugName TEXT, drugNote TEXT)");
			db.execSQL("CREATE TABLE remind (_id INTEGER PRIMARY KEY, drugId INTEGER, dose INTEGER, "
					+ "daysofweek INTEGER, userId INTEGER, enabled INTEGER, endYear INTEGER, "
					+ "endMonth INTEGER, endDay INTEGER, MSG TEXT)");
			db.execSQL("CREATE TABLE alarm (_id INTEGER PRIMARY KEY, remindId INTEGER, hour INTEGER, "
					+ "minutes INTEGER, daysofweek INTEGER, enabled INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	@Override
	public boolean onCreate() {
		mOpenHelper = new DatabaseHelper(getContext());
		return true;
	}

	private static String table(Uri uri) {
		List<String> segments = uri.getPathSegments();
		// Example: .../alarm/5/x has three segments and is rejected, as is a URI with no path.
		if (segments.isEmpty() || segments.size() > 2
				|| !TABLES.contains(segments.get(0))) {
			throw new IllegalArgumentException("Unknown URL " + uri);
		}
		return segments.get(0);
	}

	/** .../表名/id 时把 "_id=?" 加在调用者的条件之前 */
	private static String where(Uri uri, String selection) {
		if (uri.getPathSegments().size() == 1) {
			return selection;
		}
		// Example: .../alarm/5 with "enabled=1" becomes "_id=? AND (enabled=1)". The parentheses
		// keep an OR in the caller's clause inside the id filter.
		return TextUtils.isEmpty(selection) ? "_id=?" : "_id=? AND ("
				+ selection + ")";
	}

	private static String[] whereArgs(Uri uri, String[] selectionArgs) {
		if (uri.getPathSegments().size() == 1) {
			return selectionArgs;
		}
		// parseId reads the last segment as a number; a non-numeric id throws
		// NumberFormatException.
		String id = String.valueOf(ContentUris.parseId(uri));
		if (selectionArgs == null) {
			return new String[] { id };
		}
		String[] args = new String[selectionArgs.length + 1];
		// The id goes first to match the leading placeholder. Example: args {"1"} on .../alarm/5
		// become {"5", "1"}.
		args[0] = id;
		System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
		return args;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		return mOpenHelper.getReadableDatabase().query(table(uri), projection,
				where(uri, selection), whereArgs(uri, selectionArgs), null,
				null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long rowId = mOpenHelper.getWritableDatabase().insert(table(uri),
				null, values);
		// The returned URI ends with the new row id, which callers read back with
		// ContentUris.parseId.
		return ContentUris.withAppendedId(uri, rowId);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return mOpenHelper.getWritableDatabase().delete(table(uri),
				where(uri, selection), whereArgs(uri, selectionArgs));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return mOpenHelper.getWritableDatabase().update(table(uri), values,
				where(uri, selection), whereArgs(uri, selectionArgs));
	}
}
