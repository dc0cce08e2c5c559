/*
 * A full-screen date picker built around a CalendarView: it takes a preselected year, month and
 * day through intent extras, lets the user page between months, and returns the chosen date as a
 * result. Cells from neighbouring months page the calendar. A cell of the shown month is accepted
 * only when it is not before today. Then year, zero-based month and day go into the result intent
 * and the activity finishes; earlier dates only show a tip.
 */
package com.evronia.medicinecare;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class SelectDate extends Activity implements CalendarView.OnCellTouchListener {
	private TextView tvSelectDateTip;
	private int selectYear;
	private int selectMonth;
	private int selectDay;

	CalendarView mView;
	private Rect cellBounds;
	private TextView tv_rili_time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.medr_selectdate);

		findViewByIds();

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		params.x = 0;
		params.y = 0;
		// The window is stretched to the display size; the calendar is then made a square as wide
		// as the display.
		params.width = displayMetrics.widthPixels;
		params.height = displayMetrics.heightPixels;
		window.setAttributes(params);
		Intent intent = getIntent();
		if (intent != null) {
			selectYear = intent.getIntExtra("year", 0);
			// The month is zero-based as in Calendar; missing extras give year 0, month -1 and day
			// 0.
			selectMonth = intent.getIntExtra("month", -1);
			selectDay = intent.getIntExtra("day", 0);
		}
		mView.setSelectDay(selectYear, selectMonth, selectDay);
		mView.setLayoutParams(new LinearLayout.LayoutParams(params.width,
				params.width));
		mView.setOnCellTouchListener(this);

		tv_rili_time = (TextView) findViewById(R.id.tv_rili_time);
		// The title shows year and month, adding 1 to the zero-based month, so month 4 shows as
		// 5月.
		tv_rili_time
				.setText(new StringBuilder(String.valueOf(mView.getYear())).append("年")
						.append(mView.getMonth() + 1).append("月").toString());

		Button iv_rili_pre = (Button) findViewById(R.id.iv_rili_pre);
		Button iv_rili_next = (Button) findViewById(R.id.iv_rili_next);

		iv_rili_pre.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mView.previousMonth();
				tv_rili_time.setText(new StringBuilder(String.valueOf(mView
						.getYear())).append("年").append(mView.getMonth() + 1)
						.append("月").toString());
			}
		});
		iv_rili_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mView.nextMonth();
				tv_rili_time.setText(new StringBuilder(String.valueOf(mView
						.getYear())).append("年").append(mView.getMonth() + 1)
						.append("月").toString());
			}
		});

		tvSelectDateTip = (TextView) findViewById(R.id.selectDateTip);

	}

	@Override
	public void onTouch(Cell cell) {
		if (cell instanceof CalendarView.WhiteCell) {// 上个月下个月
			CalendarView.WhiteCell c = (CalendarView.WhiteCell) cell;
			// A field value of -1 pages back one month; any other value pages forward.
			if (c.b == -1) {
				mView.previousMonth();
			} else {
				mView.nextMonth();
			}
			tv_rili_time
					.setText(new StringBuilder(String.valueOf(mView.getYear())).append(
							"年").append(mView.getMonth() + 1).append("月")
							.toString());
		} else if (cell instanceof CalendarView.RedCell) {// 当前月日期，可点
			selectYear = mView.getYear();
			selectMonth = mView.getMonth();
			selectDay = cell.getDayOfMonth();

			System.out.println("当前日期：" + mView.getYear() + "-"
					+ mView.getMonth() + "-" + cell.getDayOfMonth());
			cellBounds = cell.getBound();
			mView.mDecoraClick.setBounds(cellBounds);

			mView.setSelectDay(selectYear, selectMonth, selectDay);
			// This date is built at midnight and today is truncated to midnight too, so the
			// difference is whole days: yesterday gives -1 and today gives 0.
			Calendar c = new GregorianCalendar(selectYear, selectMonth,
					selectDay);
			Calendar today = Calendar.getInstance();
			today.set(Calendar.HOUR_OF_DAY, 0);
			today.set(Calendar.MINUTE, 0);
			today.set(Calendar.SECOND, 0);
			today.set(Calendar.MILLISECOND, 0);
			int offsetDays = nDaysBetweenTwoDate(today.getTime(), c.getTime());
			if (offsetDays < 0) {
				tvSelectDateTip.setText("不能选择今天之前的日期");
			} else {
				// The result uses the same extra keys that onCreate reads.
				Intent intent = new Intent();
				intent.putExtra("year", selectYear);
				intent.putExtra("month", selectMonth);
				intent.putExtra("day", selectDay);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

	public int nDaysBetweenTwoDate(Date firstDate, Date secondDate) {
		// Divides the millisecond difference by one day, truncating toward zero, so 36 hours gives
		// 1 and -24 hours gives -1.
		return (int) ((secondDate.getTime() - firstDate.getTime()) / (86400L * 1000L));// 获取两个时间相隔天数
	}

	public void findViewByIds() {
		// Must run before mView is used in onCreate.
		mView = (CalendarView) findViewById(R.id.calendar);
	}

}
