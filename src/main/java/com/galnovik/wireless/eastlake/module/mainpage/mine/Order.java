/*
 * Order record with public fields, which an Order can write to an Android Parcel and be rebuilt
 * from. writeToParcel and the private Parcel constructor must visit fields in exactly the same
 * order and with the same types, so a change to one needs the same change to the other.
 */
package com.galnovik.wireless.eastlake.module.mainpage.mine;

import android.os.Parcel;
import android.os.Parcelable;

import com.galnovik.wireless.eastlake.util.TypeUtil;

/**
 * 我的订单
 */
public class Order implements Parcelable {

	public String s_ticket_name; // 门票名称
	public String s_ticket_time; // 有效使用时间
	public String s_order_time; // 订单时间
	public String s_order_num; // 订单编号
	public int i_ticket_num; // 门票张数
	public int i_order_state; // 订单状态
	public String s_order_starttime; // 订单游玩时间
	public String s_order_endtime;// 订单结束时间
	public String s_user_name; // 联系人名字
	public String s_user_phone; // 联系人手机号

	public float f_ticket_price; // 门票价格
	public int i_trade_state; // 交易状态
	public String s_order_id; // 订单id
	public float f_order_price; // 订单总金额
	public String s_url_reduce; // 使用说明

	/**
	 * Status codes 1 to 9 for an order's state.
	 */
	public static final int ORDER_WFK = 2; // 未付款
	public static final int ORDER_ZZZ = 3; // 转账中
	public static final int ORDER_YFK = 4; // 已付款
	public static final int ORDER_TKZ = 5; // 退款中
	public static final int ORDER_YTK = 6; // 已退款
	public static final int ORDER_YXF = 7; // 已消费
	public static final int ORDER_YQX = 8; // 已取消
	public static final int ORDER_YGB = 9; // 已关闭
	public static final int ORDER_YDZ = 1; // 预定中

	/**
	 * Not written to the parcel, so it is false on any Order rebuilt from one.
	 */
	public boolean b_isDel;

	public Order() {
		// Runs for the public constructor only; the Parcel constructor skips it and sets fields
		// straight from the parcel.
		TypeUtil.HandlerStringField(this);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(s_ticket_name);
		dest.writeString(s_ticket_time);
		dest.writeString(s_order_time);
		dest.writeString(s_order_num);
		dest.writeInt(i_ticket_num);
		dest.writeInt(i_order_state);
		// Price comes after the two ints here and is read back at the same position, not in
		// declaration order.
		dest.writeFloat(f_ticket_price);
		dest.writeInt(i_trade_state);
		dest.writeString(s_order_id);
		dest.writeFloat(f_order_price);
		dest.writeString(s_order_starttime);
		dest.writeString(s_order_endtime);
		dest.writeString(s_user_name);
		dest.writeString(s_user_phone);
		dest.writeString(s_url_reduce);
	}

	/**
	 * Used by Android to recreate Orders from a parcel; newArray serves typed arrays.
	 */
	public static final Parcelable.Creator<Order> CREATOR = new Parcelable.Creator<Order>() {
		@Override
		public Order createFromParcel(Parcel parcel) {
			return new Order(parcel);
		}

		@Override
		public Order[] newArray(int size) {
			return new Order[size];
		}
	};

	private Order(Parcel src) {
		s_ticket_name = src.readString();
		s_ticket_time = src.readString();
		s_order_time = src.readString();
		s_order_num = src.readString();
		i_ticket_num = src.readInt();
		i_order_state = src.readInt();
		f_ticket_price = src.readFloat();
		i_trade_state = src.readInt();
		s_order_id = src.readString();
		f_order_price = src.readFloat();
		s_order_starttime = src.readString();
		s_order_endtime = src.readString();
		s_user_name = src.readString();
		s_user_phone = src.readString();
		s_url_reduce = src.readString();
	}
}
