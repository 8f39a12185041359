/*
 * Stores the teams list returned by the server in Realm as TeamCategory records that hold Team
 * records. A GlobalScope coroutine opens the default Realm and, inside runWhenRealmLoaded, saves
 * the promoted teams under category 0. It then saves each entry of "category" under ids counting
 * up from 1 and links each saved team to its category. On success it records the fetch time in
 * shared preferences; on failure it only logs. ContentRepository.bootstrapStarted is set to false
 * after either branch.
 */
package app.feed.sync

import android.util.Log
import app.db.saveToRealm
import app.ext.getListOrEmpty
import app.ext.getLogTag
import app.ext.getStringOrEmpty
import app.ext.runWhenRealmLoaded
import com.github.kittinunf.fuel.core.FuelError
import com.talterel.gazzetta.GazzettaApp
import com.talterel.gazzetta.Objects.Team
import com.talterel.gazzetta.Objects.TeamCategory
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.fuel.json.FuelJson
import com.github.kittinunf.result.Result
import me.velrodex.kotlinyjson.JsonDocument
import io.realm.Realm
import java.util.Date
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object TeamsSyncHandler : (Request, Response, Result<FuelJson, FuelError>) -> Unit {
    override fun invoke(request: Request, response: Response, result: Result<FuelJson, FuelError>) {
        // The work runs in a GlobalScope coroutine, so the network callback returns at once and
        // the writes are not tied to any scope that could be cancelled.
        GlobalScope.launch {
            when (result) {
                is Result.Success -> {
                    val body = result.value
                    val responseJson = JsonDocument(body.content)
                    // Shared counter for category ids: the promoted category takes 0, and each
                    // server category increments it first, so three categories get ids 1, 2 and 3.
                    var categoryId = 0
                    // use closes the Realm instance when the block ends, including when a save
                    // throws.
                    Realm.getDefaultInstance().use { realm ->
                        realm.runWhenRealmLoaded {
                            val promotedTeams = responseJson["promoted_teams"].asList()

                            // Handle Promoted Teams
                            if (promotedTeams != null && !promotedTeams.isEmpty()) {
                                // Promoted teams go in a fixed category with id 0 and tid
                                // "Promoted".
                                val category = TeamCategory(categoryId, "Ομάδες", "Promoted")
                                val realmCategory = saveToRealm(category, realm)

                                promotedTeams.forEach { teamInfo ->
                                    val name = getStringOrEmpty(teamInfo["name"])
                                    val tid = getStringOrEmpty(teamInfo["tid"])
                                    val image = getStringOrEmpty(teamInfo["image"])
                                    // Colors are made to start with "#": null or "" becomes
                                    // "#FFFFFF", "1A2B3C" becomes "#1A2B3C", and "#1A2B3C" is kept
                                    // as is.
                                    var color = teamInfo["color"].asStringOrNull() ?: "#FFFFFF"
                                    if (color.isEmpty()) color = "#FFFFFF"
                                    if (!color.startsWith("#")) {
                                        color = "#$color"
                                    }
                                    // Each detail entry gives "|ids|", joined with commas, so two
                                    // entries with ids a and b give "|a|,|b|".
                                    val statsScoreIds = getListOrEmpty(teamInfo["detail"]).joinToString(",", transform = DetailScoreIdsFormatter)
                                    // The same detail list is read again for details; sport id 5
                                    // and logo x.png give "|$$$5$$$x.png|" for that entry.
                                    val details = getListOrEmpty(teamInfo["detail"]).joinToString(",", transform = PromotedStatsFormatter)
                                    // Promoted teams pass no lorlarix fields, so Team's default
                                    // values apply to them.
                                    val team = Team(name, tid, image, color, statsScoreIds = statsScoreIds, details = details)
                                    val realmTeam = saveToRealm(team, realm)
                                    realmCategory.teams.add(realmTeam)
                                }
                            } else {
                                // An empty or missing promoted list only logs a warning; the
                                // categories below are still processed.
                                Log.w(getLogTag(this), "getTeamsFromServer: Teams: Promoted Teams were empty.")
                            }

                            // Unlike the promoted list, an empty or missing category list is
                            // skipped without a log.
                            val categories = responseJson["category"].asList()

                            // Handle Teams
                            if (categories != null && !categories.isEmpty()) {
                                categories.forEach { categoryData ->
                                    categoryId += 1
                                    val categoryTid = getStringOrEmpty(categoryData["tid"])
                                    val categoryName = getStringOrEmpty(categoryData["name"])
                                    val category = TeamCategory(categoryId, categoryName, categoryTid)
                                    val realmCategory = saveToRealm(category, realm)
                                    // A category with no teams array is still saved, just with no
                                    // teams linked.
                                    getListOrEmpty(categoryData["teams"]).forEach { teamInfo ->
                                        val name = getStringOrEmpty(teamInfo["name"])
                                        val tid = getStringOrEmpty(teamInfo["tid"])
                                        val image = getStringOrEmpty(teamInfo["image"])
                                        // A missing or empty color falls back to "#FFFFFF", as
                                        // for the promoted teams.
                                        var color = teamInfo["color"].asStringOrNull() ?: "#FFFFFF"
                                        if (color.isEmpty()) color = "#FFFFFF"
                                        if (!color.startsWith("#")) {
                                            color = "#$color"
                                        }
                                        // Only these two fields keep absent values as null instead
                                        // of going through getStringOrEmpty.
                                        val lorlarixCode = teamInfo["lorlarix_code"].asStringOrNull()
                                        val lorlarixImg = teamInfo["lorlarix_url"].asStringOrNull()
                                        val statsScoreIds = getListOrEmpty(teamInfo["detail"]).joinToString(",", transform = ScoreIdsFormatter)
                                        val details = getListOrEmpty(teamInfo["detail"]).joinToString(",", transform = TeamStatsFormatter)
                                        val team = Team(name, tid, image, color, lorlarixCode, lorlarixImg, statsScoreIds, details)
                                        val realmTeam = saveToRealm(team, realm)
                                        realmCategory.teams.add(realmTeam)
                                    }
                                }
                            }

                            // Store updated fetch date
                            GazzettaApp.sharedPrefs.edit().putLong("lastTeamsFetchDate", Date().time).apply()
                            // The fetch date above is written only after both sections are
                            // processed and only on a successful response.
                            Log.d(getLogTag(this), "getTeamsFromServer: Teams fetched successfully!")
                        }
                    }
                }
                is Result.Failure -> {
                    // A failed request writes nothing to Realm or preferences, so
                    // lastTeamsFetchDate keeps its earlier value.
                    Log.e(getLogTag(), "getTeamsFromServer: Failed to get teams", result.error)
                }
            }

            // Runs after both branches, so the flag is cleared whether the request succeeded or
            // failed.
            ContentRepository.bootstrapStarted = false
        }
    }
}
