/*
 * Adapts channel items to grid cells. A cell is inflated only when no recycled view is offered,
 * and its name and logo views are cached in a holder kept as the view's tag, so recycled cells
 * skip findViewById. Optional layout params set through setItemLayoutParams size the new cells.
 * Logos load through the inherited imageWorker.
 */
package vn.com.quadeno.so6wallet.m;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.zing.zalo.zalosdk.R;

import java.util.ArrayList;

public class M_GridChannelAdapter extends M_BaseChannelAdapter {
	
	/**
	 * Applied only to newly inflated cells, so it must be set before the grid first asks for
	 * views.
	 */
	private LayoutParams mLayoutParams;
	
	public M_GridChannelAdapter(FragmentActivity activity, ArrayList<M_ChannelItem> items) {
		super(activity, items);
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// With a null item list no cell is built and null is returned.
		View view = null;
		if(items != null) {
			M_ChannelItem item = items.get(position);
			GridItemViewHolder viewHolder = null;
			if(convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.mto_sea_payment_m_grid_item_channel, parent, false);
				if(mLayoutParams != null) {
					convertView.setLayoutParams(mLayoutParams);
				}
				viewHolder = new GridItemViewHolder();
				viewHolder.logo = (ImageView) convertView.findViewById(R.id.mto_sea_payment_mol_grid_item_img_logo);
				viewHolder.name = (TextView) convertView.findViewById(R.id.mto_sea_payment_mol_grid_item_channel_name);
				convertView.setTag(viewHolder);
			}else {
				// A recycled view already carries its holder from the inflate branch.
				viewHolder = (GridItemViewHolder) convertView.getTag();
			}
			viewHolder.name.setText(item.getChannelName());
			// The logo is reloaded on every bind, because recycled views still show the previous
			// item's image.
			imageWorker.loadImage(item, viewHolder.logo);
			view = convertView;
		}
		return view;
	}

	private class GridItemViewHolder {
		TextView name;
		ImageView logo;
	}
	
	public void setItemLayoutParams(LayoutParams params) {
		mLayoutParams = params;
	}
}
