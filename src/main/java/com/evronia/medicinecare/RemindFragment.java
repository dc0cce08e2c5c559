/*
 * Shows every stored reminder in a list, reloading them from storage each time the fragment
 * starts, so changes made elsewhere appear when it becomes visible again.
 */
package com.evronia.medicinecare;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.List;

/**
 * 用来管理提醒的Fragment，将提醒以列表的形式显示
 * 
 *
 */
public class RemindFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.medr_reminds, container, false);
	}

	@Override
	public void onStart() {
		super.onStart();

		List<Remind> remindList = RemindManager.getReminds(getActivity());

		// The list is found in the activity's view hierarchy.
		ListView remindListView = (ListView) getActivity().findViewById(
				R.id.remindList);
		remindListView.setAdapter(new RemindAdapter(getActivity(), remindList));

	}

}
