// Stand-in for com.xwray.groupie (Groupie 2.10, not served by the registry): ExpandableGroup, a
// header item whose child groups show only while the group is expanded.
package com.xwray.groupie;

import java.util.ArrayList;
import java.util.List;

public class ExpandableGroup extends NestedGroup {

    private final Group parent;
    private boolean isExpanded;
    private final List<Group> children = new ArrayList<>();

    public ExpandableGroup(Group expandableItem, boolean isExpanded) {
        this.parent = expandableItem;
        this.isExpanded = isExpanded;
        expandableItem.registerGroupDataObserver(this);
        ((ExpandableItem) expandableItem).setExpandableGroup(this);
    }

    @Override
    public Group getGroup(int position) {
        return position == 0 ? parent : children.get(position - 1);
    }

    @Override
    public int getGroupCount() {
        return 1 + (isExpanded ? children.size() : 0);
    }

    public void add(Group group) {
        int position = getItemCount();
        group.registerGroupDataObserver(this);
        children.add(group);
        if (isExpanded) {
            notifyItemRangeInserted(position, group.getItemCount());
        }
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    // The children's rows, just after the header, are inserted or removed.
    public void onToggleExpanded() {
        int before = getItemCount();
        isExpanded = !isExpanded;
        int after = getItemCount();
        if (after > before) {
            notifyItemRangeInserted(before, after - before);
        } else {
            notifyItemRangeRemoved(after, before - after);
        }
    }
}
