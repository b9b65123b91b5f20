/*
 * Serializable record of a payment outcome whose short-named fields take the constructor arguments
 * in order. It offers no accessors, nothing changes it after construction, and the items list is
 * kept as the reference passed in.
 */
package com.zensara.sdk.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The outcome of a carrier-billing payment, as InquiryResult.toPayResult hands it on.
 */
public class PayResult implements Serializable {
	private static final long serialVersionUID = 201203025L;
	private short rc;
	private String ordId;
	private String rd;
	private String rh;
	private long txnId;
	private String msisdn;
	private double tp;
	private boolean ip;
	/**
	 * Declared as ArrayList, which is Serializable, so the whole result can be written out as long
	 * as each ItemInfo can.
	 */
	private ArrayList<ItemInfo> itms;

	public PayResult(short resultCode, String orderId, String resultDesc, String resultHeader, long txnId,
			String msisdn, double totalPrice, boolean inProgress, ArrayList<ItemInfo> items) {
		this.rc = resultCode;
		this.ordId = orderId;
		this.rd = resultDesc;
		this.rh = resultHeader;
		this.txnId = txnId;
		this.msisdn = msisdn;
		this.tp = totalPrice;
		this.ip = inProgress;
		this.itms = items;
	}
}
