/*
 * Hosts the main screen: a fragment container that switches between a today view and a reminder
 * list through two bottom tabs, plus buttons that open the add-reminder and information screens.
 * curFragment holds the tag of the fragment being shown, and each tab listener checks it so that a
 * repeat tap neither replaces the fragment nor restyles the tabs. Each switch styles the chosen
 * tab as pressed, with the down background, down icon and colour #63F8DE, and the other tab as
 * released. onCreate sets up the crash handler, commits the today fragment and applies matching
 * tab styling before wiring the remaining buttons.
 */
package com.evronia.medicinecare;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

public class MainActivity extends FragmentActivity {

	TextView btnRemind;
	TextView btnToday;
	View btnAdd;

	
	/**
	 * Holds "today" or "remind", the tag of the fragment last committed; it is set to "today" in
	 * onCreate and changed afterwards only by the tab listeners.
	 */
	public String curFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medr_activity_main);
		
		// The singleton is initialised with the application context before any fragment is
		// attached.
		CrashHandler crashHandler = CrashHandler.getInstance();  
        crashHandler.init(getApplicationContext());
		
		TodayFragment initFragment = new TodayFragment();
		// Using replace rather than add keeps one fragment in the container, and the "today" tag
		// matches the value stored in curFragment.
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, initFragment, "today").commit();
		curFragment = "today";
		btnToday = (TextView) findViewById(R.id.btnToday);
		btnToday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// compareTo returns 0 only for equal strings, so tapping the tab that is already
				// shown does nothing.
				if(curFragment.compareTo("today") != 0){
				TodayFragment newFragment = new TodayFragment();
				getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, newFragment, "today").commit();
				curFragment = "today";
                Resources res = getResources();
                Drawable icon = res.getDrawable(R.drawable.medr_all_list_up);
                // setCompoundDrawables draws only a drawable that has bounds, unlike the
                // WithIntrinsicBounds variant, so the bounds are set to the drawable's minimum
                // size first.
                icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
                btnRemind.setBackgroundResource(R.drawable.medr_bottom_button_up); 
                btnRemind.setCompoundDrawables(icon, null, null, null);
                btnRemind.setTextColor(Color.parseColor("#2C2C2C"));
                // Left padding in this listener is 40 raw pixels, while the remind listener and
                // the initial setup pass 27.0f through DensityUtil.dip2px.
                btnRemind.setPadding(40, 0, 0, 0);
                
                btnToday.setBackgroundResource(R.drawable.medr_bottom_button_down);
                icon = res.getDrawable(R.drawable.medr_today_icon_down);
                icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
                btnToday.setCompoundDrawables(icon, null, null, null);
                btnToday.setTextColor(Color.parseColor("#63F8DE"));
                btnToday.setPadding(40, 0, 0, 0);
				}
			}
		});

		// btnRemind is assigned after btnToday's listener is registered; that listener reads the
		// field only on click, by which time it is set.
		btnRemind= (TextView) findViewById(R.id.btnRemind);
		btnRemind.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(curFragment.compareTo("remind") != 0){
				RemindFragment remindFrag = new RemindFragment();
				getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, remindFrag, "remind").commit();
				curFragment = "remind";
                Resources res = getResources();
                Drawable icon = res.getDrawable(R.drawable.medr_all_list_down);
                icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
                btnRemind.setBackgroundResource(R.drawable.medr_bottom_button_down); 
                btnRemind.setCompoundDrawables(icon, null, null, null);
                btnRemind.setTextColor(Color.parseColor("#63F8DE"));
                btnRemind.setPadding(DensityUtil.dip2px(getApplicationContext(), 27.0f), 0, 0, 0);
                
                btnToday.setBackgroundResource(R.drawable.medr_bottom_button_up);
                icon = res.getDrawable(R.drawable.medr_today_icon_up);
                icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
                btnToday.setCompoundDrawables(icon, null, null, null);
                btnToday.setTextColor(Color.parseColor("#2C2C2C"));
                btnToday.setPadding(DensityUtil.dip2px(getApplicationContext(), 27.0f), 0, 0, 0);
				}
			}
		});
		
		
		// The initial styling marks today as selected to match the fragment committed above,
		// because the tab listeners restyle only when the shown fragment changes.
		Resources res = getResources() ;
        Drawable icon = res.getDrawable(R.drawable.medr_all_list_up) ;
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight()) ;
        btnRemind.setBackgroundResource(R.drawable.medr_bottom_button_up); 
        btnRemind.setCompoundDrawables(icon, null, null, null) ;
        btnRemind.setTextColor(Color.parseColor("#2C2C2C"));
        btnRemind.setPadding(DensityUtil.dip2px(getApplicationContext(), 27.0f), 0, 0, 0) ;
        
        btnToday.setBackgroundResource(R.drawable.medr_bottom_button_down);
        icon = res.getDrawable(R.drawable.medr_today_icon_down) ;
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight()) ;
        btnToday.setCompoundDrawables(icon, null, null, null) ;
        btnToday.setTextColor(Color.parseColor("#63F8DE"));
        btnToday.setPadding(DensityUtil.dip2px(getApplicationContext(), 27.0f), 0, 0, 0) ;
		
		/**
		 * Add
		 */

		btnAdd = findViewById(R.id.lvAdd);
		// Each tap starts a new SetRemind activity, with no intent flags.
		btnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent();
				it.setClass(MainActivity.this, SetRemind.class);
				startActivity(it);
			}
		});

		/**
		 * Info
		 */
		View btnInfo = findViewById(R.id.lvInfo);
		btnInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MainActivity.this, InfoActivity.class); 
                // With CLEAR_TOP, if an InfoActivity is already in the task, the activities above
                // it are finished and that instance is relaunched instead of a second copy being
                // stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
                startActivity(intent);
			}
		});
	}

	@Override
    protected void onStart() {
        super.onStart();
        // onStart runs every time the screen becomes visible, including returns from SetRemind or
        // InfoActivity, so recordActivityOpen is called on each return and not only at creation.
        ActivityTracker.getInstance(this).recordActivityOpen();
	}
}
