// Stand-in for Karumi ExpandableSelector's ExpandableItem: one button of the selector, shown as
// the given drawable resource.
package com.karumi.expandableselector;

public class ExpandableItem {
    private final int resourceId;

    public ExpandableItem(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
