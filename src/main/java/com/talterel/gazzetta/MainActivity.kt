/*
 * Hosts the navigation host and connects three ways of changing screens: the side drawer menu, the
 * bottom navigation bar, and incoming intents that carry push extras or a link. onCreate sets up
 * the toolbar and navController first, and the drawer and bottom-bar handlers then navigate
 * through it. On a fresh launch it also handles the launching intent and schedules background
 * refreshes and a rating prompt. When menuViewModel.isExpanded is set, onStart shows a logo
 * overlay that revealMainUi animates away, and a one-time toolbar hint follows. Public methods let
 * other screens set the title, the toolbar config and the bottom bar's visibility.
 */
package com.talterel.gazzetta

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.core.view.GravityCompat
import androidx.core.view.get
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.xwray.groupie.ExpandableGroup
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import smartdevelop.ir.eram.showcaseviewlib.GuideView
import smartdevelop.ir.eram.showcaseviewlib.config.DismissType
import com.talterel.gazzetta.ArticleLists.ArticleListFragment
import com.talterel.gazzetta.ArticleLists.Home.HomeArticleListFragment
import com.talterel.gazzetta.MyTeams.MyTeamsFragment.MyTeamsFragment
import com.talterel.gazzetta.MyTeams.MyTeamsView.MyTeamsView
import com.talterel.gazzetta.Objects.Article
import com.talterel.gazzetta.Objects.FeedType
import com.talterel.gazzetta.Objects.Team
import com.talterel.gazzetta.Objects.ToolbarConfig
import com.talterel.gazzetta.SchedulesHighlights.LeagueScreenType
import com.talterel.gazzetta.utilities.Networking.AnalyticsManager
import app.feed.sync.CustomTabsHelper
import app.feed.sync.ContentRepository as Repository
import app.feed.sync.AccountManager
import app.ext.AppConstants
import app.ext.ErrorLogger
import app.ext.MessageListener
import app.ext.RatingPrompt
import app.ext.RatingListener
import app.ext.debugOnly
import app.ext.parseGazzettaUrl
import app.ext.isOlderThanDays
import app.ext.getLogTag
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.menu.DrawerMenuItem
import app.menu.ExpandableMenuItem
import app.menu.MenuHelpers
import app.menu.MenuType
import app.data.ContentCache
import app.navigation.NavDirections as AppNavDirections
import app.navigation.ViewIds
import analytics.AnalyticsTracker
import app.viewmodel.MenuViewModel
import java.util.Date
import app.ext.logTag

class MainActivity : AppCompatActivity(), MessageListener, RatingListener {

    /**
     * Assigned in setupNavigation, which onCreate runs before any drawer, bottom-bar or intent
     * handler can navigate, so those handlers can read it safely.
     */
    lateinit var navController: NavController
    @JvmField var analyticsTracker: AnalyticsTracker? = null
    /**
     * Filled lazily by findCachedViewById and keyed by view id. It stores only views that were
     * found, and entries stay for the life of the activity.
     */
    var viewCache: MutableMap<Int, View> = mutableMapOf()
    private lateinit var appBarConfiguration: AppBarConfiguration
    @JvmField var toolbarConfig: ToolbarConfig? = null

    /**
     * Scoped to this activity through ViewModelProvider(this), so it survives configuration
     * changes. It holds the loaded menu and the isExpanded flag that decides whether the splash
     * runs.
     */
    private val menuViewModel by lazy {
        ViewModelProvider(this).get(MenuViewModel::class.java)
    }


    //methods
    private fun refreshTeamsIfStale() {
        // Check preferences
        val lastFetch = GazzettaApp.sharedPrefs
            .getLong("lastTeamsFetchDate", 0L)
            .let { Date(it) }

        // A refetch happens when no team categories are cached, or when the stored fetch date is
        // more than two days old. A missing preference reads as 0L and becomes Date(0).
        if (ContentCache.instance.teamCategories.isEmpty()) {
            Repository.fetchBootstrapData()
        } else if (lastFetch.isOlderThanDays(2)) {
            Repository.fetchBootstrapData()
        } else if (ContentCache.instance.teamCategories.isEmpty()) {
            Repository.fetchBootstrapData()
        }
    }

