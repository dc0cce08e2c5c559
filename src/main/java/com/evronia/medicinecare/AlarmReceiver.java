/*
 * Runs when the scheduled alarm broadcast fires. It loads the alarm named by the intent's alarm
 * id, looks up that alarm's reminder and drug, and posts a notification with the drug name and
 * dose that opens MainActivity when tapped. It then calls Alarms.setNextAlert whether or not the
 * alarm row was found, so the pending broadcast moves on to the next time.
 */
package com.evronia.medicinecare;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

/**
 * 闹钟到时收到的广播：通知用户该服哪种药、剂量多少，再安排下一次提醒
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		long alarmId = intent.getLongExtra(Alarms.ALARM_ID, -1);
		Cursor cursor = context.getContentResolver().query(
				ContentUris.withAppendedId(Alarm.Columns.CONTENT_URI, alarmId),
				Alarm.Columns.ALARM_QUERY_COLUMNS, null, null, null);
		if (cursor.moveToNext()) {
			Alarm alarm = new Alarm(cursor);
			Remind remind = Remind.getRemindById(alarm.remindid, context);
			DrugInfo drugInfo = DrugInfo.getDrugInfoById(
					context.getContentResolver(), remind.drugId);
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
					new Intent(context, MainActivity.class), 0);
			Notification notification = new Notification.Builder(context)
					.setSmallIcon(R.drawable.medr_stat_notify_alarm)
					.setContentTitle(context.getString(R.string.app_name))
					.setContentText("该吃" + drugInfo.drugName + "啦，剂量：" + remind.dose)
					.setContentIntent(contentIntent)
					.setDefaults(Notification.DEFAULT_SOUND)
					.setAutoCancel(true).build();
			NotificationManager nm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// The alarm id serves as the notification id, so each alarm has one notification slot,
			// and a later firing of the same alarm replaces the earlier notice.
			nm.notify((int) alarm.id, notification);
		}
		cursor.close();
		// The time that just fired is no longer after the current time, so setNextAlert passes
		// over it.
		Alarms.setNextAlert(context);
	}
}
