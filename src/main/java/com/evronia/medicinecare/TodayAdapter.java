/*
 * Binds each of today's alarms to a list row showing the time left until the dose, the drug name
 * and note, who is reminded and the dose, with call, SMS and done buttons. For every row, getView
 * reads the alarm's remind row through the content resolver and then that remind's drug info. It
 * also reads a done flag from a preferences file named after today's date. Tapping done flips that
 * flag, calls Alarms.setNextAlert and calls notifyDataSetChanged, so every row is rebound with the
 * new state.
 */
package com.evronia.medicinecare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.evronia.model.contacts.Contact;
import com.evronia.model.contacts.ContactsData;
import com.evronia.model.contacts.ContactsProvider20;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class TodayAdapter extends BaseAdapter {

	Context context;
	LayoutInflater layoutInflater;
	/**
	 * Public so the owner can swap in a fresh list and call notifyDataSetChanged; getCount,
	 * getItem and getItemId all index into whatever list is current.
	 */
	public List<Alarm> alarmList;
	
	Animation mInAnimation;
    Animation mOutAnimation;

	private int expandIndex = -1;
	private int previousExpandIndex = -1;

	public TodayAdapter(Context context, List<Alarm> alarmList) {
		this.context = context;
		this.alarmList = alarmList;
		this.layoutInflater = LayoutInflater.from(context);
		mInAnimation = AnimationUtils.loadAnimation(context, R.anim.medr_push_down_in);
		mOutAnimation = AnimationUtils.loadAnimation(context, R.anim.medr_push_up_out);   
	}

	@Override
	public int getCount() {
		return alarmList.size();
	}

	@Override
	public Alarm getItem(int position) {
		return alarmList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the stored alarm's own id rather than the position, so a row's id stays tied to
		// its alarm when the list is replaced.
		return alarmList.get(position).id;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder;
		final Alarm alarm = getItem(position);
		// A new row is inflated and its views are cached in a Holder on the tag, while recycled
		// rows reuse that Holder. Every field below must therefore be set on each call, or a
		// recycled row would show an older alarm's values.
		if (convertView == null) {
			holder = new Holder();
			convertView = layoutInflater.inflate(R.layout.medr_newnew_todayitem,
					null);
			holder.tvLeftTime = (TextView) convertView
					.findViewById(R.id.tvLeftTime);
			holder.tvDrug = (TextView) convertView.findViewById(R.id.tvDrug);
			holder.tvReminder = (TextView) convertView
					.findViewById(R.id.tvReminder);
			holder.tvDose = (TextView) convertView.findViewById(R.id.tvDose);
			holder.tvNote = (TextView) convertView.findViewById(R.id.tvNote);
			holder.btnCall = (Button) convertView.findViewById(R.id.btnCall);
			holder.btnSms = (Button) convertView.findViewById(R.id.btnSms);
			holder.btnDone = (Button) convertView.findViewById(R.id.btnDone);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// 更新剩余时间显示
		long curTime = System.currentTimeMillis();
		// Builds today's date at the alarm's hour and minute with seconds cleared, so an alarm
		// earlier in the day gives a negative difference rather than counting toward tomorrow.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, alarm.hour);
		cal.set(Calendar.MINUTE, alarm.minutes);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		long alarmTime = cal.getTimeInMillis();
		String leftTimeStr;
		long leftTime = alarmTime - curTime;
		
		if (leftTime > 0) {
			// Whole hours and leftover minutes are truncated. With the time now 08:10:30 and the
			// alarm at 10:45, the difference is 9,270,000 ms, which gives 2 hours and a 2,070,000
			// ms remainder, or 34 minutes, shown as "02:34 ".
			long leftHour = leftTime / (1000 * 60 * 60);
			long leftMinute = (leftTime % (1000 * 60 * 60)) / (1000 * 60); // 相应的剩余分钟数
			leftTimeStr = 
					String.format("%1$02d:%2$02d ", leftHour, leftMinute);
		} else {
			// At or after the alarm time, the row shows a fixed text instead of a countdown.
			leftTimeStr = "时段已过";
		}
		holder.tvLeftTime.setText(leftTimeStr);

		// 获取提醒数据
		Cursor cursor = context.getContentResolver()
				.query(Remind.Columns.CONTENT_URI,
						Remind.Columns.REMIND_QUERY_COLUMNS,
						"_id = " + alarm.remindid, null, null);
		Remind remind = null;
		// Only the first matching remind row is read, and its cursor is closed before the drug
		// lookup.
		if (cursor.moveToNext()) {
			remind = new Remind(cursor, this.context);
		}
		cursor.close();
		DrugInfo drugInfo = DrugInfo.getDrugInfoById(
				context.getContentResolver(), remind.drugId);
		holder.tvDrug.setText(drugInfo.drugName);

		
		//备注
		if (drugInfo.drugNote != null && drugInfo.drugNote.length() > 0) {
			// A null or empty drug note falls through to the fixed placeholder text in the else
			// branch.
			holder.tvNote.setText(drugInfo.drugNote);
		} else {
			holder.tvNote.setText("备注:无");
		}
		
		// The done state is kept per day: the preferences file is named after today's date in
		// yyyy-MM-dd form and keyed by alarm id. On a new day, every alarm reads the default false
		// again.
		final String alarmId = String.valueOf(alarm.id);
		Calendar calendar = Calendar.getInstance();  
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String todayStr = dateFormat.format(calendar.getTime());
        SharedPreferences pref = context.getApplicationContext().getSharedPreferences(todayStr, Context.MODE_PRIVATE);
        final boolean bDone = pref.getBoolean(alarmId, false);
		
		final long contactId = remind.userId;

		// A user id of 0 marks a reminder for the device owner, so call and SMS are greyed and
		// disabled because there is no contact to reach.
		if (remind.userId == 0) {
			holder.tvReminder.setText("我");

			holder.btnCall.setBackgroundResource(R.drawable.medr_small_button_down);
			holder.btnCall.setEnabled(false);
			holder.btnSms.setBackgroundResource(R.drawable.medr_small_button_down);
			holder.btnSms.setEnabled(false);

		} else {
			ContactsProvider20 provider = new ContactsProvider20(context);
			holder.tvReminder.setText(provider.queryContactsNameById(remind.userId));

			// Call and SMS are enabled only when the contact is not deleted, has at least one phone
			// and the alarm is not done today.
			Contact contact = provider.queryContactById(remind.userId);
			if (contact != null && contact.phone.size() > 0 && !bDone) {
				holder.btnCall.setBackgroundResource(R.drawable.medr_small_button_up);
				holder.btnCall.setEnabled(true);
				holder.btnSms.setBackgroundResource(R.drawable.medr_small_button_up);
				holder.btnSms.setEnabled(true);
			} 
			else
			{
				holder.btnCall.setBackgroundResource(R.drawable.medr_small_button_down);
				holder.btnCall.setEnabled(false);
				holder.btnSms.setBackgroundResource(R.drawable.medr_small_button_down);
				holder.btnSms.setEnabled(false);
			}
		}

		holder.tvDose.setText(String.valueOf(remind.dose));
		
		// The listener captures bDone from this bind, and each tap writes its opposite. The rebind
		// triggered by notifyDataSetChanged creates a new listener, so the next tap sees the
		// updated value.
		holder.btnDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Undoing a taken dose asks for confirmation first, while marking a dose as taken
				// is written immediately in the else branch.
				if(bDone){
					AlertDialog.Builder b = new AlertDialog.Builder(context);
					b.setMessage("是否确定将“已服用”状态改回未服用");
					b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {

				            Calendar calendar = Calendar.getInstance();  
				    		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
				            String todayStr = dateFormat.format(calendar.getTime());
				            SharedPreferences pref = context.getApplicationContext().getSharedPreferences(todayStr, Context.MODE_PRIVATE);
				            SharedPreferences.Editor editor = pref.edit();
							editor.putBoolean(alarmId, !bDone);
							// commit writes synchronously, so the flag is stored before
							// setNextAlert runs and before the list rebinds.
							editor.commit();
							Alarms.setNextAlert(context);
					
							if (bDone) 
								holder.btnDone.setBackgroundResource(R.drawable.medr_check);
							
							TodayAdapter.this.notifyDataSetChanged();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					}).show();
				}else{
					
					Calendar calendar = Calendar.getInstance();  
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		            String todayStr = dateFormat.format(calendar.getTime());
		            SharedPreferences pref = context.getApplicationContext().getSharedPreferences(todayStr, Context.MODE_PRIVATE);
		            SharedPreferences.Editor editor = pref.edit();
					editor.putBoolean(alarmId, !bDone);
					editor.commit();
					Alarms.setNextAlert(context);
		    		
					if (bDone) {
						holder.btnDone.setBackgroundResource(R.drawable.medr_check);
					} else {
						// Call and SMS are switched off at once, and the following rebind keeps
						// them off because the contact check also requires the alarm not to be
						// done.
						holder.btnCall.setEnabled(false);
						holder.btnSms.setEnabled(false);
					}
					TodayAdapter.this.notifyDataSetChanged();
				}
			}
		});
		
		// The done button's background tracks the flag read during this bind: the down image when
		// taken, the up image otherwise.
		if (bDone) {
			holder.btnDone.setBackgroundResource(R.drawable.medr_small_button_down);
		} else {
			holder.btnDone.setBackgroundResource(R.drawable.medr_small_button_up);


		}
		

		// Looks the contact up again at tap time by the id captured during binding, and dials the
		// first stored number directly with ACTION_CALL.
		holder.btnCall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ContactsProvider20 provider = new ContactsProvider20(context);

				ContactsData contact = provider.queryContactsById(contactId);
				if (contact.phone.size() > 0) {
					String number = contact.phone.get(0).number;
					Uri data = Uri.parse("tel:" + number);
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_CALL);
					intent.setData(data);
					context.startActivity(intent);
				}
			}

		});

		// Opens an SMS composer to the contact's first number, prefilled with a body that includes
		// the drug name currently shown in this row.
		holder.btnSms.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ContactsProvider20 provider = new ContactsProvider20(context);
				ContactsData contact = provider.queryContactsById(contactId);
				if (contact.phone.size() > 0) {
					String number = contact.phone.get(0).number;
					Uri data = Uri.parse("smsto:" + number);
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_SENDTO);
					intent.setData(data);
					intent.putExtra("sms_body", "你该吃" + holder.tvDrug.getText().toString() + "啦,不要忘了喔");
					context.startActivity(intent);
				}
			}
		});

		convertView.invalidate();
		return convertView;
	}

	/**
	 * Caches a row's views so that recycled rows skip repeated findViewById lookups.
	 */
	static class Holder {
		TextView tvLeftTime;
		TextView tvDrug;
		TextView tvReminder;
		TextView tvDose;
		public TextView tvNote;
		Button btnCall;
		Button btnSms;
		Button btnDone;
	}
}
