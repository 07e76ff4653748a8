package com.galnovik.wireless.eastlake.module.mainpage.mine;

import java.io.Serializable;

public class JZSOrderStatues implements Serializable {
	private String OderNum; // 订单编号
	private int OrderStatues; // 订单状态

	public String getOderNum() {
		return OderNum;
	}

	public void setOderNum(String oderNum) {
		OderNum = oderNum;
	}

	public int getOrderStatues() {
		return OrderStatues;
	}

	public void setOrderStatues(int orderStatues) {
		OrderStatues = orderStatues;
	}

}
