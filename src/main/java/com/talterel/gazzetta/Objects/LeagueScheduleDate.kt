/*
 * Groups a round's schedules under a name and date and formats a heading for the round.
 */
package com.talterel.gazzetta.Objects

import java.util.Date

data class LeagueScheduleDate(val name: String, val date: Date, val schedules: List<LeagueSchedule>) {

    val roundTitle: String
        get() {
            val title: String
            val formattedDate = roundOutputDateFormat.format(date)
            // With an empty name the heading is just the formatted date; otherwise it reads "Round
            // 3 | " followed by the date.
            if (name.isEmpty())
                title = formattedDate
            else
                title = "$name | $formattedDate"

            return title
        }
}
