/*
 * A string map of payment request fields, filled under the same key strings that M_ExtraKey
 * defines; the empty constructor gives an empty map to fill later.
 */
package vn.com.quadeno.so6wallet.m;

import java.util.HashMap;

public class M_ExtraData extends HashMap<String, String>{
	/**
	 * Fixed so that serialized instances stay compatible across builds.
	 */
	private static final long serialVersionUID = -1175329948913470226L;

	public M_ExtraData(String userID, String gameID, String serverID,
			String amount, String itemID, String appTransID, String wTranId,
			String addInfo, String key, String country,String listChannel,String des,String numhori, String numver) {
		put("userID", userID);
		put("gameID", gameID);
		put("serverID", serverID);
		// Stored keys differ from the parameter names: amount goes under chargeAmount and wTranId
		// under wTransID.
		put("chargeAmount", amount);
		put("itemID", itemID);
		put("appTransID", appTransID);
		put("wTransID", wTranId);
		put("addInfo", addInfo);
		put("key", key);
		put("country", country);
		put("list_channel", listChannel);
		put("description", des);
		put("num_hori", numhori);
		put("num_ver", numver);
	}
	
	public M_ExtraData() {
		
	}
	
}
