package com.galnovik.wireless.eastlake.module.mainpage.mine;

import android.app.Activity;

public class OrderDetailActivity extends Activity {
}
