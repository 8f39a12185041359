package com.talterel.gazzetta.Objects

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 *
 * Date object containing the tv schedules of the matches broadcast that day
 *
 */
open class TVScheduleDate(

        @PrimaryKey
        open var id: String = "",

        open var dayNumber: Int = 0,

        open var month: Int = 0,

        open var dayName: String = "",

        open var timeSlots: RealmList<TVSchedule> = RealmList()
) : RealmObject() {
    /**
     *  Returns a list of matches of the selected date ordered by time
     */
    val matches: List<TVMatch> get() {
        //List of all selected day matches
        var allMatchesByDay = mutableListOf<TVMatch>()

        //Fill allMatchesByDay list with all the matches of the selected date
        timeSlots.forEach { tvSchedule ->
            allMatchesByDay.addAll(tvSchedule.events)
        }

        //return list ordered by time of matches
        return allMatchesByDay.sortedBy { it.time }
    }
}
