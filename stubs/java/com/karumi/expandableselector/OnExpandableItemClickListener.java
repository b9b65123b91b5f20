// Stand-in for Karumi ExpandableSelector's OnExpandableItemClickListener: a click on the item at
// index (0 = the first item, the handle).
package com.karumi.expandableselector;

import android.view.View;

public interface OnExpandableItemClickListener {
    void onExpandableItemClickListener(int index, View view);
}
