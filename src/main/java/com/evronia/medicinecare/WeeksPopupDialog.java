/*
 * Shows a title-less dialog listing checkable items, with a confirm button and an optional
 * per-item callback. Callers set the items, the checked array and the listeners before the dialog
 * is first shown, because onCreate reads them once to build the list. Each tap writes the list's
 * new state back into the caller's array before notifying the listener.
 */
package com.evronia.medicinecare;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

public class WeeksPopupDialog extends Dialog {

	public DialogInterface.OnMultiChoiceClickListener mOnCheckboxClickListener;
	public View.OnClickListener mBtnCheckListener;
	public CharSequence[] mItems;
	public boolean[] mCheckedItems;
	public Button btnCheck;
	
	public WeeksPopupDialog(Context context, int theme) {
		super(context, theme);
		// The context is cast to Activity to become the owner, so each constructor needs an
		// Activity.
		this.setOwnerActivity((Activity)context);
	}

	public WeeksPopupDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.setOwnerActivity((Activity)context);
	}

	public WeeksPopupDialog(Context context) {
		super(context);
		this.setOwnerActivity((Activity)context);
	}
	
	/**
	 * The checked array is stored by reference, so state changes from taps are visible in the
	 * caller's own array.
	 */
	public void setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems, DialogInterface.OnMultiChoiceClickListener listener) {
		mItems = items;
		mOnCheckboxClickListener = listener;
		mCheckedItems = checkedItems;
	}
	
	public void setCheckListener(View.OnClickListener btnCheckListener ) {
		mBtnCheckListener = btnCheckListener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature is requested before setContentView, which window features require.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		
		setContentView(R.layout.weekspopup);
		final ListView weekList = (ListView)findViewById(R.id.weekList);

		btnCheck = (Button) findViewById(R.id.btnCheck);
		btnCheck.setOnClickListener(mBtnCheckListener);
		
		WeekAdapter adapter = new WeekAdapter(getContext(), mItems, mCheckedItems);
		weekList.setAdapter(adapter);
		weekList.setItemsCanFocus(false);
		weekList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		// setMultiChoiceItems must be called before the dialog is shown, because the checked
		// array's length drives this loop that restores each starting state.
		for (int i = 0; i < mCheckedItems.length; i++)
			weekList.setItemChecked(i, mCheckedItems[i]);
		
		// Without a checkbox listener, taps still toggle the list's check marks but do not update
		// the array.
		if (mOnCheckboxClickListener != null) {
			weekList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView parent, View v, int position, long id) {
					if (mCheckedItems != null) {
						mCheckedItems[position] = weekList.isItemChecked(position);
					}
					// Passes the state after the list has already toggled it for this tap.
					mOnCheckboxClickListener.onClick(WeeksPopupDialog.this,
							position, weekList.isItemChecked(position));
				}
			});
		}
	}
}
