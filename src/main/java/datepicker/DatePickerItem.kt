package datepicker

import android.graphics.Color
import android.widget.TextView
import app.ext.AppConstants
import com.talterel.gazzetta.R
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder
import com.xwray.groupie.kotlinandroidextensions.Item
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * One day of the DatePicker strip: the day name over the day number. A tap hands the day to the
 * handler, which updates the selection.
 */
class DatePickerItem(val calendar: Calendar,
                     var isSelected: Boolean,
                     private val handler: (Calendar) -> Unit) : Item() {

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        viewHolder.itemView.findViewById<TextView>(R.id.dayNameTextView).text = dayNameFormat.format(calendar.time)
        viewHolder.itemView.findViewById<TextView>(R.id.dayNumberTextView).text = calendar.get(Calendar.DAY_OF_MONTH).toString()
        viewHolder.itemView.isSelected = isSelected
        viewHolder.itemView.setBackgroundColor(if (isSelected) Color.LTGRAY else Color.TRANSPARENT)
        viewHolder.itemView.setOnClickListener { handler(calendar) }
    }

    override fun getLayout(): Int {
        return R.layout.date_picker_item
    }

    companion object {
        private val dayNameFormat = SimpleDateFormat("EEE", AppConstants.locale)
    }
}
