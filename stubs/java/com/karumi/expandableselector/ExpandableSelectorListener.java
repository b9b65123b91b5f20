// Stand-in for Karumi ExpandableSelector's ExpandableSelectorListener: told before and after the
// selector expands or collapses.
package com.karumi.expandableselector;

public interface ExpandableSelectorListener {
    void onCollapse();

    void onExpand();

    void onCollapsed();

    void onExpanded();
}
