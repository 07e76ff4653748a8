// Stand-in for the AMap navi SDK 1.x AMapNaviLocation (a position on the route; never sent here).
package com.amap.api.navi.model;

public class AMapNaviLocation {
}
