/*
 * Holds one viewpoint's ids, names in three languages, coordinates, distance, URLs and thumbnail
 * size, all as strings. Being Serializable, it can be carried in an Intent extra. getName picks
 * the name for the current KApplication.language, while setName writes only the Chinese name.
 */
package com.galnovik.wireless.eastlake.module.mainpage.scenicspot;

import com.galnovik.wireless.eastlake.KApplication;

import java.io.Serializable;

public class OverallViewPort implements Serializable {
	public String s_Id;
	public String s_CnName;
	public String s_EnName;
	public String s_FrName;
	public String s_ScenicID;
	public String s_Longitude;
	public String s_Latitude;
	public String s_Distance;
	public String s_baiduid;
	
	public String getS_baiduid() {
		return s_baiduid;
	}

	public void setS_baiduid(String s_baiduid) {
		this.s_baiduid = s_baiduid;
	}

	public String getS_Url() {
		return s_Url;
	}

	public void setS_Url(String s_Url) {
		this.s_Url = s_Url;
	}

	/**
	 * Declared among the accessors but public like the other fields, so it can be read directly or
	 * through getS_Url.
	 */
	public String s_Url;
	
	public String getS_Id() {
		return s_Id;
	}
	public void setS_Id(String s_Id) {
		this.s_Id =  s_Id ;
	}
	/**
	 * "en" gives the English name and "fr" the French name. Any other language, including Chinese,
	 * falls back to the Chinese name, so a missing translation gives null, not the Chinese text.
	 */
	public String getName() {
		if(KApplication.language.equals("en"))
		return s_EnName;
		else if (KApplication.language.equals("fr"))
		return s_FrName;
		else
		return s_CnName;	
	}
	/**
	 * Despite the general name, this sets only the Chinese name, so English and French readers
	 * keep the old value.
	 */
	public void setName(String s_CnName) {
		this.s_CnName = s_CnName;
	}
	public String getS_ScenicID() {
		return s_ScenicID;
	}
	public void setS_ScenicID(String s_ScenicID) {
		this.s_ScenicID = s_ScenicID;
	}
	public String getS_Longitude() {
		return s_Longitude;
	}
	public void setS_Longitude(String s_Longitude) {
		this.s_Longitude = s_Longitude;
	}
	public String getS_Latitude() {
		return s_Latitude;
	}
	public void setS_Latitude(String s_Latitude) {
		this.s_Latitude = s_Latitude;
	}
	public String getS_Distance() {
		return s_Distance;
	}
	public void setS_Distance(String s_Distance) {
		this.s_Distance = s_Distance;
	}
	
	public String s_pixelW;
	public String s_pixelH;
	public String s_thumbnailUrl;
}
