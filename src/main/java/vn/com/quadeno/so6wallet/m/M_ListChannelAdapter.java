/*
 * Binds each channel item to a list row that shows its name and logo. Row views are recycled, with
 * a holder kept in each view's tag, so findViewById runs only when a row is first inflated. The
 * items, activity and imageWorker come from the base adapter.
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

/**
 * M_ListChannelAdapter is an Adapter to show list channel
 */
public class M_ListChannelAdapter extends M_BaseChannelAdapter {

    public M_ListChannelAdapter(FragmentActivity activity, ArrayList<M_ChannelItem> items) {
        super(activity, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With no item list, null is returned in place of a row.
        if (items == null) {
            return null;
        }

        View view = convertView;
        final M_ChannelItem item = items.get(position);

        ListItemViewHolder viewHolder;
        if (view == null) {
            // Passing the parent with attachToRoot set to false applies its layout params but
            // leaves adding the row to the list itself.
            view = LayoutInflater.from(activity).inflate(R.layout.mto_sea_payment_m_list_item_channel, parent, false);

            viewHolder = new ListItemViewHolder();
            viewHolder.logo = (ImageView) view.findViewById(R.id.mto_sea_payment_mol_item_channel_logo);
            viewHolder.name = (TextView) view.findViewById(R.id.mto_sea_payment_mol_item_channel_name);

            view.setTag(viewHolder);
        } else {
            // A recycled row already carries the holder that was stored when it was first
            // inflated.
            viewHolder = (ListItemViewHolder) view.getTag();
        }

        viewHolder.name.setText(item.getChannelName());

        // The logo is reloaded on every bind, so a recycled row does not keep another channel's
        // image.
        imageWorker.loadImage(item, viewHolder.logo);

        return view;
    }

    private class ListItemViewHolder {
        ImageView logo;
        TextView name;
    }
}
