package com.galnovik.wireless.eastlake.module.base;

import android.app.Activity;

public class LoadingActivity extends Activity {
}
