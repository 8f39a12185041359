/*
 * Builds one scheduled game from raw strings, deriving the split scores, a finished flag and a
 * parsed date once, at construction.
 */
package com.talterel.gazzetta.Objects

import app.ext.parseSafe
import java.util.Date

class LeagueSchedule(
        val id: String,
        val leagueId: String,
        val title:String,
        val homeTeam: String,
        val eventUrl: String,
        val homeTeamId: String,
        val homeTeamIcon: String?,
        val awayTeam: String,
        val awayTeamId: String,
        val awayTeamIcon: String?,
        score: String,
        date: String,
        val sport: String,
        val recapUrl: String,
        played: String
) {

    /**
     * For "2-1" homeScore is "2" and awayScore "1"; with no dash both sides get the whole score
     * string, untrimmed.
     */
    val homeScore: String = (score.split("-").firstOrNull() ?: "")

    val awayScore: String = (score.split("-").lastOrNull() ?: "")

    /**
     * Only the exact string "1" counts as finished.
     */
    val isFinished = played == "1"

    /**
     * When parseSafe gives null, the game's date becomes the current time.
     */
    val date: Date = roundInputDateFormat.parseSafe(date)?: Date()


    val timeString: String
        get() = roundOutputHourFormat.format(date)
}
