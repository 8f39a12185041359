// Stand-in for com.xwray.groupie (Groupie 2.10, not served by the registry): GroupAdapter, a
// RecyclerView adapter over a list of groups, each item's layout being its view type.
package com.xwray.groupie;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class GroupAdapter extends RecyclerView.Adapter<GroupieViewHolder> implements GroupDataObserver {

    private final List<Group> groups = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private int spanCount = 1;

    private final GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            return getItem(position).getSpanSize(spanCount, position);
        }
    };

    public int getSpanCount() {
        return spanCount;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
        return spanSizeLookup;
    }

    /**
     * Only a click listener is kept here, while the real adapter also takes a long-click listener
     * for its items.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Here the view type is always the item's layout, and onCreateViewHolder inflates it as
        // such. The real adapter asks the item's getViewType, which defaults to the layout but can
        // be overridden.
        return getItem(position).getLayout();
    }

    @Override
    @SuppressWarnings("unchecked")
    public GroupieViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int position = 0;
        while (getItem(position).getLayout() != viewType) {
            position++;
        }
        return getItem(position).createViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(GroupieViewHolder holder, int position) {
        Item item = getItem(position);
        holder.bind(item, onItemClickListener);
        item.bind(holder, position);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Group group : groups) {
            count += group.getItemCount();
        }
        return count;
    }

    public Item getItem(int position) {
        for (Group group : groups) {
            if (position < group.getItemCount()) {
                return group.getItem(position);
            }
            position -= group.getItemCount();
        }
        throw new IndexOutOfBoundsException("No item at position " + position + " past the end");
    }

    private int getItemCountBeforeGroup(int groupIndex) {
        int count = 0;
        for (int i = 0; i < groupIndex; i++) {
            count += groups.get(i).getItemCount();
        }
        return count;
    }

    // addItem and insert: add under the other names their callers use.
    public void addItem(Group group) {
        add(group);
    }

    public void insert(int index, Group group) {
        add(index, group);
    }

    public void add(Group group) {
        add(groups.size(), group);
    }

    // index counts top-level groups.
    public void add(int index, Group group) {
        group.registerGroupDataObserver(this);
        groups.add(index, group);
        notifyItemRangeInserted(getItemCountBeforeGroup(index), group.getItemCount());
    }

    public void addAll(Collection<? extends Group> groups) {
        int position = getItemCount();
        for (Group group : groups) {
            group.registerGroupDataObserver(this);
        }
        this.groups.addAll(groups);
        notifyItemRangeInserted(position, getItemCount() - position);
    }

    public void remove(Group group) {
        removeGroup(groups.indexOf(group));
    }

    // Removes the top-level group that holds the row at this position.
    public void removeGroupAtAdapterPosition(int position) {
        int index = 0;
        while (position >= groups.get(index).getItemCount()) {
            position -= groups.get(index++).getItemCount();
        }
        removeGroup(index);
    }

    private void removeGroup(int index) {
        int position = getItemCountBeforeGroup(index);
        Group group = groups.remove(index);
        group.unregisterGroupDataObserver(this);
        notifyItemRangeRemoved(position, group.getItemCount());
    }

    public void clear() {
        for (Group group : groups) {
            group.unregisterGroupDataObserver(this);
        }
        groups.clear();
        notifyDataSetChanged();
    }

    // Replaces the groups; rows kept (the same items) are reported as moves, the rest as removals
    // and insertions.
    public void update(Collection<? extends Group> newGroups) {
        DiffUtil.DiffResult diff = Section.diff(groups, newGroups);
        for (Group group : groups) {
            group.unregisterGroupDataObserver(this);
        }
        groups.clear();
        for (Group group : newGroups) {
            group.registerGroupDataObserver(this);
        }
        groups.addAll(newGroups);
        diff.dispatchUpdatesTo(this);
    }

    @Override
    public void onItemRangeChanged(Group group, int positionStart, int itemCount) {
        notifyItemRangeChanged(getItemCountBeforeGroup(groups.indexOf(group)) + positionStart, itemCount);
    }

    @Override
    public void onItemRangeInserted(Group group, int positionStart, int itemCount) {
        notifyItemRangeInserted(getItemCountBeforeGroup(groups.indexOf(group)) + positionStart, itemCount);
    }

    @Override
    public void onItemRangeRemoved(Group group, int positionStart, int itemCount) {
        notifyItemRangeRemoved(getItemCountBeforeGroup(groups.indexOf(group)) + positionStart, itemCount);
    }

    @Override
    public void onItemMoved(Group group, int fromPosition, int toPosition) {
        int before = getItemCountBeforeGroup(groups.indexOf(group));
        notifyItemMoved(before + fromPosition, before + toPosition);
    }
}
