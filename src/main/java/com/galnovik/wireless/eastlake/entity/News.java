/*
 * Holds one news item, activity or route guide as fields filled by setters; the strings start as
 * "", the counters and type id at 0 and the image list empty. Every setter stores its argument as
 * given, with no trimming or null check, so a null passed in comes back from the getter. Dates and
 * times stay the strings they were set from, and nothing here parses or compares them.
 */
package com.galnovik.wireless.eastlake.entity;

import java.util.ArrayList;

/** A news item, activity or route guide of the information lists (InfoType 1 news, 2 activity, 16 route). */
public class News {
	/** Marked for deletion in the favourites list. */
	public boolean b_isDel;

	private String id = "";
	private String title = "";
	private String subTitle = "";
	private String imageUrl = "";
	private String startDate = "";
	private String endDate = "";
	private String activityEndTime = "";
	private String content = "";
	private String scenicID = "";
	private String scenicName = "";
	private String authorName = "";
	private String salePrice = "";
	private String relationScenicId = "";
	/**
	 * Starts at 0, which is none of the type values named for this class, so an item whose type
	 * was never set matches no type.
	 */
	private int infoTypeId;
	private int isParticipation;
	/**
	 * isParticipation and participance are separate ints, both 0 until set, and nothing here keeps
	 * them consistent with each other.
	 */
	private int participance;
	private ArrayList<String> imgurl = new ArrayList<String>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getActivityEndTime() {
		return activityEndTime;
	}

	public void setActivityEndTime(String activityEndTime) {
		this.activityEndTime = activityEndTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setScenicID(String scenicID) {
		this.scenicID = scenicID;
	}

	public void setScenicName(String scenicName) {
		this.scenicName = scenicName;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public void setSalePrice(String salePrice) {
		this.salePrice = salePrice;
	}

	public String getRelationScenicId() {
		return relationScenicId;
	}

	public void setRelationScenicId(String relationScenicId) {
		this.relationScenicId = relationScenicId;
	}

	public int getInfoTypeId() {
		return infoTypeId;
	}

	public void setInfoTypeId(int infoTypeId) {
		this.infoTypeId = infoTypeId;
	}

	public int getIsParticipation() {
		return isParticipation;
	}

	public void setIsParticipation(int isParticipation) {
		this.isParticipation = isParticipation;
	}

	public int getParticipance() {
		return participance;
	}

	public void setParticipance(int participance) {
		this.participance = participance;
	}

	/**
	 * Returns the stored list itself, so callers adding images change this item; setImgurl
	 * replaces the reference without copying.
	 */
	public ArrayList<String> getImgurl() {
		return imgurl;
	}

	public void setImgurl(ArrayList<String> imgurl) {
		this.imgurl = imgurl;
	}
}
