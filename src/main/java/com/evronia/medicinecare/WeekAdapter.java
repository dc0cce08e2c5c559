/*
 * Supplies one checked row per weekday name to a list, reading the selection from a boolean array
 * shared with the caller. The adapter keeps the array by reference, so changes to it show once the
 * list redraws. The array must be at least as long as the items.
 */
package com.evronia.medicinecare;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

/**
 * 星期选择列表的适配器，每行一天，按checked数组显示是否选中
 */
public class WeekAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private CharSequence[] mItems;
	private boolean[] mChecked;

	public WeekAdapter(Context context, CharSequence[] items, boolean[] checked) {
		inflater = LayoutInflater.from(context);
		mItems = items;
		mChecked = checked;
	}

	public int getCount() {
		return mItems.length;
	}

	public Object getItem(int position) {
		return mItems[position];
	}

	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused and a new one is inflated only when none is given. Text and
		// check state are set on every call, so a reused row shows no stale state.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.weeklistitem, parent, false);
		}
		CheckedTextView text1 = (CheckedTextView) convertView.findViewById(R.id.text1);
		text1.setText(mItems[position]);
		text1.setChecked(mChecked[position]);
		return convertView;
	}
}
