/*
 * Turns a drawer entry into a collapsible section header for Groupie's ExpandableGroup. The group
 * hands itself over through setExpandableGroup, which must happen before binding or any click,
 * because both read that field and throw when it is unset. Binding shows the title, hides the
 * arrow and disables the first row, and installs a click handler that toggles the group and then
 * restyles the header through updateArrow. Header colour and arrow direction follow the group's
 * expanded state, not the inherited expanded flag.
 */
package app.menu;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import kotlin.jvm.internal.Intrinsics;

import com.talterel.gazzetta.R;

import java.util.List;

import app.navigation.ViewIds;

import app.ext.ExtensionsKt;

import com.xwray.groupie.ExpandableGroup;
import com.xwray.groupie.ExpandableItem;
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder;

public final class ExpandableMenuItem extends DrawerMenuItem implements ExpandableItem {
    /**
     * Set through setExpandableGroup; updateArrow and the click handler read it with no fallback
     * and throw while it is unset.
     */
    private ExpandableGroup expandableGroup;

    /**
     * Mask 128 defaults hasIcon to false and extra is passed as null; the type string goes through
     * the parent's parsing, so an unknown one becomes undefiend.
     */
    public ExpandableMenuItem(String name, String type, String screenKey, String imageUrl, boolean isExpanded, List<DrawerMenuItem> children) {
        super(name, type, screenKey, imageUrl, isExpanded, null, children, false, 128, null);
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(type, "type");
    }

    /**
     * Expanded headers get the menuIcon colour and a down arrow, collapsed ones white and a right
     * arrow; title colour and arrow tint always change together.
     */
    private final void updateArrow(GroupieViewHolder viewHolder) {
        Context context = viewHolder.getRootView().getContext();
        ExpandableGroup expandableGroup = this.expandableGroup;
        if (expandableGroup == null) {
            Intrinsics.throwUninitializedPropertyAccessException("expandableGroup");
            expandableGroup = null;
        }
        if (expandableGroup.isExpanded()) {
            Intrinsics.checkNotNullExpressionValue(context, "context");
            View contentView = viewHolder.getContentView();
            ((TextView) (contentView == null ? null : contentView.findViewById(ViewIds.menuHeaderTitle))).setTextColor(ExtensionsKt.getColorCompat(context, R.color.menuIcon));
            View contentView2 = viewHolder.getContentView();
            ((ImageView) (contentView2 == null ? null : contentView2.findViewById(ViewIds.menuHeaderArrow))).setImageResource(R.drawable.down_arrow);
            View contentView3 = viewHolder.getContentView();
            ImageViewCompat.setImageTintList((ImageView) (contentView3 != null ? contentView3.findViewById(ViewIds.menuHeaderArrow) : null), ColorStateList.valueOf(ExtensionsKt.getColorCompat(context, R.color.menuIcon)));
            return;
        }
        Intrinsics.checkNotNullExpressionValue(context, "context");
        View contentView4 = viewHolder.getContentView();
        ((TextView) (contentView4 == null ? null : contentView4.findViewById(ViewIds.menuHeaderTitle))).setTextColor(ExtensionsKt.getColorCompat(context, R.color.white));
        View contentView5 = viewHolder.getContentView();
        ((ImageView) (contentView5 == null ? null : contentView5.findViewById(ViewIds.menuHeaderArrow))).setImageResource(R.drawable.right_arrow);
        View contentView6 = viewHolder.getContentView();
        ImageViewCompat.setImageTintList((ImageView) (contentView6 != null ? contentView6.findViewById(ViewIds.menuHeaderArrow) : null), ColorStateList.valueOf(ExtensionsKt.getColorCompat(context, R.color.white)));
    }

    /**
     * Toggles first and restyles second, so updateArrow reads the new state; in the other order
     * the header would show the previous state.
     */
    private static final void onToggleClick(ExpandableMenuItem item, GroupieViewHolder viewHolder, View view) {
        Intrinsics.checkNotNullParameter(item, "this$0");
        Intrinsics.checkNotNullParameter(viewHolder, "$viewHolder");
        ExpandableGroup expandableGroup = item.expandableGroup;
        if (expandableGroup == null) {
            Intrinsics.throwUninitializedPropertyAccessException("expandableGroup");
            expandableGroup = null;
        }
        expandableGroup.onToggleExpanded();
        item.updateArrow(viewHolder);
    }

    @Override
    public void bindViewHolder(final GroupieViewHolder viewHolder, int position) {
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        View contentView = viewHolder.getContentView();
        ((TextView) (contentView == null ? null : contentView.findViewById(ViewIds.menuHeaderTitle))).setText(getTitle());
        // The first header cannot be collapsed, so its arrow is hidden.
        if (position == 0) {
            View contentView2 = viewHolder.getContentView();
            (contentView2 == null ? null : contentView2.findViewById(ViewIds.menuHeaderArrow)).setVisibility(View.GONE);
            // A disabled row does not fire the click listener set below, so position 0 never
            // toggles its group.
            viewHolder.itemView.setEnabled(false);
        } else {
            View contentView3 = viewHolder.getContentView();
            (contentView3 == null ? null : contentView3.findViewById(ViewIds.menuHeaderArrow)).setVisibility(View.VISIBLE);
            viewHolder.itemView.setEnabled(true);
        }
        // Applied on every bind so a recycled view matches this group's current state.
        updateArrow(viewHolder);
        viewHolder.itemView.setOnClickListener(view -> onToggleClick(this, viewHolder, view));
    }

    @Override // com.xwray.groupie.ExpandableItem
    public void setExpandableGroup(ExpandableGroup onToggleListener) {
        Intrinsics.checkNotNullParameter(onToggleListener, "onToggleListener");
        this.expandableGroup = onToggleListener;
    }

    /**
     * Copies a plain entry into a header by round-tripping its type through getDisplayName and the
     * string parser; extra and hasIcon are not carried over, and a non-null child list is copied
     * into a new mutable list.
     */
    public ExpandableMenuItem(final DrawerMenuItem menuItem) {
        this(menuItem.getTitle(), menuItem.getType().getDisplayName(), menuItem.getScreenKey(), menuItem.getImageUrl(), menuItem.isExpanded(), menuItem.getChildren());
        Intrinsics.checkNotNullParameter(menuItem, "menuItem");
    }

    @Override
    public void bind(GroupieViewHolder viewHolder, int position) {
        bindViewHolder(viewHolder, position);
    }

    @Override
    public int getLayout() {
        // Always the header layout, whether or not there are children, unlike the parent's choice.
        return R.layout.menu_header;
    }
}
