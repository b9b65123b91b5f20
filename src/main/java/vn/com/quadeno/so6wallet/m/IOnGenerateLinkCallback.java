package vn.com.quadeno.so6wallet.m;

/**
 * Result of building a payment link: the channel, the link, its transaction id and the channel list
 * on success, an error code otherwise.
 */
public interface IOnGenerateLinkCallback {

    public void onSuccess(String channel, String link, String transId, String listChannel);

    public void onFailure(int errorCode);
}
