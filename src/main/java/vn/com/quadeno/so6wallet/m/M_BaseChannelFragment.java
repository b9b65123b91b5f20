/*
 * Base fragment for payment channel lists. On view creation it builds a full-screen vertical
 * layout with a gray background, adds a header with a close button, and then lets the subclass
 * append its own channel view through onCreateChannelView. The host activity must implement
 * IOnChannelItemClick, which is checked in onAttach, and must be an M_PaymentActivity, whose back
 * handler is replaced so that back reports a payment cancel. processChannel turns a JSON channel
 * array into items and keeps the raw "sub" array of a "bp" channel in list_bluepay.
 * processBluePayChannel parses such an array into bluepayItems, which addHeader reads to decide
 * whether to show a back button.
 */
package vn.com.quadeno.so6wallet.m;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.android.m6.guestlogin.M6_PaymentManager;
import com.zing.zalo.zalosdk.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class M_BaseChannelFragment extends Fragment  {
	/**
	 * Holds one entry per parsed JSON object, in array order; each call to processChannel replaces
	 * it with a new list.
	 */
	protected ArrayList<M_ChannelItem> items;
	/**
	 * Filled only by processBluePayChannel; when it holds at least one entry, the header gets a
	 * back button.
	 */
	protected ArrayList<B_ItemChannel> bluepayItems;
	/**
	 * Bundle keys under which subclasses store the channel JSON, the description text and the
	 * horizontal and vertical column counts.
	 */
	protected static final String KEY_DATA = "KEY_DATA";
	protected static final String KEY_DESCRIPTION = "KEY_DESCRIPTION";
	protected static final String KEY_NUM_HORI = "KEY_NUM_HORI";
	protected static final String KEY_NUM_VER = "KEY_NUM_VER";
	/**
	 * JSON text of the "sub" array of the last channel whose id is "bp", ignoring case, or empty
	 * when there is none; it is handed on with channel clicks.
	 */
	protected String list_bluepay;
	protected M_HeaderViewHolder headerView;
	protected IOnChannelItemClick listener;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that does not implement the interface fails here at attach time, not later on
			// the first click, and the rethrown message names the activity.
			listener = (IOnChannelItemClick) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement IOnChannelItemClick");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		((M_PaymentActivity) getActivity()).setOnBackPressedListener(new M_BaseBackPressedListener(getActivity()) {
			
			@Override
			public void onBackKeyPressed() {
				// The cancel is reported to the payment manager's listener before the base
				// listener runs its own back handling.
				M6_PaymentManager.getInstance().listener.onPaymentCancel();
				super.onBackKeyPressed();
			}
		});
		
		// The root is a LinearLayout, so addHeader takes its LinearLayout branch and the header is
		// stacked above the channel view.
		LinearLayout linear = createLinear();
		initMainView(linear);
		return linear;
	}
	
	private LinearLayout createLinear(){
		LinearLayout linear = new LinearLayout(getActivity());
		android.widget.LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		linear.setLayoutParams(params);
		linear.setOrientation(LinearLayout.VERTICAL);
		linear.setBackgroundColor(getActivity().getResources().getColor(R.color.mto_bg_gray));
		return linear;
	}
	
	private void initMainView(ViewGroup layout) {
		if(layout == null ) {
			layout = createLinear();
		}
		// The header is added first so that whatever onCreateChannelView appends appears below it.
		addHeader(layout);
		onCreateChannelView(layout);
		
	}
	
	private void addHeader(ViewGroup layout){
		headerView = new M_HeaderViewHolder(getActivity());
		// The back button appears only when bluepay items exist; it pops the fragment back stack
		// if there is any entry, and otherwise finishes the activity.
		if(this.bluepayItems !=null && this.bluepayItems.size() >0 ){
			 headerView.setHasBackButton(true);
			 headerView.setOnClickBackButton(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(getActivity().getSupportFragmentManager().getBackStackEntryCount() >0) {
						getActivity().getSupportFragmentManager().popBackStack();
					}else {
						getActivity().finish();
					}
				}
			});
		 }
		headerView.setOnClickCloseButton(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onClickCloseButton();
			}
		});
		// In a FrameLayout the header is pinned to the top; any other parent gets full-width
		// LinearLayout params. In both cases the height comes from M_HeaderViewHolder.getHeight.
		if(layout instanceof FrameLayout) {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, M_HeaderViewHolder.getHeight(getActivity()));
			params.gravity = Gravity.TOP;
			layout.addView(headerView.getContainView(), params);
		}else {
			LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, M_HeaderViewHolder.getHeight(getActivity()));
			layout.addView(headerView.getContainView(), params);
		}
	}
	
	/**
	 * Close reports a cancel and finishes the host activity, whatever the back stack holds.
	 */
	private void onClickCloseButton(){
		M6_PaymentManager.getInstance().listener.onPaymentCancel();
		getActivity().finish();
	}
	
	/**
	 * The layout passed in already contains the header; subclasses append their channel view after
	 * it.
	 */
	protected abstract void onCreateChannelView(ViewGroup layout);
	protected void processChannel(String data){
		// Both fields are reset first, so null or empty data leaves an empty list and an empty
		// string. Each entry needs channel_id, channel_name, img_url and a numeric last_update. A
		// JSONException ends the loop, and the entries added before it are kept.
		items = new ArrayList<M_ChannelItem>();
		list_bluepay="";
		
		if(data != null && !TextUtils.isEmpty(data)) {
			try {
				JSONArray jsonArray = new JSONArray(data);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.getJSONObject(i);
					// A "bp" entry must also carry a "sub" array; if it does not, the exception
					// ends parsing before that entry is added to items.
					if(object.getString("channel_id").equalsIgnoreCase("bp"))
					{
						list_bluepay=object.getJSONArray("sub").toString();		
					}
					M_ChannelItem item = new M_ChannelItem(object.getString("channel_id"), object.getString("channel_name"), object.getString("img_url"), object.getLong("last_update"));
					items.add(item);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	}
	
	/**
	 * Parses the bluepay sub-list into bluepayItems the same way. All fields are read as strings,
	 * including last_update and index.
	 */
	protected void processBluePayChannel(String data){
		// Reset and partial-result behaviour match processChannel; each entry needs img_url,
		// last_update, name and index.
		bluepayItems = new ArrayList<B_ItemChannel>();
		if(data != null && !TextUtils.isEmpty(data)) {
			try {
				JSONArray jsonarray = new JSONArray(data);
				for (int j = 0; j < jsonarray.length(); j++) {
					JSONObject ob = jsonarray.getJSONObject(j);
					B_ItemChannel bluepayitem= new B_ItemChannel
							(ob.getString("img_url"), ob.getString("last_update"), ob.getString("name"),   
									ob.getString("index"));
					bluepayItems.add(bluepayitem);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	}
	
}
