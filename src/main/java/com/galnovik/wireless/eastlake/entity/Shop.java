/*
 * Holds one shop's listing data as a plain Serializable bean (text fields, a price, a distance and
 * a list of picture URLs), each field set and read through its own accessor pair.
 */
package com.galnovik.wireless.eastlake.entity;

import java.io.Serializable;
import java.util.ArrayList;

/** A restaurant or shop (ID, CnName, CnIntro, CnAddress, Telephone, UrlReduce; Distance in metres). */
public class Shop implements Serializable {
	/**
	 * Every String field starts as an empty string, so a getter returns "" rather than null unless
	 * a setter has stored null.
	 */
	private String id = "";
	private String name = "";
	private String intro = "";
	private String address = "";
	private String telephone = "";
	private String urlReduce = "";
	private String leixing = "";
	private float price;
	private double distance;
	/**
	 * Starts empty rather than null. setImgurl replaces the list object itself and getImgurl hands
	 * out that same list, so changes a caller makes to it show in this Shop.
	 */
	private ArrayList<String> imgurl = new ArrayList<String>();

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

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getUrlReduce() {
		return urlReduce;
	}

	public void setUrlReduce(String urlReduce) {
		this.urlReduce = urlReduce;
	}

	public void setLeixing(String leixing) {
		this.leixing = leixing;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public ArrayList<String> getImgurl() {
		return imgurl;
	}

	public void setImgurl(ArrayList<String> imgurl) {
		this.imgurl = imgurl;
	}
}
