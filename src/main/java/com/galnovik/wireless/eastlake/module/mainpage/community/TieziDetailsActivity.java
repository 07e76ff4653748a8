package com.galnovik.wireless.eastlake.module.mainpage.community;

import android.app.Activity;

public class TieziDetailsActivity extends Activity {
}
