package com.galnovik.wireless.eastlake.module.qr;

import android.app.Activity;

public class CaptureActivity extends Activity {
}
