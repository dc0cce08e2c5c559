/*
 * Binds a list of Remind objects to list rows, showing dose, drug name, alarm times and repeat
 * mode for each. Rows are reused through a Holder stored as the view tag. Each bind attaches
 * listeners that act on that row's Remind. The slide switch enables or disables it through
 * RemindManager. Delete asks for confirmation, then removes it from storage and from the backing
 * list, and edit opens SetRemind with the reminder id.
 */
package com.evronia.medicinecare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

/**
 * 提醒列表视图的适配器，需要一个提醒列表作为数据输入
 */
public class RemindAdapter extends BaseAdapter {
	Context context;
	List<Remind> mRemindList;
	LayoutInflater layoutInflater;

	private int expandIndex = -1;

	/**
	 * 提醒列表视图的适配器，需要一个提醒列表作为数据输入
	 */
	public RemindAdapter(Context context, List<Remind> remindList) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		this.mRemindList = remindList;
	}

	public int getCount() {
		return mRemindList.size();
	}

	public Remind getItem(int position) {
		return mRemindList.get(position);
	}

	public long getItemId(int position) {
		// Returns the reminder's database id rather than the position.
		return mRemindList.get(position).id;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A row is inflated only when no recycled view is given; the holder caches its child views
		// so that later binds skip findViewById.
		if (convertView == null) {
			holder = new Holder();
			convertView = layoutInflater.inflate(R.layout.medr_new_reminditem,
					null);
			holder.tvDose = (TextView) convertView.findViewById(R.id.tvDose);
			holder.tvDrug = (TextView) convertView.findViewById(R.id.tvDrug);
			holder.tvReminder = (TextView) convertView
					.findViewById(R.id.tvReminder);
			holder.tvRemindTime = (TextView) convertView
					.findViewById(R.id.tvRemindTime);
			holder.btnEdit = convertView.findViewById(R.id.btnEdit);
			holder.btnDel = convertView.findViewById(R.id.btnDel);

			holder.slipButton = (SlipButton) convertView
					.findViewById(R.id.slipButton);
			holder.tvRepeat = (TextView) convertView.findViewById(R.id.tvRepeat);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();

		}
		final Remind remind = getItem(position);
		// An enabled reminder sets the switch position to the view's current width; a disabled one
		// sets it to 0.
		if (remind.enabled) {
			holder.slipButton.setStatus(holder.slipButton.getWidth(), true);
		} else {
			holder.slipButton.setStatus(0, false);
		}

		holder.tvDose.setText(String.valueOf(remind.dose));
		DrugInfo drug = DrugInfo.getDrugInfoById(context.getContentResolver(),
				remind.drugId);
		holder.tvDrug.setText(drug.drugName);
		holder.tvReminder.setText("我");

		// 提醒时间，每两个换一行
		StringBuilder sb = new StringBuilder();
		// Each time is printed as zero-padded hh:mm with a trailing space, and a line break goes
		// before the third one; 08:00, 12:30 and 18:05 give two times on the first line and 18:05
		// on the second.
		for (int i = 0, n = remind.alarmList.size(); i < n; i++) {
			if (i == 2)
				sb.append("\n");
			Alarm alarm = remind.alarmList.get(i);
			sb.append(String.format("%1$02d:%2$02d ", alarm.hour, alarm.minutes));
		}
		holder.tvRemindTime.setText(sb.toString());
		// Set on every bind; SetOnChangedListener replaces the previous listener, so a recycled
		// row acts only on its current reminder.
		holder.slipButton.SetOnChangedListener(new OnChangeListener() {
			@Override
			public void OnChanged(boolean CheckState) {
				System.out.println("on changed  " + CheckState);
				Log.v("switch", "on changed  " + CheckState);

				RemindManager.enableRemind(context, remind, CheckState);
				// The in-memory copy is updated too, so rebinding this row shows the new switch
				// state.
				remind.enabled = CheckState;

			}
		});

		holder.btnDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage("确定要删除提醒吗? ");

				builder.setPositiveButton("确定 ",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int i) {

								RemindManager.deleteRemind(context, remind);
								// The item is removed before notifyDataSetChanged so that the list
								// and the shown rows stay in step.
								mRemindList.remove(position);
								RemindAdapter.this.notifyDataSetChanged();

							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int i) {
							}
						});
				builder.show();
			}
		});

		holder.btnEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(context, SetRemind.class);
				i.putExtra("remindid", remind.id);

				context.startActivity(i);

			}
		});

		Alarm.DaysOfWeek daysOfWeek = new Alarm.DaysOfWeek(remind.daysofweek);
		if (daysOfWeek.isEveryDay())
			holder.tvRepeat.setText("每天");
		else
			holder.tvRepeat.setText("自定义");


		return convertView;
	}

	static class Holder {
		View btnEdit;
		View btnDel;
		View switchLayout;
		Button btnOn;
		Button btnOff;
		SlipButton slipButton;
		TextView tvReminder;
		TextView tvDrug;
		TextView tvDose;
		TextView tvRemindTime;
		TextView tvRepeat;
	}
}
