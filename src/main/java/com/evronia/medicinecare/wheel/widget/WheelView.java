package com.evronia.medicinecare.wheel.widget;

import android.content.Context;
import android.view.View;

/**
 * 滚轮控件（filled by the wheel issue）
 */
public class WheelView extends View {
	public WheelView(Context context) {
		super(context);
	}
}
