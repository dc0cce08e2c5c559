/*
 * Writes alarm rows through the provider and keeps one AlarmManager broadcast aimed at the
 * earliest upcoming enabled alarm. addAlarm, deleteAlarm and enableAlarm each change the table and
 * then call setNextAlert, so the schedule follows the stored rows. AlarmReceiver also calls
 * setNextAlert after each firing. A SharedPreferences file named after today's date, keyed by
 * alarm id, marks alarms to skip for the rest of today.
 */
package com.evronia.medicinecare;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 闹钟的管理者，用于存储、删除、启用闹钟，并安排下一次提醒
 */
public class Alarms {

	/** 提醒广播中闹钟id的键 */
	public static final String ALARM_ID = "alarm_id";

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
		// parseId reads the row id from the URI that the provider returns.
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
	 * 安排下一次提醒：在启用的闹钟中找出最近的将来时间，用AlarmManager设置一个提醒广播，
	 * 替换之前的；没有将来的提醒时取消它。已结束的提醒和今天已服用的闹钟不算。
	 */
	public static void setNextAlert(Context context) {
		Calendar now = Calendar.getInstance();
		String todayStr = new SimpleDateFormat("yyyy-MM-dd").format(now.getTime());
		// The file name changes every day, so marks written on earlier days are never read here.
		SharedPreferences pref = context.getApplicationContext().getSharedPreferences(todayStr, Context.MODE_PRIVATE);
		Calendar next = null;
		long nextId = -1;
		Cursor cursor = context.getContentResolver().query(
				Alarm.Columns.CONTENT_URI, Alarm.Columns.ALARM_QUERY_COLUMNS,
				Alarm.Columns.ENABLED + "=1", null, null);
		while (cursor.moveToNext()) {
			Alarm alarm = new Alarm(cursor);
			Remind remind = Remind.getRemindById(alarm.remindid, context);
			if (remind == null) {
				continue;
			}
			// 结束日期的第二天零点，之后不再提醒（月份从0开始）
			Calendar end = null;
			if (remind.endYear != 0 && remind.endDay != 0) {
				end = Calendar.getInstance();
				end.clear();
				// Example: endMonth 0 with endDay 31 sets day 32 of month 0. The lenient calendar
				// rolls this to the first of month 1 at midnight, so alarms on the last day still
				// count. An end date counts only when both endYear and endDay are nonzero.
				end.set(remind.endYear, remind.endMonth, remind.endDay + 1);
			}
			// 今天起8天内第一个设置了的星期几（第8天是下周的今天）
			for (int i = 0; i < 8; i++) {
				Calendar cal = Calendar.getInstance();
				cal.add(Calendar.DAY_OF_YEAR, i);
				cal.set(Calendar.HOUR_OF_DAY, alarm.hour);
				cal.set(Calendar.MINUTE, alarm.minutes);
				cal.set(Calendar.SECOND, 0);
				cal.set(Calendar.MILLISECOND, 0);
				// Days past the end only get later, so the search for this alarm stops here.
				if (end != null && !cal.before(end)) {
					break;
				}
				// Example: a Sunday gives DAY_OF_WEEK 1 and (1 + 5) % 7 = 6, which is the Sunday
				// bit; a Monday gives (2 + 5) % 7 = 0. A time already passed, an unset weekday, or
				// today's skip mark moves the search to the next day.
				if (!cal.after(now)
						|| !alarm.daysOfWeek.isSet((cal.get(Calendar.DAY_OF_WEEK) + 5) % 7)
						|| (i == 0 && pref.getBoolean(String.valueOf(alarm.id), false))) {
					continue;
				}
				// Keeps the earliest candidate across all alarms; on a tie, the alarm read first
				// wins.
				if (next == null || cal.before(next)) {
					next = cal;
					nextId = alarm.id;
				}
				// Only the first matching day of each alarm matters, because every later day is
				// later in time.
				break;
			}
		}
		cursor.close();

		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, AlarmReceiver.class);
		if (next == null) {
			// Cancelling matches on the same component and request code 0; intent extras play no
			// part in the match, so the missing alarm id does not matter.
			am.cancel(PendingIntent.getBroadcast(context, 0, intent, 0));
			return;
		}
		intent.putExtra(ALARM_ID, nextId);
		// set replaces any earlier alarm for the same PendingIntent, and FLAG_UPDATE_CURRENT swaps
		// in the new alarm id extra.
		am.set(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(), PendingIntent
				.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
	}
}
