package com.galnovik.wireless.eastlake.module.mainpage.scenicguide;

import android.app.Activity;

public class ScenicGuideActivity extends Activity {
}
