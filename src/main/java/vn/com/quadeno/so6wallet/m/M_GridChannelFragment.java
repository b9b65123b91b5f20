/*
 * Shows channels as a grid below the base header. makeInstance stores the channel JSON, the
 * description and the column counts as arguments. onCreate parses the JSON into items, and
 * onCreateChannelView reads the other arguments to set the columns, size the cells, add an
 * optional HTML description footer and attach the adapter. Tapping a channel that has an id passes
 * that id and list_bluepay to the host listener. onResume, onPause and onDestroy forward to the
 * adapter.
 */
package vn.com.quadeno.so6wallet.m;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.m6.guestlogin.ui.GridViewWithHeaderAndFooter;
import com.android.m6.guestlogin.utils.Utilities;
import com.zing.zalo.zalosdk.R;

import vn.com.quadeno.so6wallet.m.utils.Log;

public class M_GridChannelFragment extends M_BaseChannelFragment  {
	private static final String TAG = M_GridChannelFragment.class.getSimpleName();
	private M_GridChannelAdapter adapter;
	private WebView mWebView;
	
	/**
	 * The list, the description and both column counts are put into the arguments, which the
	 * fragment reads, so each instance keeps its own after a restore.
	 */
	public static M_GridChannelFragment makeInstance(String listChannel,String des,String num_hori,String num_ver){
		M_GridChannelFragment instance = new M_GridChannelFragment();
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
		String dataChannel = null;
		if(args != null){
			dataChannel = args.getString(KEY_DATA);
		}
		// Runs even without arguments; processChannel then leaves items empty and the grid has no
		// cells.
		processChannel(dataChannel);
	}
	
	@Override
	protected void onCreateChannelView(ViewGroup layout) {
		GridViewWithHeaderAndFooter gv = new GridViewWithHeaderAndFooter(getActivity());
		gv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// This spacing is used both between rows and, once per column, in the cell width
		// calculation.
		int space = getResources().getDimensionPixelSize(R.dimen.mto_sea_payment_mol_grid_space);
		int numColumn ;
		int orientation = Utilities.getScreenOrientation(getActivity());
		
		// The column count comes from the vertical count in portrait and from the horizontal one
		// otherwise. A missing count is 0; Integer.parseInt throws on non-numeric text.
		if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
				|| orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
			numColumn = Integer.parseInt(getArguments().getString(KEY_NUM_VER, "0"));
        }else{
        	numColumn = Integer.parseInt(getArguments().getString(KEY_NUM_HORI, "0"));
        }
		
		gv.setVerticalSpacing(space);
		// More than three columns is capped at three, or at the item count when there are three
		// items or fewer; for example, asking for 5 columns with 2 items gives 2.
		if(numColumn > 3) {
			if(items.size() <=3){
				numColumn = items.size();
			}else {
				numColumn = 3;
			}
			
		}
		// The grid gets this capped count; the changes to numColumn below affect only cell sizing.
		gv.setNumColumns(numColumn);
		gv.getSelector().setAlpha(0);
		gv.setDescendantFocusability(GridView.FOCUS_BLOCK_DESCENDANTS);
		int screenW;
		int w ;
		int h;
		int padding = gv.getPaddingLeft() + gv.getPaddingRight();
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		// All cells together share 90% of the screen width.
		screenW = (int) (displaymetrics.widthPixels * 0.9f);
		// No column or a single one is sized as if there were two.
		if(numColumn <= 1){
			numColumn = 2;
		} else if(numColumn > 3) {
			if(items.size() <=3){
				numColumn = bluepayItems.size();
			}else {
				numColumn = 3;
			}
		}
		padding += space * numColumn;
		// For example, a 1000 px screen with no padding, a space of 10 and 3 columns gives (900 -
		// 30) / 3 = 290 px wide, and half of that, 145 px, high.
		w = (screenW - padding) / numColumn;
		h = (int)(w*(0.5));
		Log.d(TAG, "update item size screenW " + screenW  +  ", w " + w  + ", h " + h );
		
		LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
		View footerView; 
		TextView tvdesceiption;
		// A missing description becomes empty, and text that is blank after trimming adds no
		// footer.
		String description = getArguments().getString(KEY_DESCRIPTION, "");
		
	
	       
	    Toast.makeText(getActivity(), "Des: "+description, Toast.LENGTH_SHORT).show();
		if(!TextUtils.isEmpty(description.trim())){
			footerView = layoutInflater.inflate(R.layout.mto_description,null, false);
			tvdesceiption= (TextView) footerView.findViewById(R.id.tvDesceiption);
			tvdesceiption.setTextColor(getResources().getColor(R.color.tvDescription));
			// The description is rendered as HTML, so tags in it format the text.
			tvdesceiption.setText(Html.fromHtml(description, null, null));
			gv.addFooterView(footerView);
		}
		
		
		adapter  = new M_GridChannelAdapter(getActivity(), items);
		// AbsListView params are used because each cell is a child of the grid.
		adapter.setItemLayoutParams(new AbsListView.LayoutParams(w, h));
		gv.setAdapter(adapter);
		gv.setVerticalScrollBarEnabled(false);
		gv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				M_ChannelItem item = items.get(position);
				// Items without a channel id ignore taps.
				if(item.getChannelId() != null) {
					// list_bluepay is passed with every click and is empty when no "bp" channel
					// was parsed.
					listener.onChannelItemClicked(item.getChannelId(),list_bluepay);
				}
			}
		});
		layout.addView(gv);
	}

	@Override
	public void onResume() {
		super.onResume();
		// adapter is assigned in onCreateChannelView, which runs before onResume in the fragment
		// lifecycle.
		adapter.onResume();
	}

	private int convertDpToPx(int dp){
		float scale = getResources().getDisplayMetrics().density;
		// Rounds half up; for example, 10 dp at density 1.5 gives 15 + 0.5, which truncates to 15
		// px.
		return (int) (dp * scale + 0.5f);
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
