/*
 * Formats one team detail entry as "|", stats_score_sports_id and logo each after three dollar
 * signs, then "|".
 */
package app.feed.sync

import app.ext.getStringOrEmpty
import me.velrodex.kotlinyjson.JsonDocument

object TeamStatsFormatter : (JsonDocument) -> CharSequence {
    override fun invoke(it: JsonDocument) =
            "|$$$${getStringOrEmpty(it["stats_score_sports_id"])}$$$${getStringOrEmpty(it["logo"])}|"
}
