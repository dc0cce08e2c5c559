package com.evronia.medicinecare;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * 月历视图（filled by the end date issue）
 */
public class CalendarView extends View {
	public Drawable mDecoraClick;

	public interface OnCellTouchListener {
		void onTouch(Cell cell);
	}

	public class WhiteCell extends Cell {
		public int b;
	}

	public class RedCell extends Cell {
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCellTouchListener(OnCellTouchListener listener) {
	}

	public void setSelectDay(int year, int month, int day) {
	}

	public int getYear() {
		return 0;
	}

	public int getMonth() {
		return 0;
	}

	public void previousMonth() {
	}

	public void nextMonth() {
	}

	public int getDate() {
		return 0;
	}
}
