package vn.quadeno.com.entity;

import vn.quadeno.com.pycommon.DBaseEntity;

/** GooGle IAB
 * {
	"amount": "12000",
	"amountMicro": "1200000000",
	"currency": "VND",
	"mtoTransID": "dmkljsdyKJN"
}
 */
public class DPayload extends DBaseEntity<DPayload>{
	/**
	 * Amounts are kept as strings, exactly as they are written into the JSON payload.
	 */
	public String amount;	
	public String amountMicro;
	public String currency;
	public String orgAmount;
	public String mtoTransID;
}
