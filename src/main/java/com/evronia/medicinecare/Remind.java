/*
 * Describes one medicine reminder row and turns a content provider cursor into a Remind together
 * with its alarms. Columns holds the provider URI, the column names and fixed cursor indices. The
 * cursor constructor reads the current row by those indices and then runs a second query for the
 * reminder's alarms. getRemindById combines the id query with that constructor and closes the
 * cursor it opened.
 */
package com.evronia.medicinecare;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.List;

/**
 * 提醒类，用于存储提醒的信息
 *
 */
public class Remind {
	public static class Columns implements BaseColumns {
		public static final Uri CONTENT_URI = Uri
				.parse("content://com.evronia.medicinecare/remind");

		/** 数据库中的属性。 */
		public static final String DRUGID = "drugId";
		public static final String DOSE = "dose";
		public static final String DAYS_OF_WEEK = "daysofweek";
		public static final String USERID = "userId";
		public static final String ENABLED = "enabled";
		public static final String ENDYEAR = "endYear";
		public static final String ENDMONTH = "endMonth";
		public static final String ENDDAY = "endDay";
		public final static String MSG = "MSG";
		/**
		 * Sorts by drug id, then by dose ascending; drug id uses the default ascending order.
		 */
		public static final String DEFAULT_SORT_ORDER = DRUGID + ", " + DOSE
				+ " ASC";

		/** 查询提醒时用的属性数组。注意常量—INDEX要和设置的一致 */
		static final String[] REMIND_QUERY_COLUMNS = { _ID, DRUGID, DOSE,
				DAYS_OF_WEEK, USERID, ENABLED, ENDYEAR, ENDMONTH, ENDDAY, MSG };

		/**
		 * These save calls to cursor.getColumnIndexOrThrow() THEY MUST BE KEPT
		 * IN SYNC WITH ABOVE QUERY COLUMNS
		 */
		public static final int REMIND_ID_INDEX = 0;
		public static final int REMIND_DRUGID_INDEX = 1;
		public static final int REMIND_DOSE_INDEX = 2;
		public static final int REMIND_DAYS_OF_WEEK_INDEX = 3;
		public static final int REMIND_USERID_INDEX = 4;
		public static final int REMIND_ENABLED_INDEX = 5;
		public static final int REMIND_ENDYEAR_INDEX = 6;
		public static final int REMIND_ENDMONTH_INDEX = 7;
		public static final int REMIND_ENDDAY_INDEX = 8;
		public static final int REMIND_MSG_INDEX = 9;

		/**
		 * 查询数据库中enabled为true的提醒的sql条件句子
		 */
		public static final String WHERE_ENABLED = ENABLED + "=1";

	}

	public int dose;
	public int daysofweek;
	public long id;
	public long drugId;
	public long userId;
	/**
	 * Stored in the enabled column as 1 or 0; only 1 reads back as true.
	 */
	public boolean enabled;
	public int endYear;
	public int endMonth;
	public int endDay;
	public String msg;
	/**
	 * The cursor constructor fills this in hour-then-minute order; the no-argument constructor
	 * leaves it null until a caller assigns it.
	 */
	public List<Alarm> alarmList;

	public Remind() {

	}
	/**
	 * Reads the row the cursor currently points at, so the caller must first move it onto a row;
	 * this cursor is neither moved nor closed here.
	 */
	public Remind(Cursor c, Context context) {

		id = c.getInt(Columns.REMIND_ID_INDEX);
		enabled = c.getInt(Columns.REMIND_ENABLED_INDEX) == 1;
		drugId = c.getLong(Columns.REMIND_DRUGID_INDEX);
		dose = c.getInt(Columns.REMIND_DOSE_INDEX);
		daysofweek = c.getInt(Columns.REMIND_DAYS_OF_WEEK_INDEX);
		userId = c.getLong(Columns.REMIND_USERID_INDEX);
		endYear = c.getInt(Columns.REMIND_ENDYEAR_INDEX);
		endMonth = c.getInt(Columns.REMIND_ENDMONTH_INDEX);
		endDay = c.getInt(Columns.REMIND_ENDDAY_INDEX);
		msg = c.getString(Columns.REMIND_MSG_INDEX);

		// Runs a separate alarm query for each reminder; that cursor is closed once all of its
		// rows have become Alarm objects.
		Cursor cur = getRemindAlarmCursor(context.getContentResolver(), id);
		alarmList = new ArrayList<Alarm>();
		while (cur.moveToNext()) {
			alarmList.add(new Alarm(cur));
		}
		cur.close();

	}

	/**
	 * 通过提醒的ID获取该提醒的闹钟，按时间排序
	 * 
	 * @param resolver解析器
	 * @param remindid
	 * @return
	 */
	public static Cursor getRemindAlarmCursor(ContentResolver resolver,
			long remindid) {
		// Orders by hour, then minutes, so 12:30 comes after 08:45 and before 18:00.
		return resolver.query(Alarm.Columns.CONTENT_URI,
				Alarm.Columns.ALARM_QUERY_COLUMNS, "remindId = " + remindid,
				null, "hour asc ,minutes asc");
	}

	/**
	 * 通过提醒的ID获取提醒
	 * 
	 * @param resolver解析器
	 * @param remindid
	 * @return
	 */
	public static Cursor getRemindCursorById(ContentResolver resolver,
			long remindid) {
		return resolver.query(Columns.CONTENT_URI, Columns.REMIND_QUERY_COLUMNS,
				"_Id = " + remindid, null, null);
	}

	/**
	 * 通过remindid获取提醒
	 * 
	 * @param id
	 * @param context
	 * @return
	 */
	public static Remind getRemindById(long id, Context context) {
		Cursor cur = Remind.getRemindCursorById(
				context.getContentResolver(), id);
		Remind remind = null;
		// With no matching row or a null cursor, the result stays null; only the first row is
		// used.
		if (cur != null && cur.moveToNext()) {
			remind = new Remind(cur, context);
		}
		if (cur != null)
			cur.close();
		return remind;
	}
}
