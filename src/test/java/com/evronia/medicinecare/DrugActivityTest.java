/*
 * Drives DrugActivity together with its AddDrug form. DrugActivity starts AddDrug for a result,
 * with request code 5 from the add button and 6 from a row's edit control; save fills and submits
 * the form, then hands the form's result back to DrugActivity by hand, since separately built
 * activities don't exchange results here. The tests cover that adding also picks the new drug and
 * ends the list, that editing renames in place, that an item click returns its row, that a drug
 * used by a remind can't be deleted, and that an empty name or a cancel stores nothing.
 */
package com.evronia.medicinecare;

import static com.evronia.medicinecare.MainActivityTest.rowText;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DrugActivityTest {

	static DrugActivity drugs() {
		return Robolectric.buildActivity(DrugActivity.class).setup().get();
	}

	static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.drugList);
	}

	/** Fills and saves the AddDrug that drugs started, then hands its result back. */
	static AddDrug save(DrugActivity drugs, int request, String name, String note) {
		IntentForResult started = shadowOf(drugs).getNextStartedActivityForResult();
		assertEquals(request, started.requestCode);
		// Built from the started intent so the form sees the same extras, for example which drug
		// an edit targets.
		AddDrug add = Robolectric.buildActivity(AddDrug.class, started.intent).setup().get();
		((EditText) add.findViewById(R.id.tvDrug)).setText(name);
		((EditText) add.findViewById(R.id.tvNote)).setText(note);
		add.findViewById(R.id.btnSave).performClick();
		shadowOf(drugs).receiveResult(started.intent, shadowOf(add).getResultCode(),
				shadowOf(add).getResultIntent());
		// Returned so callers can inspect the form, such as whether it stayed open after a refused
		// save.
		return add;
	}

	static DrugActivity add(String name, String note) {
		DrugActivity drugs = drugs();
		drugs.findViewById(R.id.btnAdd).performClick();
		save(drugs, 5, name, note);
		return drugs;
	}

	@Test
	public void addedDrugIsPickedAndListed() {
		DrugActivity first = add("阿司匹林", "饭后");
		// Adding from a freshly opened list ends that list with the new drug's name and id as its
		// picked result.
		assertTrue(first.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(first).getResultCode());
		Intent picked = shadowOf(first).getResultIntent();
		assertEquals("阿司匹林", picked.getStringExtra("drug"));
		add("维C", "");

		// A new activity rereads the stored drugs; rows follow insertion order, so the first drug
		// added is row 0.
		ListView list = list(drugs());
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(picked.getLongExtra("drugId", 0), list.getAdapter().getItemId(0));
		assertEquals("饭后", rowText(list, 0, R.id.tvNote).getText().toString());
		assertEquals("维C", rowText(list, 1, R.id.tvDrug).getText().toString());
		// An empty note shows a placeholder text instead of a blank.
		assertEquals("未设置备注", rowText(list, 1, R.id.tvNote).getText().toString());
	}

	@Test
	public void editRenamesAndPickReturnsRow() {
		add("a", "n");
		add("b", "");
		DrugActivity drugs = drugs();
		ListView list = list(drugs);
		list.getAdapter().getView(0, null, list).findViewById(R.id.lvEdit).performClick();
		AddDrug edit = save(drugs, 6, "c", "n2");
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		// Unlike adding, editing keeps the list open.
		assertFalse(drugs.isFinishing());
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("c", rowText(list, 0, R.id.tvDrug).getText().toString());
		assertEquals("n2", rowText(list, 0, R.id.tvNote).getText().toString());

		// Clicking row 1 returns that row's name and id and sets RESULT_OK.
		list.performItemClick(null, 1, list.getAdapter().getItemId(1));
		assertEquals(Activity.RESULT_OK, shadowOf(drugs).getResultCode());
		Intent picked = shadowOf(drugs).getResultIntent();
		assertEquals("b", picked.getStringExtra("drug"));
		assertEquals(list.getAdapter().getItemId(1), picked.getLongExtra("drugId", 0));
	}

	@Test
	public void deleteOnlyADrugNoRemindUses() {
		// This drug gets a remind, so it is row 0 and in use, while "free" becomes row 1.
		MainActivityTest.saveRemind(RuntimeEnvironment.getApplication(), "用", 1, 8, 0);
		add("free", "");
		DrugActivity drugs = drugs();
		ListView list = list(drugs);
		// An in-use drug is refused with a toast and no confirm dialog, and both rows stay.
		list.getAdapter().getView(0, null, list).findViewById(R.id.lvDel).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().toString().contains("请先删除相关提醒"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(2, list.getAdapter().getCount());

		list.getAdapter().getView(1, null, list).findViewById(R.id.lvDel).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs work posted by the dialog button before the count is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("用", rowText(list, 0, R.id.tvDrug).getText().toString());
	}

	@Test
	public void emptyNameIsRefusedAndCancelWritesNothing() {
		DrugActivity drugs = drugs();
		drugs.findViewById(R.id.btnAdd).performClick();
		AddDrug add = save(drugs, 5, "", "x");
		// An empty name keeps the form open and shows a toast.
		assertFalse(add.isFinishing());
		assertNotNull(ShadowToast.getTextOfLatestToast());

		((EditText) add.findViewById(R.id.tvDrug)).setText("y");
		add.findViewById(R.id.btnCancel).performClick();
		assertTrue(add.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(add).getResultCode());
		// Cancel ends the form with RESULT_CANCELED even after a name was typed, and no drug is
		// stored.
		assertEquals(0, list(drugs()).getAdapter().getCount());
	}
}
