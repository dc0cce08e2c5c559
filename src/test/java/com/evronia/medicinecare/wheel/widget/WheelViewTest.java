/*
 * Checks that WheelView lands on whole items after setCurrentItem and after finger drags, and that
 * its change and scroll listeners fire in order, by logging every callback into one string.
 */
package com.evronia.medicinecare.wheel.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup.LayoutParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

	static void drag(WheelView wheel, int items) {
		// Moves the finger up a fifth of the height per item, so for a 250-pixel wheel and items
		// 2, y is 125 and dy is -100.
		float y = wheel.getHeight() / 2f, dy = -items * wheel.getHeight() / 5f;
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int action : actions) {
			wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, action == MotionEvent.ACTION_DOWN ? y : y + dy, 0));
		}
	}

	@Test
	public void setAndDragSettleOnNearestItem() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		WheelView wheel = new WheelView(activity);
		wheel.setAdapter(new WheelAdapter() {
			public int getItemsCount() { return 24; }
			public String getItem(int index) { return String.valueOf(index); }
			public int getMaximumLength() { return 2; }
		});
		final StringBuilder log = new StringBuilder();
		wheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView w, int oldValue, int newValue) { log.append(oldValue + ">" + newValue + " "); }
		});
		wheel.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView w) { log.append("start "); }
			public void onScrollingFinished(WheelView w) { log.append("end "); }
		});
		activity.setContentView(wheel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// Runs the pending layout so getHeight is set; with height 0, drag would move by nothing.
		shadowOf(Looper.getMainLooper()).idle();

		wheel.setCurrentItem(5);
		drag(wheel, 2);
		assertEquals(7, wheel.getCurrentItem());
		drag(wheel, 30);
		assertEquals(23, wheel.getCurrentItem());
		// setCurrentItem logs only a change, while each drag wraps its single change in start and
		// end; the 30-item drag stops at 23, the last of 24 items.
		assertEquals("0>5 start 5>7 end start 7>23 end ", log.toString());
	}
}
