/*
 * Shows the user's chosen teams as a vertical list: a top section with a header, then one section
 * per team holding a header and up to four article rows. rebuildList builds a fresh adapter and
 * asks articlesFor for each team's rows; articlesFor answers from memory, from the content cache,
 * or with placeholders while it starts a background fetch. When a fetch lands, the data layer
 * calls onResult, which either fills that team's existing rows in place or drops the team when no
 * articles came back. myTeams and sections must keep the same team order, because onResult looks
 * up a section by the team's position in myTeams.
 */
package com.talterel.gazzetta.MyTeams.MyTeamsFragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.talterel.gazzetta.GazzettaApp
import com.talterel.gazzetta.MainActivity
import com.talterel.gazzetta.Objects.Article
import com.talterel.gazzetta.Objects.FeedType
import com.talterel.gazzetta.Objects.Team
import com.talterel.gazzetta.R
import com.talterel.gazzetta.utilities.Networking.AnalyticsManager
import app.data.ContentCache
import app.ext.AppConstants
import app.ext.DialogUtils
import app.ext.ErrorLogger
import app.ext.getActionBarHeight
import app.ext.getLogTag
import app.ext.getMainActivity
import feed.ArticleItem
import feed.ArticleTopItem
import com.xwray.groupie.Section
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import kotlinx.android.synthetic.main.fragment_my_teams.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.navigation.NavDirections
import app.navigation.ToolbarFragment
import app.feed.sync.ContentRepository
import app.feed.sync.CustomTabsHelper
import app.feed.sync.ResultCallback
import teams.MyTeamsHeader
import teams.TeamHeaderItem
import teams.TeamHeaderMenuListener
import teams.setMenuListener
import io.realm.RealmObject
import java.util.Date
import app.ext.mainActivity

class MyTeamsFragment : ToolbarFragment(), ResultCallback {

    /**
     * Read once when the fragment is created; onResume reads the cache again and compares the two
     * lists to decide whether to rebuild.
     */
    var myTeams = ContentCache.instance.getMyTeams().toMutableList()
        private set
    lateinit var groupAdapter: GroupAdapter
    /**
     * Holds one Section per team, in the order of myTeams, and never the top header section, so
     * sections[i] belongs to myTeams[i].
     */
    private val sections: MutableList<Any> = ArrayList()
    /**
     * Makes the empty-list analytics event and the automatic opening of the team editor happen at
     * most once per fragment instance.
     */
    private var firstEmptyCheck = true

    // Prevents stacking multiple simultaneous requests for the same team's articles.
    private val requestedTids = HashSet<String>()

    // In-memory article list per team, shown after the background fetch completes.
    private val teamArticles: MutableMap<String, List<Article>> = HashMap()

    // Shown while a team's articles are loading.
    private val placeholderArticle = Article().apply {
        // This Article is unmanaged, so RealmObject.isValid accepts it and articlesFor keeps
        // serving it from teamArticles until onResult or a refresh removes the entry.
        itemId = "placeholder"
        date = Date(0)
        dateString = ""
    }

    lateinit var myTeamsSection: Section

