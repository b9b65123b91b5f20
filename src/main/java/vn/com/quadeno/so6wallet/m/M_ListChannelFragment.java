/*
 * Shows the payment channels as a vertical list with an optional HTML description footer and
 * reports a tapped channel to the listener. makeInstance packs the arguments, onCreate reads the
 * data and description and gives the data to the base class's processChannel, which fills items.
 * onCreateChannelView then builds the ListView over items. The adapter is created there, and the
 * fragment's onResume, onPause and onDestroy pass on to it.
 */
package vn.com.quadeno.so6wallet.m;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zing.zalo.zalosdk.R;

/**
 * The channel list shown as rows (M_ListChannelAdapter), with the description as a footer. The
 * column counts of the grid do not apply to a list.
 */
public class M_ListChannelFragment extends M_BaseChannelFragment {
	private M_ListChannelAdapter adapter;
	private String description;

	/**
	 * All four values go into the fragment arguments, which Android restores when it re-creates
	 * the fragment.
	 */
	public static M_ListChannelFragment makeInstance(String listChannel, String des, String num_hori, String num_ver) {
		M_ListChannelFragment instance = new M_ListChannelFragment();
		Bundle data = new Bundle();
		data.putString(KEY_DATA, listChannel);
		data.putString(KEY_DESCRIPTION, des);
		data.putString(KEY_NUM_HORI, num_hori);
		data.putString(KEY_NUM_VER, num_ver);
		instance.setArguments(data);
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// Stays null when there are no arguments; processChannel is still called with it.
		String dataChannel = null;
		if (args != null) {
			dataChannel = args.getString(KEY_DATA);
			description = args.getString(KEY_DESCRIPTION);
		}
		processChannel(dataChannel);
	}

	@Override
	protected void onCreateChannelView(ViewGroup layout) {
		ListView lv = new ListView(getActivity());
		lv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// A null, empty or blank description adds no footer.
		if (description != null && !TextUtils.isEmpty(description.trim())) {
			View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.mto_description, null, false);
			TextView tvdesceiption = (TextView) footerView.findViewById(R.id.tvDesceiption);
			tvdesceiption.setTextColor(getResources().getColor(R.color.tvDescription));
			tvdesceiption.setText(Html.fromHtml(description, null, null));
			// Added as not selectable, so a click on the footer does not reach the item listener
			// and every position it gets is a row of items.
			lv.addFooterView(footerView, null, false);
		}
		adapter = new M_ListChannelAdapter(getActivity(), items);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				M_ChannelItem item = items.get(position);
				// Rows without an id do nothing; list_bluepay from the base class is passed with
				// every id.
				if (item.getChannelId() != null) {
					listener.onChannelItemClicked(item.getChannelId(), list_bluepay);
				}
			}
		});
		layout.addView(lv);
	}

	@Override
	public void onResume() {
		super.onResume();
		adapter.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		adapter.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		adapter.onDestroy();
	}
}
