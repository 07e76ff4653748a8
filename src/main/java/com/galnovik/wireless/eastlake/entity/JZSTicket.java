/*
 * Holds one supplier ticket as text fields plus an integer type id; the price stays a String
 * starting at "0", the other strings start as "" and ticketTypeId at 0, and each setter stores its
 * argument as given.
 */
package com.galnovik.wireless.eastlake.entity;

import java.io.Serializable;

/** A ticket of the supplier's API (contents[]: name, price, ticketType, proStatus, proDesc, scenic). */
public class JZSTicket implements Serializable {
	/**
	 * The class is Serializable, so every field must be serializable too; all of them are Strings
	 * or an int, and a field of any other type added here needs the same property.
	 */
	private String name = "";
	private String price = "0";
	private String ticketType = "";
	private String proStatus = "";
	private String proDesc = "";
	private String scenic = "";
	private int ticketTypeId;
	private String img = "";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setTicketType(String ticketType) {
		this.ticketType = ticketType;
	}

	public void setProStatus(String proStatus) {
		this.proStatus = proStatus;
	}

	public String getProDesc() {
		return proDesc;
	}

	public void setProDesc(String proDesc) {
		this.proDesc = proDesc;
	}

	public void setScenic(String scenic) {
		this.scenic = scenic;
	}

	public int getTicketTypeId() {
		return ticketTypeId;
	}

	public void setTicketTypeId(int ticketTypeId) {
		this.ticketTypeId = ticketTypeId;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
}
