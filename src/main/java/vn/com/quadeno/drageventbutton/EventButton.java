/*
 * Shows a floating, expandable row of event buttons over an activity's content and keeps their red
 * dots in step with timestamps saved through FileUtils. showButton removes any earlier selector,
 * maps the position to a gravity and an opening direction, builds the images with loadItems and
 * adds the selector to the content view; hide takes it out again. Clicks come back as indexes into
 * the same listbutton list, so index i of the selector must be entry i of that list. The single
 * instance and its one selector field are shared by every caller.
 */
package vn.com.quadeno.drageventbutton;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.m6.guestlogin.M6_LoginManager;
import com.android.m6.guestlogin.model.Item;
import com.android.m6.guestlogin.ui.CustomerSupport;
import com.android.m6.guestlogin.ui.GrossPromotion;
import com.android.m6.guestlogin.utils.FileUtils;
import com.karumi.expandableselector.ExpandableItem;
import com.karumi.expandableselector.ExpandableSelector;
import com.karumi.expandableselector.OnExpandableItemClickListener;
import com.zing.zalo.zalosdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The floating event button: an ExpandableSelector laid over the activity's content at one of the
 * 8 positions of M6_LoginManager (1 top left, clockwise to 8 left center). Item 0 is the handle;
 * the others open their link (GrossPromotion) or, for timestamp "-1", customer support. An item
 * carries the red dot while the timestamp saved under button_<i> differs from its own, and the
 * handle while any item does.
 */
public class EventButton {
    private static final String EVENT_BUTTON = "button_";
    /**
     * Created on the first getInstance call and then kept for the process, together with the
     * selector it holds.
     */
    private static EventButton instance;

    /**
     * The selector currently attached, or null after hide; at most one is shown because showButton
     * calls hide first.
     */
    private ExpandableSelector selector;

    public static EventButton getInstance() {
        if (instance == null)
            instance = new EventButton();
        return instance;
    }

    public void showButton(final Activity act, int position, final ArrayList<Item> listbutton) {
        // Clears an earlier selector so repeated calls never stack buttons.
        hide();
        final int gravity;
        final int mode;
        // Top positions open downward, bottom ones upward, the right centre leftward, and any
        // other value, the left centre included, rightward; e.g. TOP_RIGHT gives TOP|RIGHT with
        // MODE_DOWN.
        switch (position) {
            case M6_LoginManager.TOP_LEFT: gravity = Gravity.TOP | Gravity.LEFT; mode = ExpandableSelector.MODE_DOWN; break;
            case M6_LoginManager.TOP_CENTER: gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL; mode = ExpandableSelector.MODE_DOWN; break;
            case M6_LoginManager.TOP_RIGHT: gravity = Gravity.TOP | Gravity.RIGHT; mode = ExpandableSelector.MODE_DOWN; break;
            case M6_LoginManager.RIGHT_CENTER: gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL; mode = ExpandableSelector.MODE_LEFT; break;
            case M6_LoginManager.BUTTOM_RIGHT: gravity = Gravity.BOTTOM | Gravity.RIGHT; mode = ExpandableSelector.MODE_UP; break;
            case M6_LoginManager.BUTTOM_CENTER: gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL; mode = ExpandableSelector.MODE_UP; break;
            case M6_LoginManager.BUTTON_LEFT: gravity = Gravity.BOTTOM | Gravity.LEFT; mode = ExpandableSelector.MODE_UP; break;
            default: gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL; mode = ExpandableSelector.MODE_RIGHT; break;
        }
        final ExpandableSelector s = new ExpandableSelector(act);
        selector = s;
        s.showExpandableItems(loadItems(act, listbutton), gravity, mode);
        s.setOnExpandableItemClickListener(new OnExpandableItemClickListener() {
            @Override
            public void onExpandableItemClickListener(int index, View view) {
                // index equals the list index because loadItems builds one ExpandableItem per list
                // entry, in order.
                Item item = listbutton.get(index);
                // The handle only collapses here; it opens no page and saves nothing.
                if (index == 0) {
                    s.collapse();
                } else if (item.getTimestamp().equalsIgnoreCase("-1")) {
                    CustomerSupport.show(act, "", "", "", "", "");
                } else {
                    GrossPromotion.show(act, item.getLink());
                    // Saving the timestamp under button_<index> marks the item seen, so the
                    // rebuild below drops its red dot and, if no other item keeps one, the
                    // handle's.
                    FileUtils.setEventButtonInfo(act, item.getTimestamp(), EVENT_BUTTON + index);
                    // Rebuilding redraws every image from the new saved state before the selector
                    // folds.
                    s.showExpandableItems(loadItems(act, listbutton), gravity, mode);
                    s.collapse();
                }
            }
        });
        // The content view is a FrameLayout, so the gravity in these layout params is what places
        // the selector.
        ViewGroup content = (ViewGroup) act.findViewById(android.R.id.content);
        content.addView(s, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
    }

    public void hide() {
        // getParent is checked because the selector may already be detached; selector is cleared
        // in either case.
        if (selector != null && selector.getParent() != null)
            ((ViewGroup) selector.getParent()).removeView(selector);
        selector = null;
    }

    /** Sets each item's image and red-dot flag from its saved timestamp; the handle's from all. */
    private List<ExpandableItem> loadItems(Activity act, ArrayList<Item> listbutton) {
        // Starts at 1 because item 0 is the handle, which takes its flag from the others after the
        // loop.
        boolean anyReddot = false;
        for (int i = 1; i < listbutton.size(); i++) {
            Item item = listbutton.get(i);
            if (item.getTimestamp().equalsIgnoreCase("-1")) {
                item.setReddot(false);
                item.setImgresource(R.drawable.button_cs);
            } else {
                // A dot whenever the saved value differs or is absent: equals is called on the
                // item's timestamp, so a null saved value counts as different. E.g. saved "x",
                // timestamp "y" gives button_web_reddot.
                item.setReddot(!item.getTimestamp().equals(FileUtils.getEventButtonInfo(act, EVENT_BUTTON + i)));
                item.setImgresource(item.isReddot() ? R.drawable.button_web_reddot : R.drawable.button_web);
            }
            anyReddot |= item.isReddot();
        }
        // The guard lets an empty list produce an empty item list.
        if (!listbutton.isEmpty()) {
            listbutton.get(0).setReddot(anyReddot);
            listbutton.get(0).setImgresource(anyReddot ? R.drawable.button_first_reddot : R.drawable.button_first);
        }
        List<ExpandableItem> items = new ArrayList<ExpandableItem>();
        for (Item item : listbutton)
            items.add(new ExpandableItem(item.getImgresource()));
        return items;
    }
}
