/*
 * Builds or edits a remind: drug, person, dose, repeat days, up to four times of day and an
 * optional end date. onCreate loads the remind or fills in defaults. Each layout opens a picker
 * that writes straight into the remind or the times list: DrugActivity and SelectDate return
 * results, while dialogs handle person, weekdays and times. save() turns each time into one Alarm
 * carrying the remind's days and enabled flag, then hands the remind to RemindManager. Nothing is
 * stored until save, so cancelling drops all edits.
 */
package com.evronia.medicinecare;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.evronia.model.contacts.Contact;
import com.evronia.model.contacts.ContactsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加或编辑提醒。带extra "remindid"时编辑该提醒，否则新建。
 */
public class SetRemind extends Activity implements View.OnClickListener {
	/**
	 * The request codes tell the two picker results apart in onActivityResult.
	 */
	private static final int REQUEST_DRUG = 1;
	private static final int REQUEST_DATE = 2;
	/** 下标与Alarm.DaysOfWeek一致，0 = 周一 */
	private static final CharSequence[] WEEKS = { "周一", "周二", "周三", "周四",
			"周五", "周六", "周日" };

	private Remind remind;
	/**
	 * Set once in onCreate; save() uses it to choose between addRemind and setRemind.
	 */
	private boolean isNew;
	/** 提醒时间，格式HH:mm，每个时间保存为一个闹钟 */
	private List<String> times = new ArrayList<String>();

