/*
 * Checks MainActivity's start screen and tabs, the today list's filtering, the info page, the drug
 * provider's update and delete by id, and CrashHandler's chaining. saveRemind and rowText are
 * shared with the other test classes: saveRemind stores a drug and a remind through the app's own
 * provider and RemindManager, and rowText builds a single adapter row to read one text view. Each
 * test builds activities on the application context and reads results from list adapters or
 * shadows.
 */
package com.evronia.medicinecare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** Saves a drug and an every-day remind with one alarm per time through the app's own calls. */
	static Remind saveRemind(Context context, String drugName, int dose, int... hourMinutes) {
		// The drug is inserted first because the remind refers to it by the row id parsed from the
		// returned URI.
		DrugInfo drug = new DrugInfo();
		drug.drugName = drugName;
		drug.drugNote = "";
		Uri drugUri = context.getContentResolver().insert(DrugInfo.Columns.CONTENT_URI,
				DrugInfo.createContentValues(drug));
		Remind remind = new Remind();
		remind.drugId = ContentUris.parseId(drugUri);
		remind.dose = dose;
		// 0x7f sets the seven low bits, one per weekday, so the remind repeats every day.
		remind.daysofweek = 0x7f;
		remind.enabled = true;
		remind.alarmList = new ArrayList<Alarm>();
		// hourMinutes is read as hour, minute pairs; an odd count throws on the missing minute.
		for (int i = 0; i < hourMinutes.length; i += 2) {
			Alarm alarm = new Alarm();
			alarm.hour = hourMinutes[i];
			alarm.minutes = hourMinutes[i + 1];
			alarm.daysOfWeek = new Alarm.DaysOfWeek(0x7f);
			alarm.enabled = true;
			remind.alarmList.add(alarm);
		}
		RemindManager.addRemind(context, remind);
		return remind;
	}

	/**
	 * Builds a fresh view for the row at position and returns its text view with that id, so row
	 * contents can be read without laying out the list.
	 */
	static TextView rowText(ListView list, int position, int id) {
		return (TextView) list.getAdapter().getView(position, null, list).findViewById(id);
	}

	@Test
	public void startShowsTodayThenRemindTab() {
		Context app = RuntimeEnvironment.getApplication();
		// 23:59 keeps the time pending for nearly the whole day, so the today list shows the row.
		saveRemind(app, "阿司匹林", 2, 23, 59);

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("today", activity.curFragment);
		ListView today = (ListView) activity.findViewById(R.id.todayList);
		assertEquals(1, today.getAdapter().getCount());
		assertEquals("阿司匹林", rowText(today, 0, R.id.tvDrug).getText().toString());
		assertEquals("2", rowText(today, 0, R.id.tvDose).getText().toString());
		// The reminder column shows the user's own label by default.
		assertEquals("我", rowText(today, 0, R.id.tvReminder).getText().toString());
		assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
		// One launch counts one open in the tracker preferences, which start empty in each test.
		assertEquals(1, app.getSharedPreferences("activity_tracker", 0).getInt("openCount", 0));

		activity.findViewById(R.id.btnRemind).performClick();
		// Runs the fragment switch now so the remind list exists before it is looked up.
		activity.getSupportFragmentManager().executePendingTransactions();
		assertEquals("remind", activity.curFragment);
		ListView reminds = (ListView) activity.findViewById(R.id.remindList);
		assertEquals(1, reminds.getAdapter().getCount());
		// The time column ends each time with a space.
		assertEquals("23:59 ", rowText(reminds, 0, R.id.tvRemindTime).getText().toString());
		assertEquals("每天", rowText(reminds, 0, R.id.tvRepeat).getText().toString());
	}

	@Test
	public void todayLeavesOutEndedAndOtherDayReminds() {
		Context app = RuntimeEnvironment.getApplication();
		int year = Calendar.getInstance().get(Calendar.YEAR);
		// Monday-based weekday index, as in AlarmsTest.
		int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
		// Each entry is year, zero-based month, day: the first of January last year, which has
		// ended, and the first of January next year, which hasn't.
		int[][] ends = { { year - 1, 0, 1 }, { year + 1, 0, 1 } };
		for (int[] end : ends) {
			Remind remind = saveRemind(app, "ends " + end[0], 1, 8, 0);
			remind.endYear = end[0];
			remind.endMonth = end[1];
			remind.endDay = end[2];
			RemindManager.setRemind(app, remind);
		}
		Remind otherDay = saveRemind(app, "other day", 1, 9, 0);
		// This remind's only alarm skips today's weekday; the setRemind call below stores the
		// change.
		otherDay.alarmList.get(0).daysOfWeek = new Alarm.DaysOfWeek(0x7f & ~(1 << today));
		// An enabled alarm whose remind row is gone.
		Remind gone = saveRemind(app, "gone", 1, 8, 0);
		// Deletes only the remind row by id, leaving its alarm stored and enabled, so the today
		// list must skip alarms with no remind.
		app.getContentResolver().delete(ContentUris.withAppendedId(Remind.Columns.CONTENT_URI, gone.id), "", null);
		RemindManager.setRemind(app, otherDay);

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.todayList);
		// Of the four saved reminds, only the one ending next year shows today.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("ends " + (year + 1), rowText(list, 0, R.id.tvDrug).getText().toString());
	}

	@Test
	public void infoOpensThePageWithJavaScript() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.lvInfo).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(InfoActivity.class.getName(), intent.getComponent().getClassName());
		InfoActivity info = Robolectric.buildActivity(InfoActivity.class, intent).setup().get();
		WebView web = (WebView) info.findViewById(R.id.wvInfo);
		// The page needs JavaScript enabled, and the WebView must have loaded the fixed
		// information page.
		assertTrue(web.getSettings().getJavaScriptEnabled());
		assertEquals("http://www.pillreminder.example/information.html", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void providerUpdatesAndDeletesById() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		DrugInfo drug = new DrugInfo();
		drug.drugName = "a";
		drug.drugNote = "";
		Uri first = resolver.insert(DrugInfo.Columns.CONTENT_URI, DrugInfo.createContentValues(drug));
		// Both rows have the same name, so only the id in the URI decides which row an update or
		// delete touches.
		Uri second = resolver.insert(DrugInfo.Columns.CONTENT_URI, DrugInfo.createContentValues(drug));

		ContentValues values = new ContentValues();
		values.put(DrugInfo.Columns.DRUGNAME, "b");
		assertEquals(1, resolver.update(first, values, null, null));
		assertEquals("b", DrugInfo.getDrugInfoById(resolver, ContentUris.parseId(first)).drugName);
		assertEquals("a", DrugInfo.getDrugInfoById(resolver, ContentUris.parseId(second)).drugName);

		assertEquals(1, resolver.delete(first, "", null));
		// A missing id reads back as null, while the other row is untouched.
		assertNull(DrugInfo.getDrugInfoById(resolver, ContentUris.parseId(first)));
		assertEquals("a", DrugInfo.getDrugInfoById(resolver, ContentUris.parseId(second)).drugName);
	}

	@Test
	public void crashHandlerWritesTraceThenHandsOn() {
		Context app = RuntimeEnvironment.getApplication();
		final Throwable[] handed = new Throwable[1];
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		// A recording handler is installed first so CrashHandler takes it as the handler to pass
		// crashes on to.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> handed[0] = e);
		try {
			CrashHandler.getInstance().init(app);
			// Calling init twice must not chain CrashHandler to itself: the crash below still
			// reaches the recorder and leaves one log file.
			CrashHandler.getInstance().init(app);
			RuntimeException crash = new RuntimeException("boom");
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
			assertSame(crash, handed[0]);
			File[] logs = app.getFilesDir().listFiles();
			assertEquals(1, logs.length);
			// The files directory holds exactly the one trace file, and it isn't empty.
			assertTrue(logs[0].length() > 0);
		} finally {
			// Puts back the handler the runner had, so later tests see no change.
			Thread.setDefaultUncaughtExceptionHandler(previous);
		}
	}
}
