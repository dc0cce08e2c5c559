/*
 * Checks how RemindManager schedules alarms through AlarmManager, by pinning the local clock with
 * a chosen default time zone and reading the shadowed alarm queue. Each test saves reminds with
 * MainActivityTest.saveRemind, reschedules them with RemindManager.setRemind, then compares the
 * single pending trigger time with at(days, hour). The first test also delivers the scheduled
 * intent to AlarmReceiver and marks a dose done in MainActivity's today list; the second checks
 * end dates. Because clockAt changes a JVM-wide default, restoreZone must run after each test.
 */
package com.evronia.medicinecare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {
	/**
	 * Captured when the test instance is built, before any clockAt call, so restoreZone can put
	 * back the zone the run started with.
	 */
	private final TimeZone zone = TimeZone.getDefault();
	private final Context app = RuntimeEnvironment.getApplication();
	private final ShadowAlarmManager alarms = shadowOf(
			(AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	/** Pins the local time of day to about hour:30 by choosing the default time zone. */
	private static void clockAt(int hour) {
		// Minutes since UTC midnight, 0 to 1439.
		long utc = System.currentTimeMillis() / 60000 % 1440;
		// The offset that puts local time at hour:30. Adding 2160 keeps the dividend positive, and
		// the -720 maps the result into -720..719 minutes. Example: hour 10 at utc 1000 gives (630
		// - 1000 + 2160) % 1440 - 720 = -370, and 1000 - 370 = 630, which is 10:30.
		int offset = (int) ((hour * 60 + 30 - utc + 2160) % 1440 - 720);
		TimeZone.setDefault(new SimpleTimeZone(offset * 60000, "pinned"));
	}

	/** The local time the given days from today at hour:00. */
	private static long at(int days, int hour) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_YEAR, days);
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}

	/** The one alarm scheduled. */
	private ScheduledAlarm next() {
		// Fails unless exactly one alarm is registered, so these tests need RemindManager to
		// register only the earliest pending time, as a wakeup alarm on wall-clock time.
		assertEquals(1, alarms.getScheduledAlarms().size());
		ScheduledAlarm next = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, next.getType());
		return next;
	}

	@Test
	public void alarmsGoOffInTurnSkipDoneAndStopWhenOff() {
		clockAt(10);
		// Maps Calendar's Sunday=1..Saturday=7 to a Monday-based index, so Monday gives 0 and
		// Sunday gives 6, matching the bit layout the masks below use.
		int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
		Remind remind = MainActivityTest.saveRemind(app, "阿司匹林", 2, 11, 0, 12, 0);
		for (Alarm alarm : remind.alarmList) {
			// Both alarms run only today and two days later; the % 7 wraps past Sunday.
			alarm.daysOfWeek = new Alarm.DaysOfWeek(1 << today | 1 << (today + 2) % 7);
		}
		RemindManager.setRemind(app, remind);
		// With the clock at 10:30, the earliest pending time is today's 11:00.
		assertEquals(at(0, 11), next().getTriggerAtMs());

		// Moves the clock past 11:00 before the alarm is delivered, so the rescheduling that
		// follows picks today's 12:00.
		clockAt(11);
		new AlarmReceiver().onReceive(app,
				shadowOf(next().operation).getSavedIntent());
		Notification notification = shadowOf((NotificationManager) app
				.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		assertEquals("Medicine Care", shadowOf(notification).getContentTitle());
		assertEquals("该吃阿司匹林啦，剂量：2", shadowOf(notification).getContentText());
		assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent)
				.getSavedIntent().getComponent().getClassName());
		assertEquals(at(0, 12), next().getTriggerAtMs());

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.todayList);
		// Marking today's row 1 done leaves no pending time today, so the next trigger jumps to
		// the next allowed day, two days on, at 11:00.
		list.getAdapter().getView(1, null, list).findViewById(R.id.btnDone).performClick();
		assertEquals(at(2, 11), next().getTriggerAtMs());

		// Disabling the remind must leave no alarm scheduled.
		RemindManager.enableRemind(app, remind, false);
		assertNull(alarms.peekNextScheduledAlarm());
	}

	@Test
	public void endedRemindsArePassedOverAfterTheirEndDay() {
		clockAt(10);
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		end(MainActivityTest.saveRemind(app, "ended", 1, 11, 0), yesterday);
		// 9:00 has passed today, and tomorrow is after its end day.
		end(MainActivityTest.saveRemind(app, "ends today", 1, 9, 0), Calendar.getInstance());
		// Neither the remind that ended yesterday nor the one ending today at 9:00 leaves anything
		// to schedule.
		assertNull(alarms.peekNextScheduledAlarm());
		end(MainActivityTest.saveRemind(app, "last day", 1, 12, 0), Calendar.getInstance());
		// A remind still fires on its end day itself.
		assertEquals(at(0, 12), next().getTriggerAtMs());
	}

	/**
	 * Copies the day's fields into the remind, keeping Calendar's zero-based month, then saves and
	 * reschedules it.
	 */
	private void end(Remind remind, Calendar day) {
		remind.endYear = day.get(Calendar.YEAR);
		remind.endMonth = day.get(Calendar.MONTH);
		remind.endDay = day.get(Calendar.DAY_OF_MONTH);
		RemindManager.setRemind(app, remind);
	}
}
