/*
 * Serializable holder pairing an order number string with an integer order status, read and
 * written only through its getters and setters.
 */
package com.galnovik.wireless.eastlake.module.mainpage.mine;

import java.io.Serializable;

public class JZSOrderStatues implements Serializable {
	private String OrderNum; // 订单编号
	private int OrderStatues; // 订单状态

	public String getOrderNum() {
		return OrderNum;
	}

	public void setOrderNum(String orderNum) {
		OrderNum = orderNum;
	}

	public int getOrderStatues() {
		return OrderStatues;
	}

	public void setOrderStatues(int orderStatues) {
		OrderStatues = orderStatues;
	}

}
