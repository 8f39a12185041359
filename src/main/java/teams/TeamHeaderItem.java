package teams;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talterel.gazzetta.Objects.TeamCategory;
import com.talterel.gazzetta.R;
import com.xwray.groupie.ExpandableGroup;
import com.xwray.groupie.ExpandableItem;
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder;
import com.xwray.groupie.kotlinandroidextensions.Item;

import app.navigation.ViewIds;

/**
 * Header row for a team category, optionally with an arrow that toggles its group.
 */
public class TeamHeaderItem extends Item implements ExpandableItem {

    private ExpandableGroup expandableGroup;
    private final boolean expandable;
    private TeamCategory category;

    public TeamHeaderItem(TeamCategory teamCategory, boolean expandable) {
        this.category = teamCategory;
        this.expandable = expandable;
    }

    @Override
    public int getLayout() {
        return R.layout.team_header_item;
    }

    /**
     * Must be called before bind on expandable headers, since bind and the click handler use the
     * group.
     */
    @Override
    public void setExpandableGroup(ExpandableGroup onToggleListener) {
        this.expandableGroup = onToggleListener;
    }

    @Override
    public void bind(GroupieViewHolder viewHolder, int position) {
        ((TextView) viewHolder.getContainerView().findViewById(ViewIds.title)).setText(category.getName());
        // Only expandable headers show the arrow and react to clicks.
        if (expandable) {
            ((ImageView) viewHolder.getContainerView().findViewById(ViewIds.arrow)).setVisibility(View.VISIBLE);
            updateArrow(viewHolder);
            // Toggles first, then redraws so the arrow shows the new state.
            viewHolder.itemView.setOnClickListener(view -> {
                expandableGroup.onToggleExpanded();
                updateArrow(viewHolder);
            });
        } else {
            ((ImageView) viewHolder.getContainerView().findViewById(ViewIds.arrow)).setVisibility(View.GONE);

        }
    }

    /**
     * Down arrow when expanded, right arrow when collapsed.
     */
    private void updateArrow(GroupieViewHolder viewHolder) {
        if (expandableGroup.isExpanded()) {
            ((ImageView) viewHolder.getContainerView().findViewById(ViewIds.arrow)).setImageResource(R.drawable.down_arrow);
        } else {
            ((ImageView) viewHolder.getContainerView().findViewById(ViewIds.arrow)).setImageResource(R.drawable.right_arrow);
        }
    }
}
