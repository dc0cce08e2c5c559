/*
 * Serves contacts URIs from an in-memory SQLite database; a path with an id adds _id=? ahead of
 * the caller's selection.
 */
package com.evronia.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Stands in for Android's system contacts provider (authority com.android.contacts), which
 * Robolectric does not have. Holds only the tables and columns ContactsProvider20 reads:
 * raw_contacts, data and contacts (a view: one row per raw contact not deleted), in an in-memory
 * SQLite database, empty until rows are inserted. URIs are content://com.android.contacts/table[/id].
 */
public class ContactsStubProvider extends ContentProvider {
	private SQLiteOpenHelper mOpenHelper;

	@Override
	public boolean onCreate() {
		mOpenHelper = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY, "
						+ "deleted INTEGER DEFAULT 0, version INTEGER DEFAULT 1, account_type TEXT)");
				StringBuilder data = new StringBuilder("CREATE TABLE data (_id INTEGER PRIMARY KEY, "
						+ "raw_contact_id INTEGER, mimetype TEXT, is_primary INTEGER DEFAULT 0");
				for (int i = 1; i <= 15; i++) {
					data.append(", data").append(i).append(" TEXT");
				}
				db.execSQL(data.append(")").toString());
				db.execSQL("CREATE VIEW contacts AS SELECT _id FROM raw_contacts WHERE deleted = 0");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	private static String where(Uri uri, String selection) {
		if (uri.getPathSegments().size() == 1) {
			return selection;
		}
		return TextUtils.isEmpty(selection) ? "_id=?" : "_id=? AND (" + selection + ")";
	}

	private static String[] whereArgs(Uri uri, String[] selectionArgs) {
		if (uri.getPathSegments().size() == 1) {
			return selectionArgs;
		}
		String[] args = new String[selectionArgs == null ? 1 : selectionArgs.length + 1];
		args[0] = String.valueOf(ContentUris.parseId(uri));
		if (selectionArgs != null) {
			System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
		}
		return args;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		return mOpenHelper.getReadableDatabase().query(uri.getPathSegments().get(0), projection,
				where(uri, selection), whereArgs(uri, selectionArgs), null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = mOpenHelper.getWritableDatabase().insert(uri.getPathSegments().get(0), null, values);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return mOpenHelper.getWritableDatabase().delete(uri.getPathSegments().get(0),
				where(uri, selection), whereArgs(uri, selectionArgs));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Always throws, while the real contacts provider applies updates.
		throw new UnsupportedOperationException();
	}

	@Override
	public String getType(Uri uri) {
		// Null for every URI, while the real provider returns a MIME type per table.
		return null;
	}
}
