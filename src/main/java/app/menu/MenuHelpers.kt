/*
 * Builds the app's drawer menu and tab bar menu from a JSON document, which comes from the server,
 * a cached copy in gazzetta_menu.json or a bundled default. loadMenu first starts a background
 * server fetch, then synchronously parses the cached file or the bundled default. A fetch runs
 * only when forced or when the "lastMenuDate" preference is at least 7,200 seconds old. A
 * successful fetch stores the drawer sections in GazzettaApp.menuItems, rewrites the cache file
 * and updates the timestamp. parseMenu also adds a teams section read from Realm, and it
 * overwrites tabMenuItems on every call.
 */
package app.menu

import android.content.Context
import android.util.Log
import app.ext.ErrorLogger
import app.ext.getBooleanOrFalse
import app.ext.getListOrEmpty
import app.ext.getStringOrEmpty
import app.ext.secondsSince
import app.ext.date
import app.feed.sync.ContentRepository
import app.feed.sync.FeedRequest
import me.velrodex.kotlinyjson.JsonDocument
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.json.responseJson
import com.github.kittinunf.result.Result
import com.talterel.gazzetta.GazzettaApp
import com.talterel.gazzetta.R
import com.talterel.gazzetta.Objects.TeamCategory
import io.realm.Realm
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.util.Date

object MenuHelpers {

    private val fragmentNames = hashMapOf(
        "my_teams" to "MyTeamsFragment",
        "tv_schedule" to "TvScheduleFragment",
        "newspapers" to "NewspapersFragment",
        "livescores" to "LiveScoresFragment",
        "standings" to "StandingsFragment",
        "bloggers" to "BloggersFragment",
        "lorlarix" to "LorlarixFragment",
        "gazzetta_tv" to "GazzettaTvFragment",
        "schedule" to "SchedulesFragment",
        "highlights" to "HighlightsFragment",
    )

    /**
     * Replaced by each parseMenu call with the tab items it built.
     */
    private var tabMenuItems = listOf<DrawerMenuItem>()

    /**
     * Returns at once because the request is asynchronous. Any success or failure is handled later
     * inside a coroutine, so callers never receive the fetched menu directly.
     */
    fun fetchMenuFromServer(context: Context, force: Boolean = false) {
        val prefs = GazzettaApp.sharedPrefs
        // A missing key reads as 0L.
        val lastDate = prefs.getLong("lastMenuDate", 0L).date

        // Only refetch when forced or when the last fetch is at least two hours old
        if (force || lastDate.secondsSince() >= 7_200) {
            print("Menu: Fetching menu from server...")
            Fuel.request(FeedRequest.MenuFeed()).responseJson { _, _, result ->
                GlobalScope.launch {
                    when (result) {
                        is Result.Success -> {
                            // The raw response text is wrapped once, so the same document is both
                            // parsed and written to the cache file.
                            val json = JsonDocument(result.value.content)
                            val menus = parseMenu(json)
                            Log.d(
                                "MenuHelpers",
                                "Menu: Loaded Menu items from the server! Sections in TableView: ${menus.first.size}, and the non expandable sections are ${menus.first.first().children?.size ?: 0} | TebBarMenu contains ${menus.second.size} items"
                            )
                            // Only the drawer sections are published here. The tab list reaches
                            // tabMenuItems through the parseMenu call.
                            GazzettaApp.menuItems = menus.first
                            saveMenuToFile(json, context)
                            // The timestamp is written only after a success, so a failed fetch
                            // leaves the old time and the next call tries again.
                            GazzettaApp.sharedPrefs.edit().putLong("lastMenuDate", Date().time).apply()
                        }
                        is Result.Failure -> {
                            // Errors are passed to the repository. The cached file and timestamp
                            // stay untouched.
                            ContentRepository.instance.onNetworkError(result.error)
                        }
                    }
                }

            }
        }
    }

