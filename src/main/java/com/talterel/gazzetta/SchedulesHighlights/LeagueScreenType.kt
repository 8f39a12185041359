/*
 * Names the two league list screens and picks each one's title string resource.
 */
package com.talterel.gazzetta.SchedulesHighlights

import com.talterel.gazzetta.R

enum class LeagueScreenType {
    schedules,
    highlights;

    fun getTitleResource(): Int {
        return if (this == highlights) R.string.highlights else R.string.schedule
    }

    companion object
}
