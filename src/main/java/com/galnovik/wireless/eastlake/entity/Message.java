/*
 * Holds one user message as fields set one at a time; the text fields start as "", while infoType
 * and isBroadcast are ints starting at 0 and are stored with no range check.
 */
package com.galnovik.wireless.eastlake.entity;

/** One message of the user (ID, MessageTitle, MessageDetail, InfoType, IsBroadcast, RelationId, CreateTime). */
public class Message {
	private String id = "";
	private String messageTitle = "";
	private String messageDetail = "";
	private int infoType;
	/**
	 * IsBroadcast is kept as an int rather than a boolean, so any value the caller passes,
	 * including ones other than 0 and 1, comes back unchanged from getIsBroadcast.
	 */
	private int isBroadcast;
	private String relationId = "";
	private String createTime = "";

	public void setId(String id) {
		this.id = id;
	}

	public String getMessageTitle() {
		return messageTitle;
	}

	public void setMessageTitle(String messageTitle) {
		this.messageTitle = messageTitle;
	}

	public String getMessageDetail() {
		return messageDetail;
	}

	public void setMessageDetail(String messageDetail) {
		this.messageDetail = messageDetail;
	}

	public int getInfoType() {
		return infoType;
	}

	public void setInfoType(int infoType) {
		this.infoType = infoType;
	}

	public int getIsBroadcast() {
		return isBroadcast;
	}

	public void setIsBroadcast(int isBroadcast) {
		this.isBroadcast = isBroadcast;
	}

	public String getRelationId() {
		return relationId;
	}

	public void setRelationId(String relationId) {
		this.relationId = relationId;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
