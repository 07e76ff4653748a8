/*
 * Carries one hot ticket product as plain fields set one at a time; the strings start as "", the
 * price and sales volume at 0, the return flag at false and the image list empty.
 */
package com.galnovik.wireless.eastlake.entity;

import java.util.ArrayList;

/** A hot ticket product (ID, ProductName, SalePrice, IsReturnProduct, PayQty, listAttachmentData[].UrlReduce). */
public class HotTicket {
	private String id = "";
	private String name = "";
	private float price;
	private boolean isReturnProduct;
	private int salesVolume;
	private ArrayList<String> imgurl = new ArrayList<String>();

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public void setIsReturnProduct(boolean isReturnProduct) {
		this.isReturnProduct = isReturnProduct;
	}

	public int getSalesVolume() {
		return salesVolume;
	}

	public void setSalesVolume(int salesVolume) {
		this.salesVolume = salesVolume;
	}

	/**
	 * Returns the stored list itself, so adding to it changes this ticket; setImgurl swaps in the
	 * caller's list without copying, and after setImgurl(null) this returns null.
	 */
	public ArrayList<String> getImgurl() {
		return imgurl;
	}

	public void setImgurl(ArrayList<String> imgurl) {
		this.imgurl = imgurl;
	}
}
