// Stand-in for the AMap navi SDK 1.x AMapNaviInfo (the deprecated guidance record; never sent here).
package com.amap.api.navi.model;

public class AMapNaviInfo {
}