    /**
     * Passed to MyTeamsView.setupTeamsList in updateMyTeams. Both branches log an event tagged
     * "menu" and then close the drawer after the default 200 ms.
     */
    private val teamClickListener: (Team?) ->  Unit = { team ->
        // A null team stands for the edit entry
        if (team == null) {
            AnalyticsManager.logEvent("Edit_Teams", bundleOf("type" to "menu"), this)
            // A null team means the edit entry, so this branch opens the edit-teams screen instead
            // of a feed.
            navController.navigate(AppNavDirections.editTeams())
        } else {
            AnalyticsManager.logEvent("Show_Team", bundleOf("type" to "menu", "team" to team.name), this)
            // Opens a category feed whose section id is the team's tid, titled with the team name.
            val nav = AppNavDirections.articleList(FeedType.category, team.tid, team.name)
            navController.navigate(nav)
        }

        hideDrawerAfterDelay()
    }

    /**
     * Both checks use the list MyTeamsView currently holds, before anything is replaced. The !=
     * test is list equality, so it depends on how Team defines equals. For example, if the view
     * shows [A, B] and the cache holds [A, B] with both valid, nothing rebinds; if the cache holds
     * [A], the list is rebound.
     */
    private fun updateMyTeams(force:Boolean = false) {
        // Check for invalid teams first
        val invalid = (findViewById<MyTeamsView>(ViewIds.myTeamsView)).myTeams.any { !it.isValid }
        val myTeams = ContentCache.instance.myTeams as List<Team>
        val myTeamsChanged:Boolean = (findViewById<MyTeamsView>(ViewIds.myTeamsView)).myTeams != myTeams

        // A non-forced call rebinds only when a shown team is invalid or the list differs from
        // ContentCache.instance.myTeams.
        if (force || invalid || myTeamsChanged)  {
            (findViewById<MyTeamsView>(ViewIds.myTeamsView)).myTeams = myTeams
            (findViewById<MyTeamsView>(ViewIds.myTeamsView)).setupTeamsList(teamClickListener)
        }
    }

