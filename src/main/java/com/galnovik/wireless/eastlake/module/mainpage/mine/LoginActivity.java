package com.galnovik.wireless.eastlake.module.mainpage.mine;

import android.app.Activity;

public class LoginActivity extends Activity {
}
