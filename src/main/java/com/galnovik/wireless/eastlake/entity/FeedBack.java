/*
 * Holds one feedback entry as four strings filled through setters; every field starts as "" so
 * each getter returns "" rather than null unless a setter was given null.
 */
package com.galnovik.wireless.eastlake.entity;

/** One feedback and its reply (Feedback/GetFeedbackList: ID, Content, Reply, CreateTime). */
public class FeedBack {
	private String id = "";
	private String content = "";
	private String reply = "";
	private String time = "";

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getReply() {
		return reply;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
