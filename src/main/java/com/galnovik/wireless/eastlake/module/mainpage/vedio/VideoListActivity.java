package com.galnovik.wireless.eastlake.module.mainpage.vedio;

import android.app.Activity;

public class VideoListActivity extends Activity {
}
