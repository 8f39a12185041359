// Stand-in for com.xwray.groupie (Groupie 2.10, not served by the registry): Section, an optional
// header followed by child groups.
package com.xwray.groupie;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListUpdateCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Section extends NestedGroup {

    /**
     * Only a header and children are kept in this stub; Groupie's Section also has a footer, a
     * placeholder and hiding when empty.
     */
    private Group header;
    private final List<Group> children = new ArrayList<>();

    public Section() {
        this(null, new ArrayList<>());
    }

    public Section(Group header) {
        this(header, new ArrayList<>());
    }

    public Section(Collection<? extends Group> children) {
        this(null, children);
    }

    public Section(Group header, Collection<? extends Group> children) {
        this.header = header;
        if (header != null) {
            header.registerGroupDataObserver(this);
        }
        addAll(children);
    }

    private int getHeaderItemCount() {
        return header == null ? 0 : header.getItemCount();
    }

    // Group 0 is the header, when there is one.
    @Override
    public Group getGroup(int position) {
        if (header != null && position-- == 0) {
            return header;
        }
        return children.get(position);
    }

    @Override
    public int getGroupCount() {
        return (header == null ? 0 : 1) + children.size();
    }

    public void setHeader(Group group) {
        if (header != null) {
            header.unregisterGroupDataObserver(this);
            notifyItemRangeRemoved(0, header.getItemCount());
        }
        header = group;
        group.registerGroupDataObserver(this);
        notifyItemRangeInserted(0, group.getItemCount());
    }

    // addItem and replaceItem: add and remove under the other names their callers use.
    public void addItem(Group group) {
        add(group);
    }

    public void replaceItem(Group group) {
        remove(group);
    }

    public void add(Group group) {
        int position = getItemCount();
        group.registerGroupDataObserver(this);
        children.add(group);
        notifyItemRangeInserted(position, group.getItemCount());
    }

    public void addAll(Collection<? extends Group> groups) {
        int position = getItemCount();
        for (Group group : groups) {
            group.registerGroupDataObserver(this);
        }
        children.addAll(groups);
        notifyItemRangeInserted(position, getItemCount() - position);
    }

    public void remove(Group group) {
        int position = getItemCountBeforeGroup(group);
        group.unregisterGroupDataObserver(this);
        children.remove(group);
        notifyItemRangeRemoved(position, group.getItemCount());
    }

    /**
     * A removal is sent even when there are no children, with a count of 0, where Groupie's
     * Section returns early on an empty child list.
     */
    public void clear() {
        int count = getItemCount() - getHeaderItemCount();
        for (Group group : children) {
            group.unregisterGroupDataObserver(this);
        }
        children.clear();
        notifyItemRangeRemoved(getHeaderItemCount(), count);
    }

    // Replaces the children; rows kept (the same items) are reported as moves, the rest as
    // removals and insertions.
    public void update(Collection<? extends Group> groups) {
        DiffUtil.DiffResult diff = diff(children, groups);
        for (Group group : children) {
            group.unregisterGroupDataObserver(this);
        }
        children.clear();
        children.addAll(groups);
        for (Group group : groups) {
            group.registerGroupDataObserver(this);
        }
        int offset = getHeaderItemCount();
        diff.dispatchUpdatesTo(new ListUpdateCallback() {
            @Override
            public void onInserted(int position, int count) {
                notifyItemRangeInserted(offset + position, count);
            }

            @Override
            public void onRemoved(int position, int count) {
                notifyItemRangeRemoved(offset + position, count);
            }

            @Override
            public void onMoved(int fromPosition, int toPosition) {
                notifyItemMoved(offset + fromPosition, offset + toPosition);
            }

            @Override
            public void onChanged(int position, int count, Object payload) {
                notifyItemRangeChanged(offset + position, count);
            }
        });
    }

    // The difference between the rows of two lists of groups, an item being the same row only as
    // itself.
    static DiffUtil.DiffResult diff(Collection<? extends Group> oldGroups, Collection<? extends Group> newGroups) {
        List<Item> oldItems = items(oldGroups);
        List<Item> newItems = items(newGroups);
        return DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return oldItems.size();
            }

            @Override
            public int getNewListSize() {
                return newItems.size();
            }

            // Rows match only when they are the same object, and contents always count as equal,
            // so update never reports a change. Groupie's Section compares items with isSameAs and
            // hasSameContentAs instead.
            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                return oldItems.get(oldItemPosition) == newItems.get(newItemPosition);
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                return true;
            }
        });
    }

    private static List<Item> items(Collection<? extends Group> groups) {
        List<Item> items = new ArrayList<>();
        for (Group group : groups) {
            for (int i = 0; i < group.getItemCount(); i++) {
                items.add(group.getItem(i));
            }
        }
        return items;
    }
}
