/*
 * A match record filled by Gson through the field names in @SerializedName. The score is kept as
 * one dash-separated string and split into home and away parts only when read. The match Date is
 * turned into hour and day strings by two formatters shared by all instances. @Keep keeps the
 * class and its fields from being removed or renamed by code shrinking.
 */
package com.talterel.gazzetta.Objects

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.text.SimpleDateFormat
import java.util.Date

@Keep
class Match {

    @SerializedName("match_id")
    var matchId: String = "-1"

    @SerializedName("home_team")
    var homeTeamName: String = ""

    @SerializedName("home_team_id")
    var homeTeamId: String = ""

    var score: String = ""

    @SerializedName("away_team")
    var awayTeamName: String = ""

    @SerializedName("event_url")
    var eventUrl: String = ""

    @SerializedName("away_team_id")
    var awayTeamId: String = ""

    /**
     * Keeps the creation time unless the JSON supplies a date.
     */
    @SerializedName("date")
    var time: Date = Date()

    @SerializedName("played")
    var isFinished: Boolean = false

    @SerializedName("live")
    var isLive: Boolean = false

    val homeScore: String
        get() {
            // For " 2 - 1 " this gives "2" and, in awayScore, "1" after trimming; an empty score
            // gives "" for both.
            val numbers = score.split("-")
            return (numbers.firstOrNull() ?: "-").trim()
        }

    val awayScore: String
        get() {

            return (score.split("-").lastOrNull() ?: "-").trim()
        }

    val matchName: String
        get() = "$homeTeamName - $awayTeamName"

    val timeString: String
        get() = timeFormat.format(time)

    val dateString: String
        get() = dateFormat.format(time)

    companion object {

        // These formatters are shared by every Match and use the default locale and time zone.
        private val timeFormat = SimpleDateFormat("HH:mm")

        private val dateFormat = SimpleDateFormat("dd/MM")
    }


}
