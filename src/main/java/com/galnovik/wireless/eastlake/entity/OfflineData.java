package com.galnovik.wireless.eastlake.entity;

/**
 * One offline package of a scenic area, from a line of MapSource/config.txt. mName is the area's
 * Chinese name, mAddres the folder (and zip) name under Const.APPPATH. mState: 0 not downloaded,
 * 1 paused or failed, 2 downloading, 3 downloaded, 4 update available, 7 unzipping, 9 ready.
 */
public class OfflineData {
	private String mName = "";
	private String mAddres = "";
	private long mSize;
	private String url = "";
	private String mVersion = "";
	private int mState;
	/** Download percentage, kept in memory only. */
	private int per;

	public OfflineData(String name, String addres, long size, String url, String version, int state) {
		this.mName = name;
		this.mAddres = addres;
		this.mSize = size;
		this.url = url;
		this.mVersion = version;
		this.mState = state;
	}

	public String getmName() {
		return mName;
	}

	public String getmAddres() {
		return mAddres;
	}

	public long getmSize() {
		return mSize;
	}

	public String getUrl() {
		return url;
	}

	public String getmVersion() {
		return mVersion;
	}

	public int getmState() {
		return mState;
	}

	public void setmState(int mState) {
		this.mState = mState;
	}

	public int getPer() {
		return per;
	}

	public void setPer(int per) {
		this.per = per;
	}
}
