package com.evronia.medicinecare.wheel.widget;

/**
 * WheelView滚动监听器
 *
 */
public interface OnWheelScrollListener
{
	/**
	 * 滚动开始后调用
	 */
	void onScrollingStarted(WheelView wheel);


	/**
	 * 滚动停止后调用
	 */
	void onScrollingFinished(WheelView wheel);
}
