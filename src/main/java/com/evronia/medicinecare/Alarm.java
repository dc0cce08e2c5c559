/*
 * Holds one alarm row in memory: a remind id, a time of day, repeat days and an enabled flag.
 * Alarms.addAlarm writes these fields as columns, and the Cursor constructor reads them back by
 * position in the Columns projection order. DaysOfWeek packs the repeat days into one integer
 * column.
 */
package com.evronia.medicinecare;

import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 闹钟类，一个提醒的每个提醒时间对应一个闹钟
 */
public class Alarm {
	/**
	 * Column names, the content URI and the fixed projection order that Alarm(Cursor) reads by
	 * position.
	 */
	public static class Columns implements BaseColumns {
		public static final Uri CONTENT_URI = Uri
				.parse("content://com.evronia.medicinecare/alarm");

		public static final String REMINDID = "remindId";
		public static final String HOUR = "hour";
		public static final String MINUTES = "minutes";
		public static final String DAYS_OF_WEEK = "daysofweek";
		public static final String ENABLED = "enabled";

		/** 查询闹钟时用的属性数组。注意常量—INDEX要和设置的一致 */
		static final String[] ALARM_QUERY_COLUMNS = { _ID, REMINDID, HOUR,
				MINUTES, DAYS_OF_WEEK, ENABLED };

		public static final int ALARM_ID_INDEX = 0;
		public static final int ALARM_REMINDID_INDEX = 1;
		public static final int ALARM_HOUR_INDEX = 2;
		public static final int ALARM_MINUTES_INDEX = 3;
		public static final int ALARM_DAYS_OF_WEEK_INDEX = 4;
		public static final int ALARM_ENABLED_INDEX = 5;
	}

	public long id;
	public long remindid;
	public int hour;
	public int minutes;
	public DaysOfWeek daysOfWeek;
	public boolean enabled;

	/**
	 * A fresh alarm repeats on no day until daysOfWeek is replaced, and its id stays 0 until
	 * Alarms.addAlarm writes back the row id.
	 */
	public Alarm() {
		daysOfWeek = new DaysOfWeek(0);
	}

	/**
	 * Reads the cursor's current row by fixed index, so the cursor must come from a query that
	 * uses ALARM_QUERY_COLUMNS.
	 */
	public Alarm(Cursor c) {
		id = c.getLong(Columns.ALARM_ID_INDEX);
		remindid = c.getLong(Columns.ALARM_REMINDID_INDEX);
		hour = c.getInt(Columns.ALARM_HOUR_INDEX);
		minutes = c.getInt(Columns.ALARM_MINUTES_INDEX);
		daysOfWeek = new DaysOfWeek(c.getInt(Columns.ALARM_DAYS_OF_WEEK_INDEX));
		// Any stored value other than 1, including 0, reads as disabled.
		enabled = c.getInt(Columns.ALARM_ENABLED_INDEX) == 1;
	}

	/**
	 * 一周中重复的日子，第i位表示星期i+1（0 = 星期一 … 6 = 星期日）
	 */
	public static final class DaysOfWeek {
		private int mDays;

		public DaysOfWeek(int days) {
			mDays = days;
		}

		public boolean isSet(int day) {
			// Example: day 2 (Wednesday) tests bit value 4, so a mask of 5 (Monday and Wednesday)
			// returns true and a mask of 3 returns false.
			return (mDays & (1 << day)) != 0;
		}

		public boolean isEveryDay() {
			// True only when exactly the seven low bits are set; a mask with any higher bit set
			// returns false.
			return mDays == 0x7f;
		}

		public int getCoded() {
			return mDays;
		}
	}
}
