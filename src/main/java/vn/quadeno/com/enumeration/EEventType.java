/*
 * Event kinds carried by a DOnEvent; AdapterGoogleIAB.onEvent branches on some of them to move the
 * Google billing purchase forward.
 */
package vn.quadeno.com.enumeration;

public enum EEventType{
	ON_CLICK,
	ON_SELECT,
	ON_BACK,
	ON_ACTIVITY_RESULT,
	ON_RESUME,
	ON_NEW_INTENT,
	ON_PT_COMPLETED,
	ON_SUBMIT_COMPLETED,
	ON_FAIL,
	ON_CREATE_ORDER_COMPLETED,
	ON_REQUIRE_RENDER,
	ON_VERIFY_COMPLETED,
	ON_SEPTUP_FAIL,
	ON_CONSUMPTION,
	ON_PURCHASED,
	ON_VERIFY_RECEIPT_FAIL,
}
