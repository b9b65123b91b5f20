/*
 * String constants naming the keys of payment request data. Fourteen of them match the keys
 * M_ExtraData fills. The others name further fields such as the currency, the display type and the
 * signature, plus one Bundle key.
 */
package vn.com.quadeno.so6wallet.m;

public class M_ExtraKey {
	public static final String KEY_USE_ID = "userID";
	public static final String KEY_SERVER_ID = "serverID";
	public static final String KEY_GAME_ID = "gameID";
	public static final String KEY_CHARGE_AMOUNT = "chargeAmount";
	public static final String KEY_ITEM_ID = "itemID";
	public static final String KEY_APP_TRANS_ID = "appTransID";
	/**
	 * M_ExtraData stores its wTranId argument under this key.
	 */
	public static final String KEY_TRANSACTION_ID = "wTransID";
	public static final String KEY_ADD_INFO = "addInfo";
	public static final String KEY_KEY_PARAM = "key";
	
	public static final String KEY_COUNTRY = "country";
	public static final String KEY_VIRTUAL_CURRENCY_NAME ="virtualCurrencyName";
	public static final String KEY_VIRTUAL_CURRENCY_RATE = "virtualCurrencyRate";
	public static final String KEY_CURRENCY_CODE = "currencyCode";
	public static final String KEY_DISPLAY_TYPE = "display_type";
	public static final String KEY_LIST_CHANNEL = "list_channel";
	public static final String KEY_DESCRIPTION = "description";
	public static final String KEY_NUM_HORI ="num_hori";
	public static final String KEY_NUM_VER ="num_ver";
	public static final String KEY_FOR_PARAM = "for";
	public static final String KEY_SIG = "sig";
	/**
	 * Its value repeats the constant's own name, and M_ExtraData stores no field under it.
	 */
	public static final String KEY_EXTRA_DATA = "KEY_EXTRA_DATA";
}
