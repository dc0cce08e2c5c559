/*
 * Stands for one day in CalendarView: its number, a color fixed at construction, and a rectangle
 * that CalendarView sets. The number is drawn centred in that rectangle.
 */
package com.evronia.medicinecare;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * 日历中的一天：日期和它在视图中的区域，在区域中央画出日期
 */
public class Cell {
	protected int mDayOfMonth;
	/**
	 * getBound returns this same Rect, and CalendarView.layoutCells sets it in place.
	 */
	protected Rect mBound = new Rect();
	protected Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public Cell(int dayOfMonth, int color) {
		mDayOfMonth = dayOfMonth;
		mPaint.setColor(color);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void draw(Canvas canvas) {
		// Text size is half the shorter side, so it scales with the cell; an empty bound gives
		// size 0.
		mPaint.setTextSize(Math.min(mBound.width(), mBound.height()) / 2f);
		// 文字基线下移半个字高，使数字在格子中竖直居中
		canvas.drawText(String.valueOf(mDayOfMonth), mBound.centerX(),
				mBound.centerY() - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
	}

	public int getDayOfMonth() {
		return mDayOfMonth;
	}

	public Rect getBound() {
		return mBound;
	}
}
