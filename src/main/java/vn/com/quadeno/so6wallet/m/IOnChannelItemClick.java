package vn.com.quadeno.so6wallet.m;

/**
 * Receives the id of a tapped channel and the BluePay sub-list (JSON text).
 */
public interface IOnChannelItemClick {

    public void onChannelItemClicked(String channelId, String listBluepayChannel);
}
