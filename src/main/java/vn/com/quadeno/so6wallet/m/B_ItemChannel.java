/*
 * Immutable holder of one provider's image address, last update, name and index, set once by the
 * constructor and only read through getters.
 */
package vn.com.quadeno.so6wallet.m;

/**
 * One card provider of the BluePay sub-list, all fields as the server sends them (strings).
 */
public class B_ItemChannel {
	/**
	 * Kept as text; nothing here parses or checks these values.
	 */
	private String img_url;
	private String last_update;
	private String name;
	private String index;

	public B_ItemChannel(String img_url, String last_update, String name, String index) {
		this.img_url = img_url;
		this.last_update = last_update;
		this.name = name;
		this.index = index;
	}

	public String getImg_url() {
		return img_url;
	}

	public String getLast_update() {
		return last_update;
	}

	public String getName() {
		return name;
	}

	public String getIndex() {
		return index;
	}
}
