// Stand-in for com.xwray.groupie (Groupie 2.10, not served by the registry): Group, a run of items
// in the adapter's flat list.
package com.xwray.groupie;

public interface Group {

    int getItemCount();

    Item getItem(int position);

    void registerGroupDataObserver(GroupDataObserver groupDataObserver);

    void unregisterGroupDataObserver(GroupDataObserver groupDataObserver);
}
