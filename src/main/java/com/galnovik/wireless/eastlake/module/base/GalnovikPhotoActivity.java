package com.galnovik.wireless.eastlake.module.base;

import android.app.Activity;

public class GalnovikPhotoActivity extends Activity {
}
