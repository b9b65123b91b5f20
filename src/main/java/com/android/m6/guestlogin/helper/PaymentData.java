/*
 * Carries one payment result as seven strings, including the price and the raw JSON, and exposes
 * each one through a getter.
 */
package com.android.m6.guestlogin.helper;

public class PaymentData {
	/**
	 * These fields are package-private and not final, so classes in this package can read or
	 * reassign them without the getters.
	 */
	String mErrorCode, mItemType,mPrice,mItemName,mDescription,mPriceCurrencyCode,mJson;
	
	/**
	 * The first parameter is the item type and the second the error code, the reverse of the field
	 * order; swapping the arguments puts each value behind the other getter.
	 */
	public PaymentData(String itemType,
			String errorCode, 
			String price, 
			String itemName,
			String description,
			String priceCurrencyCode,
			String json){
		mErrorCode = errorCode;
		mItemType = itemType;
		mPrice = price;
		mItemName = itemName;
		mDescription = description;
		mPriceCurrencyCode = priceCurrencyCode;
		mJson = json;
	}
	
	public String getErrorCode(){
		return mErrorCode;
	}
	
	public String getItemType(){
		return mItemType;
	}
	
	public String getPrice(){
		return mPrice;
	}
	
	public String getItemName(){
		return mItemName;
	}
	
	public String getDescription(){
		return mDescription;
	}
	
	public String getPriceCurrencyCode(){
		return mPriceCurrencyCode;
	}
	
	public String getJson(){
		return mJson;
	}

}
