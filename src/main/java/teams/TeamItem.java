/*
 * Builds a list row for one team, keeping a local selected flag that is mirrored into a
 * SwitchCompat. bind loads the logo through an image request with a placeholder, or draws a text
 * drawable from the name when the image string is blank. It then shows or hides the checkbox
 * image, sets the name and syncs the switch. A row tap flips selected, reports the team to
 * teamClickedCallback and refreshes the switch, while pressing the checkbox hands the view holder
 * to touchCallback.
 */
package teams;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.bumptech.glide.RequestBuilder;
import com.talterel.gazzetta.Objects.Team;
import com.talterel.gazzetta.R;
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder;
import com.xwray.groupie.kotlinandroidextensions.Item;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

import app.ext.ExtensionsKt;
import app.navigation.ViewIds;

public class TeamItem extends Item {
    private final boolean showCheckbox;
    private Team team;
    /**
     * Local selection state, set by the constructor or setSelected, flipped on each row tap, and
     * pushed to the switch by updateCheckState.
     */
    private boolean selected;
    private final Function1<Team, Unit> teamClickedCallback;
    /**
     * May be null, because the defaults constructor passes null when bit 0x10 is set, so it is
     * checked before each call.
     */
    private final Function1<GroupieViewHolder, Unit> touchCallback;

    public TeamItem(Team team, boolean selected,
                    boolean showCheckbox,
                    Function1<Team, Unit> teamClickedCallback,
                    Function1<GroupieViewHolder, Unit> touchCallback) {
        this.team = team;
        this.selected = selected;
        this.showCheckbox = showCheckbox;
        this.teamClickedCallback = teamClickedCallback;
        this.touchCallback = touchCallback;
    }

    // Default-arguments entry: bit 4 drops showCheckbox (false), bit 0x10 drops touchCallback (null).
    public TeamItem(Team team, boolean selected, boolean showCheckbox,
                    Function1<Team, Unit> teamClickedCallback,
                    Function1<GroupieViewHolder, Unit> touchCallback,
                    int defaultsMask, DefaultConstructorMarker marker) {
        // The masks test single bits, so mask 0x14 defaults both: showCheckbox becomes false and
        // touchCallback null, while teamClickedCallback passes through unchanged.
        this(team, selected, (defaultsMask & 4) != 0 ? false : showCheckbox, teamClickedCallback,
                (defaultsMask & 0x10) != 0 ? null : touchCallback);
    }

    public Team getTeam() {
        return team;
    }

    @Override
    public int getLayout() {
        return R.layout.team_item;
    }

    @Override
    public void bind(GroupieViewHolder viewHolder, int position) {

        // Blank means empty or only whitespace, and in that case the else branch puts a text
        // drawable built from the name passed through toUpperNoSpaces into the logo view.
        if (!StringsKt.isBlank(team.getImage())) {
            Context context = viewHolder.getRoot().getContext();
            Drawable placeholder = ExtensionsKt.getDrawableCompat(context, R.drawable.my_team_placeholder);
            RequestBuilder<?> request = ExtensionsKt.buildImageRequest(viewHolder, team.getImage(), false, placeholder, null);
            // A null request leaves the logo view as it was.
            if (request != null) {
                request.into(((ImageView) viewHolder.getContainerView().findViewById(ViewIds.logo)));
            }
        } else {
            ((ImageView) viewHolder.getContainerView().findViewById(ViewIds.logo))
                    .setImageDrawable(ExtensionsKt.createTextDrawable(ExtensionsKt.toUpperNoSpaces(team.getName())));
        }
        ((ImageView) viewHolder.getContainerView()
                .findViewById(ViewIds.checkbox))
                .setVisibility(showCheckbox ? View.VISIBLE : View.GONE);
        ((TextView) viewHolder.getContainerView()
                .findViewById(ViewIds.name))
                .setText(team.getName());

        // Syncs the switch with selected on every bind.
        updateCheckState(viewHolder);

        viewHolder.itemView.setOnClickListener(view -> {
            // updateCheckState runs after the callback, so a callback that calls setSelected on
            // this item has its value shown on the switch.
            selected = !selected;
            teamClickedCallback.invoke(team);
            updateCheckState(viewHolder);
        });

        ((ImageView) viewHolder.getContainerView().findViewById(ViewIds.checkbox))
                .setOnTouchListener((view, motionEvent) -> {
                    // Only ACTION_DOWN reaches touchCallback, so one press fires it once rather
                    // than once per move event.
                    if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        if (touchCallback != null) {
                            touchCallback.invoke(viewHolder);
                        }
                    }
                    // Returning true consumes every touch on the checkbox, so it produces no click
                    // of its own.
                    return true;
                });
    }

    /**
     * Only writes selected into the switch; it never changes selected itself.
     */
    public final void updateCheckState(GroupieViewHolder viewHolder) {
        ((SwitchCompat) viewHolder.getContainerView()
                .findViewById(ViewIds.toggleSwitch))
                .setChecked(selected);
    }

    /**
     * Changes state only, and the switch shows it on the next bind or updateCheckState call.
     */
    public final void setSelected(boolean selected) {
        this.selected = selected;
    }
}
