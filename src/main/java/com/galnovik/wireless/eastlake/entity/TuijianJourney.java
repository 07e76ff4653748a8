/*
 * Holds one recommended travel route. Private text fields and two ints are reached through setters
 * and getters, and three public detail fields are assigned directly. Unlike Shop, Ticket and
 * Tiezi, it does not implement Serializable.
 */
package com.galnovik.wireless.eastlake.entity;

/** A recommended route (GetTravelList: Id, Title, SubTitle, PicURL, CreateTime, DaysPaly, Content, Qty, InfoTypeId, Linetag, IsParticipation). */
public class TuijianJourney {
	/** Route detail: SalePrice, IsBuy (1 = can be ordered), ProductID. */
	public float price;
	/**
	 * Read and written directly, with no accessor; it stays 0 until assigned, as does price.
	 */
	public int isBuy;
	/**
	 * Starts empty, not null, like the private String fields below.
	 */
	public String productID = "";

	private String id = "";
	private String title = "";
	private String subTitle = "";
	private String imageUrl = "";
	private String createTime = "";
	/**
	 * Days and qty are kept as Strings exactly as given, with no numeric parsing.
	 */
	private String days = "";
	private String content = "";
	private String qty = "";
	private String linetag = "";
	/**
	 * Both int fields stay 0 when their setter is never called.
	 */
	private int infoTypeId;
	private int isParticipation;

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

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getDays() {
		return days;
	}

	public void setDays(String days) {
		this.days = days;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getQty() {
		return qty;
	}

	public void setQty(String qty) {
		this.qty = qty;
	}

	public String getLinetag() {
		return linetag;
	}

	public void setLinetag(String linetag) {
		this.linetag = linetag;
	}

	public int getInfoTypeId() {
		return infoTypeId;
	}

	public void setInfoTypeId(int infoTypeId) {
		this.infoTypeId = infoTypeId;
	}

	public void setIsParticipation(int isParticipation) {
		this.isParticipation = isParticipation;
	}
}
