// Stand-in for com.xwray.groupie (Groupie 2.10, not served by the registry): GroupDataObserver,
// told of changes in a group with positions inside that group.
package com.xwray.groupie;

public interface GroupDataObserver {

    void onItemRangeChanged(Group group, int positionStart, int itemCount);

    void onItemRangeInserted(Group group, int positionStart, int itemCount);

    void onItemRangeRemoved(Group group, int positionStart, int itemCount);

    void onItemMoved(Group group, int fromPosition, int toPosition);
}
