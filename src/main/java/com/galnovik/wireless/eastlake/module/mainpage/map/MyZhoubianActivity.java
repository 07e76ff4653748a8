package com.galnovik.wireless.eastlake.module.mainpage.map;

import android.app.Activity;

public class MyZhoubianActivity extends Activity {
}
