/*
 * Maps rows of the drug-info content provider table to plain objects and back. Reads go through a
 * ContentResolver query with the fixed three-column projection in Columns, and the cursor
 * constructor picks each field out by index constants that follow that projection's order. Writes
 * go the other way through createContentValues, which carries only name and note, so the row id is
 * left to the provider.
 */
package com.evronia.medicinecare;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

public class DrugInfo {
	
	
	 public long id;
	    public String drugName;
	    public String drugNote;
	
	    /**
	     * Expects a cursor already moved onto a row that was queried with DRUGINFO_QUERY_COLUMNS,
	     * because the fixed indices 0, 1 and 2 must stay in step with the projection order _ID,
	     * drugName, drugNote.
	     */
	    public DrugInfo(Cursor cursor) {
	        id = cursor.getInt(Columns.DRUGINFO_ID_INDEX);
	        drugName = cursor.getString(Columns.DRUGINFO_DRUGNAME_INDEX);
	        drugNote = cursor.getString(Columns.DRUGINFO_DRUGNOTE_INDEX);
	    }

	    public DrugInfo() {
	    }

	    /**
	     * The id is not put, so these values fit an insert, or an update whose target row is given
	     * by URI or selection.
	     */
	    public static ContentValues createContentValues(DrugInfo drugInfo) {
	        ContentValues values = new ContentValues(9);
	        values.put(Columns.DRUGNAME, drugInfo.drugName);
	        values.put(Columns.DRUGNOTE, drugInfo.drugNote);
	        return values;
	    }

	    /**
	     * Columns from DrugInfo table
	     */
	    public static class Columns implements BaseColumns {
	        /**
	         * The content:// style URL for this table
	         */
	        public static final Uri CONTENT_URI = Uri.parse("content://com.evronia.medicinecare/druginfo");

	        public static final String DRUGNAME = "drugName";
	        public static final String DRUGNOTE = "drugNote";

	        /**
	         * Projection for querying drug info rows
	         */
	        static final String[] DRUGINFO_QUERY_COLUMNS = {_ID, DRUGNAME, DRUGNOTE};

	        /**
	         * Indices for the projection columns
	         */
	        public static final int DRUGINFO_ID_INDEX = 0;
	        public static final int DRUGINFO_DRUGNAME_INDEX = 1;
	        public static final int DRUGINFO_DRUGNOTE_INDEX = 2;
	    }

	    //得到游标
	    public static Cursor getDrugInfosCursor(ContentResolver contentResolver) {
	    	       // Returns every row, with no filter and the provider's default order; the
	    	       // cursor is not closed here, so the caller owns it and must close it.
	    	       return contentResolver.query(DrugInfo.Columns.CONTENT_URI, Columns.DRUGINFO_QUERY_COLUMNS, null, null, null);
	    }


	    public static DrugInfo getDrugInfoById(ContentResolver contentResolver, long rowId) {
	        // The selection is built by appending the id, so rowId 7 gives "_id=7"; the result is
	        // null when the query returns null or no row matches, and only the first matching row
	        // is read before the cursor is closed.
	        Cursor cursor = contentResolver.query(DrugInfo.Columns.CONTENT_URI,
	                Columns.DRUGINFO_QUERY_COLUMNS, Columns._ID + "=" + rowId,  null, null);
	        DrugInfo result = null;
	        if (cursor != null) {
	            if (cursor.moveToNext()) {
	                result = new DrugInfo(cursor);
	            }
	            cursor.close();
	        }
	        return result;
	    }

}
