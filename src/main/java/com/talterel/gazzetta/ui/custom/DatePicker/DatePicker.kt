/*
 * Horizontal scrolling strip of 61 days, 30 before and 30 after today, with one day marked
 * selected. The init block builds and sorts the items, selects today and scrolls toward it. Each
 * item is given dateSelectedHandler, which flips the isSelected flags, refreshes the changed rows,
 * stores the choice in selectedDate and calls the listener. selectedDate survives recreation
 * through DatePickerSavedState, and restore replays the handler so the list and the listener
 * follow the saved day.
 */
package com.talterel.gazzetta.ui.custom.DatePicker

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talterel.gazzetta.R
import java.util.Calendar
import java.util.Comparator
import datepicker.DatePickerItem
import datepicker.DatePickerSavedState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DatePicker : LinearLayout {

    private var onDatePickedListener: ((Calendar) -> Unit)? = null

    private val dates: MutableList<DatePickerItem> = mutableListOf()
    private lateinit var recyclerView: RecyclerView
    private val adapter = GroupAdapter()

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)

    private fun setupView() {

        inflate(context, R.layout.custom_date_picker, this)

        recyclerView = this.findViewById(R.id.dates_list)

        // Dates are built with HOUR set to 1 and the smaller fields zeroed, so two dates for the
        // same day and the same AM/PM half compare equal by timeInMillis, which the selection
        // checks rely on.
        val today = Calendar.getInstance().apply {
            set(Calendar.HOUR, 1)
            startOfHour()
        }

        // Only the init block calls this, and there selectedDate is still null, so today always
        // starts selected and every other item starts unselected.
        val shouldBeInitialSelected = selectedDate == null || isSelectedDate(today)
        dates.add(
            DatePickerItem(today, shouldBeInitialSelected, dateSelectedHandler)
        )

        for (i in 1..30) {
            val dateBefore = Calendar.getInstance().apply {
                add(Calendar.DATE, -i)
                set(Calendar.HOUR, 1)
                startOfHour()
            }
            val dateAfter = Calendar.getInstance().apply {
                add(Calendar.DATE, i)
                set(Calendar.HOUR, 1)
                startOfHour()
            }

            val isBeforeSelected = isSelectedDate(dateBefore)
            dates.add(DatePickerItem(dateBefore, isBeforeSelected, dateSelectedHandler))
            val isAfterSelected = isSelectedDate(dateAfter)
            dates.add(DatePickerItem(dateAfter, isAfterSelected, dateSelectedHandler))
        }

        // Items were added as today, -1, +1, -2, +2 and so on; sorting by time gives 30 past days,
        // today at index 30, then 30 future days.
        if (dates.size > 1) {
            dates.sortWith(DateComparator())
        }

        val layoutMgr = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        adapter.update(dates)
        recyclerView.layoutManager = layoutMgr
        recyclerView.adapter = adapter


        val selected = dates.first { it.isSelected }

        selectedDate = selected.calendar.timeInMillis

        // With today at index 30 the target becomes 34, capped at dates.size (61), so the scroll
        // aims a few items past the selected day.
        var indexSelected = dates.indexOfFirst { it.isSelected }

        indexSelected += 4

        indexSelected = minOf(indexSelected, dates.size)

        // Give the list time to lay out before scrolling the selected date into view
        GlobalScope.launch(Dispatchers.Main) {

            delay(500)

            recyclerView.smoothScrollToPosition(indexSelected)
        }
    }

    /**
     * Matches by exact timeInMillis, so an item is selected only if its instant equals the given
     * one; if none matches, all items end unselected. Only rows whose flag changed are notified.
     */
    private val dateSelectedHandler: ((Calendar) -> Unit) = { calendar ->
        for (item in dates) {
            val previouslySelected = item.isSelected
            val currentlySelected = calendar.timeInMillis == item.calendar.timeInMillis

            if (previouslySelected != currentlySelected) {
                item.isSelected = currentlySelected
                adapter.notifyItemChanged(dates.indexOf(item))
            }
        }

        selectedDate = calendar.timeInMillis

        if (onDatePickedListener != null) {
            onDatePickedListener!!(calendar)
        }
    }

    private var selectedDate: Long? = null

    /**
     * Must stay below dateSelectedHandler and selectedDate, since property initializers and init
     * blocks run in textual order and setupView reads both.
     */
    init {
        setupView()
    }

    /**
     * Runs after init, so the items already exist with today selected; replaying the handler moves
     * the selection to the saved day and also calls the date-picked listener.
     */
    override fun onRestoreInstanceState(state: Parcelable) {
        if (state !is DatePickerSavedState) {
            super.onRestoreInstanceState(state)
            return
        }
        super.onRestoreInstanceState(state.superState)
        selectedDate = state.selectedDate

        selectedDate?.let { selected ->
            val selectedDate = Calendar.getInstance().apply { timeInMillis = selected }
            dateSelectedHandler(selectedDate)
        }
    }

    override fun onSaveInstanceState(): Parcelable {
        return DatePickerSavedState(super.onSaveInstanceState(), selectedDate)
    }

    fun setOnDatePickedListener(listener: (Calendar) -> Unit) {
        onDatePickedListener = listener
    }

    private fun isSelectedDate(calendar: Calendar): Boolean {
        return selectedDate?.let {
            calendar.timeInMillis == it
        } ?: false
    }

    /**
     * Zeroes minutes, seconds and millis, so that the same day built again (after a rotation)
     * has the same timeInMillis as the saved selection.
     */
    private fun Calendar.startOfHour() {
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }

    class DateComparator : Comparator<DatePickerItem> {
        override fun compare(first: DatePickerItem, second: DatePickerItem): Int {
            return compareValues(first.calendar.time, second.calendar.time)
        }
    }

    companion object
}
