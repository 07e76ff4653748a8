package com.galnovik.wireless.eastlake.module.map;

import android.app.Activity;

public class NaviActivity extends Activity {
}
