// Stand-in for com.xwray.groupie (Groupie 2.10, not served by the registry): NestedGroup, a group
// of groups that passes its children's changes on to its parent at their flat positions.
package com.xwray.groupie;

public abstract class NestedGroup implements Group, GroupDataObserver {

    private GroupDataObserver parentDataObserver;

    // The groups shown now, in order.
    public abstract Group getGroup(int position);

    public abstract int getGroupCount();

    @Override
    public int getItemCount() {
        int count = 0;
        for (int i = 0; i < getGroupCount(); i++) {
            count += getGroup(i).getItemCount();
        }
        return count;
    }

    @Override
    public Item getItem(int position) {
        for (int i = 0; i < getGroupCount(); i++) {
            Group group = getGroup(i);
            if (position < group.getItemCount()) {
                return group.getItem(position);
            }
            position -= group.getItemCount();
        }
        throw new IndexOutOfBoundsException("No item at position " + position + " past the end");
    }

    // Flat position of the group's first item, or -1 when the group is not shown.
    int getItemCountBeforeGroup(Group group) {
        int count = 0;
        for (int i = 0; i < getGroupCount(); i++) {
            if (getGroup(i) == group) {
                return count;
            }
            count += getGroup(i).getItemCount();
        }
        return -1;
    }

    /**
     * Only one parent observer is held: registering replaces the previous one, and unregistering
     * clears it whatever observer is passed. Groupie's NestedGroup instead keeps a list of
     * observers and removes only the one given.
     */
    @Override
    public void registerGroupDataObserver(GroupDataObserver groupDataObserver) {
        parentDataObserver = groupDataObserver;
    }

    @Override
    public void unregisterGroupDataObserver(GroupDataObserver groupDataObserver) {
        parentDataObserver = null;
    }

    public void notifyChanged() {
        notifyItemRangeChanged(0, getItemCount());
    }

    /**
     * The range notifiers are package-private here, where Groupie's NestedGroup makes them public,
     * so subclasses outside com.xwray.groupie cannot call them; notifyItemMoved is the public
     * exception.
     */
    void notifyItemRangeChanged(int positionStart, int itemCount) {
        if (parentDataObserver != null) {
            parentDataObserver.onItemRangeChanged(this, positionStart, itemCount);
        }
    }

    void notifyItemRangeInserted(int positionStart, int itemCount) {
        if (parentDataObserver != null) {
            parentDataObserver.onItemRangeInserted(this, positionStart, itemCount);
        }
    }

    void notifyItemRangeRemoved(int positionStart, int itemCount) {
        if (parentDataObserver != null) {
            parentDataObserver.onItemRangeRemoved(this, positionStart, itemCount);
        }
    }

    public void notifyItemMoved(int fromPosition, int toPosition) {
        if (parentDataObserver != null) {
            parentDataObserver.onItemMoved(this, fromPosition, toPosition);
        }
    }

    // A child's change reaches the parent only while the child is shown.
    @Override
    public void onItemRangeChanged(Group group, int positionStart, int itemCount) {
        int before = getItemCountBeforeGroup(group);
        if (before >= 0) {
            notifyItemRangeChanged(before + positionStart, itemCount);
        }
    }

    @Override
    public void onItemRangeInserted(Group group, int positionStart, int itemCount) {
        int before = getItemCountBeforeGroup(group);
        if (before >= 0) {
            notifyItemRangeInserted(before + positionStart, itemCount);
        }
    }

    @Override
    public void onItemRangeRemoved(Group group, int positionStart, int itemCount) {
        int before = getItemCountBeforeGroup(group);
        if (before >= 0) {
            notifyItemRangeRemoved(before + positionStart, itemCount);
        }
    }

    @Override
    public void onItemMoved(Group group, int fromPosition, int toPosition) {
        int before = getItemCountBeforeGroup(group);
        if (before >= 0) {
            notifyItemMoved(before + fromPosition, before + toPosition);
        }
    }
}
