/*
 * Wraps whatever adapter is set in a FooterAdapter. The wrapper pads the item count up to whole
 * rows and adds one row for each footer. Item positions are served by the inner adapter, and the
 * extra positions become Filler cells or a FullWidthLayout that holds the footer. The wrapper
 * reads footers and numColumns live each time, so both mutators call notifyDataSetChanged on it.
 * Changes in the inner adapter reach the grid through a DataSetObserver.
 */
package com.android.m6.guestlogin.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * A GridView that shows footer views below its items, each across the whole width. The items'
 * last row is filled up with empty cells; a footer takes a row of its own (its first cell holds
 * the footer, the others are empty). Footer and filler cells cannot be clicked. GridView puts the
 * next row below the last cell of a row, so an empty cell is as tall as the first cell of its row.
 */
public class GridViewWithHeaderAndFooter extends GridView {
    private final ArrayList<View> footers = new ArrayList<View>();
    /**
     * The wrapper's row arithmetic reads this copy. It is clamped to at least 1, so AUTO_FIT (-1)
     * counts as one column and no division is by zero.
     */
    private int numColumns = 1;
    private FooterAdapter wrapper;

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    /** Adds v below the items; call it before setAdapter. */
    public void addFooterView(View v) {
        footers.add(v);
        if (wrapper != null) {
            wrapper.notifyDataSetChanged();
        }
    }

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        this.numColumns = Math.max(1, numColumns);
        if (wrapper != null) {
            wrapper.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A null adapter also clears the wrapper, so later footer or column changes notify nothing
        // until an adapter is set again.
        wrapper = adapter == null ? null : new FooterAdapter(adapter);
        super.setAdapter(wrapper);
    }

    private class FooterAdapter extends BaseAdapter {
        private final ListAdapter inner;
        /** The view of the last item, the first cell of the fillers' row. */
        private View lastItem;

        FooterAdapter(ListAdapter inner) {
            this.inner = inner;
            // Forwards the inner adapter's change and invalidate events, so the grid recounts both
            // items and padding cells.
            inner.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        /** Items plus the empty cells that complete their last row. */
        private int itemCells() {
            int n = inner.getCount();
            // Rounds the item count up to a multiple of the columns: 7 items in 3 columns give
            // (7+2)/3*3 = 9 cells, 6 items give 6, and 0 items give 0.
            return (n + numColumns - 1) / numColumns * numColumns;
        }

        @Override
        public int getCount() {
            // Each footer adds a whole row: 7 items, 2 footers and 3 columns give 9 + 6 = 15
            // positions.
            return itemCells() + footers.size() * numColumns;
        }

        @Override
        public Object getItem(int position) {
            return position < inner.getCount() ? inner.getItem(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position < inner.getCount() ? inner.getItemId(position) : -1;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            // Only real items can be clicked; filler and footer positions answer false, which is
            // why areAllItemsEnabled is false.
            return position < inner.getCount() && inner.isEnabled(position);
        }

        @Override
        public int getViewTypeCount() {
            // Fillers take the type right after the inner types. Footer rows use
            // IGNORE_ITEM_VIEW_TYPE, so they are never recycled into another position.
            return inner.getViewTypeCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position < inner.getCount()) {
                return inner.getItemViewType(position);
            }
            int f = position - itemCells();
            // With 7 items in 3 columns, positions 7 and 8 have f < 0 and are fillers. Positions 9
            // and 12 (f = 0 and 3) start the footer rows, and 10, 11, 13 and 14 are fillers beside
            // them.
            return f >= 0 && f % numColumns == 0 ? IGNORE_ITEM_VIEW_TYPE : inner.getViewTypeCount();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < inner.getCount()) {
                View item = inner.getView(position, convertView, parent);
                // Remembers the last item's view, because the fillers in its row come after it and
                // copy its measured height.
                if (position == inner.getCount() - 1) {
                    lastItem = item;
                }
                return item;
            }
            int f = position - itemCells();
            if (f < 0 || f % numColumns != 0) {
                // Reuses a recycled Filler when one is offered; any other convertView has a
                // different view type, so a new Filler is made.
                Filler filler = convertView instanceof Filler ? (Filler) convertView : new Filler(parent.getContext());
                // A filler in the items' last row copies the last item's height. One in a footer
                // row copies that row's wrapper, which footerRow hands back without making a
                // second one.
                filler.like = f < 0 ? lastItem : footerRow(f / numColumns, parent);
                // Makes a reused filler measure again, because its reference view, and so its
                // height, may have changed.
                filler.forceLayout();
                return filler;
            }
            return footerRow(f / numColumns, parent);
        }

        private View footerRow(int i, ViewGroup parent) {
            View footer = footers.get(i);
            // A view can have only one parent, so a footer that is already wrapped returns its
            // existing row; the wrapper is created on first use.
            if (footer.getParent() instanceof FullWidthLayout) {
                return (View) footer.getParent();
            }
            FullWidthLayout row = new FullWidthLayout(parent.getContext());
            row.addView(footer);
            return row;
        }
    }

    /** An empty cell, as tall as like (measured before it, being further left in the row). */
    private static class Filler extends View {
        View like;

        Filler(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The width comes from the cell's spec. The height is the reference view's last
            // measured height, or 0 when there is none.
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), like == null ? 0 : like.getMeasuredHeight());
        }
    }

    /** Measures itself as wide as the grid's content (inside its list padding), not as one cell. */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Uses the grid's last measured width minus its list padding. Before the grid has been
            // measured this is 0 or less, and the cell's own spec is kept.
            int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth()
                    - GridViewWithHeaderAndFooter.this.getListPaddingLeft()
                    - GridViewWithHeaderAndFooter.this.getListPaddingRight();
            if (width > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