    // -------------------------------------------------------------------------
    // Lifecycle
    // -------------------------------------------------------------------------

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.fragment_my_teams, container, false)

    /**
     * onViewCreated runs before this, so myTeamsSection is already set when the team list has
     * changed.
     */
    override fun onResume() {
        super.onResume()
        val updated = ContentCache.instance.getMyTeams().toMutableList()
        if (updated != myTeams) {
            myTeams = updated
            myTeamsSection.clear()
            rebuildList()
        }
        updateEmptyState()
        (activity as? MainActivity)?.updateBottomNavSelection()
        AnalyticsManager.logScreenView("Οι Ομάδες Μου", MyTeamsFragment::class.java.simpleName, mainActivity)
    }

    /**
     * Wires the list and pull-to-refresh; rebuildList here may start the first article fetches.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setTitle(getString(R.string.my_teams))
        super.onViewCreated(view, savedInstanceState)
        rebuildList()
        // The end offset moves the refresh spinner down by the action bar height so it comes to
        // rest below the toolbar.
        swipeRefreshLayout?.setProgressViewOffset(false, 0, getActionBarHeight(activity))
        swipeRefreshLayout?.setOnRefreshListener { onRefresh() }
        recyclerView.setOnTouchListener { _, event -> onRecyclerTouch(event) }
    }

    // -------------------------------------------------------------------------
    // List building
    // -------------------------------------------------------------------------

    private fun rebuildList() {
        // A new adapter is built on each call and replaces the old one on the RecyclerView, so
        // items from an earlier build are no longer shown.
        groupAdapter = GroupAdapter()
        groupAdapter.spanCount = 1

        myTeamsSection = Section(MyTeamsHeader(teamClickListener))
        groupAdapter.add(myTeamsSection)

        // Cleared before refilling so its positions line up with the new myTeams indexes; with
        // teams [A, B], sections becomes [A's section, B's section].
        sections.clear()
        myTeams.forEachIndexed { index, team ->
            val articleItems = articlesFor(team.tid, index).mapIndexed { i, article ->
                if (i == 0) ArticleTopItem(article, articleClickListener, true)
                else ArticleItem(article, articleClickListener, true)
            }
            // Each team section gets its header as group 0 and the article rows after it; only the
            // first row uses the top-item layout.
            Section(TeamHeaderItem(team, teamClickListener), articleItems).apply {
                setMenuListener(TeamHeaderMenuListener(team, teamClickListener))
                sections.add(this)
                groupAdapter.add(this)
            }
        }

        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = groupAdapter
    }

    private fun placeholderList(): List<Article> =
        listOf(placeholderArticle, placeholderArticle, placeholderArticle, placeholderArticle)

    // Returns placeholder articles while a team's articles are not available yet, so the
    // group renders instead of collapsing to just the header. onResult() swaps the real
    // articles in once the fetch completes.
    private fun articlesFor(tid: String, index: Int): List<Article> {
        // Already resolved — serve directly from memory.
        teamArticles[tid]?.let {
            // A Realm-backed article held from an earlier load can become invalid, so the whole
            // list is dropped and resolved again; the second call cannot loop, because the entry
            // has just been removed.
            val invalidInResultList = it.any { article -> !RealmObject.isValid(article) }
            if (!invalidInResultList) {
                return it
            } else {
                print("REALM: Team $tid articles are invalidated! Refetching them from realm")
                teamArticles.remove(tid)
                return articlesFor(tid, index)
            }
        }

        val cached = ContentCache.instance.getArticlesFor(FeedType.category, tid, false)
        // The cache is read only for teams whose position is below the number of results counted
        // so far; with loadedCount 2, teams 0 and 1 use cached articles and team 2 gets
        // placeholders.
        if (loadedCount > index && cached != null && cached.isNotEmpty()) {
            val min = minOf(4, cached.size)
            val top4 = if (cached.size > 4) cached.subList(0, min) else cached
            teamArticles[tid] = top4
            return top4
        }

        val placeholders = placeholderList()
        // Stored so later rebuilds serve the same placeholders from memory until onResult replaces
        // them.
        teamArticles[tid] = placeholders

        // Only one fetch per team is allowed until onResult clears the mark.
        if (requestedTids.contains(tid)) return placeholders

        requestedTids.add(tid)
        // While a refresh is under way the team is still marked as requested, but no fetch is
        // started.
        if (!refreshInFlight) {
            ContentRepository.fetchCategoryArticles(this, tid, false)
        }
        return placeholders
    }

    // -------------------------------------------------------------------------
    // ResultCallback
    // -------------------------------------------------------------------------
    private var loadedCount = 0
    /**
     * refreshInFlight is set through adjustUi, while loadedCount counts completed results since
     * the last refresh and gates cache reads in articlesFor.
     */
    var refreshInFlight = false

    /**
     * Called by the data layer, from a background coroutine, after a category fetch from the
     * server; it only records whether a refresh is under way.
     */
    fun adjustUi(refreshing: Boolean) {
        refreshInFlight = refreshing
    }

    override fun onResult(tid: String) {
        GlobalScope.launch(Dispatchers.Main) {
            // Waits one second before touching the list; the work runs on the main thread because
            // it changes adapter items.
            delay(1000L)
            loadedCount++
            teamArticles.remove(tid)

            // Is -1 if the team was removed while the fetch was running, and then only the
            // bookkeeping above happens.
            val index = myTeams.indexOfFirst { it.tid == tid }
            requestedTids.remove(tid)

            if (index != -1) {
                val validRealmArticles = ContentCache.instance.getArticlesFor(FeedType.category, tid, false)
                // No articles for the team: the team is removed from myTeams, and the section
                // whose header has the same tid is removed from the adapter and from sections, so
                // both lists stay aligned.
                if (validRealmArticles.isNullOrEmpty()) {
                    if (myTeams.size > index) {
                        myTeams.removeAt(index)
                        val sectionsToBeUpdated = sections
                            .filter { (it as Section).getGroup(0).let { header ->
                                (header as? TeamHeaderItem)?.team?.tid ?: "0"
                            } == tid }

                        sectionsToBeUpdated.forEach { groupAdapter.remove(it as Section); sections.remove(it) }
                    }
                    return@launch
                }

                // Trimmed to at most four items, the same limit articlesFor applies.
                var sectionArticles = validRealmArticles.toList()
                val min = minOf(4, sectionArticles.size)
                if (sectionArticles.size > 4) {
                    sectionArticles = sectionArticles.subList(0, min)
                }
                teamArticles[tid] = sectionArticles

                val section = sections[index] as Section
                // groupCount includes the header, so a section with four placeholders has 5; with
                // 2 articles, 2 < 4, and the body is cut down to the existing groups 1 and 2.
                if (sectionArticles.size < section.groupCount - 1) {
                    val stillPlaceholders = (1..sectionArticles.size).map {
                        section.getGroup(it)
                    }
                    section.update(stillPlaceholders)
                }

                // Existing row items are rebound in place instead of being replaced; group 0 is
                // the header, so article i goes to group i + 1.
                sectionArticles.forEachIndexed { articleIndex, article ->
                    when (val item = section.getGroup(articleIndex + 1)) {
                        is ArticleItem -> { item.setArticle(article); item.notifyChanged() }
                        is ArticleTopItem -> { item.setArticle(article); item.notifyChanged() }
                    }
                }
            }
        }
    }

    // -------------------------------------------------------------------------
    // Listeners
    // -------------------------------------------------------------------------

    private val articleClickListener: (Article) -> Unit = { article: Article ->
        GazzettaApp.setAppBarExpanded()
        if (!RealmObject.isValid(article)) {
            Log.e(getLogTag(), "showArticle: Selected Article is invalidated.")
            ErrorLogger.logError(getLogTag(), "Selected Article is invalidated.")
        } else if (article.externalLink.isNotBlank()) {
            activity?.let { CustomTabsHelper.launchCustomTab(it, article.externalLink) }
        } else if (article.type in AppConstants.getSections()) {
            // Article types listed by AppConstants.getSections open in the app; an external link
            // takes priority, and the plain link is used only when neither of those applies.
            findNavController().navigate(NavDirections.article(article, article.categoryId, FeedType.category, null, false))
        } else if (article.link.isNotBlank()) {
            activity?.let { CustomTabsHelper.launchCustomTab(it, article.link) }
        }
    }

    /**
     * A null team stands for the edit action, used by the header and by the empty-state check; a
     * real team opens that team's article list.
     */
    private val teamClickListener = { team: Team? ->
        if (team == null) {
            findNavController().navigate(NavDirections.editTeams())
            AnalyticsManager.logEvent("edit_my_teams_clicked", null, mainActivity)
        } else {
            findNavController().navigate(NavDirections.articleList(FeedType.category, team.tid, team.name))
            AnalyticsManager.logScreenView("Show Team", MyTeamsFragment::class.java.simpleName, mainActivity)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun onRecyclerTouch(event: MotionEvent): Boolean {
        // Pull-to-refresh stays off while a finger is on the list and is turned back on when the
        // finger lifts; returning false lets the RecyclerView still handle the event.
        swipeRefreshLayout.isEnabled = false
        if (event.action == MotionEvent.ACTION_UP) swipeRefreshLayout.isEnabled = true
        return false
    }

    // -------------------------------------------------------------------------
    // Refresh & empty state
    // -------------------------------------------------------------------------

    private fun onRefresh() {
        refreshMyTeams()
    }

    private fun refreshMyTeams() {
        // With no teams there is nothing to load, so the user is told to pick teams and the
        // spinner is stopped at once.
        if (myTeams.isEmpty()) {
            DialogUtils.showAlertDialog(
                requireContext(),
                null,
                "Δεν έχετε επιλέξει ομάδες. Επιλέξτε τις ομάδες σας για να εμφανίζονται εδώ"
            )
            swipeRefreshLayout?.isRefreshing = false
            return
        }
        // Resetting loadedCount and clearing teamArticles makes every team start again from
        // placeholders, so the next rebuild fetches each team that is not already requested.
        refreshInFlight = false
        loadedCount = 0
        teamArticles.clear()

        // Stop the refresh spinner after 4 seconds.
        GlobalScope.launch(Dispatchers.Main) {
            // The spinner stops after a fixed four seconds, whether or not the fetches have
            // finished.
            delay(4000)
            swipeRefreshLayout?.isRefreshing = false
        }

        rebuildList()
    }

    private fun updateEmptyState() {
        // The check runs on every resume, but the auto-open happens only the first time the list
        // is empty.
        if (firstEmptyCheck && myTeams.isEmpty()) {
            AnalyticsManager.logEvent("my_teams_are_empty", null, mainActivity)
            firstEmptyCheck = false
            // Opens the team editor after a short delay.
            GlobalScope.launch(Dispatchers.Main) {
                delay(500)
                // The fragment may have been detached during the delay, so navigation happens only
                // while it is still added.
                if (activity != null && isAdded) teamClickListener(null)
            }
        }
        // The empty message follows the current list on every call, including after the first
        // check.
        emptyTeamsText.visibility = if (myTeams.isEmpty()) View.VISIBLE else View.GONE
    }
}
