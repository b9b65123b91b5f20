package vn.com.quadeno.so6wallet.m;

/**
 * Receives the id and display name of a tapped channel.
 */
public interface IOnChannelItemClick {

    public void onChannelItemClicked(String channelId, String channelName);
}
