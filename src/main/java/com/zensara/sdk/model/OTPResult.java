/*
 * Carries the result of an OTP request as a serializable bean: result code, description and
 * header, transaction id, msisdn and an otpURL, set through the constructor or setters and read
 * back through getters.
 */
package com.zensara.sdk.model;

import java.io.Serializable;

public class OTPResult implements Serializable {
	/**
	 * Has the same value as InquiryResult, but each class is checked on its own, so changing it
	 * only breaks reading of earlier OTPResult streams.
	 */
	private static final long serialVersionUID = 201203024L;
	// Short field names form the serialized representation
	private short rc=0;
	private String rd=null;
	private String rh=null;
	private long txnId=0;
	private String msisdn=null;
	private String otpURL=null;
	
	public OTPResult(){
		
	}
	
	/**
	 * Argument order differs from field order: txnId comes first and msisdn follows the result
	 * header.
	 */
	public OTPResult(long txnId, short resultCode, String resultDesc, String resultHeader, 
			               String msisdn, String otpURL){
		this.rc = resultCode;
		this.rd = resultDesc;
		this.rh = resultHeader;
		this.txnId = txnId;
		this.msisdn = msisdn;
		
		this.otpURL = otpURL;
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

	public String getOtpURL() {
		return otpURL;
	}

	public void setOtpURL(String otpURL) {
		this.otpURL = otpURL;
	}

	public String getResultHeader() {
		return rh;
	}

	public void setResultHeader(String resultHeader) {
		this.rh = resultHeader;
	}

}
