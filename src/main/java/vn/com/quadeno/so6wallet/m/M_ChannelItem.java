/*
 * Immutable record of one payment channel, filled once by the constructor and read through
 * getters; unlike B_ItemChannel, its update time is held as a number.
 */
package vn.com.quadeno.so6wallet.m;

/**
 * One payment channel of the list: its id, shown name, logo address and the time its logo last
 * changed (the logo cache keeps files named "<lastUpdate>_<channelId>").
 */
public class M_ChannelItem {
	private String channelId;
	private String channelName;
	private String logoUrl;
	private long lastUpdate;

	public M_ChannelItem(String channelId, String channelName, String logoUrl, long lastUpdate) {
		this.channelId = channelId;
		this.channelName = channelName;
		this.logoUrl = logoUrl;
		this.lastUpdate = lastUpdate;
	}

	public String getChannelId() {
		return channelId;
	}

	public String getChannelName() {
		return channelName;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public long getLastUpdate() {
		return lastUpdate;
	}
}
