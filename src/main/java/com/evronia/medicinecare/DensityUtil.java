/*
 * Converts a dip length into whole pixels for the current screen density.
 */
package com.evronia.medicinecare;

import android.content.Context;

public class DensityUtil {
	/** dip转换为像素，按屏幕密度四舍五入 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
