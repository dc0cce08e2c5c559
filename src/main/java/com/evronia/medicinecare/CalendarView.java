/*
 * Draws one month as a grid of Cell objects, one row per week starting on Monday, and reports the
 * cell under a lifted finger. setSelectDay fixes both the shown month and the marked day.
 * previousMonth and nextMonth move only the shown month, and initCells rebuilds the grid, marking
 * a cell only when the shown month equals the selected one. layoutCells splits the view's current
 * size evenly among the cells, and it runs again from onSizeChanged because the view can still
 * have zero size when the cells are first built.
 */
package com.evronia.medicinecare;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 月历视图：一个月按周排成若干行，每行七天，从周一开始。本月的日期是 RedCell，
 * 补满第一周和最后一周的上月、下月日期是颜色较淡的 WhiteCell。
 */
public class CalendarView extends View {
	/** 画在选中日期下面的标记 */
	public Drawable mDecoraClick;

	/**
	 * Holds four to six rows of seven cells: (0 + 28 + 6) / 7 = 4 and (6 + 31 + 6) / 7 = 6.
	 */
	Cell[][] mCells;
	private int mYear;
	private int mMonth;
	/**
	 * The selected year, month and day are kept apart from mYear/mMonth, so paging through months
	 * keeps the selection.
	 */
	private int mSelectYear;
	private int mSelectMonth;
	private int mSelectDay;
	/**
	 * Null when the shown month is not the selected one, or when the selected day is 0.
	 */
	private Cell mSelectCell;
	private OnCellTouchListener mOnCellTouchListener;

	public interface OnCellTouchListener {
		void onTouch(Cell cell);
	}

	/** 上个月（b = -1）或下个月（b = 1）的日期 */
	public class WhiteCell extends Cell {
		public int b;

		public WhiteCell(int dayOfMonth, int b) {
			super(dayOfMonth, 0xffcccccc);
			this.b = b;
		}
	}

	/** 本月的日期 */
	public class RedCell extends Cell {
		public RedCell(int dayOfMonth) {
			super(dayOfMonth, 0xffcc3333);
		}
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDecoraClick = context.getResources().getDrawable(
				R.drawable.medr_cycle_normalday);
		// Month -1 shows the current month with no mark.
		setSelectDay(0, -1, 0);
	}

	public void setOnCellTouchListener(OnCellTouchListener listener) {
		mOnCellTouchListener = listener;
	}

	/**
	 * 显示 year 年 month 月（从 0 开始）并标记 day 日；month 为 -1 时显示本月，不标记。
	 */
	public void setSelectDay(int year, int month, int day) {
		if (month < 0) {
			Calendar today = Calendar.getInstance();
			year = today.get(Calendar.YEAR);
			month = today.get(Calendar.MONTH);
			// Day 0 matches no cell, so nothing is marked.
			day = 0;
		}
		mYear = mSelectYear = year;
		mMonth = mSelectMonth = month;
		mSelectDay = day;
		initCells();
	}

	public int getYear() {
		return mYear;
	}

	public int getMonth() {
		return mMonth;
	}

	public void previousMonth() {
		// Example: stepping back from month 0 gives 11 of the previous year.
		if (--mMonth < 0) {
			mMonth = 11;
			mYear--;
		}
		initCells();
	}

	public void nextMonth() {
		if (++mMonth > 11) {
			mMonth = 0;
			mYear++;
		}
		initCells();
	}

	private void initCells() {
		Calendar c = new GregorianCalendar(mYear, mMonth, 1);
		// DAY_OF_WEEK 的周日是 1，换成周一为 0 的列号
		int first = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Stepping back one month from day 1 gives the previous month's length, which the leading
		// cells need.
		c.add(Calendar.MONTH, -1);
		int prevDays = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		boolean selectMonth = mYear == mSelectYear && mMonth == mSelectMonth;
		// Example: a month starting on Wednesday (first 2) with 31 days needs (2 + 31 + 6) / 7 = 5
		// rows.
		mCells = new Cell[(first + days + 6) / 7][7];
		mSelectCell = null;
		for (int i = 0; i < mCells.length * 7; i++) {
			int day = i - first + 1;
			Cell cell;
			if (day < 1) {
				// Example: with first 2 and a 30-day previous month, i 0 gives day -1 and shows
				// 29, and i 1 gives day 0 and shows 30.
				cell = new WhiteCell(prevDays + day, -1);
			} else if (day > days) {
				cell = new WhiteCell(day - days, 1);
			} else {
				cell = new RedCell(day);
				if (selectMonth && day == mSelectDay) {
					mSelectCell = cell;
				}
			}
			mCells[i / 7][i % 7] = cell;
		}
		layoutCells();
		invalidate();
	}

	private void layoutCells() {
		int w = getWidth() / 7;
		int h = getHeight() / mCells.length;
		for (int row = 0; row < mCells.length; row++) {
			for (int col = 0; col < 7; col++) {
				mCells[row][col].mBound.set(col * w, row * h, (col + 1) * w,
						(row + 1) * h);
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		layoutCells();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The mark is drawn first, so the day number paints over it.
		if (mSelectCell != null) {
			mDecoraClick.setBounds(mSelectCell.getBound());
			mDecoraClick.draw(canvas);
		}
		for (Cell[] week : mCells) {
			for (Cell cell : week) {
				cell.draw(canvas);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only a lift reports a cell.
		if (event.getAction() == MotionEvent.ACTION_UP
				&& mOnCellTouchListener != null) {
			for (Cell[] week : mCells) {
				for (Cell cell : week) {
					if (cell.getBound().contains((int) event.getX(),
							(int) event.getY())) {
						mOnCellTouchListener.onTouch(cell);
						return true;
					}
				}
			}
		}
		// The view returns true for every event, including ACTION_DOWN, so it keeps receiving the
		// rest of the gesture.
		return true;
	}
}
