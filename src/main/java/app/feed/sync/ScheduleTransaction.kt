/*
 * Writes one day of the TV schedule from JSON into Realm. It saves a TVScheduleDate keyed by
 * dateKey. Then, for each entry under events, it saves a TVSchedule time slot, and inside each
 * slot a TVChannel and a TVMatch per broadcast. Each match is linked to its channel and added to
 * the slot's events, and each slot is added to the date's timeSlots. It takes no arguments, so
 * everything it needs is fixed when the object is built.
 */
package app.feed.sync

import app.db.saveToRealm
import app.ext.getIntOrZero
import app.ext.getMapOrEmpty
import app.ext.getStringOrEmpty
import app.ext.parseSafe
import app.ext.isOrientationPortrait
import com.talterel.gazzetta.Objects.TVChannel
import com.talterel.gazzetta.Objects.TVMatch
import com.talterel.gazzetta.Objects.TVSchedule
import com.talterel.gazzetta.Objects.TVScheduleDate
import io.realm.Realm
import java.text.SimpleDateFormat
import java.util.Date
import me.velrodex.kotlinyjson.JsonDocument

internal class ScheduleTransaction(private val data: JsonDocument, private val dateKey: String, private val realm: Realm, private val format: SimpleDateFormat) : () -> Unit {
    override fun invoke() {
        val dateData = data["dateData"]
        val tvScheduleDate = TVScheduleDate(dateKey, dateData["dateDate"].getIntOrZero(), dateData["dateMonth"].getIntOrZero(), dateData["dateDay"].getStringOrEmpty())
        val scheduleDate = saveToRealm(tvScheduleDate, realm)

        val eventsData = data["events"].getMapOrEmpty()
        val eventIterator = eventsData.entries.iterator()
        while (eventIterator.hasNext()) {
            val entry = eventIterator.next()
            val key = entry.key
            val ev = entry.value
            val timeData = ev["timeData"].getStringOrEmpty()
            // Slot ids join dateKey and the event key with a bar. For example, dateKey "d1" and
            // key "3" give "d1|3", so the same event key on different dates gives different ids.
            val tvSchedule = TVSchedule(dateKey + "|" + key, timeData)
            val schedule = saveToRealm(tvSchedule, realm)
            val tvEventsData = ev["eventsData"].getMapOrEmpty()

            val teIterator = tvEventsData.entries.iterator()
            while (teIterator.hasNext()) {
                val tvEntry = teIterator.next()
                val tvData = tvEntry.value

                val channelId = tvData["field_channel_id_value"].getStringOrEmpty()
                val channelData = tvData["channelData"]

                val channelTitle = channelData["name"].getStringOrEmpty()
                val channelClass = channelData["class"].getStringOrEmpty()
                var imageUrl = channelData["mb_img_url"].getStringOrEmpty()

                // A relative path such as "/img/tv.png" gets the site host prefixed; values that
                // already start with http, including https, are kept as they are.
                if (imageUrl.isNotBlank() && imageUrl.startsWith("http").not()) {
                    imageUrl = "https://www.arena.example$imageUrl"
                }

                // The stored channel is read before saveToRealm writes the new one, so its earlier
                // image can still be reused below.
                val existingChannel = realm.where(TVChannel::class.java)
                    .equalTo("channelId", channelId)
                    .findFirst()
                // Without an image in the feed, keep the one already stored for this channel
                if (imageUrl.isBlank()) {
                    imageUrl = existingChannel?.imageUrl ?: ""
                }

                val tvChannel = TVChannel(channelId, channelTitle, channelClass, imageUrl)
                val channel = saveToRealm(tvChannel, realm)

                val id = tvData["nid"].getStringOrEmpty()
                val duration = tvData["field_duration_value"].getStringOrEmpty()
                val league = tvData["field_league_value"].getStringOrEmpty().trim()
                val leagueId = tvData["field_league_id_value"].getStringOrEmpty()
                val title = tvData["field_seo_title_value"].getStringOrEmpty().trim()

                val hd = tvData["field_hd_value"].getIntOrZero().isOrientationPortrait()
                val hot = tvData["field_hot_value"].getIntOrZero().isOrientationPortrait()
                val live = tvData["field_live_value"].getIntOrZero().isOrientationPortrait()


                // A missing or unparsable start time falls back to the current moment rather than
                // dropping the match.
                val date = format.parseSafe(tvData["field_start_datetime_value"].getStringOrEmpty()) ?: Date()

                val itemTeamHome = tvData["field_team_home_value"].getStringOrEmpty().trim()
                val itemTeamAway = tvData["field_team_away_value"].getStringOrEmpty().trim()

                var teamHome = itemTeamHome
                var teamAway = itemTeamAway
                val itemTeamHomeStatScoreID = tvData["field_team_home_statscore_id"].getStringOrEmpty().trim()
                val itemTeamAwayStatScoreID = tvData["field_team_away_statscore_id"].getStringOrEmpty().trim()
                // Both teams may come in the home field as "Home - Away"
                if (itemTeamAway.isBlank() && itemTeamHome.contains(" - ")) {
                    // For "A - B" with a blank away field this gives home "A" and away "B"; for "A
                    // - B - C" only the first and last parts are used. If either end is blank,
                    // both fields keep their raw values.
                    val chunks = itemTeamHome.split(" - ")
                    if (chunks.first().isNotBlank() && chunks.last().isNotBlank()) {
                        teamHome = chunks.first()
                        teamAway = chunks.last()
                    }
                }

                val sportId = tvData["field_sport_id_value"].getIntOrZero()
                val sportName = tvData["field_sport_name_value"].getStringOrEmpty().trim()
                val game = tvData["game"].getStringOrEmpty()
                val timeString = tvData["timeData"].getStringOrEmpty()
                val tvMatch = TVMatch(id, duration, league, leagueId, title, hot, hd, live, date, teamHome, teamAway, itemTeamHomeStatScoreID, itemTeamAwayStatScoreID, sportId, sportName, "", "", timeString, game)
                val match = saveToRealm(tvMatch, realm)
                // Each match is linked to the channel saved for this broadcast and appended to the
                // slot's events in the order the feed map is iterated.
                match.channel = channel
                schedule.events.add(match)
            }
            // The slot is attached to the date only after all of its matches have been added.
            scheduleDate.timeSlots.add(schedule)
        }
    }
}