    /**
     * Runs in lifecycleScope, so the delayed close is dropped if the activity is destroyed first.
     * The isDrawerOpen check makes the call harmless when the drawer is already shut.
     */
    private fun hideDrawerAfterDelay(delayTime: Long = 200) {
        lifecycleScope.launch(Dispatchers.Main) {
            delay(delayTime)
            applyViewState()
            val drawer = findViewById<DrawerLayout>(ViewIds.drawerLayout)
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START)
            }
        }
    }

     fun applyViewState(show: Boolean = true, animated: Boolean = true) {
    }

    /**
     * Called by the home list each time it resumes; like applyViewState, it has no work of its own.
     */
    fun onHomeDisplayed() {
    }

    /**
     * Forgets the applied toolbar config, so the next ToolbarFragment to resume applies its own
     * again even when it equals the last one.
     */
    fun updateToolbar() {
        toolbarConfig = null
    }

    /**
     * keyword and action both come from screenKey. A screen, tid or nodequeue entry with a null
     * screenKey matches none of its guarded branches. It also misses the nodeId and url checks, so
     * it ends up in the error log.
     */
    private fun handleMenuItem(selectedItem: DrawerMenuItem) {
        val type = selectedItem.type
        val keyword = selectedItem.screenKey
        val action = selectedItem.screenKey
        if (type == MenuType.screen && keyword!=null) {
            // This when has no else branch. An unknown screen key opens nothing, but the analytics
            // event and the drawer close below still run.
            when (keyword) {
                "lorlarix" -> {
                    // This key maps to a fixed category section id and uses the entry's own title.
                    val nav = AppNavDirections.articleList(FeedType.category, "62", selectedItem.title)
                    navController.navigate(nav)
                }
                "highlights"-> navController.navigate(AppNavDirections.leagues(LeagueScreenType.highlights))
                "schedule" -> navController.navigate(AppNavDirections.leagues(LeagueScreenType.schedules))
                "my_teams" -> navController.navigate(AppNavDirections.myTeams())
                "newspapers" -> navController.navigate(AppNavDirections.newspapers())
                "tv_schedule" -> navController.navigate(AppNavDirections.tvSchedule())
                "bloggers" -> navController.navigate(AppNavDirections.bloggersTabs())
                "gazzetta_tv" -> navController.navigate(AppNavDirections.gazzettaTv())
                "settings" -> navController.navigate(AppNavDirections.settings())
                "livescores" -> navController.navigate(AppNavDirections.liveScores())
                "standings" -> navController.navigate(AppNavDirections.standings())
            }
        }else if (type == MenuType.tid && action != null) {
            // For example, a tid entry with screenKey "123" opens the category feed for section
            // "123", with the entry's title.
            val nav = AppNavDirections.articleList(FeedType.category, action, selectedItem.title)
            navController.navigate(nav)
        }else if (type == MenuType.nodequeue && action != null) {
            val nav = AppNavDirections.articleList(FeedType.nodequeue, action, selectedItem.title)
            navController.navigate(nav)
        }else if (type == MenuType.nodeId) {
            // Node id entries open nothing from the menu
        } else if (type == MenuType.url) {
            // For url entries, screenKey holds the address; if it is null, nothing opens.
            keyword?.let { CustomTabsHelper.launchCustomTab(this, it) }
        } else {
            ErrorLogger.logError(
                "BurgerMenu",
                "Invalid Menu Item: ${selectedItem.title}, ${selectedItem.type}, ${selectedItem.screenKey}"
            )
        }
        // Logged for every entry, including ones that are ignored or invalid.
        AnalyticsManager.logEvent("menu_selected_item", bundleOf("item" to selectedItem.title), this)
        hideDrawerAfterDelay()
    }

    /**
     * The return value tells the bar whether to mark the tapped item as selected. For home,
     * latest, my teams and plus, a destination already on the back stack is popped back to, and
     * kept because inclusive is false, instead of pushing a second copy; otherwise it is navigated
     * to.
     */
    private fun onBottomNavItemSelected(item: MenuItem): Boolean {
        var handled = true
        var backStackEntry: NavBackStackEntry? = null

        when (item.itemId) {
            R.id.nav_home -> {
                // getBackStackEntry throws IllegalArgumentException when the destination is not on
                // the back stack. The catch turns that into null, which chooses navigate over pop.
                backStackEntry = try {
                    navController.getBackStackEntry(R.id.homeArticlesFragment)
                } catch (e: IllegalArgumentException) {
                    null
                }

                if (backStackEntry != null) {
                    navController.popBackStack(R.id.homeArticlesFragment, false)
                } else {
                    navController.navigate(AppNavDirections.homeArticles())
                }
            }

            R.id.nav_latest -> {
                backStackEntry = try {
                    navController.getBackStackEntry(R.id.articleListFragmentRecentNews)
                } catch (e: IllegalArgumentException) {
                    null
                }

                if (backStackEntry != null) {
                    navController.popBackStack(R.id.articleListFragmentRecentNews, false)
                } else {
                    // Section "0" together with FeedType.recentNews is the exact pair that
                    // updateBottomNavSelection checks to highlight nav_latest.
                    navController.navigate(AppNavDirections.articleListRecentNews(FeedType.recentNews,"0","Τελευταία Νέα"))
                }
            }

            R.id.nav_my_teams -> {
                backStackEntry = try {
                    navController.getBackStackEntry(R.id.myTeamsFragment)
                } catch (e: IllegalArgumentException) {
                    null
                }

                if (backStackEntry != null) {
                    navController.popBackStack(R.id.myTeamsFragment, false)
                } else {
                    navController.navigate(AppNavDirections.myTeams())
                }
            }

            R.id.nav_newspapers -> {
                navController.navigate(AppNavDirections.newspapers())
                // Returning false opens newspapers but leaves the previously selected bar item
                // highlighted.
                handled = false
            }

            R.id.nav_plus -> {
                backStackEntry = try {
                    navController.getBackStackEntry(R.id.articleListFragmentPlus)
                } catch (e: IllegalArgumentException) {
                    null
                }

                if (backStackEntry != null) {
                    navController.popBackStack(R.id.articleListFragmentPlus, false)
                } else {
                    // "21462" must match the literal in updateBottomNavSelection, or the plus item
                    // will not be re-highlighted. The title comes from the tapped menu item.
                    val nav = AppNavDirections.articleListPlus(FeedType.category,"21462",item.title.toString())
                    navController.navigate(nav)
                }
            }
            else -> {
                handled = false
            }
        }

        return handled
    }

    /**
     * Acts only if at least one of node_id, content_type or click_action is present. When
     * click_action is absent, a fixed home-page URL is the fallback, and show_live defaults to
     * false.
     */
    private fun handleIntentExtras(extras: Bundle?) {
        if (extras != null) {
            val nodeId = extras.getString("node_id")
            val contentType = extras.getString("content_type")
            val showLive = extras.getBoolean("show_live", false)
            val clickAction= extras.getString("click_action")
            if (nodeId != null || contentType != null || clickAction  != null) {
                openNodeOrUrl(nodeId, contentType, clickAction ?: "https://www.gazzetta.gr", showLive)
            }
        }
    }

    private fun handleDeepLink(data: String?) {
        // Null data and the bare site root, with or without a trailing slash, are ignored, so the
        // start screen stays.
        if (data != null && (!data.endsWith("gazzetta.gr") && !data.endsWith("gazzetta.gr/"))) {
            if (data.contains("/specials/") ) {
                // With nodeId and contentType both null, openNodeOrUrl goes straight to a custom
                // tab with this link.
                openNodeOrUrl(null,null,data,false)
            }else{
                // Only the first value from parseGazzettaUrl is used, as the node id. With no
                // content type, openNodeOrUrl fetches the article to decide where to go.
                openNodeOrUrl(parseGazzettaUrl(data).first, null, data)
            }

        }
    }

    /**
     * Alpha 0 hides the bar while it keeps its layout space. After 3000 ms the timer calls
     * revealMainUi, which fades the bar back in; the 1000 ms ticks do nothing.
     */
    private fun showSplashThenReveal() {

        val bottomNav = findViewById<BottomNavigationView>(ViewIds.bottomNavigation)
        bottomNav.alpha = 0f

        object : CountDownTimer(3000, 1000) {
            override fun onFinish() {
                revealMainUi()
            }
            override fun onTick(millisUntilFinished: Long) {}
        }.start()

    }

    private fun setupUi() {
        setupNavigation()
        setupMenuDrawer()
    }

    private fun setupMenuDrawer() {
        // Reloaded on every onCreate, so after a recreation it replaces the list the view model
        // already held.
        menuViewModel.menuItems = MenuHelpers.loadMenu(this)

        val menuItemClicked : (DrawerMenuItem) -> Unit =  { menu ->

            handleMenuItem(menu)
        }

        val groupAdapter = GroupAdapter()

        groupAdapter.spanCount = 1


        val recycler = findViewById<RecyclerView>(ViewIds.menuRecyclerView)
        recycler.layoutManager = LinearLayoutManager(this)
        recycler.adapter = groupAdapter


        // menuItems.first holds the top-level entries. Each one becomes a group with its children
        // in a Section, and only index 0 starts expanded.
        menuViewModel.menuItems.first.forEachIndexed { index, mainMenuItem ->

            val expandableParent = ExpandableGroup(ExpandableMenuItem(mainMenuItem), index == 0)

            val menuChildren = (mainMenuItem.children?.toMutableList() ?: mutableListOf()).apply {
                forEach {
                    // Only child entries get the click listener; top-level rows act as expanders.
                    it.onClickListener =  menuItemClicked
                }
            }

            val childSection = Section(menuChildren)

            expandableParent.add(childSection)
            groupAdapter.add(expandableParent)
        }

        val settingsButton = findViewById<ImageView>(ViewIds.settingsButton)
        // Passes a built settings entry through the same handler, so it gets the same analytics
        // event and delayed drawer close as a menu tap.
        settingsButton.setOnClickListener {
            menuItemClicked(
                DrawerMenuItem(
                    title = "Ρυθμίσεις",
                    type = MenuType.screen,
                    screenKey = "settings"
                )
            )
        }
        val menuButton = findViewById<ImageButton>(ViewIds.menuButton)
        menuButton.setOnClickListener {
            findViewById<DrawerLayout>(ViewIds.drawerLayout).closeDrawer(GravityCompat.START)
        }

        (findViewById<MyTeamsView>(ViewIds.myTeamsView)).orientation = RecyclerView.VERTICAL
        // Forced so the team list binds on first setup even when the view's list already equals
        // the cache.
        updateMyTeams(true)

        val drawerListener = object : DrawerLayout.DrawerListener {
            override fun onDrawerOpened(drawerView: View) {
                // Each time the drawer opens, a non-forced refresh picks up team changes made on
                // other screens.
                updateMyTeams()
                AnalyticsManager.logScreenView("MenuFragment", "MenuFragment", this@MainActivity)
                AnalyticsManager.logEvent("Show_Menu", null, this@MainActivity)
            }

            override fun onDrawerClosed(drawerView: View) {
                AnalyticsManager.logEvent("Close_Menu", null, this@MainActivity)
            }
            override fun onDrawerStateChanged(newState: Int) {}
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}
        }
        // Attach the listener
        val drawerLayout =  (findViewById<DrawerLayout>(ViewIds.drawerLayout))
        drawerLayout.addDrawerListener(drawerListener)
    }

    private fun setupNavigation() {
        val toolbar = findViewById<Toolbar>(ViewIds.toolbar)
        setSupportActionBar(toolbar)

        navController = Navigation.findNavController(this, R.id.nav_host_fragment)
        // The top-level destination comes from the graph's start destination. With no openable
        // layout, the up button is not tied to the drawer; onOptionsItemSelected opens it by hand.
        // The fallback returns false, so a failed navigateUp falls through to the callers'
        // defaults.
        appBarConfiguration = AppBarConfiguration.Builder(navController.graph)
            .setOpenableLayout(null)
            .setFallbackOnNavigateUpListener { false }
            .build()

        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration)
    }

    /**
     * The listener's Boolean result is what decides whether the tapped item becomes the selected
     * one.
     */
    private fun setupBottomNav() {
        (findCachedViewById(ViewIds.bottomNavigation) as BottomNavigationView)
            .setOnNavigationItemSelectedListener { item -> onBottomNavItemSelected(item) }
    }

    /**
     * Maps the first child fragment of the nav host back to a bar item, using the same section ids
     * that onBottomNavItemSelected passes. Anything else maps to 0. HomeArticleListFragment is
     * tested first, so it maps to home even if it is also an ArticleListFragment.
     */
    fun updateBottomNavSelection() {
        // Get currently displayed Fragment
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
        val currentFragment = navHostFragment?.childFragmentManager?.fragments?.getOrNull(0)
        val activeItemId = when (currentFragment) {
            is HomeArticleListFragment -> R.id.nav_home
            is ArticleListFragment -> {
                when {
                    currentFragment.viewModel.sectionId == "0" && currentFragment.viewModel.feedType == FeedType.recentNews -> R.id.nav_latest
                    currentFragment.viewModel.sectionId == "21462" -> R.id.nav_plus
                    else -> 0
                }
            }
            is MyTeamsFragment -> R.id.nav_my_teams
            else -> 0
        }
        // Update BottomNavView selection
        val bottomNav = findCachedViewById(ViewIds.bottomNavigation) as BottomNavigationView
        // Setting selectedItemId runs the item-selected listener, and so onBottomNavItemSelected.
        // This check skips that when the bar already matches.
        if (bottomNav.selectedItemId != activeItemId) {
            bottomNav.selectedItemId = activeItemId
        }
    }

    /**
     * contentType, if given, decides directly. Otherwise nodeId triggers an article fetch, and the
     * fetched type decides. With neither, the url opens in a custom tab. For example, contentType
     * "x" that is not in AppConstants.getSections() opens the url even when a nodeId is present.
     */
    fun openNodeOrUrl(nodeId: String?, contentType: String?, url: String, showLive:Boolean = false) {
        fun navigateOf(type: String?) {
            if (!type.isNullOrBlank() && type in  AppConstants.getSections()) {
                navController.navigate(
                    AppNavDirections.article(null,null,FeedType.article,nodeId,false,showLive)
                )
            } else {
                CustomTabsHelper.launchCustomTab(this, url)
            }
        }

        if (!contentType.isNullOrBlank()) {
            navigateOf(contentType)
        }
        else if (!nodeId.isNullOrBlank()) {
            // A null article gives a null type, which leads to the custom tab.
            Repository.fetchArticleById(nodeId) { article: Article? ->
                navigateOf(article?.type)
            }
        } else {
            CustomTabsHelper.launchCustomTab(this, url)
        }
    }

    // --- Public API ---

    override fun applyOverrideConfiguration(
        overrideConfiguration: Configuration?
    ) {
        // Below API 26, when the activity's uiMode equals the application's, the override is not
        // passed to super at all.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O &&
            resources.configuration.uiMode ==
            applicationContext.resources.configuration.uiMode) {
            // do nothing
            return
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate and setContentView, so the inflated views use this theme.
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        setupUi()

        setupBottomNav()

        // The overlay stays only when isExpanded is set; onStart then clears the flag and runs the
        // splash, so it plays once per view-model lifetime.
        if (!menuViewModel.isExpanded) {
            findViewById<View>(ViewIds.logoOverlay).visibility = View.GONE
            findViewById<ImageView>(ViewIds.logoOverlayImage).visibility = View.GONE
            findViewById<ImageView>(ViewIds.logoOverlayIcon).visibility = View.GONE
        }

        AnalyticsTracker.tracker().register(this)
        AnalyticsTracker.remoteSettings().register(this)
        analyticsTracker = AnalyticsTracker.remoteSettings()

        // Runs after 3 s on every onCreate, including after recreation, and is cancelled with the
        // lifecycle.
        lifecycleScope.launch(Dispatchers.Main) {
            delay(3000)
            showStartupScreens()
        }


        // attach is also called in onResume, so a first start calls it twice.
        AnalyticsTracker.attach(this)

        // This runs only on a fresh launch, not on recreation after a configuration change, so
        // the launch intent (whose screens a recreated activity restores), cleanup, fetches and
        // the rating prompt are not repeated.
        savedInstanceState ?: run {
            handleIntentExtras(intent?.extras)
            handleDeepLink(intent?.data?.toString())
            GlobalScope.launch(Dispatchers.Main) {

                delay(1_000)
                refreshTeamsIfStale()
                // Cleanup is skipped when a push carries node_id, or when the data URI contains
                // the site path. With no data, toString() yields "null", which does not match, so
                // cleanup runs.
                if (intent?.extras?.containsKey("node_id") != true
                    && !intent?.data.toString().contains("gazzetta.gr/")) {

                    ContentCache.instance.clearTeamData()
                    ContentCache.instance.deleteOldArticles()
                }

                Repository.fetchBestOfInternet()

                delay(5000)
                // The rating check runs about 6 s after onCreate: 1 s, then the fetch calls, then
                // 5 s. The fetches outlive a recreated activity, but a destroyed one shows no prompt.
                if (!isDestroyed) RatingPrompt.maybeShowRatingPrompt(this@MainActivity)
            }
        }
    }

    /**
     * Handles the new intent's extras and link the same way as a fresh launch. The debug block
     * only logs each extra.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        debugOnly {
            intent?.extras?.let { bundle ->
                Log.w(logTag, "onNewIntent: Intent extras are:")
                for (key in bundle.keySet()) {
                    val value = bundle.get(key)
                    Log.w(logTag, "onNewIntent: key: $key | $value" )

                }
            }
        }

        handleIntentExtras(intent?.extras)
        handleDeepLink(intent?.dataString)
    }

    override fun onSupportNavigateUp(): Boolean {
        // Uses the same appBarConfiguration as the action bar, so the up button matches the
        // toolbar's top-level destinations.
        return NavigationUI.navigateUp(navController, appBarConfiguration) || super.onSupportNavigateUp()
    }

    override fun onBackPressed() {
        val drawerLayout =  (findViewById<DrawerLayout>(ViewIds.drawerLayout))
        // An open drawer takes the back press first.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START)
        } else {
            // Uses navigateUp rather than a plain pop. At the top-level destination it returns
            // false, and the default handling takes over.
            if (!NavigationUI.navigateUp(navController, appBarConfiguration)) {
                super.onBackPressed() // Default behavior if nav can't handle
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // On the home list the up button opens the drawer; on every other screen the default
        // handling runs.
        if (item.itemId == android.R.id.home) {
            // On the home list the home button opens the drawer
            val navHostFragment = supportFragmentManager.findFragmentById(ViewIds.navHostFragment)!!
            val currentFragment = navHostFragment.childFragmentManager.fragments[0]


            if (currentFragment is HomeArticleListFragment) {
                val drawerLayout = findViewById<DrawerLayout>(ViewIds.drawerLayout)
                drawerLayout.openDrawer(GravityCompat.START)
                return true // handled here
            }
            return  super.onOptionsItemSelected(item)
        } else {
            return super.onOptionsItemSelected(item)
        }
    }

    override fun onMessage(title: String?) {
        // Sets the action bar title to the given text.
        supportActionBar?.title = title
    }

    override fun onShowRatingDialog() {
        // Shows the rating dialog as a navigation destination.
        navController.navigate(AppNavDirections.rateUsDialog())
    }

    override fun onResume() {
        super.onResume()
        AnalyticsTracker.attach(this)
    }

    override fun onStart() {
        super.onStart()

        // If expanded → show splash first
        if (menuViewModel.isExpanded) {
            menuViewModel.isExpanded = false
            showSplashThenReveal()
        }
    }

    /**
     * Example: the first call for an id runs findViewById and stores the result, and later calls
     * return that stored view. A null result is not cached, so the lookup is repeated next time.
     */
    fun findCachedViewById(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    fun setToolbarConfig(config: ToolbarConfig?) {
        toolbarConfig = config
    }

    /**
     * After 300 ms, the overlay image is hidden and the icon shown. The background fades out over
     * 400 ms after a 300 ms delay and is then set GONE, while the bar fades in over 300 ms. The
     * icon shrinks to 13% and moves toward the bottom left; on a 1080×1920 window it moves -388.8
     * px in x and +768 px in y. Once that 500 ms move ends, it is hidden 100 ms later and the
     * showcase runs.
     */
    fun revealMainUi() {
        lifecycleScope.launch(Dispatchers.Main) {
            delay(300)

            findViewById<ImageView>(ViewIds.logoOverlayImage).visibility = View.GONE
            val logoOverLayView = findViewById<ImageView>(ViewIds.logoOverlayIcon).apply {
                visibility = View.VISIBLE
            }
            val logoOverLayBackground = findViewById<View>(ViewIds.logoOverlay)

            // Fade out overlay
            logoOverLayBackground.animate()
                .setStartDelay(300)
                .setDuration(400)
                .alpha(0f)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        logoOverLayBackground.visibility = View.GONE
                    }
                })
            //fade bottom nav
            findViewById<BottomNavigationView>(ViewIds.bottomNavigation).animate()
                .setStartDelay(300)
                .setDuration(300)
                .alpha(1f)

            // Animate logo → bottom-left
            val root = window.decorView
            logoOverLayView.animate()
                .setDuration(500)
                .scaleX(0.13f)
                .scaleY(0.13f)
                .translationX(-root.width / 2f * 0.72f)
                .translationY(root.height / 2f * 0.8f)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        lifecycleScope.launch(Dispatchers.Main) {
                            delay(100)
                            logoOverLayView.visibility = View.GONE
                            showShowcase()
                        }
                    }
                })
        }
    }

    private fun showStartupScreens() {
        // The second argument is always true from this call site.
        AccountManager.instance.checkForAdConsent(this, true)
    }

    private fun showShowcase() {
        val prefs = GazzettaApp.sharedPrefs
        val alreadyShown = prefs.getBoolean("showcaseHome", false)
        // The "showcaseHome" flag makes the hint appear at most once per install's preferences.
        if (alreadyShown == true) return

        val toolbar = findCachedViewById(ViewIds.toolbar) as Toolbar
        // androidx get throws IndexOutOfBoundsException if the toolbar has fewer than two
        // children.
        val viewToShow: View = toolbar[1]
        GuideView.Builder(this)
            .setTitle("Menu")
            .setContentText("Από εδώ έχεις πρόσβαση σε όλες τις ενότητες του gazzetta.")
            .setTargetView(viewToShow)
            .setDismissType(DismissType.anywhere).build()
           .show()


        // Stored right after show(), so the hint counts as seen however it is dismissed.
        prefs.edit().putBoolean("showcaseHome", true).apply()

        // Safe cast: the trigger update is skipped if the application is not a GazzettaApp.
        val app = application as? GazzettaApp
        app?.updateNotificationPromptTrigger()
    }

    // Public getters
    fun getToolbarConfig(): ToolbarConfig? {
        return toolbarConfig
    }

    fun getAnalyticsTracker(): AnalyticsTracker? {
        return analyticsTracker
    }

    fun setBottomNavVisible(isVisible:Boolean){
        // Changes only visibility and leaves alpha as it is, so a bar faded to 0 by the splash
        // stays transparent even when VISIBLE.
        findViewById<BottomNavigationView>(ViewIds.bottomNavigation).apply {
            visibility = if (isVisible) View.VISIBLE else View.GONE
        }
    }

    fun setBottomNavVisibleAnimated(visible: Boolean) {
        val targetVisibility = if (visible) View.VISIBLE else View.GONE
        val targetAlpha = if (visible) 1f else 0f

        (findCachedViewById(ViewIds.bottomNavigation) as BottomNavigationView?)?.apply {

            // Alpha animates over 300 ms. Visibility changes only in onAnimationEnd, together with
            // the final alpha.
            animate()
                .alpha(targetAlpha)
                .setDuration(300L).setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        Log.d(logTag, "onAnimationEnd: End alpha = $alpha")
                        alpha = targetAlpha
                        visibility = targetVisibility
                    }
                })
        }
    }

    companion object

}
