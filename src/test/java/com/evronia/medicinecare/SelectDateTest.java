/*
 * Tests SelectDate, which opens on the year, zero-based month and day passed as extras and draws a
 * month grid in mView.mCells, one Cell array per week starting on Monday. RedCell cells belong to
 * the shown month; the other cells hold spill days, and tapping one of those changes the month.
 * Taps are real touch events at a cell's bounds. A tapped day from today onward is returned as
 * extras and ends the activity, while an earlier day only shows a tip.
 */
package com.evronia.medicinecare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SelectDateTest {

	private static SelectDate start(int year, int month, int day) {
		Intent intent = new Intent().putExtra("year", year).putExtra("month", month).putExtra("day", day);
		return Robolectric.buildActivity(SelectDate.class, intent).setup().get();
	}

	private static String title(SelectDate a) {
		return ((TextView) a.findViewById(R.id.tv_rili_time)).getText().toString();
	}

	private static void tap(SelectDate a, Cell cell) {
		Rect r = cell.getBound();
		// A zero width means the grid hasn't been laid out, and the touch would hit nothing.
		assertTrue(r.width() > 0);
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			a.mView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, r.centerX(), r.centerY(), 0));
		}
	}

	/** Starts on the day that lies offset days from today and taps it. */
	private static SelectDate tapDay(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		SelectDate a = start(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		for (Cell[] week : a.mView.mCells) {
			for (Cell cell : week) {
				// Only cells of the shown month count, so a spill day with the same number isn't
				// tapped as well.
				if (cell instanceof CalendarView.RedCell && cell.getDayOfMonth() == c.get(Calendar.DAY_OF_MONTH)) {
					tap(a, cell);
				}
			}
		}
		return a;
	}

	private static String week(Cell[] week) {
		StringBuilder s = new StringBuilder();
		for (Cell c : week) {
			// Spill cells are printed with their b value and a colon before the day number.
			s.append(c instanceof CalendarView.RedCell ? "" : ((CalendarView.WhiteCell) c).b + ":").append(c.getDayOfMonth()).append(' ');
		}
		return s.toString();
	}

	@Test
	public void titleAndMonthButtonsCrossTheYear() {
		// Month 11 is December, so the next button must roll into January of the following year.
		SelectDate a = start(2027, 11, 1);
		assertEquals("2027年12月", title(a));
		a.findViewById(R.id.iv_rili_next).performClick();
		assertEquals("2028年1月", title(a));
		a.findViewById(R.id.iv_rili_pre).performClick();
		a.findViewById(R.id.iv_rili_pre).performClick();
		assertEquals("2027年11月", title(a));
	}

	@Test
	public void gridFillsFirstAndLastWeekFromMonday() {
		// April 2027 starts on a Thursday and ends on a Friday.
		Cell[][] cells = start(2027, 3, 1).mView.mCells;
		// Monday 29 to Wednesday 31 March fill the first week ahead of Thursday 1 April.
		assertEquals("-1:29 -1:30 -1:31 1 2 3 4 ", week(cells[0]));
		// The last week ends with Saturday 1 and Sunday 2 May.
		assertEquals("26 27 28 29 30 1:1 1:2 ", week(cells[cells.length - 1]));
	}

	@Test
	public void tappingSpillDaysMovesMonth() {
		SelectDate a = start(2027, 3, 1);
		// Row 4 is April's last week, so cell 6 is 2 May and pages to May; May 2027 starts on a
		// Saturday, so cell 0 of its first row is 26 April and pages back.
		tap(a, a.mView.mCells[4][6]);
		assertEquals("2027年5月", title(a));
		tap(a, a.mView.mCells[0][0]);
		assertEquals("2027年4月", title(a));
		// Spill taps only page the month and pick no date.
		assertFalse(a.isFinishing());
	}

	@Test
	public void dayAfterTodayIsReturned() {
		Calendar c = Calendar.getInstance();
		// Computed the same way as in tapDay, so month and year roll over at month ends.
		c.add(Calendar.DAY_OF_MONTH, 1);
		SelectDate a = tapDay(1);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		Intent result = shadowOf(a).getResultIntent();
		assertEquals(c.get(Calendar.YEAR), result.getIntExtra("year", 0));
		assertEquals(c.get(Calendar.MONTH), result.getIntExtra("month", -1));
		assertEquals(c.get(Calendar.DAY_OF_MONTH), result.getIntExtra("day", 0));
		assertTrue(a.isFinishing());
	}

	@Test
	public void dayBeforeTodayIsRefusedWithTip() {
		// two days back: the check counts whole 24-hour spans, so yesterday across a DST change would pass
		SelectDate a = tapDay(-2);
		assertEquals("不能选择今天之前的日期", ((TextView) a.findViewById(R.id.selectDateTip)).getText().toString());
		assertNull(shadowOf(a).getResultIntent());
		assertFalse(a.isFinishing());
	}
}
