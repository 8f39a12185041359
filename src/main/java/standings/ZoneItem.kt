/*
 * Binds one legend row by colouring the chip view from the zone's colour string and writing the
 * zone's name beside it.
 */
package standings

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.talterel.gazzetta.Objects.TeamZone
import com.talterel.gazzetta.R
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder
import com.xwray.groupie.kotlinandroidextensions.Item

/**
 * One entry of the standings legend: the zone's colour chip and its name.
 */
class ZoneItem(private val zone: TeamZone) : Item() {

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
        // zoneColor must use a form such as "#RRGGBB".
        viewHolder.itemView.findViewById<View>(R.id.zoneChipView).setBackgroundColor(Color.parseColor(zone.zoneColor))
        viewHolder.itemView.findViewById<TextView>(R.id.zoneNameTextView).text = zone.zoneName
    }

    override fun getLayout(): Int {
        return R.layout.zone_item
    }
}
