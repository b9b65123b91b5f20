/*
 * Grid adapter that draws each channel as a cell with its name and logo, reusing recycled cells
 * through a holder kept in the view's tag. The fragment that owns it sets the cell size through
 * setItemLayoutParams and the highlighted cell through mSelectedPosition.
 */
package vn.com.quadeno.so6wallet.m;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zing.zalo.zalosdk.R;

import java.util.ArrayList;

public class B_GridChannelAdapter extends B_BaseChannelAdapter {
    private ViewGroup.LayoutParams mLayoutParams;
    /**
     * Package-private so the fragment can write the tapped position directly. No
     * notifyDataSetChanged follows such a write, so only cells drawn afterwards read it.
     */
    int mSelectedPosition = 0;

    public B_GridChannelAdapter(FragmentActivity activity, ArrayList<B_ItemChannel> items) {
        super(activity, items);
    }

    private class GridItemViewHolder {
        ImageView logo;
        TextView name;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With a null list, null is returned.
        View view = null;
        if(items != null) {
            B_ItemChannel item = items.get(position);
            GridItemViewHolder viewHolder;
            if (convertView == null) {
                view = LayoutInflater.from(activity).inflate(R.layout.mto_sea_payment_m_grid_item_channel, parent, false);
                // The size is applied only when a cell is inflated. Params set after the first
                // cells exist reach new cells only; recycled cells keep the size they had.
                if(mLayoutParams != null)
                    view.setLayoutParams(mLayoutParams);
                viewHolder = new GridItemViewHolder();
                viewHolder.logo = (ImageView) view.findViewById(R.id.mto_sea_payment_mol_grid_item_img_logo);
                viewHolder.name = (TextView) view.findViewById(R.id.mto_sea_payment_mol_grid_item_channel_name);
                view.setTag(viewHolder);
            } else {
                viewHolder = (GridItemViewHolder) convertView.getTag();
                view = convertView;
            }
            viewHolder.name.setText(item.getName());
            imageWorker.loadImage(item, viewHolder.logo);
            // The selected cell is highlighted: cell 0, the default selection, until the fragment
            // records another. Every other cell, a recycled one too, is drawn unselected.
            if(position == mSelectedPosition) {
                view.setBackgroundResource(R.drawable.item_selection2);
            } else {
                view.setBackgroundResource(R.drawable.item_selection);
            }
        }
        return view;
    }

    public void setItemLayoutParams (ViewGroup.LayoutParams params) {
        mLayoutParams = params;
    }
}
