/*
 * Tests how reminds tied to a contact show in MainActivity's today list and how SetRemind stores a
 * picked contact. Each test maps the contacts authority to ContactsStubProvider, inserts contacts
 * with ContactsManagerTest.addContact, saves reminds with remindFor, then builds MainActivity and
 * reads rows straight from the todayList adapter. Buttons are checked through the intents
 * Robolectric records and by rebuilding a row to read its enabled state.
 */
package com.evronia.medicinecare;

import static com.evronia.model.contacts.ContactsManagerTest.addContact;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evronia.stubs.ContactsStubProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TodayContactTest {
	Context app = RuntimeEnvironment.getApplication();
	ContentResolver r = app.getContentResolver();

	@Before
	public void setUp() {
		// Must run before any addContact call, since those inserts go through this authority.
		Robolectric.setupContentProvider(ContactsStubProvider.class, "com.android.contacts");
	}

	/**
	 * Saves a remind through MainActivityTest.saveRemind, then stores it again through
	 * RemindManager.setRemind with the given userId; 0 stands for the user, shown as 我 in the
	 * list.
	 */
	private void remindFor(String drug, long userId) {
		Remind remind = MainActivityTest.saveRemind(app, drug, 1, 23, 59);
		remind.userId = userId;
		RemindManager.setRemind(app, remind);
	}

	@Test
	public void callsAndTextsTheContactUntilDone() {
		// The contact has two numbers; the intents below expect the first, exactly as stored with
		// its dashes.
		remindFor("阿司匹林", addContact(r, 0, 1, "张三", "138-0000-0001", "13800000002"));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.todayList);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("张三", ((TextView) row.findViewById(R.id.tvReminder)).getText().toString());

		row.findViewById(R.id.btnCall).performClick();
		// Each call takes the oldest recorded intent, so this call and the later one see the call
		// and SMS intents in turn.
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:138-0000-0001", call.getDataString());
		row.findViewById(R.id.btnSms).performClick();
		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:138-0000-0001", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").contains("阿司匹林"));

		row.findViewById(R.id.btnDone).performClick();
		// A fresh view is built after Done so the row reflects the remind's new state; both
		// buttons must then be off.
		row = list.getAdapter().getView(0, null, list);
		assertFalse(row.findViewById(R.id.btnCall).isEnabled());
		assertFalse(row.findViewById(R.id.btnSms).isEnabled());
	}

	@Test
	public void noCallOrSmsForMeOrAContactWithoutPhoneOrDeleted() {
		// Three cases: userId 0 for the user, a contact with a name but no phone row, and a
		// deleted contact that still has a phone.
		remindFor("a", 0);
		remindFor("b", addContact(r, 0, 1, "李四"));
		remindFor("c", addContact(r, 1, 1, "王五", "13800000004"));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.todayList);
		String people = "";
		for (int i = 0; i < 3; i++) {
			View row = list.getAdapter().getView(i, null, list);
			people += ((TextView) row.findViewById(R.id.tvReminder)).getText();
			assertFalse(row.findViewById(R.id.btnCall).isEnabled());
			assertFalse(row.findViewById(R.id.btnSms).isEnabled());
		}
		// The deleted contact's remind is still listed, only with calls and texts disabled.
		assertEquals(3, list.getAdapter().getCount());
		assertTrue(people.contains("我") && people.contains("李四"));
	}

	@Test
	public void setRemindTakesAContactAsThePerson() {
		long id = addContact(r, 0, 1, "张三", "13800000001");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.lvAdd).performClick();
		SetRemind s = SetRemindTest.open(main);
		SetRemindTest.pickDrug(s, "阿司匹林");
		s.findViewById(R.id.personLayout).performClick();
		ListView people = ShadowAlertDialog.getLatestAlertDialog().getListView();
		// Position 1 selects 张三, the only contact, as the etPerson check confirms.
		people.performItemClick(null, 1, 1);
		assertEquals("张三", SetRemindTest.text(s, R.id.etPerson));
		SetRemindTest.times(s, R.id.firstTime, 23).findViewById(R.id.btn_sure).performClick();
		s.findViewById(R.id.btnSave).performClick();
		// The saved remind's userId is the raw contact id returned by addContact.
		assertEquals(id, RemindManager.getReminds(app).get(0).userId);
	}
}
