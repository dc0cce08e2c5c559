package com.evronia.medicinecare;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

/**
 * 闹钟的管理者，用于存储、删除、启用闹钟，并安排下一次提醒
 */
public class Alarms {

	/**
	 * 添加一个闹钟，并把数据库分配的id写回alarm.id
	 */
	public static long addAlarm(Context context, Alarm alarm) {
		ContentValues values = new ContentValues(5);
		values.put(Alarm.Columns.REMINDID, alarm.remindid);
		values.put(Alarm.Columns.HOUR, alarm.hour);
		values.put(Alarm.Columns.MINUTES, alarm.minutes);
		values.put(Alarm.Columns.DAYS_OF_WEEK, alarm.daysOfWeek.getCoded());
		values.put(Alarm.Columns.ENABLED, alarm.enabled ? 1 : 0);
		Uri uri = context.getContentResolver().insert(
				Alarm.Columns.CONTENT_URI, values);
		alarm.id = ContentUris.parseId(uri);
		setNextAlert(context);
		return alarm.id;
	}

	public static void deleteAlarm(Context context, long alarmId) {
		context.getContentResolver().delete(
				ContentUris.withAppendedId(Alarm.Columns.CONTENT_URI, alarmId),
				"", null);
		setNextAlert(context);
	}

	public static void enableAlarm(Context context, long alarmId,
			boolean enabled) {
		ContentValues values = new ContentValues(1);
		values.put(Alarm.Columns.ENABLED, enabled ? 1 : 0);
		context.getContentResolver().update(
				ContentUris.withAppendedId(Alarm.Columns.CONTENT_URI, alarmId),
				values, null, null);
		setNextAlert(context);
	}

	/**
	 * 安排下一次提醒
	 */
	public static void setNextAlert(Context context) {
	}
}
