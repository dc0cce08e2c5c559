package com.evronia.medicinecare;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * 提醒的管理者，用于存储、更新、删除、获取提醒信息
 * 
 * 
 */
public class RemindManager {
	/**
	 * 添加一个提醒信息
	 * 
	 * @param context上下文
	 * @param remind
	 *            提醒内容
	 * @return
	 */
	public static long addRemind(Context context, Remind remind) {
		ContentValues values = createContentValues(remind);
		ContentResolver resolver = context.getContentResolver();
		Uri newRow = resolver.insert(Remind.Columns.CONTENT_URI, values);
		// The new row id is the last path segment of the URI that insert returns.
		remind.id = (int) ContentUris.parseId(newRow);

		// Alarms are inserted after the remind because each one needs the new remind id.
		for (Alarm alarm : remind.alarmList) {
			alarm.remindid = remind.id;
			Alarms.addAlarm(context, alarm);
		}
		return remind.id;

	}

	/**
	 * 删除一个提醒及其闹钟
	 * 
	 * @param context上下文
	 * @param remind
	 *            提醒内容
	 */
	public static void deleteRemind(Context context, Remind remind) {
		// An id of -1 returns without touching the database.
		if (remind.id == -1)
			return;

		// Alarms are deleted from the in-memory list by their own ids, then the remind row. Alarms
		// missing from alarmList are not removed here.
		for (Alarm alarm : remind.alarmList) {
			Alarms.deleteAlarm(context, alarm.id);
		}
		// Delete the remind.
		ContentResolver resolver = context.getContentResolver();
		Uri uri = ContentUris.withAppendedId(Remind.Columns.CONTENT_URI,
				remind.id);

		resolver.delete(uri, "", null);
	}

	/**
	 * 设置一个提醒的值
	 * 
	 * @param context
	 * @param remind
	 * @return
	 */
	public static long setRemind(Context context, Remind remind) {
		// Clear previous alarms
		Cursor c = getRemindAlarmCursor(context.getContentResolver(), remind.id);
		// Old alarms are read from the database, not from remind.alarmList, so alarms removed
		// during editing are still deleted. Ids are collected and the cursor is closed before any
		// delete.
		List<Integer> oldAlarmIds = new ArrayList<Integer>();
		while (c.moveToNext()) {
			oldAlarmIds.add(c.getInt(Alarm.Columns.ALARM_ID_INDEX));
		}
		c.close();
		// 删除原来的提醒
		for (Integer id : oldAlarmIds) {
			Alarms.deleteAlarm(context, id);
		}

		// Add new alarms
		for (Alarm alarm : remind.alarmList) {
			// These alarms are added as they are. Their remindid must already equal remind.id.
			Alarms.addAlarm(context, alarm);
		}

		ContentValues values = createContentValues(remind);
		ContentResolver resolver = context.getContentResolver();
		resolver.update(
				ContentUris.withAppendedId(Remind.Columns.CONTENT_URI,
						remind.id), values, null, null);
		Alarms.setNextAlert(context);

		// Always returns 0, not the remind id.
		return 0;
	}

	/**
	 * 启用或关闭一个提醒
	 * 
	 * @param context
	 *            上下文
	 * @param remind
	 *            提醒内容
	 * @param enabled
	 */
	public static void enableRemind(final Context context, Remind remind,
			boolean enabled) {
		// A null remind is a no-op.
		if (remind == null) {
			return;
		}

		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues(1);
		// Stored as 1 or 0 because WHERE_ENABLED and the Remind constructor both test for 1.
		values.put(Remind.Columns.ENABLED, enabled ? 1 : 0);
		resolver.update(ContentUris.withAppendedId(Remind.Columns.CONTENT_URI,
				remind.id), values, null, null);
		// Each alarm of the remind is switched too, using the ids held in alarmList.
		for (Alarm alarm : remind.alarmList) {
			Alarms.enableAlarm(context, alarm.id, enabled);
		}
	}

	/**
	 * 创建一个，用于写入数据库的ContentValue
	 * 
	 * @param remind导入数据
	 * @return创建的ContentValue
	 */
	private static ContentValues createContentValues(Remind remind) {
		// The id is left out, so insert lets the provider assign it and update never changes it.
		ContentValues values = new ContentValues(9);
		values.put(Remind.Columns.ENABLED, remind.enabled ? 1 : 0);
		values.put(Remind.Columns.DRUGID, remind.drugId);
		values.put(Remind.Columns.DOSE, remind.dose);
		values.put(Remind.Columns.USERID, remind.userId);
		values.put(Remind.Columns.DAYS_OF_WEEK, remind.daysofweek);
		values.put(Remind.Columns.ENDYEAR, remind.endYear);
		values.put(Remind.Columns.ENDMONTH, remind.endMonth);
		values.put(Remind.Columns.ENDDAY, remind.endDay);
		values.put(Remind.Columns.MSG, remind.msg);
		return values;

	}

	/**
	 * 通过ContentResolver（内容解析器）获得所有的提醒内容
	 * 
	 * @param resolver
	 *            解析器
	 * @return 数据库的提醒内容
	 */
	public static Cursor getRemindsCursor(ContentResolver resolver) {
		return resolver.query(Remind.Columns.CONTENT_URI,
				Remind.Columns.REMIND_QUERY_COLUMNS, null, null, null);
	}

	/**
	 * 通过提醒的ID获取该提醒的闹钟
	 * 
	 * @param resolver
	 *            解析器
	 * @param remindid 提醒的id
	 * @return
	 */
	public static Cursor getRemindAlarmCursor(ContentResolver resolver,
			long remindid) {
		// There is no sort order here, unlike Remind.getRemindAlarmCursor. setRemind only needs
		// the ids.
		return resolver.query(Alarm.Columns.CONTENT_URI,
				Alarm.Columns.ALARM_QUERY_COLUMNS, "remindId = " + remindid,
				null, null);
	}

	/**
	 * 获取所有的提醒信息
	 * 
	 * @param context
	 *            上下文
	 * @return 列表
	 */
	public static List<Remind> getReminds(Context context) {
		Cursor cur = RemindManager.getRemindsCursor(context
				.getContentResolver());
		List<Remind> remindList = new ArrayList<Remind>();
		// Each Remind runs its own alarm query, so N reminds cost N + 1 queries.
		while (cur.moveToNext()) {
			remindList.add(new Remind(cur, context));
		}
		cur.close();
		return remindList;
	}

	/**
	 * 通过提醒所属的drugId获取提醒
	 * 
	 * @param resolver
	 *            解析器
	 * @param drugId所属的药品的drugId
	 * @return
	 */
	public static Cursor getRemindsCursorByDrugId(ContentResolver resolver,
			long drugId) {
		return resolver.query(Remind.Columns.CONTENT_URI,
				Remind.Columns.REMIND_QUERY_COLUMNS, Remind.Columns.DRUGID
						+ "=" + drugId, null, null);
	}
}
