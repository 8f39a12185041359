// Stand-in for com.ethanhua.skeleton.RecyclerViewSkeletonScreen (com.ethanhua:skeleton, not served by
// the registry): show() puts an adapter of ten skeleton rows (the given layout, under a translucent
// veil of the shimmer colour, not animated) on the RecyclerView; hide() puts the real adapter back.
package com.ethanhua.skeleton;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewSkeletonScreen implements SkeletonScreen {
    private final RecyclerView recyclerView;
    private final RecyclerView.Adapter<?> actualAdapter;
    private final RecyclerView.Adapter<?> skeletonAdapter;

    private RecyclerViewSkeletonScreen(Builder builder) {
        recyclerView = builder.recyclerView;
        actualAdapter = builder.actualAdapter;
        skeletonAdapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = LayoutInflater.from(parent.getContext()).inflate(builder.itemResId, parent, false);
                // Each row here only gets a fixed translucent foreground in the shimmer colour,
                // while the real library wraps each skeleton row in a shimmer layout that animates
                // by default.
                row.setForeground(new ColorDrawable(ColorUtils.setAlphaComponent(builder.shimmerColor, 0x60)));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // A skeleton row shows its layout as inflated: there is nothing to bind.
            }

            @Override
            public int getItemCount() {
                return 10;
            }
        };
    }

    @Override
    public void show() {
        recyclerView.setAdapter(skeletonAdapter);
    }

    @Override
    public void hide() {
        recyclerView.setAdapter(actualAdapter);
    }

    public static class Builder {
        private final RecyclerView recyclerView;
        private RecyclerView.Adapter<?> actualAdapter;
        private int itemResId;
        private int shimmerColor;

        public Builder(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        public Builder adapter(RecyclerView.Adapter<?> adapter) {
            actualAdapter = adapter;
            return this;
        }

        public Builder layout(int layoutResId) {
            itemResId = layoutResId;
            return this;
        }

        public Builder color(int shimmerColorResId) {
            shimmerColor = ContextCompat.getColor(recyclerView.getContext(), shimmerColorResId);
            return this;
        }

        public RecyclerViewSkeletonScreen show() {
            RecyclerViewSkeletonScreen screen = new RecyclerViewSkeletonScreen(this);
            screen.show();
            return screen;
        }
    }
}
