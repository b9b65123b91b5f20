package vn.quadeno.com.entity;

import vn.quadeno.com.pycommon.DBaseEntity;

/** Wallet Payment PT Information
 * {
		"_id": "54e5e12fadee30b41ce176a7",
		"userID" : "123456",
		"country": "VN",
		"gameID" : "418",
		"itemID" : "B02",	
		"amount" : "80000",
		"serverID": "14",
		"num_vertical" : "4",
		"num_horizontal" : "3"
		"addInfo" : "14;CharacterName;20",
		"description" : "Iphone 5 16GB",
		"appTransID" : "0000101",
		"wTransID" : "2007",
		"listChannel" : "zingxu,the,sms,atm,mpay,visa,zlogin"
 * }
 */
public class PmdEntity extends DBaseEntity<PmdEntity>{
	/**
	 * All fields are strings mirroring the JSON keys. amount is sent to the server as
	 * chargeAmount. listChannel is a comma-separated list of channel names.
	 */
	public String userID;
	public String gameID;
	public String itemID;
	public String amount;
	public String serverID;
	public String num_vertical;
	public String num_horizontal;
	public String addInfo;
	public String description;
	public String appTransID;
	public String wTransID;
	public String accountID;
	public String listChannel;
	public String country;
	
}