	private TextView etDrug;
	private TextView etPerson;
	private TextView tvRepeat;
	private TextView tvRemindTime;
	private TextView etEnDate;
	private EditText etAmount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newsetremind);
		etDrug = (TextView) findViewById(R.id.etDrug);
		etPerson = (TextView) findViewById(R.id.etPerson);
		tvRepeat = (TextView) findViewById(R.id.tvRepeat);
		tvRemindTime = (TextView) findViewById(R.id.tvRemindTime);
		etEnDate = (TextView) findViewById(R.id.etEnDate);
		etAmount = (EditText) findViewById(R.id.etAmount);

		// hasExtra checks only the key, so any passed id, even 0, opens edit mode.
		isNew = !getIntent().hasExtra("remindid");
		if (isNew) {
			// 新提醒：剂量1，服药人为我，每天，无时间，无结束日期，启用
			remind = new Remind();
			remind.dose = 1;
			// 0x7f sets bits 0 to 6, so showRepeat shows every day.
			remind.daysofweek = 0x7f;
			remind.enabled = true;
			// userId stays 0, which this screen treats as the user.
			etPerson.setText("我");
		} else {
			remind = Remind.getRemindById(
					getIntent().getLongExtra("remindid", 0), this);
			etDrug.setText(DrugInfo.getDrugInfoById(getContentResolver(),
					remind.drugId).drugName);
			etPerson.setText(remind.userId == 0 ? "我" : new ContactsManager(
					this).queryContactsNameById(remind.userId));
			for (Alarm alarm : remind.alarmList) {
				// Example: hour 8 and minute 5 give "08:05"; save() parses this fixed two-digit
				// form by position.
				times.add(String.format("%1$02d:%2$02d", alarm.hour,
						alarm.minutes));
			}
			// An end date counts only when both year and day are nonzero, the same test as in
			// Alarms.setNextAlert.
			if (remind.endYear != 0 && remind.endDay != 0) {
				showEndDate();
			}
		}
		etAmount.setText(String.valueOf(remind.dose));
		showRepeat();
		tvRemindTime.setText(TextUtils.join(" ", times));

		int[] ids = { R.id.drugLayout, R.id.btnDecrease, R.id.btnIncrease,
				R.id.personLayout, R.id.repeatLayout, R.id.remindTimeLayout,
				R.id.endDateLayout, R.id.btnSave, R.id.btnCancel };
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.drugLayout:
			startActivityForResult(new Intent(this, DrugActivity.class),
					REQUEST_DRUG);
			break;
		case R.id.btnDecrease:
			// The dose never goes below 1; an unparsable field counts as 1, so decreasing it shows
			// 1.
			etAmount.setText(String.valueOf(Math.max(1, getAmount() - 1)));
			break;
		case R.id.btnIncrease:
			// Example: "abc" counts as 1, so increasing shows 2.
			etAmount.setText(String.valueOf(getAmount() + 1));
			break;
		case R.id.personLayout:
			showPersonDialog();
			break;
		case R.id.repeatLayout:
			showWeeksDialog();
			break;
		case R.id.remindTimeLayout:
			showTimeDialog();
			break;
		case R.id.endDateLayout:
			Intent intent = new Intent(this, SelectDate.class);
			// Passes the current end date, all zeros when none is set.
			intent.putExtra("year", remind.endYear);
			intent.putExtra("month", remind.endMonth);
			intent.putExtra("day", remind.endDay);
			startActivityForResult(intent, REQUEST_DATE);
			break;
		case R.id.btnSave:
			save();
			break;
		case R.id.btnCancel:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker leaves the remind as it was.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == REQUEST_DRUG) {
			// A missing extra gives 0, which save() treats as no drug chosen.
			remind.drugId = data.getLongExtra("drugId", 0);
			etDrug.setText(data.getStringExtra("drug"));
		} else if (requestCode == REQUEST_DATE) {
			// SelectDate的月份从0开始
			remind.endYear = data.getIntExtra("year", 0);
			remind.endMonth = data.getIntExtra("month", 0);
			remind.endDay = data.getIntExtra("day", 0);
			showEndDate();
		}
	}

	/** 剂量至少为1，无法解析时按1算 */
	private int getAmount() {
		try {
			// Example: "0" and "-3" both give 1, and an empty field throws and also gives 1.
			return Math.max(1, Integer.parseInt(etAmount.getText().toString()));
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	private void showEndDate() {
		// The month is stored 0-based, so endMonth 0 shows as 1月.
		etEnDate.setText(remind.endYear + "年" + (remind.endMonth + 1) + "月"
				+ remind.endDay + "日");
	}

	private void showRepeat() {
		Alarm.DaysOfWeek days = new Alarm.DaysOfWeek(remind.daysofweek);
		StringBuilder sb = new StringBuilder();
		// Days are listed Monday first in bit order; if no day is set, the text is empty.
		for (int i = 0; i < WEEKS.length; i++) {
			if (days.isSet(i))
				sb.append(WEEKS[i]).append(" ");
		}
		tvRepeat.setText(days.isEveryDay() ? "每天" : sb.toString().trim());
	}

	/** 服药人：我，以及所有联系人 */
	private void showPersonDialog() {
		final List<Contact> contacts = new ContactsManager(this)
				.queryContactsAll();
		final String[] names = new String[contacts.size() + 1];
		// Index 0 is the user, so contact i sits at index i + 1, and which - 1 maps back to it.
		names[0] = "我";
		for (int i = 0; i < contacts.size(); i++) {
			names[i + 1] = contacts.get(i).name;
		}
		new AlertDialog.Builder(this).setTitle("服药人")
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						remind.userId = which == 0 ? 0 : contacts.get(which - 1).id;
						etPerson.setText(names[which]);
					}
				}).show();
	}

	private void showWeeksDialog() {
		// 在副本上选择，只有按确定才写回提醒
		final boolean[] checked = new boolean[WEEKS.length];
		Alarm.DaysOfWeek days = new Alarm.DaysOfWeek(remind.daysofweek);
		for (int i = 0; i < checked.length; i++) {
			checked[i] = days.isSet(i);
		}
		final WeeksPopupDialog dialog = new WeeksPopupDialog(this,
				R.style.medr_Weeksdialog);
		// 需要监听器，点击才会更新checked
		dialog.setMultiChoiceItems(WEEKS, checked,
				new DialogInterface.OnMultiChoiceClickListener() {
					@Override
					public void onClick(DialogInterface d, int which,
							boolean isChecked) {
					}
				});
		dialog.setCheckListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rebuilds the mask from the checked array. Example: Monday and Sunday checked
				// give 1 | 64 = 65.
				remind.daysofweek = 0;
				for (int i = 0; i < checked.length; i++) {
					if (checked[i])
						remind.daysofweek |= 1 << i;
				}
				showRepeat();
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/** 四个时间格：点空格填入选择器的时间，点已填的格清空 */
	private void showTimeDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.setTitle("提醒时间");
		dialog.setContentView(R.layout.medr_timepicker);
		final TimePicker picker = (TimePicker) dialog
				.findViewById(R.id.timePicker1);
		picker.setIs24HourView(true);
		final int[] ids = { R.id.firstTime, R.id.secondTime, R.id.thirdTime,
				R.id.fourthTime };
		for (int i = 0; i < ids.length; i++) {
			TextView slot = (TextView) dialog.findViewById(ids[i]);
			// Slots beyond the stored times start empty.
			slot.setText(i < times.size() ? times.get(i) : "");
			slot.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TextView slot = (TextView) v;
					// An empty slot takes the picker's current time; the same time can fill two
					// slots and so yield two equal alarms.
					slot.setText(slot.length() > 0 ? "" : String.format(
							"%1$02d:%2$02d", picker.getCurrentHour(),
							picker.getCurrentMinute()));
				}
			});
		}
		dialog.findViewById(R.id.btn_sure).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Rebuilds the times in slot order and skips empty slots, so gaps close
						// up; Cancel leaves the times untouched.
						times.clear();
						for (int id : ids) {
							CharSequence time = ((TextView) dialog
									.findViewById(id)).getText();
							if (time.length() > 0)
								times.add(time.toString());
						}
						tvRemindTime.setText(TextUtils.join(" ", times));
						dialog.dismiss();
					}
				});
		dialog.findViewById(R.id.btn_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	private void save() {
		// drugId 0 means no drug was chosen.
		if (remind.drugId == 0) {
			Toast.makeText(this, "请选择药品", Toast.LENGTH_SHORT).show();
			return;
		}
		if (times.isEmpty()) {
			Toast.makeText(this, "请设置提醒时间", Toast.LENGTH_SHORT).show();
			return;
		}
		// getAmount applies the minimum of 1 again to whatever was typed.
		remind.dose = getAmount();
		// 每个时间一个闹钟；编辑时setRemind原样添加，所以remindid要先设好
		remind.alarmList = new ArrayList<Alarm>();
		for (String time : times) {
			Alarm alarm = new Alarm();
			alarm.remindid = remind.id;
			// Characters 0 to 1 are the hour and 3 onward the minutes, which relies on the "HH:mm"
			// form built above.
			alarm.hour = Integer.parseInt(time.substring(0, 2));
			alarm.minutes = Integer.parseInt(time.substring(3));
			// Every alarm copies the remind's days and enabled flag at save time.
			alarm.daysOfWeek = new Alarm.DaysOfWeek(remind.daysofweek);
			alarm.enabled = remind.enabled;
			remind.alarmList.add(alarm);
		}
		if (isNew) {
			RemindManager.addRemind(this, remind);
		} else {
			RemindManager.setRemind(this, remind);
		}
		finish();
	}
}
