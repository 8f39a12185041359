// Stand-in for com.xwray.groupie (Groupie 2.10, not served by the registry): ExpandableItem, the
// header of an ExpandableGroup.
package com.xwray.groupie;

public interface ExpandableItem {

    void setExpandableGroup(ExpandableGroup onToggleListener);
}
