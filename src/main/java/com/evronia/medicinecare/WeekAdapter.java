package com.evronia.medicinecare;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 星期选择列表的适配器（filled by the reminds issue）
 */
public class WeekAdapter extends BaseAdapter {
	public WeekAdapter(Context context, CharSequence[] items, boolean[] checked) {
	}

	public int getCount() {
		return 0;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}
}
