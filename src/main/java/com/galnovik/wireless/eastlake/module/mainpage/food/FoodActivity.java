/*
 * Shows a screen titled 美食 whose R.id.fl_food container holds a RestaurantFragment, added only on
 * first creation, and whose left navigation button closes the activity.
 */
package com.galnovik.wireless.eastlake.module.mainpage.food;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.galnovik.wireless.eastlake.R;

/** 美食: hosts the restaurants fragment. */
public class FoodActivity extends FragmentActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_food);
		findViewById(R.id.Navigateleft).setVisibility(View.VISIBLE);
		// The activity is the click listener, and onClick finishes without checking which view was
		// tapped, so any view given this listener closes the screen.
		findViewById(R.id.Navigateleft).setOnClickListener(this);
		((android.widget.TextView) findViewById(R.id.NavigateTitle)).setText("美食");
		// On a restore the fragment manager brings back the fragment it had.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fl_food, RestaurantFragment.newInstance(this)).commit();
		}
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
