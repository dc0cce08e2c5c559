/*
 * Drives SetRemind as launched from MainActivity and checks how its saved reminds appear in the
 * remind and today tabs. The helpers stand in for the user: open builds the activity a caller just
 * started, tab switches fragments and refetches the list, days toggles rows in the repeat dialog,
 * times fills slots in the time dialog, and pickDrug routes a drug choice through DrugActivity and
 * back by hand. The tests cover adding then editing a remind, the on/off slide switch and
 * confirmed delete, refused saves without a drug or a time, and the repeat dialog's starting
 * state.
 */
package com.evronia.medicinecare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SetRemindTest {

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static SetRemind open(Activity caller) {
		// Consumes the caller's next started intent, so it must follow the click that started
		// SetRemind.
		return Robolectric.buildActivity(SetRemind.class, shadowOf(caller).getNextStartedActivity()).setup().get();
	}

	static ListView tab(MainActivity main, int button, int list) {
		main.findViewById(button).performClick();
		// Runs the switch at once so the new fragment's list exists; a list fetched before a
		// switch is stale, which is why the tests call tab again after each change.
		main.getSupportFragmentManager().executePendingTransactions();
		return (ListView) main.findViewById(list);
	}

	static View row(ListView list) {
		return list.getAdapter().getView(0, null, list);
	}

	/** Opens the repeat dialog, clicks the given day rows and confirms. */
	static void days(SetRemind s, int... rows) {
		s.findViewById(R.id.repeatLayout).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		ListView list = (ListView) d.findViewById(R.id.weekList);
		for (int r : rows) {
			// Each row is clicked with its position as its id; a click toggles that day's check.
			list.performItemClick(null, r, r);
		}
		d.findViewById(R.id.btnCheck).performClick();
	}

	/** Opens the time dialog and puts each hour:00 into the given slot. */
	static Dialog times(SetRemind s, int... slotHours) {
		s.findViewById(R.id.remindTimeLayout).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		TimePicker picker = (TimePicker) d.findViewById(R.id.timePicker1);
		// slotHours holds slot view id, hour pairs; the picker is set first, and clicking the slot
		// then stores that time in it.
		for (int i = 0; i < slotHours.length; i += 2) {
			picker.setHour(slotHours[i + 1]);
			picker.setMinute(0);
			d.findViewById(slotHours[i]).performClick();
		}
		// Returned still open so the caller chooses confirm or cancel.
		return d;
	}

	static void pickDrug(SetRemind s, String name) {
		DrugInfo drug = new DrugInfo();
		drug.drugName = name;
		drug.drugNote = "";
		s.getContentResolver().insert(DrugInfo.Columns.CONTENT_URI, DrugInfo.createContentValues(drug));
		s.findViewById(R.id.drugLayout).performClick();
		Intent pick = shadowOf(s).getNextStartedActivity();
		DrugActivity drugs = Robolectric.buildActivity(DrugActivity.class, pick).setup().get();
		ListView list = (ListView) drugs.findViewById(R.id.drugList);
		// The new drug is the last row, since rows follow insertion order; the picked result is
		// then handed back to SetRemind by hand.
		list.performItemClick(null, list.getCount() - 1, 0);
		shadowOf(s).receiveResult(pick, Activity.RESULT_OK, shadowOf(drugs).getResultIntent());
	}

	@Test
	public void addThenEditShowsInBothTabs() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.lvAdd).performClick();
		SetRemind s = open(main);
		pickDrug(s, "维生素");
		assertEquals("维生素", text(s, R.id.etDrug));
		// One step up gives the dose of 2 checked later in the remind tab.
		s.findViewById(R.id.btnIncrease).performClick();
		// A new remind starts on every day, so toggling rows 5 and 6 drops Saturday and Sunday.
		days(s, 5, 6);
		assertEquals("周一 周二 周三 周四 周五", text(s, R.id.tvRepeat));
		times(s, R.id.firstTime, 8, R.id.secondTime, 20).findViewById(R.id.btn_sure).performClick();
		assertEquals("08:00 20:00", text(s, R.id.tvRemindTime));
		Calendar end = Calendar.getInstance();
		end.add(Calendar.MONTH, 1);
		s.findViewById(R.id.endDateLayout).performClick();
		// The date is fed back as SelectDate's extras instead of driving its grid; the month is
		// zero-based, so the expected text adds 1.
		Intent date = shadowOf(s).getNextStartedActivityForResult().intent;
		assertEquals(SelectDate.class.getName(), date.getComponent().getClassName());
		Intent picked = new Intent().putExtra("year", end.get(Calendar.YEAR))
				.putExtra("month", end.get(Calendar.MONTH)).putExtra("day", end.get(Calendar.DAY_OF_MONTH));
		shadowOf(s).receiveResult(date, Activity.RESULT_OK, picked);
		String endText = end.get(Calendar.YEAR) + "年" + (end.get(Calendar.MONTH) + 1) + "月"
				+ end.get(Calendar.DAY_OF_MONTH) + "日";
		assertEquals(endText, text(s, R.id.etEnDate));
		s.findViewById(R.id.btnSave).performClick();
		assertTrue(s.isFinishing());

		ListView reminds = tab(main, R.id.btnRemind, R.id.remindList);
		assertEquals(1, reminds.getCount());
		assertEquals("08:00 20:00 ", MainActivityTest.rowText(reminds, 0, R.id.tvRemindTime).getText().toString());
		// A weekday-only remind shows the custom-repeat label.
		assertEquals("自定义", MainActivityTest.rowText(reminds, 0, R.id.tvRepeat).getText().toString());
		assertEquals("2", MainActivityTest.rowText(reminds, 0, R.id.tvDose).getText().toString());
		// A Monday-based index below 5 means Monday to Friday, the days both times show today.
		boolean weekday = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7 < 5;
		assertEquals(weekday ? 2 : 0, tab(main, R.id.btnToday, R.id.todayList).getCount());

		reminds = tab(main, R.id.btnRemind, R.id.remindList);
		row(reminds).findViewById(R.id.btnEdit).performClick();
		SetRemind e = open(main);
		assertEquals("维生素", text(e, R.id.etDrug));
		assertEquals("2", text(e, R.id.etAmount));
		assertEquals("周一 周二 周三 周四 周五", text(e, R.id.tvRepeat));
		assertEquals(endText, text(e, R.id.etEnDate));
		e.findViewById(R.id.endDateLayout).performClick();
		// The end date picker opens on the stored end day.
		assertEquals(end.get(Calendar.DAY_OF_MONTH), shadowOf(e).getNextStartedActivity().getIntExtra("day", 0));
		// Toggling the same two rows again restores every day.
		days(e, 5, 6);
		assertEquals("每天", text(e, R.id.tvRepeat));
		times(e, R.id.thirdTime, 12).findViewById(R.id.btn_sure).performClick();
		e.findViewById(R.id.btnSave).performClick();

		// Three times on every day, all listed today.
		assertEquals(3, tab(main, R.id.btnToday, R.id.todayList).getCount());
		reminds = tab(main, R.id.btnRemind, R.id.remindList);
		assertEquals(1, reminds.getCount());
		// Times are listed in order, with a line break after every two.
		assertEquals("08:00 12:00 \n20:00 ", MainActivityTest.rowText(reminds, 0, R.id.tvRemindTime).getText().toString());
		assertEquals("每天", MainActivityTest.rowText(reminds, 0, R.id.tvRepeat).getText().toString());
	}

	/**
	 * Presses at x 0 and releases at upX; as the test below shows, releasing at 0 turns the switch
	 * off and at 1000 turns it on.
	 */
	static void slide(View slip, float upX) {
		slip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		slip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, upX, 0, 0));
	}

	@Test
	public void switchOffAndOnThenDeleteAsksFirst() {
		Context app = RuntimeEnvironment.getApplication();
		MainActivityTest.saveRemind(app, "阿司匹林", 1, 8, 0);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView reminds = tab(main, R.id.btnRemind, R.id.remindList);
		slide(row(reminds).findViewById(R.id.slipButton), 0);
		// A switched-off remind drops out of today's list.
		assertEquals(0, tab(main, R.id.btnToday, R.id.todayList).getCount());
		reminds = tab(main, R.id.btnRemind, R.id.remindList);
		slide(row(reminds).findViewById(R.id.slipButton), 1000);
		assertEquals(1, tab(main, R.id.btnToday, R.id.todayList).getCount());

		reminds = tab(main, R.id.btnRemind, R.id.remindList);
		row(reminds).findViewById(R.id.btnDel).performClick();
		// Delete only asks first; nothing is removed before the confirm button.
		assertEquals(1, RemindManager.getReminds(app).size());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the posted deletion before the counts are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, reminds.getAdapter().getCount());
		assertTrue(RemindManager.getReminds(app).isEmpty());
		assertEquals(0, tab(main, R.id.btnToday, R.id.todayList).getCount());
	}

	@Test
	public void saveRefusedWithoutDrugOrTime() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.lvAdd).performClick();
		SetRemind s = open(main);
		s.findViewById(R.id.btnDecrease).performClick();
		// After one decrease the dose reads 1.
		assertEquals("1", text(s, R.id.etAmount));
		s.findViewById(R.id.personLayout).performClick();
		AlertDialog person = ShadowAlertDialog.getLatestAlertDialog();
		// The person dialog offers only the user's own entry.
		assertEquals(1, person.getListView().getCount());
		assertEquals("我", person.getListView().getItemAtPosition(0));
		times(s, R.id.firstTime, 9).findViewById(R.id.btn_sure).performClick();
		s.findViewById(R.id.btnSave).performClick();
		// The missing drug is reported even though a time is set.
		assertEquals("请选择药品", ShadowToast.getTextOfLatestToast());

		pickDrug(s, "钙片");
		Dialog d = times(s, R.id.firstTime, 10);
		// Clicking a slot that already holds a time empties it instead of overwriting it with
		// 10:00.
		assertEquals("", ((TextView) d.findViewById(R.id.firstTime)).getText().toString());
		d.findViewById(R.id.btn_cancel).performClick();
		// Cancel discards the dialog's changes, so 09:00 stays.
		assertEquals("09:00", text(s, R.id.tvRemindTime));
		times(s, R.id.firstTime, 10).findViewById(R.id.btn_sure).performClick();
		// Confirming this time keeps the emptied slot, so no time remains.
		assertEquals("", text(s, R.id.tvRemindTime));
		s.findViewById(R.id.btnSave).performClick();
		assertEquals("请设置提醒时间", ShadowToast.getTextOfLatestToast());
		assertFalse(s.isFinishing());
		// Both refusals keep the form open and store nothing; cancel then closes it without
		// saving.
		assertTrue(RemindManager.getReminds(s).isEmpty());
		s.findViewById(R.id.btnCancel).performClick();
		assertTrue(s.isFinishing());
		assertTrue(RemindManager.getReminds(s).isEmpty());
	}

	@Test
	public void weeksDialogStartsFromGivenDays() {
		// Built with no intent, as for a new remind.
		SetRemind s = Robolectric.buildActivity(SetRemind.class).setup().get();
		s.findViewById(R.id.repeatLayout).performClick();
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.weekList);
		// Lets the list lay out its rows so getChildAt returns views.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((CheckedTextView) list.getChildAt(0)).isChecked());
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertFalse(list.isItemChecked(0));
		ShadowDialog.getLatestDialog().findViewById(R.id.btnCheck).performClick();
		// Unchecking row 0 drops Monday, leaving Tuesday to Sunday.
		assertEquals("周二 周三 周四 周五 周六 周日", text(s, R.id.tvRepeat));
	}
}
