package com.galnovik.wireless.eastlake.module.mainpage.scenicspot;

import android.app.Activity;

public class ScenicTinyShequ extends Activity {
}
