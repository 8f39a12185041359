/*
 * Turns a team detail entry into its stats_score_ids string between two pipes, the same output as
 * DetailScoreIdsFormatter.
 */
package app.feed.sync

import app.ext.getStringOrEmpty
import me.velrodex.kotlinyjson.JsonDocument

object ScoreIdsFormatter : (JsonDocument) -> CharSequence {
    override fun invoke(it: JsonDocument) =
            "|${getStringOrEmpty(it["stats_score_ids"])}|"
}
