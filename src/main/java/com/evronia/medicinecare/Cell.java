package com.evronia.medicinecare;

import android.graphics.Rect;

/**
 * 日历中的一天（filled by the end date issue）
 */
public class Cell {
	protected int mDayOfMonth;
	protected Rect mBound = new Rect();

	public int getDayOfMonth() {
		return mDayOfMonth;
	}

	public Rect getBound() {
		return mBound;
	}
}
