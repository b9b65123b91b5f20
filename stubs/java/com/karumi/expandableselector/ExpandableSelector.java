// Stand-in for the (forked) Karumi ExpandableSelector the project uses: a small working
// selector, written from the project's calls. It is a FrameLayout holding a column (or row) of
// image buttons, one per ExpandableItem. Item 0 is the handle and is always shown; the other
// items are shown while the selector is expanded, unless ExpandableItemInVisible() has hidden
// them (ExpandableItemVisible() or expand() shows them again). A click on the handle while
// collapsed expands; any other click goes to the OnExpandableItemClickListener with its index
// (so a click on the handle while expanded reports index 0). There is no animation: onExpand /
// onCollapse come right before the change, onExpanded / onCollapsed right after.
package com.karumi.expandableselector;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class ExpandableSelector extends FrameLayout {
    /** mode of showExpandableItems: where the items open from the handle. */
    public static final int MODE_DOWN = 0;
    public static final int MODE_UP = 1;
    public static final int MODE_RIGHT = 2;
    public static final int MODE_LEFT = 3;

    private final LinearLayout strip;
    private final List<ImageButton> buttons = new ArrayList<ImageButton>();
    private boolean expanded;
    private boolean itemsHidden;
    private OnExpandableItemClickListener clickListener;
    private ExpandableSelectorListener selectorListener;

    /**
     * This is the only constructor. The library also has a (Context, AttributeSet) one, and
     * without it this view cannot be inflated from a layout file.
     */
    public ExpandableSelector(Context context) {
        super(context);
        strip = new LinearLayout(context);
        addView(strip, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Replaces the items. gravity (android.view.Gravity) places the strip inside this view; mode
     * is MODE_DOWN (default), MODE_UP, MODE_RIGHT or MODE_LEFT.
     */
    public void showExpandableItems(List<ExpandableItem> items, int gravity, int mode) {
        strip.removeAllViews();
        buttons.clear();
        boolean horizontal = mode == MODE_RIGHT || mode == MODE_LEFT;
        boolean reversed = mode == MODE_UP || mode == MODE_LEFT;
        strip.setOrientation(horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        LayoutParams params = (LayoutParams) strip.getLayoutParams();
        params.gravity = gravity;
        strip.setLayoutParams(params);
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            ImageButton button = new ImageButton(getContext());
            button.setImageResource(items.get(i).getResourceId());
            button.setBackgroundColor(Color.TRANSPARENT);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClicked(index, view);
                }
            });
            buttons.add(button);
            if (reversed) {
                strip.addView(button, 0);
            } else {
                strip.addView(button);
            }
        }
        updateItems();
    }

    public void expand() {
        if (expanded) {
            return;
        }
        if (selectorListener != null) selectorListener.onExpand();
        expanded = true;
        itemsHidden = false;
        updateItems();
        if (selectorListener != null) selectorListener.onExpanded();
    }

    public void collapse() {
        if (!expanded) {
            return;
        }
        if (selectorListener != null) selectorListener.onCollapse();
        expanded = false;
        updateItems();
        if (selectorListener != null) selectorListener.onCollapsed();
    }

    /** Lets the items other than the handle show again (while expanded). */
    public void ExpandableItemVisible() {
        itemsHidden = false;
        updateItems();
    }

    /** Hides the items other than the handle until ExpandableItemVisible() or expand(). */
    public void ExpandableItemInVisible() {
        itemsHidden = true;
        updateItems();
    }

    public void setOnExpandableItemClickListener(OnExpandableItemClickListener listener) {
        clickListener = listener;
    }

    public void setExpandableSelectorListener(ExpandableSelectorListener listener) {
        selectorListener = listener;
    }

    private void onItemClicked(int index, View view) {
        if (index == 0 && !expanded) {
            expand();
            return;
        }
        if (clickListener != null) {
            clickListener.onExpandableItemClickListener(index, view);
        }
    }

    private void updateItems() {
        for (int i = 0; i < buttons.size(); i++) {
            boolean shown = i == 0 || (expanded && !itemsHidden);
            buttons.get(i).setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }
}
