// Stand-in for com.ethanhua.skeleton.Skeleton (com.ethanhua:skeleton, not served by the registry):
// the entry point that builds a skeleton screen for a RecyclerView.
package com.ethanhua.skeleton;

import androidx.recyclerview.widget.RecyclerView;

public class Skeleton {
    public static RecyclerViewSkeletonScreen.Builder bind(RecyclerView recyclerView) {
        return new RecyclerViewSkeletonScreen.Builder(recyclerView);
    }
}
