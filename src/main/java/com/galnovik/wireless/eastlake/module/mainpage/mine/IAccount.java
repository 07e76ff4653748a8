package com.galnovik.wireless.eastlake.module.mainpage.mine;

// 接口定义我的页面的所有操作方法
interface IAccount {
	/**
	 * 加载UI
	 */
	public void loadView();
}