    /**
     * Returns (drawer sections, tab items) and skips every entry or child whose "enable" is not
     * true.
     */
    fun parseMenu(json: JsonDocument): Pair<List<DrawerMenuItem>, List<DrawerMenuItem>> {
        val menuItemsArray = mutableListOf<DrawerMenuItem>()
        for (menu in getListOrEmpty(json["burger_menu"])) {
            val enable: Boolean = getBooleanOrFalse(menu["enable"])
            if (!enable) {
                continue
            }
            val name = getStringOrEmpty(menu["name"]).trim()
            // A missing type defaults to "menu", while typeValue, icon and the standing id stay
            // null.
            val type = menu["type"].string?.trim() ?: "menu"
            val typeValue = menu["type_value"].string?.trim()
            val icon = menu["icon"].string?.trim()
            val standingStatscoreId = menu["standing_statscore_id"].string?.trim()
            val menuChildren = menu["children"].list


            // An entry with a "children" list becomes its own section. An entry without one
            // becomes a leaf stored under whatever item sits at index 0.
            if (menuChildren != null) {
                // This is true only while nothing has been added yet. If the first enabled entry
                // is a leaf, a "Menu" holder is created before it, so no later section counts as
                // first and its children start collapsed.
                val isFirstSection = menuItemsArray.isEmpty()
                var childrenArray = menuChildren.filter { child -> getBooleanOrFalse(child["enable"]) }
                    .map { child ->
                        val childName = getStringOrEmpty(child["name"]).trim()
                        val childType = child["type"].string?.trim() ?: "menu"
                        val childTypeValue = child["type_value"].string?.trim()
                        val childIcon = child["icon"].string?.trim()
                        val childStandingStatscoreId =
                            child["standing_statscore_id"].string?.trim()

                        DrawerMenuItem(
                            title = childName,
                            type = childType,
                            typeValue = childTypeValue,
                            icon = childIcon,
                            standingId = childStandingStatscoreId,
                            expanded = isFirstSection
                        )
                    }.toMutableList()
                // A "tid" section with a value gets an extra first child that carries the
                // section's own type and value, so the section target is selectable from inside
                // it.
                if (type == "tid" && !typeValue.isNullOrEmpty()) {
                    childrenArray.add(0,DrawerMenuItem(
                        title = "Όλα",
                        type = type,
                        typeValue = typeValue
                    ))
                }

                menuItemsArray.add(
                    DrawerMenuItem(
                        title = name,
                        type = type,
                        typeValue = typeValue,
                        icon = icon,
                        standingId = standingStatscoreId,
                        children = childrenArray
                    )
                 )
            } else {
                val menuItem = DrawerMenuItem(
                    title = name,
                    type = type,
                    typeValue = typeValue,
                    icon = icon,
                    standingId = standingStatscoreId,
                    children = null,
                    expanded = true
                )

                // A leaf that arrives before any section creates a placeholder section at index 0
                // to hold it.
                if (menuItemsArray.isEmpty()) {
                    menuItemsArray.add(
                        DrawerMenuItem(
                            title = "Menu",
                            type = "menu"
                        )
                    )
                }
                // Leaves always go to index 0, even when that item is a real section. Because of
                // the safe call, the leaf is not added if that item's children is null.
                menuItemsArray[0].children?.add(menuItem)
            }
        }

        // Adds the saved teams as a section of the burger menu.
        Realm.getDefaultInstance().use { realm ->
            val teamCategory = realm.where(TeamCategory::class.java).findFirst()
            // Only the first TeamCategory row is read. With no row, the drawer gets no teams
            // section.
            if (teamCategory != null) {
                val myTeams = DrawerMenuItem(
                    title = "Ομάδες",
                    type = "menu",
                    typeValue = null,
                    icon = null,
                    children = teamCategory.teams.map { team ->
                        DrawerMenuItem(title = team.name, type = "tid", typeValue = team.tid, icon = null)
                    },
                )
                // With 3 or more sections, the teams section goes to index 1, right after the
                // first. With 2 or fewer it is appended at the end.
                if (menuItemsArray.size > 2) {
                    menuItemsArray.add(1, myTeams)
                } else {
                    menuItemsArray.add(myTeams)
                }
            }
        }

        // Parse tab menu
        val tabMenuArray = mutableListOf<DrawerMenuItem>()
        // This flag lets at most one tab be promoted. If tabs 2 and 4 both say "promoted": true,
        // only tab 2 keeps the flag.
        var hasPromotedItem = false
        for (menu in getListOrEmpty(json["tab_menu"])) {
            val enable: Boolean = getBooleanOrFalse(menu["enable"])
            if (!enable) {
                continue
            }
            val name = getStringOrEmpty(menu["name"]).trim()
            val type = menu["type"].string?.trim() ?: "menu"
            val typeValue = menu["type_value"].string?.trim()
            val icon = menu["icon"].string?.trim()
            val promoted = if (getBooleanOrFalse(menu["promoted"])) {
                if (!hasPromotedItem) {
                    hasPromotedItem = true
                    true
                } else {
                    false
                }
            } else {
                false
            }
            tabMenuArray.add(
                DrawerMenuItem(
                    title = name,
                    type = type,
                    typeValue = typeValue,
                    icon = icon,
                    promoted = promoted
                )
            )
        }
        tabMenuItems = tabMenuArray

        return Pair(menuItemsArray, tabMenuArray)
    }

