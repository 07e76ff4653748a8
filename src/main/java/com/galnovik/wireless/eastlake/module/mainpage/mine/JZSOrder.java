/*
 * Holds one order record as a Serializable bean of String fields, each with a plain getter and
 * setter. Being Serializable, it can be placed in an Intent or Bundle as one extra. The class does
 * no parsing, checking or conversion, so numbers, amounts and datetimes stay as the text they were
 * set to. Every field is null until its setter is called.
 */
package com.galnovik.wireless.eastlake.module.mainpage.mine;

import java.io.Serializable;

/**
 * Serializable lets the whole order pass between screens as one object.
 */
public class JZSOrder implements Serializable {
	/**
	 * All fields are text; callers must parse any counts, amounts or times themselves.
	 */
	private String ticketNumber;
	private String status;
	private String realyCheckNumber;
	private String paymentStatus;
	private String returnStatus;
	/**
	 * Datetimes are kept exactly as given, with no format enforced.
	 */
	private String createDatetime;
	private String serialId;
	private String sourceName;
	private String sourceTel;
	private String ykName;
	private String playEndDatetime;
	private String playStarDatetime;
	private String productName;
	/**
	 * Stored as text, so it is not guaranteed to be a number.
	 */
	private String people;
	private String orderNO;
	private String phone;
	private String sourceContacts;
	/**
	 * Both amounts are strings, and they are never compared or summed here.
	 */
	private String payableAmount;
	private String realpayAmount;

	/**
	 * Accessors only read or write the field, with no validation or defaults.
	 */
	public String getRealpayAmount() {
		return realpayAmount;
	}

	public void setRealpayAmount(String realpayAmount) {
		this.realpayAmount = realpayAmount;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getSourceContacts() {
		return sourceContacts;
	}

	public void setSourceContacts(String sourceContacts) {
		this.sourceContacts = sourceContacts;
	}

	public String getPayableAmount() {
		return payableAmount;
	}

	public void setPayableAmount(String payableAmount) {
		this.payableAmount = payableAmount;
	}

	public String getSerialId() {
		return serialId;
	}

	public void setSerialId(String serialId) {
		this.serialId = serialId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getReturnStatus() {
		return returnStatus;
	}

	public void setReturnStatus(String returnStatus) {
		this.returnStatus = returnStatus;
	}

	public String getRealyCheckNumber() {
		return realyCheckNumber;
	}

	public void setRealyCheckNumber(String realyCheckNumber) {
		this.realyCheckNumber = realyCheckNumber;
	}

	public String getPaymentStatus() {
		return paymentStatus;
	}

	public void setPaymentStatus(String paymentStatus) {
		this.paymentStatus = paymentStatus;
	}

	public String getTicketNumber() {
		return ticketNumber;
	}

	public void setTicketNumber(String ticketNumber) {
		this.ticketNumber = ticketNumber;
	}

	public String getSourceName() {
		return sourceName;
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	public String getSourceTel() {
		return sourceTel;
	}

	public void setSourceTel(String sourceTel) {
		this.sourceTel = sourceTel;
	}

	public String getYkName() {
		return ykName;
	}

	public void setYkName(String ykName) {
		this.ykName = ykName;
	}

	public String getPlayEndDatetime() {
		return playEndDatetime;
	}

	public void setPlayEndDatetime(String playEndDatetime) {
		this.playEndDatetime = playEndDatetime;
	}

	public String getPlayStarDatetime() {
		return playStarDatetime;
	}

	public void setPlayStarDatetime(String playStarDatetime) {
		this.playStarDatetime = playStarDatetime;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getPeople() {
		return people;
	}

	public void setPeople(String people) {
		this.people = people;
	}

	public String getOrderNO() {
		return orderNO;
	}

	public void setOrderNO(String orderNO) {
		this.orderNO = orderNO;
	}

	public String getCreateDatetime() {
		return createDatetime;
	}

	/**
	 * Like every setter here, accepts null and any string unchanged.
	 */
	public void setCreateDatetime(String createDatetime) {
		this.createDatetime = createDatetime;
	}
}
