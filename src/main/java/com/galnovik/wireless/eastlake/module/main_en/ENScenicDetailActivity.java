package com.galnovik.wireless.eastlake.module.main_en;

import android.app.Activity;

public class ENScenicDetailActivity extends Activity {
}
