package com.evronia.medicinecare;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 记录主界面被打开的次数和最后一次打开的时间
 */
public class ActivityTracker {
	private final SharedPreferences mPrefs;

	private ActivityTracker(Context context) {
		mPrefs = context.getApplicationContext().getSharedPreferences(
				"activity_tracker", Context.MODE_PRIVATE);
	}

	/** The tracker holds no state of its own, so one is made for the caller's application. */
	public static ActivityTracker getInstance(Context context) {
		return new ActivityTracker(context);
	}

	public void recordActivityOpen() {
		mPrefs.edit().putInt("openCount", mPrefs.getInt("openCount", 0) + 1)
				.putLong("lastOpen", System.currentTimeMillis()).commit();
	}
}
