package com.galnovik.wireless.eastlake.module.mainpage.mine;

/**
 * 文件下载状态改变监听器
 * 
 */
public interface IDownloadListener {
	/**
	 * 开始下载前的预备
	 */
	void preDownload();

	/**
	 * 下载进度
	 * 
	 * @param progress
	 */
	void onDownloading(int progress);

	/**
	 * 下载成功
	 */
	void onDownloadSuccess();
	/**
	 * 解压成功
	 */
	void onUnzipSuccess();

	/**
	 * 下载失败
	 */
	void onDownloadFailed();

	/**
	 * 解压失败
	 * 
	 * @param name
	 */
	void onUnzipFail(String name);
}
