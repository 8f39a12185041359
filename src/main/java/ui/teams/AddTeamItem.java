/*
 * A Groupie list row that reuses the team row layout to show an entry with no team. It shows the
 * edit drawable on a white circle and passes null to the callback when tapped. Groupie calls bind,
 * which forwards to bindViewHolder. That method finds the views through the container, sets the
 * images, wires the click and then sizes the row by the orientation given at construction.
 */
package ui.teams;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import kotlin.jvm.internal.Intrinsics;

import com.talterel.gazzetta.R;

import de.hdodenhof.circleimageview.CircleImageView;

import kotlin.jvm.functions.Function1;

import app.navigation.ViewIds;

import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder;
import com.xwray.groupie.kotlinandroidextensions.Item;

public final class AddTeamItem extends Item {

    /**
     * Compared only with LinearLayout.VERTICAL, so any other value is sized as horizontal.
     */
    private final int orientation;

    /**
     * Called with null by this item, where TeamItem passes its Team.
     */
    private final Function1 showTeamCallback;

    public AddTeamItem(int orientation, Function1 showTeamCallback) {
        super();
        Intrinsics.checkNotNullParameter(showTeamCallback, "showTeamCallback");
        this.orientation = orientation;
        this.showTeamCallback = showTeamCallback;
    }

    private static final void onItemClick(AddTeamItem item, View v) {
        Intrinsics.checkNotNullParameter(item, "this$0");
        item.showTeamCallback.invoke(null);
    }

    private final void applySize(ConstraintLayout constraintLayout) {
        // A vertical list lets the row wrap its height; any other orientation wraps its width.
        if (this.orientation == LinearLayout.VERTICAL) {
            constraintLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            constraintLayout.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    public void bindViewHolder(GroupieViewHolder viewHolder, int position) {
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        View container = viewHolder.getContainerView();
        // Views are looked up through the container view. my_teams_item must hold both image views
        // for the casts and calls on the next lines to work.
        View teamImage = container != null ? container.findViewById(ViewIds.teamImageView): null;
        ((ImageView) teamImage).setImageResource(R.drawable.edit);
        View colorCircle = container != null ? container.findViewById(ViewIds.teamColorCircleImageView): null;
        ((CircleImageView) colorCircle).setImageDrawable(new ColorDrawable(Color.WHITE));
        // A new listener is set on every bind and replaces any listener left on a recycled row
        // view.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AddTeamItem.onItemClick(AddTeamItem.this, view);
            }
        });
        Object teamLayout = container != null ? container.findViewById(ViewIds.teamConstraintLayout): null;
        Intrinsics.checkNotNullExpressionValue(teamLayout, "viewHolder.teamConstraintLayout");
        // Only one dimension is changed to WRAP_CONTENT; the other keeps whatever the layout
        // params already hold.
        applySize((ConstraintLayout) teamLayout);
    }

    @Override
    public int getLayout() {
        // Same layout as TeamItem, so both row kinds share the same view IDs.
        return R.layout.my_teams_item;
    }

    // Delegates to the typed bind.
    @Override
    public void bind(GroupieViewHolder viewHolder, int position) {
        bindViewHolder(viewHolder, position);
    }
}
