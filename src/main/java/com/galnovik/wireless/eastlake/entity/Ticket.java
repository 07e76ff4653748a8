/*
 * Carries one orderable ticket product as a Serializable bean of text fields, a sale price and a
 * day count, filled through setters and read back through getters.
 */
package com.galnovik.wireless.eastlake.entity;

import java.io.Serializable;

/** A ticket product to order (Id, ProductName, ProductType, SalePrice, UrlOriginal, AdditionalDays, PurchaseNote = xuzhi, Summary = jianjie, EffectiveEndDate = jiezhiriqi). */
public class Ticket implements Serializable {
	/**
	 * The String fields default to empty strings, so an unset text reads as "" instead of null.
	 */
	private String id = "";
	private String name = "";
	private String productType = "";
	/**
	 * Price and additionalDays stay zero when never set.
	 */
	private float price;
	/**
	 * Unlike Shop, a ticket keeps a single picture URL as a String rather than a list.
	 */
	private String imgurl = "";
	private int additionalDays;
	private String xuzhi = "";
	private String jianjie = "";
	private String jiezhiriqi = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public void setAdditionalDays(int additionalDays) {
		this.additionalDays = additionalDays;
	}

	public String getXuzhi() {
		return xuzhi;
	}

	public void setXuzhi(String xuzhi) {
		this.xuzhi = xuzhi;
	}

	public String getJianjie() {
		return jianjie;
	}

	public void setJianjie(String jianjie) {
		this.jianjie = jianjie;
	}

	public String getJiezhiriqi() {
		return jiezhiriqi;
	}

	public void setJiezhiriqi(String jiezhiriqi) {
		this.jiezhiriqi = jiezhiriqi;
	}
}
