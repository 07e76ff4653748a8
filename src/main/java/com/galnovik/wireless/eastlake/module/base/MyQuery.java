package com.galnovik.wireless.eastlake.module.base;

import android.app.Activity;
import android.view.View;

import com.androidquery.AQuery;

/** The app's AQuery; id(..) returns this same object, so it can be cast back to MyQuery. */
public class MyQuery extends AQuery {

	public MyQuery(Activity act) {
		super(act);
	}

	public MyQuery(View root) {
		super(root);
	}

	/** Sets the current TextView's colour from a colour resource. */
	public MyQuery textColorId(int colorRes) {
		textColor(getContext().getResources().getColor(colorRes));
		return this;
	}
}
