/*
 * Binds a list of DrugInfo rows to rows of the medr_druginfo layout, each showing the name and
 * note with delete and edit controls. Row views are recycled, with their child views cached in a
 * Holder stored as the row's tag. Delete first asks RemindManager for reminders that use the drug;
 * if any exist it only shows a toast, otherwise a confirm dialog deletes the row by id and calls
 * DrugActivity.updateData to rebuild the list. Edit starts AddDrug with the drug id under request
 * code 6. The context must be a DrugActivity for both buttons to work.
 */
package com.evronia.medicinecare;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

public class DrugAdapter extends BaseAdapter {
	List<DrugInfo> drugList;
	LayoutInflater layoutInflater;
	Context context;

	public DrugAdapter(Context context, List<DrugInfo> drugList) {
		this.context = context;
		this.drugList = drugList;
		layoutInflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		return drugList.size();
	}

	@Override
	public DrugInfo getItem(int position) {
		return drugList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the database row id rather than the position, so ids stay tied to the drug
		// across reloads.
		return drugList.get(position).id;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row inflates the layout and caches its four views once; a recycled row reuses its
		// Holder and skips the lookups.
		final Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = layoutInflater.inflate(R.layout.medr_druginfo, null);
			holder.tvDrug = (TextView) convertView.findViewById(R.id.tvDrug);
			holder.tvNote = (TextView) convertView.findViewById(R.id.tvNote);
			holder.btnDel = convertView.findViewById(R.id.lvDel);
			holder.btnEdit = convertView.findViewById(R.id.lvEdit);
			convertView.setTag(holder);
		}

		else {
			holder = (Holder) convertView.getTag();
		}
		final DrugInfo drugInfo = getItem(position);
		holder.tvDrug.setText(getItem(position).drugName);
		// An empty note shows a fixed placeholder text instead of a blank line; drugNote must not
		// be null here.
		if (drugInfo.drugNote.length() > 0)
			holder.tvNote.setText(getItem(position).drugNote);
		else
			holder.tvNote.setText("未设置备注");
		// Listeners are reattached on every bind so a recycled row's buttons act on the drug now
		// at this position, captured in drugInfo.
		holder.btnDel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Cursor cur = RemindManager.getRemindsCursorByDrugId(context
						.getContentResolver(), drugInfo.id);
				// A null cursor is treated as having no reminders, so the delete may go ahead; the
				// cursor is closed on both branches.
				if (cur != null && cur.getCount() > 0) {
					String msg = "哎哟，出错了\n 药品已被加入提醒事项，请先删除相关提醒";
					Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
					cur.close();
				} else {
					if (cur != null)
						cur.close();
					AlertDialog.Builder builder = new AlertDialog.Builder(
							context);
					builder.setMessage("你确定要删除这条药品信息?");
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									ContentResolver contentResolver = context
											.getContentResolver();
									Uri uri = ContentUris.withAppendedId(
											DrugInfo.Columns.CONTENT_URI,
											drugInfo.id);
									contentResolver.delete(uri, "", null);
									// drugList is not changed in place; the activity queries again
									// and installs a new adapter.
									DrugActivity drugActivity = (DrugActivity) context;
									drugActivity.updateData();
								}
							});
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
					builder.show();
				}

			}
		});
		holder.btnEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(context, AddDrug.class);
				i.putExtra("drugId", drugInfo.id);
				((DrugActivity) context).startActivityForResult(i, 6);
			}
		});
		return convertView;
	}

	static class Holder {
		TextView tvDrug;
		TextView tvNote;
		View btnDel;
		View btnEdit;
	}

}
