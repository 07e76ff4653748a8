package com.galnovik.wireless.eastlake.module.mainpage.cityguide;

import android.app.Activity;

public class ScenicDetailCityActivity extends Activity {
}
