/*
 * Serializable holder for an attachment's topic type, file name, image URL and thumbnail URL,
 * filled by the constructor.
 */
package com.galnovik.wireless.eastlake.module.mainpage.scenicspot;

import com.galnovik.wireless.eastlake.util.TypeUtil;

import java.io.Serializable;

public class Attachment implements Serializable{
	public String s_TopicType;

	public String s_FileName;
	/** 图片路径 */
	public String s_Url;
	public String s_ThumbnailUrl; // 缩略图
	

	/**
	 * 描述:构造函数
	 */
	public Attachment(String topicType, String filename, String url, String thumbnailUrl) {
		this.s_TopicType = topicType;
		this.s_FileName = filename;
		this.s_Url = url;
		this.s_ThumbnailUrl = thumbnailUrl;
		// Runs last, so the helper sees all four fields already assigned.
		TypeUtil.HandlerStringField(this);
	}
}
