package com.galnovik.wireless.eastlake.module.mainpage.scenicspot;

import com.galnovik.wireless.eastlake.module.main_en.ENScenicspotDetailActivity;

/**
 * The spot detail HandMapActivity opens with "ScenicDetail" (a ScenicPort): the same screen as
 * ENScenicspotDetailActivity, which picks its texts by the current language.
 */
public class ScenicspotDetailActivity extends ENScenicspotDetailActivity {
}
