package com.galnovik.wireless.eastlake.module.mainpage.food;

import android.support.v4.app.FragmentActivity;

public class FoodActivity extends FragmentActivity {
}
