/*
 * Builds a list row that heads a section of teams from a TeamCategory and an expandable flag, with
 * the category name bound as its title. An expandable header shows an arrow, and a tap toggles the
 * ExpandableGroup given through setExpandableGroup, then redraws the arrow as down when expanded
 * or right when collapsed. A non-expandable header hides the arrow and, if a menu listener is set,
 * passes row taps to it.
 */
package teams;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talterel.gazzetta.Objects.Team;
import com.talterel.gazzetta.Objects.TeamCategory;
import com.talterel.gazzetta.R;
import com.xwray.groupie.ExpandableGroup;
import com.xwray.groupie.ExpandableItem;
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder;
import com.xwray.groupie.kotlinandroidextensions.Item;

import io.realm.RealmList;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.navigation.ViewIds;

public class TeamHeaderItem extends Item implements ExpandableItem {

    /**
     * Read in bind and updateArrow only when expandable is true, so an expandable header needs
     * setExpandableGroup called before it is bound.
     */
    private ExpandableGroup expandableGroup;
    private final boolean expandable;
    private TeamCategory category;
    private Team team;
    private View.OnClickListener menuListener;

    public TeamHeaderItem(TeamCategory teamCategory, boolean expandable) {
        this.category = teamCategory;
        this.expandable = expandable;
    }

    /**
     * Header of one favourite team's section: titled with the team's name, no arrow, and a tap on
     * the row hands the team to the listener.
     */
    public TeamHeaderItem(Team team, Function1<? super Team, Unit> listener) {
        // Wraps the team in a made-up category: 0 as the first argument, the team's name as title,
        // its tid, and an empty RealmList. Passing false keeps the arrow hidden, so bind takes the
        // menu-listener branch.
        this(new TeamCategory(0, team.getName(), team.getTid(), new RealmList<>()), false);
        this.team = team;
        // setMenuListener can still replace this later, and bind uses whichever listener is set
        // when it runs.
        this.menuListener = new TeamHeaderMenuListener(team, listener);
    }

    public Team getTeam() {
        return team;
    }

    public void setMenuListener(View.OnClickListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public int getLayout() {
        return R.layout.team_header_item;
    }

    @Override
    public void setExpandableGroup(ExpandableGroup onToggleListener) {
        this.expandableGroup = onToggleListener;
    }

    @Override
    public void bind(GroupieViewHolder viewHolder, int position) {
        ((TextView) viewHolder.getContainerView().findViewById(ViewIds.title)).setText(category.getName());
        if (expandable) {
            ((ImageView) viewHolder.getContainerView().findViewById(ViewIds.arrow)).setVisibility(View.VISIBLE);
            // Sets the arrow for the group's current state at bind time, before any tap.
            updateArrow(viewHolder);
            viewHolder.itemView.setOnClickListener(view -> {
                // Toggles first and then redraws, so updateArrow reads the new expanded state.
                expandableGroup.onToggleExpanded();
                updateArrow(viewHolder);
            });
        } else {
            ((ImageView) viewHolder.getContainerView().findViewById(ViewIds.arrow)).setVisibility(View.GONE);
            // With no menu listener, bind leaves the row's click listener as it was.
            if (menuListener != null) {
                viewHolder.itemView.setOnClickListener(menuListener);
            }

        }
    }

    private void updateArrow(GroupieViewHolder viewHolder) {
        if (expandableGroup.isExpanded()) {
            ((ImageView) viewHolder.getContainerView().findViewById(ViewIds.arrow)).setImageResource(R.drawable.down_arrow);
        } else {
            ((ImageView) viewHolder.getContainerView().findViewById(ViewIds.arrow)).setImageResource(R.drawable.right_arrow);
        }
    }
}
