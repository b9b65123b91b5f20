package vn.com.quadeno.so6wallet.m;

/**
 * Result of building a payment link: the link and its ids on success, an error code otherwise.
 */
public interface IOnGenerateLinkCallback {

    public void onSuccess(String url, String transactionId, String userId, String channel);

    public void onFailure(int errorCode);
}
