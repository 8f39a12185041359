/*
 * A Groupie list row that shows one Team. If the team's image string is not blank, the image is
 * loaded through a request builder with a placeholder. Otherwise a text drawable is made from the
 * team name. A circle is filled with the team color, and a tap passes the team to the callback.
 * Groupie calls bind, which forwards to bindViewHolder. After the image and color, that method
 * wires the click and sizes the row by the orientation given at construction.
 */
package ui.teams;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import com.bumptech.glide.RequestBuilder;
import com.talterel.gazzetta.Objects.Team;
import com.talterel.gazzetta.R;

import de.hdodenhof.circleimageview.CircleImageView;

import kotlin.jvm.functions.Function1;

import app.navigation.ViewIds;

import app.ext.ExtensionsKt;

import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder;
import com.xwray.groupie.kotlinandroidextensions.Item;

public final class TeamItem extends Item {

    /**
     * Fixed at construction; each bind reads the image, name and colors from it.
     */
    private final Team team;

    private final int orientation;

    private final Function1 showTeamCallback;

    public TeamItem(Team team, int orientation, Function1 showTeamCallback) {
        super();
        Intrinsics.checkNotNullParameter(team, "team");
        Intrinsics.checkNotNullParameter(showTeamCallback, "showTeamCallback");
        this.team = team;
        this.orientation = orientation;
        this.showTeamCallback = showTeamCallback;
    }

    private static final void onItemClick(TeamItem item, View v) {
        Intrinsics.checkNotNullParameter(item, "this$0");
        // The callback receives this row's Team instance.
        item.showTeamCallback.invoke(item.team);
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
        // An empty or whitespace-only image string takes the text-drawable branch below instead of
        // loading.
        if (!StringsKt.isBlank(this.team.getImage())) {
            Context context = viewHolder.getRoot().getContext();
            Intrinsics.checkNotNullExpressionValue(context, "viewHolder.root.context");
            // The placeholder is taken from the row's own context and is shown while the request
            // loads.
            Drawable placeholder = ExtensionsKt.getDrawableCompat(context, R.drawable.my_team_placeholder);
            // buildImageRequest may return null; then the image view is not touched on this bind.
            RequestBuilder requestBuilder = ExtensionsKt.buildImageRequest(viewHolder, this.team.getImage(), false, placeholder, null);
            if (requestBuilder != null) {
                View container = viewHolder.getContainerView();
                requestBuilder.into((ImageView) (container != null ? container.findViewById(ViewIds.teamImageView) : null));
            }
        } else {
            View container = viewHolder.getContainerView();
            // The fallback image is a text drawable built from the team name after
            // toUpperNoSpaces.
            View teamImage = container != null ? container.findViewById(ViewIds.teamImageView): null;
            ((ImageView) teamImage).setImageDrawable(ExtensionsKt.createTextDrawable(ExtensionsKt.toUpperNoSpaces(this.team.getName())));
        }
        // Any exception thrown while reading or applying the team color is caught and logged.
        // Binding then goes on, so the click listener and sizing are still applied.
        try {
            View container = viewHolder.getContainerView();
            View colorCircle = container != null ? container.findViewById(ViewIds.teamColorCircleImageView): null;
            ((CircleImageView) colorCircle).setImageDrawable(new ColorDrawable(this.team.getTeamColor()));
        } catch (Exception ex) {
            // Logs the raw getColor() value, while getTeamColor() is what supplies the int for the
            // drawable.
            Log.e(ExtensionsKt.getLogTag(this), "bind: Failed to parse team color: " + this.team.getColor(), ex);
        }
        // Replaced on each bind, so a recycled row view never keeps another team's listener.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                TeamItem.onItemClick(TeamItem.this, view);
            }
        });
        View container = viewHolder.getContainerView();
        Object teamLayout = container != null ? container.findViewById(ViewIds.teamConstraintLayout): null;
        Intrinsics.checkNotNullExpressionValue(teamLayout, "viewHolder.teamConstraintLayout");
        // Only one dimension is set to WRAP_CONTENT, chosen by orientation; the other stays as it
        // is.
        applySize((ConstraintLayout) teamLayout);
    }

    @Override
    public int getLayout() {
        return R.layout.my_teams_item;
    }

    // Delegates to the typed bind.
    @Override
    public void bind(GroupieViewHolder viewHolder, int position) {
        bindViewHolder(viewHolder, position);
    }
}
