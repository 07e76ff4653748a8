/*
 * Holds one scenic area as plain strings taken from a JSON object, and hands out its name, intro
 * and address in the app's current language. The JSON constructor fills every field with
 * optString, so absent keys leave empty text and a null object leaves all defaults. pick then
 * chooses the Chinese, English or French variant from KApplication.language on each call.
 * Attachments are never read from JSON here but are set afterwards through setS_AttachmentList.
 */
package com.galnovik.wireless.eastlake.module.mainpage.scenicspot;

import com.galnovik.wireless.eastlake.KApplication;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * A scenic area. Read from the offline table Scenic and from the server's scenic lists, with the
 * keys ID, CnName/EnName/FrName, CnIntro/EnIntro/FrIntro, CnAddress/EnAddress/FrAddress,
 * ScenicStar, ScenicType, UrlReduce, LowPrice, IsRecommend, Longitude, Latitude (BD-09),
 * BusinessTime, CnRecommendSeason, CnTraffic, Telephone, and from GetScenicList also
 * BrowseCount, Distance (metres) and IsHasActivity. Missing keys give "" (BrowseCount "0").
 */
public class ScenicArea implements Serializable {
	public String s_ID = "";
	public String s_CnName = "";
	public String s_EnName = "";
	public String s_FrName = "";
	public String s_CnIntro = "";
	public String s_EnIntro = "";
	public String s_FrIntro = "";
	public String s_CnAddress = "";
	public String s_EnAddress = "";
	public String s_FrAddress = "";
	public String s_ScenicStar = "";
	public String s_ScenicType = "";
	public String s_UrlReduce = "";
	public String s_LowPrice = "";
	public String s_IsRecommend = "";
	public String s_Longitude = "";
	public String s_Latitude = "";
	public String s_BusinessTime = "";
	public String s_CnRecommendSeason = "";
	public String s_CnTraffic = "";
	public String s_Telephone = "";
	public String s_BrowseCount = "0";
	public String s_Distance = "";
	public boolean s_IsHasActivity;
	/**
	 * Starts empty and the constructor never fills it; setS_AttachmentList swaps the list
	 * reference itself. Serializing the object needs every Attachment in the list to be
	 * Serializable too.
	 */
	private ArrayList<Attachment> s_AttachmentList = new ArrayList<Attachment>();

	public ScenicArea() {
	}

	/**
	 * flag 0: an item of Scenics/GetScenicList; 1: the reply of Scenics/GetScenicDetail or a row
	 * of the offline table. Both carry the same keys.
	 */
	public ScenicArea(int flag, JSONObject o) {
		// A null object returns with every field at its default, so s_BrowseCount stays "0" and
		// s_IsHasActivity stays false.
		if (o == null) {
			return;
		}
		s_ID = o.optString("ID");
		s_CnName = o.optString("CnName");
		s_EnName = o.optString("EnName");
		s_FrName = o.optString("FrName");
		s_CnIntro = o.optString("CnIntro");
		s_EnIntro = o.optString("EnIntro");
		s_FrIntro = o.optString("FrIntro");
		s_CnAddress = o.optString("CnAddress");
		s_EnAddress = o.optString("EnAddress");
		s_FrAddress = o.optString("FrAddress");
		s_ScenicStar = o.optString("ScenicStar");
		s_ScenicType = o.optString("ScenicType");
		s_UrlReduce = o.optString("UrlReduce");
		s_LowPrice = o.optString("LowPrice");
		s_IsRecommend = o.optString("IsRecommend");
		s_Longitude = o.optString("Longitude");
		s_Latitude = o.optString("Latitude");
		s_BusinessTime = o.optString("BusinessTime");
		s_CnRecommendSeason = o.optString("CnRecommendSeason");
		s_CnTraffic = o.optString("CnTraffic");
		s_Telephone = o.optString("Telephone");
		// The two-argument optString keeps "0" when the key is absent, so a missing count still
		// reads as "0" rather than as empty text.
		s_BrowseCount = o.optString("BrowseCount", "0");
		s_Distance = o.optString("Distance");
		// optBoolean gives false when the key is missing, or when its value is neither a boolean
		// nor the string "true".
		s_IsHasActivity = o.optBoolean("IsHasActivity");
	}

	/**
	 * Only the exact codes "en" and "fr" select English or French; any other value, null included,
	 * falls back to Chinese, so "de" returns cn.
	 */
	private static String pick(String cn, String en, String fr) {
		if ("en".equals(KApplication.language)) {
			return en;
		} else if ("fr".equals(KApplication.language)) {
			return fr;
		}
		return cn;
	}

	/**
	 * The language is chosen afresh on each call, so a language change shows at the next call
	 * without rebuilding the object.
	 */
	public String getName() {
		return pick(s_CnName, s_EnName, s_FrName);
	}

	public String getIntro() {
		return pick(s_CnIntro, s_EnIntro, s_FrIntro);
	}

	public String getAddress() {
		return pick(s_CnAddress, s_EnAddress, s_FrAddress);
	}

	public String getS_ID() {
		return s_ID;
	}

	public String getS_CnName() {
		return s_CnName;
	}

	public String getS_ScenicStar() {
		return s_ScenicStar;
	}

	public String getS_ScenicType() {
		return s_ScenicType;
	}

	public String getS_UrlReduce() {
		return s_UrlReduce;
	}

	public String getS_IsRecommend() {
		return s_IsRecommend;
	}

	public String getS_Longitude() {
		return s_Longitude;
	}

	public String getS_Latitude() {
		return s_Latitude;
	}

	public boolean getS_IsHasActivity() {
		return s_IsHasActivity;
	}

	public String getS_BrowseCount() {
		return s_BrowseCount;
	}

	public void setS_BrowseCount(String s_BrowseCount) {
		this.s_BrowseCount = s_BrowseCount;
	}

	public String getS_Distance() {
		return s_Distance;
	}

	public void setS_Distance(String s_Distance) {
		this.s_Distance = s_Distance;
	}

	public ArrayList<Attachment> getS_AttachmentList() {
		return s_AttachmentList;
	}

	public void setS_AttachmentList(ArrayList<Attachment> s_AttachmentList) {
		this.s_AttachmentList = s_AttachmentList;
	}
}
