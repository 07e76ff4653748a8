package com.galnovik.wireless.eastlake.module.mainpage.mine;

/**
 * 离线地图解压的接口
 * 
 */
public interface IUnZIPListener {

	/**
	 * 在解压之前所要做的动作
	 * 一般为显示进度条
	 */
	public void onPreUnZip();
	/**
	 * 解压成功所要做的动作
	 */
	public void unZipSuccess();
	/**
	 * 解压失败
	 */
	public void unZipFailed();
}
