// Stand-in for com.xwray.groupie (Groupie 2.10, not served by the registry): GroupieViewHolder.
package com.xwray.groupie;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GroupieViewHolder extends RecyclerView.ViewHolder {

    public GroupieViewHolder(View rootView) {
        super(rootView);
    }

    public View getRoot() {
        return itemView;
    }

    // A click on the row reports the item bound to it, unless the item is not clickable.
    void bind(Item item, OnItemClickListener onItemClickListener) {
        itemView.setOnClickListener(onItemClickListener != null && item.isClickable()
                ? view -> onItemClickListener.onItemClick(item, view) : null);
    }
}
