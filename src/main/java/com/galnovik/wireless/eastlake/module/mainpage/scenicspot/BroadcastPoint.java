/*
 * Plain holder of an id, a scenic port ID, latitude, longitude, distance and direction, all kept
 * as strings.
 */
package com.galnovik.wireless.eastlake.module.mainpage.scenicspot;

public class BroadcastPoint {
	public String s_id;
    public String s_ScenicPortID;
    public String s_Latitude;
    public String s_Longitude;
    public String s_Distance;
    public String s_Direction;
}
