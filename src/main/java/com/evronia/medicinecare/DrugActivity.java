/*
 * Lists the stored drugs and lets the user pick one for the activity that started it. onCreate
 * loads rows through updateData, which reads DrugInfo's cursor into a list and hands it to a fresh
 * DrugAdapter. Tapping a row returns that drug with RESULT_OK, and the return button finishes with
 * RESULT_CANCELED. The add button and the adapter's edit button both start AddDrug, under request
 * codes 5 and 6, and onActivityResult handles each code.
 */
package com.evronia.medicinecare;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class DrugActivity extends Activity {
	private ListView drugListView;
	private Button btnReturn;
	private Button btnAdd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newdrugs);
		drugListView = (ListView) findViewById(R.id.drugList);
		// Must come after drugListView is found, since updateData sets its adapter.
		updateData();
		btnAdd = (Button) findViewById(R.id.btnAdd);
		btnAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(DrugActivity.this, AddDrug.class);
				startActivityForResult(i, 5);
			}
		});
		drugListView.setDividerHeight(0);
		drugListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				DrugInfo drugInfo = (DrugInfo) (drugListView.getAdapter()
						.getItem(position));
				Intent i = new Intent();
				i.putExtra("drug", drugInfo.drugName);
				i.putExtra("drugId", drugInfo.id);
				DrugActivity.this.setResult(RESULT_OK, i);
				DrugActivity.this.finish();
			}
		});
		btnReturn = (Button) findViewById(R.id.btnReturn);
		btnReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DrugActivity.this.setResult(RESULT_CANCELED);
				DrugActivity.this.finish();
			}
		});

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// A drug added through code 5 counts as the pick: AddDrug's result intent is passed
		// straight back to this activity's caller.
		case 5:
			if (resultCode == RESULT_OK) {
				this.setResult(RESULT_OK, data);
				this.finish();
			}
			break;

		case 6:
			if (resultCode == RESULT_OK)
				updateData();
			break;
		default:
			break;
		}
		// Runs for every request code and result, so the list is rebuilt even after a cancelled
		// add or edit; for code 6 with RESULT_OK it reloads twice.
		updateData();
	}

	public List<DrugInfo> getDrugList() {
		List<DrugInfo> drugList = new ArrayList<DrugInfo>();
		Cursor c = DrugInfo.getDrugInfosCursor(getContentResolver());
		while (c.moveToNext()) {
			DrugInfo drugInfo = new DrugInfo(c);
			drugList.add(drugInfo);
		}
		c.close();
		return drugList;
	}

	public void updateData() {
		List<DrugInfo> drugList = getDrugList();
		drugListView.setAdapter(new DrugAdapter(this, drugList));

	}
}
