/*
 * Wraps a detail entry's stats_score_ids string in pipe characters, for a promoted team's
 * statsScoreIds.
 */
package app.feed.sync

import app.ext.getStringOrEmpty
import me.velrodex.kotlinyjson.JsonDocument

object DetailScoreIdsFormatter : (JsonDocument) -> CharSequence {
    override fun invoke(it: JsonDocument) =
            "|${getStringOrEmpty(it["stats_score_ids"])}|"
}
