/*
 * Creates or edits one drug row through the content provider and hands its name and id back to the
 * caller. onCreate reads an optional "drugId" extra and, when one is present, fills both fields
 * from the stored row. save() then updates that row, or inserts a new one and takes the new id
 * from the returned URI. The result intent carries "drug" and "drugId" so the calling screen can
 * use the selection.
 */
package com.evronia.medicinecare;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * 添加或编辑药品。带 "drugId" 启动时编辑该药品，否则新增；保存后把 "drug" 和 "drugId" 返回给调用者
 */
public class AddDrug extends Activity {
	private EditText etDrug;
	private EditText etNote;
	/**
	 * -1 means a new drug; it comes from the intent and is replaced by the inserted row's id after
	 * an insert.
	 */
	private long drugId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newadddrug);
		etDrug = (EditText) findViewById(R.id.tvDrug);
		etNote = (EditText) findViewById(R.id.tvNote);
		drugId = getIntent().getLongExtra("drugId", -1);
		if (drugId != -1) {
			DrugInfo drugInfo = DrugInfo.getDrugInfoById(getContentResolver(),
					drugId);
			// If no row is found, both fields stay empty.
			if (drugInfo != null) {
				etDrug.setText(drugInfo.drugName);
				etNote.setText(drugInfo.drugNote);
			}
		}
		findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				save();
			}
		});
		findViewById(R.id.btnCancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						AddDrug.this.setResult(RESULT_CANCELED);
						AddDrug.this.finish();
					}
				});
	}

	private void save() {
		DrugInfo drugInfo = new DrugInfo();
		drugInfo.drugName = etDrug.getText().toString();
		drugInfo.drugNote = etNote.getText().toString();
		// An empty name shows a toast and keeps the screen open; an empty note is accepted.
		if (drugInfo.drugName.length() == 0) {
			Toast.makeText(this, "请输入药品名称", Toast.LENGTH_SHORT).show();
			return;
		}
		if (drugId != -1) {
			Uri uri = ContentUris.withAppendedId(DrugInfo.Columns.CONTENT_URI,
					drugId);
			getContentResolver().update(uri,
					DrugInfo.createContentValues(drugInfo), null, null);
		} else {
			Uri uri = getContentResolver().insert(DrugInfo.Columns.CONTENT_URI,
					DrugInfo.createContentValues(drugInfo));
			// parseId reads the last path segment, which MedicineProvider.insert sets to the new
			// row id.
			drugId = ContentUris.parseId(uri);
		}
		Intent i = new Intent();
		i.putExtra("drug", drugInfo.drugName);
		i.putExtra("drugId", drugId);
		setResult(RESULT_OK, i);
		finish();
	}
}
