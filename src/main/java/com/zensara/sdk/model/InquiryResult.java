/*
 * Holds the outcome of an inquiry as a serializable bean: a result code with description and
 * header, transaction id, msisdn, total price, order id, item list, an in-progress flag and
 * customer-notification settings. Callers fill it through the constructor or setters and read it
 * back through getters, and toPayResult turns the payment part into a PayResult.
 */
package com.zensara.sdk.model;

import java.io.Serializable;
import java.util.ArrayList;

public class InquiryResult implements Serializable {
	/**
	 * Java serialization checks this value on read, so changing it makes streams written with the
	 * old value fail to deserialize.
	 */
	private static final long serialVersionUID = 201203024L;
	// Short field names form the serialized representation
	private short rc=0;
	private String rd=null;
	private String rh=null;
	private long txnId=0;
	private String msisdn=null;
	private double tp=0;
	private boolean ip=false;
	private String ordId=null;
	/**
	 * Stored and returned by reference, so later changes the caller makes to the list show through
	 * getItems and toPayResult.
	 */
	private ArrayList<ItemInfo> itms=null;	
	private boolean scn=false;
	private String nMsg=null;
	private boolean ien=false;
	private String nHdr=null;
	
	/**
	 * Leaves every field at its declared default: zero code, id and price, null strings and list,
	 * and false flags.
	 */
	public InquiryResult(){
		
	}
	
	/**
	 * Sets only the payment fields, so ip, scn, ien, nMsg and nHdr keep false or null until their
	 * setters are called.
	 */
	public InquiryResult(long txnId, String msisdn, double totalPrice, String orderId, 
			               short resultCode, String resultDesc, String resultHeader, 
			               ArrayList<ItemInfo> items){
		this.rc = resultCode;
		this.rd = resultDesc;
		this.rh = resultHeader;
		this.txnId = txnId;
		this.msisdn = msisdn;
		this.tp = totalPrice;
		this.ordId = orderId;
		this.itms = items;
	}

	public ArrayList<ItemInfo> getItems() {
		return itms;
	}

	public void setItems(ArrayList<ItemInfo> items) {
		this.itms = items;
	}

	public String getOrderId() {
		return ordId;
	}

	public void setOrderId(String orderId) {
		this.ordId = orderId;
	}

	public long getTxnId() {
		return txnId;
	}

	public void setTxnId(long txnId) {
		this.txnId = txnId;
	}

	public String getMsisdn() {
		return msisdn;
	}

	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}

	public short getResultCode() {
		return rc;
	}

	public void setResultCode(short resultCode) {
		this.rc = resultCode;
	}

	public String getResultDesc() {
		return rd;
	}

	public void setResultDesc(String resultDesc) {
		this.rd = resultDesc;
	}

	public double getTotalPrice() {
		return tp;
	}

	public void setTotalPrice(double totalPrice) {
		this.tp = totalPrice;
	}

	public String getResultHeader() {
		return rh;
	}

	public void setResultHeader(String resultHeader) {
		this.rh = resultHeader;
	}

	public boolean isInProgress() {
		return ip;
	}

	public void setInProgress(boolean inProgress) {
		this.ip = inProgress;
	}
	
	/**
	 * Copies the result code, order id, description, header, txn id, msisdn, total price,
	 * in-progress flag and the same item list into a new PayResult, leaving out the four
	 * notification fields.
	 */
	public PayResult toPayResult(){
		return new PayResult(
				this.getResultCode(),
				this.getOrderId(),
				this.getResultDesc(),
				this.getResultHeader(),
				this.getTxnId(),
				this.getMsisdn(),
				this.getTotalPrice(),
				this.isInProgress(),
				this.getItems());
	}

	public boolean isShowCustomerNotification() {
		return scn;
	}

	public void setShowCustomerNotification(boolean showCustomerNotification) {
		this.scn = showCustomerNotification;
	}

	public boolean isErrorNotification() {
		return ien;
	}

	public void setErrorNotification(boolean isErrorNotification) {
		this.ien = isErrorNotification;
	}

	public String getNotificationMessage() {
		return nMsg;
	}

	public void setNotificationMessage(String notificationMessage) {
		this.nMsg = notificationMessage;
	}

	public String getNotificationHeader() {
		return nHdr;
	}

	public void setNotificationHeader(String notificationHeader) {
		this.nHdr = notificationHeader;
	}

}
