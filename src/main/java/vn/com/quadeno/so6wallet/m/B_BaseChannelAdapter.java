/*
 * Base list adapter for channel items: subclasses supply getView, while this class keeps the
 * activity, the list it shares with its caller, and a logo loader built from that activity. The
 * owning screen must pass its onResume, onPause and onDestroy calls on to this adapter so the
 * loader's cache follows the screen's lifecycle; each call is skipped when there is no loader.
 */
package vn.com.quadeno.so6wallet.m;

import android.support.v4.app.FragmentActivity;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class B_BaseChannelAdapter extends BaseAdapter {

    protected FragmentActivity activity;
    protected ArrayList<B_ItemChannel> items;
    protected B_LogoImageWorker imageWorker;

    public B_BaseChannelAdapter(FragmentActivity activity, ArrayList<B_ItemChannel> items) {
        this.activity = activity;
        this.items = items;
        this.imageWorker = new B_LogoImageWorker(activity);
    }

    public void onResume() {
        if(imageWorker != null) {
            imageWorker.onResume();
        }
    }

    public void onPause() {
        if(imageWorker != null) {
            imageWorker.onPause();
        }
    }

    public void onDestroy() {
        if(imageWorker != null) {
            imageWorker.onDestroy();
        }
    }

    /**
     * Replaces the contents in place, so the list the adapter was built with stays the list shown.
     * Null data is ignored. data is copied first, as it may be that same list.
     */
    public void setData(ArrayList<B_ItemChannel> data) {
        if(items != null && data != null) {
            data = new ArrayList<B_ItemChannel>(data);
            items.clear();
            items.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void insert(int position, B_ItemChannel item) {
        // Only an existing index is accepted. A position equal to the size, which would append, is
        // ignored silently, as are negative or larger positions and a null item.
        if(items != null && item != null && position >= 0 && position <= (items.size() - 1)) {
            items.add(position, item);
            notifyDataSetChanged();
        }
    }

    public void remove(int position) {
        if(items != null && position >= 0 && position <= (items.size() - 1)) {
            items.remove(position);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return (items != null) ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // An index outside the list makes ArrayList.get throw IndexOutOfBoundsException.
        return (items != null) ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift after any insert or remove.
        return (items != null) ? position : 0;
    }
}
