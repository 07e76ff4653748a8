/*
 * Turns one post object from a JSON reply into a Serializable record. The constructor reads every
 * field at once, and afterwards only the praise count and the praised flag can change. Pictures
 * are collected into a list of Image pairs in the order the array gives them.
 */
package com.galnovik.wireless.eastlake.entity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A community post, read from a MainPost list item: ID, InfoTypeId, InfoTypeName, AppUserName,
 * AppUserImage, CreateTime, ScenicName, Content, ReportTotalCount, CommentTotalCount,
 * PriseTotalCount, IsPrised, IsReported and listAttachmentData[] (UrlReduce, UrlOriginal).
 */
public class Tiezi implements Serializable {
	/** One picture of a post: thumbnail and full-size URL. */
	public static class Image implements Serializable {
		/**
		 * Both URLs are final and are set only by the constructor.
		 */
		private final String thumbnailUrl;
		private final String url;

		public Image(String thumbnailUrl, String url) {
			this.thumbnailUrl = thumbnailUrl;
			this.url = url;
		}

		public String getThumbnailUrl() {
			return thumbnailUrl;
		}

		public String getUrl() {
			return url;
		}
	}

	private String id, appUserName, appUserImage, time, scenicName, content, infoTypeName;
	private int infoTypeId, reportTotalCount, commentTotalCount, priseTotalCount;
	private boolean isPrised, isReported;
	private List<Image> imageList = new ArrayList<Image>();

	/**
	 * The org.json opt getters do not throw on a missing key: an absent string gives "", an absent
	 * number 0 and an absent flag false, so a sparse object still builds a post.
	 */
	public Tiezi(JSONObject o) {
		id = o.optString("ID");
		infoTypeId = o.optInt("InfoTypeId");
		infoTypeName = o.optString("InfoTypeName");
		appUserName = o.optString("AppUserName");
		appUserImage = o.optString("AppUserImage");
		time = o.optString("CreateTime");
		scenicName = o.optString("ScenicName");
		content = o.optString("Content");
		reportTotalCount = o.optInt("ReportTotalCount");
		commentTotalCount = o.optInt("CommentTotalCount");
		priseTotalCount = o.optInt("PriseTotalCount");
		isPrised = o.optBoolean("IsPrised");
		isReported = o.optBoolean("IsReported");
		// A missing or non-array listAttachmentData gives null here; the loop test then stops at
		// once and imageList stays empty.
		JSONArray images = o.optJSONArray("listAttachmentData");
		for (int i = 0; images != null && i < images.length(); i++) {
			JSONObject image = images.optJSONObject(i);
			// Each attachment becomes one Image, with the thumbnail from UrlReduce and the full
			// size from UrlOriginal; missing keys give empty strings.
			imageList.add(new Image(image.optString("UrlReduce"), image.optString("UrlOriginal")));
		}
	}

	public String getId() {
		return id;
	}

	public int getInfoTypeId() {
		return infoTypeId;
	}

	public String getInfoTypeName() {
		return infoTypeName;
	}

	public String getAppUserName() {
		return appUserName;
	}

	public String getAppUserImage() {
		return appUserImage;
	}

	public String getTime() {
		return time;
	}

	public String getScenicName() {
		return scenicName;
	}

	public String getContent() {
		return content;
	}

	public List<Image> getImageList() {
		return imageList;
	}

	public int getReportTotalCount() {
		return reportTotalCount;
	}

	public int getCommentTotalCount() {
		return commentTotalCount;
	}

	public int getPriseTotalCount() {
		return priseTotalCount;
	}

	/**
	 * This setter and setIsPrised are the only ways to change a post after construction.
	 */
	public void setPriseTotalCount(int priseTotalCount) {
		this.priseTotalCount = priseTotalCount;
	}

	public boolean isIsPrised() {
		return isPrised;
	}

	public void setIsPrised(boolean isPrised) {
		this.isPrised = isPrised;
	}

	public boolean getisIsReported() {
		return isReported;
	}
}
