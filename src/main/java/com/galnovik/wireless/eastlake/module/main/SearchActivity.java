package com.galnovik.wireless.eastlake.module.main;

import android.app.Activity;

public class SearchActivity extends Activity {
}
