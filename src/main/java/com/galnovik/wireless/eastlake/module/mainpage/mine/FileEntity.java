package com.galnovik.wireless.eastlake.module.mainpage.mine;

/**
 * 下载文件的实体类
 * 
 */
public class FileEntity {
	/**
	 * 下载文件长度
	 */
	public int contentLength;

	/**
	 * 下载文件类型
	 */
	public String contentType;
}
