package com.evronia.medicinecare.wheel.widget;

/**
 * 
 * WheelView当前值被更改的监听器
 * 
 */
public interface OnWheelChangedListener
{

	/**
	 * 如果值改变
	 * 
	 * @param oldValue
	 *            旧值
	 * @param newValue
	 *            新值
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);


}
