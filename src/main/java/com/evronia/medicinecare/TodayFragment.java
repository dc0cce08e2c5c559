package com.evronia.medicinecare;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Shows today's enabled alarms. The list is refreshed every 30 seconds so the time-left column
 * stays current.
 */
public class TodayFragment extends Fragment {
	ListView todayList;
	Handler handler = new Handler();

	private Runnable runnable = new Runnable() {
		public void run() {
			// The same adapter takes the new list, so the list keeps its scroll position.
			TodayAdapter adapter = (TodayAdapter) todayList.getAdapter();
			adapter.alarmList = getTodayAlarm();
			adapter.notifyDataSetChanged();
			// The runnable reposts itself. onStop removes it, so no refresh runs while the
			// fragment is stopped.
			handler.postDelayed(this, 30 * 1000);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.medr_new_today, container, false);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Looked up through the activity, so the fragment's layout must be attached by onStart.
		todayList = (ListView) getActivity().findViewById(R.id.todayList);
		List<Alarm> alarmList = getTodayAlarm();
		todayList.setAdapter(new TodayAdapter(getActivity(), alarmList));
		handler.postDelayed(runnable, 30 * 1000);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
		handler.removeCallbacks(runnable);
	}

	public void updateData() {

	}

	public List<Alarm> getTodayAlarm() {
		Calendar cal = Calendar.getInstance();
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). This maps it to a Monday-based 0–6:
		// Monday 2→0, Saturday 7→5, Sunday 1→6.
		int dayofweek = (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		Cursor cursor = getActivity()
				.getContentResolver()
				.query(Alarm.Columns.CONTENT_URI,
						Alarm.Columns.ALARM_QUERY_COLUMNS, "enabled=1",
						null, null);
		List<Alarm> alarmList = new ArrayList<Alarm>();
		
		Calendar calendar = Calendar.getInstance();
		
		// Today and the end date are both set to 01:00, so only the day decides the comparison. An
		// alarm is kept on its end day and dropped from the day after.
		calendar.set(Calendar.HOUR_OF_DAY, 1);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		
		while (cursor.moveToNext()) {
			Alarm alarm = new Alarm(cursor);
			
			//如果day of week 為 清單內, 則把此alarm 加入
			
			Cursor c = getActivity().getContentResolver()
					.query(Remind.Columns.CONTENT_URI,
							Remind.Columns.REMIND_QUERY_COLUMNS,
							"_id = " + alarm.remindid, null, null);
			Remind remind = null;
			if (c.moveToNext()) {
				remind = new Remind(c, getActivity());
			}
			// An alarm whose remind row is gone is left out.
			if (remind == null) {
				c.close();
				continue;
			}
			// An end date applies when year and day are non-zero; the month is zero-based, so 0 is
			// January.
			if (remind.endYear != 0 && remind.endDay != 0)
			{
				Calendar endDate = Calendar.getInstance();
				endDate.set(Calendar.YEAR, remind.endYear);
				// Calendar.MONTH is zero-based, so endMonth is taken as a zero-based month.
				endDate.set(Calendar.MONTH, remind.endMonth);
				endDate.set(Calendar.DAY_OF_MONTH, remind.endDay);
				
				endDate.set(Calendar.HOUR_OF_DAY, 1);
				endDate.set(Calendar.MINUTE, 0);
				endDate.set(Calendar.SECOND, 0);
				endDate.set(Calendar.MILLISECOND, 0);
				//如果現在日期晚於結束日期不考慮此alarm
				if (calendar.compareTo(endDate) > 0)
				{
					// Closed before continue, which skips the close at the end of the loop.
					c.close();
					continue;
				}
			}
				
			if (alarm.daysOfWeek.isSet(dayofweek)) {
				alarmList.add(alarm);
			}
			c.close();
		}
		cursor.close();
		return alarmList;
	}
}