    /**
     * A blank bundled resource is logged, but it is still wrapped and returned, so parsing then
     * finds no menu entries.
     */
    private fun loadDefaultMenu(context: Context): JsonDocument {
        val menuText = context.resources.openRawResource(R.raw.gazzetta_default_menu).bufferedReader().use { it.readText() }.let {
            if (it.isBlank()) {
                ErrorLogger.instance.logError("MenuHelpers","Menu could not be read from app bundle. This is bad.")
            }
            it
        }
        return JsonDocument(menuText)

    }

    /**
     * The returned menu reflects the cache as it was before this call. A fetch started here
     * changes GazzettaApp.menuItems and the file only afterwards.
     */
    fun loadMenu(context: Context): Pair<List<DrawerMenuItem>, List<DrawerMenuItem>> {
        // This call is not forced, so it obeys the two-hour limit.
        fetchMenuFromServer(context)
        val file = File(context.filesDir, "gazzetta_menu.json")
        // Only a missing file is caught here. An empty string then acts as the signal to fall back
        // to the bundled menu.
        val jsonStr = try {
               FileInputStream(file).bufferedReader().use { it.readText() }
            } catch (e: FileNotFoundException) {
                Log.w("MenuHelpers","readMenuFromFile: Menu file not found!")
                ""
            }

        val menuJson = if (jsonStr.isNotBlank()) {
            Log.d("MenuHelpers","readMenuFromFile: Loaded menu from file!")
            JsonDocument(jsonStr)
        } else {
            Log.d("MenuHelpers","Menu: File NOT available at gazzetta_menu.json. Using the default from bundle.")
            // With no cached file, a fetch is forced whatever the timestamp says, so a cache
            // exists for the next load.
            fetchMenuFromServer(context,true)
            loadDefaultMenu(context)
        }
        return parseMenu(menuJson)
    }

    /**
     * Overwrites the cache file with the document's raw text. Any exception is logged and not
     * rethrown, so callers cannot tell whether the write failed.
     */
    fun saveMenuToFile(json: JsonDocument, context: Context) {
        val docsDir = context.filesDir
        try {
            val text = json.rawText
            val menuFile = File(docsDir, "gazzetta_menu.json")
            // A null rawText writes an empty file, which loadMenu treats the same as a missing
            // one.
            menuFile.writeText(text ?: "")
            // Reading the file back makes an unreadable file fall into the catch block and get
            // logged.
            FileInputStream(menuFile).bufferedReader().use { it.readText() } // Verify that the file is readable
            Log.d("MenuHelpers", "Menu: JSON written to file successfully at path: \"${docsDir.absolutePath}/gazzetta_menu.json\"")
        } catch (e: Exception) {
            ErrorLogger.instance.logError("MenuHelpers","Menu: JSON could not be written to the documents directory. Something is wrong")
        }
    }
}
