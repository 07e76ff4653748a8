package com.galnovik.wireless.eastlake.entity;

import java.io.Serializable;

/** A video (UrlOriginal = VedioUrl, relative to the video host; UrlReduce = ImageUrl; FileName = Name). */
public class Video implements Serializable {
	private String name = "";
	private String imageUrl = "";
	private String vedioUrl = "";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getVedioUrl() {
		return vedioUrl;
	}

	public void setVedioUrl(String vedioUrl) {
		this.vedioUrl = vedioUrl;
	}
}
