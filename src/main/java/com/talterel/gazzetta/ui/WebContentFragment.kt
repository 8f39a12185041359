/*
 * Shows web content in a WebView and picks how to fetch and reshape it from a content type held in
 * a fragment-scoped WebViewModel. onViewCreated fills the view model from constructor values or
 * navigation arguments, then calls setupWebView, which configures the WebView and branches on the
 * type. Page types are downloaded with Fuel, or read from a cache for the format page, cleaned by
 * Jsoup on a background coroutine, and passed back on the main dispatcher to loadDataWithBaseURL
 * against the view model's baseUrl. Other types load the raw string or the URL directly. Link taps
 * never navigate in place; they go to the main activity or a Custom Tab, and the lifecycle
 * callbacks hide and show the activity's bottom navigation around this fragment.
 */
package com.talterel.gazzetta.ui

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.data.RemoteConfigManager
import app.ext.ErrorLogger
import app.ext.MessageListener
import app.ext.getActionBarHeight
import app.ext.getMainActivity
import app.ext.isOlderThanDays
import app.ext.getLogTag
import app.ext.parseGazzettaUrl
import app.feed.sync.CustomTabsHelper
import ui.WebContentFragmentArgs
import app.viewmodel.WebViewModel
import com.github.kittinunf.fuel.httpGet
import com.github.kittinunf.result.Result
import com.talterel.gazzetta.GazzettaApp
import com.talterel.gazzetta.MainActivity
import com.talterel.gazzetta.R
import com.talterel.gazzetta.utilities.Networking.AnalyticsManager
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.jsoup.Jsoup
import org.jsoup.nodes.Document

/**
 * This fragment class is responsible for all the HTML string parsing, WebView
 * functionality in general (Settings etc)
 */

class WebContentFragment(
    url: String? = null,
    contentType: WebContentType? = null,
    shouldHideNavBar: Boolean = false
) : Fragment() {

    /**
     * Constructor values win over navigation arguments in onViewCreated, but only when both the
     * URL and the type are non-null; a fragment given just one of them falls back to the
     * arguments.
     */
    private val contentUrl: String? = url
    private val contentType: WebContentType? = contentType
    private val hideNavBar = shouldHideNavBar

    /**
     * Scoped to this fragment through ViewModelProvider(this); every loader reads content and
     * baseUrl from here rather than from the constructor fields.
     */
    private val viewModel: WebViewModel by lazy {
        ViewModelProvider(this).get(WebViewModel::class.java)
    }

    /**
     * Serves the format page from a SharedPreferences cache while it is fresh; otherwise it
     * fetches, cleans, caches and then displays it.
     */
    private fun loadLorlarixFormat() {

        // Restore the Lorlarix Format HTML data stored at SharedPreferences.
        val lorlarixFormatSavedTime = Date(GazzettaApp.sharedPrefs.getLong("lorlarixFormatLastUpdate", 0))
        // A missing entry reads as "", which isBlank treats as absent, so a first run always goes
        // to the network whatever the stored time says.
        val lorlarixFormatSavedContent = GazzettaApp.sharedPrefs.getString("lorlarixFormatHTML", "") ?: ""

        // Get the refresh interval of Lorlarix Format HTML data from Remote Config Manager.
        val maxCacheAge = RemoteConfigManager.instance.lorlarixCacheTime

        // The cache is used only when both checks pass. A "" saved after a failed clean also
        // forces a refetch next time, because cleanFormatHtml returns "" on error.
        if (!lorlarixFormatSavedTime.isOlderThanDays(maxCacheAge) && !lorlarixFormatSavedContent.isBlank()) {
            applyTopMargin()
            // The cached path shows no progress bar and makes no request, so the page appears
            // without the fetch-and-clean round trip.
            view?.findViewById<WebView>(R.id.webView)?.loadDataWithBaseURL(viewModel.baseUrl, lorlarixFormatSavedContent, null, null, null)

        } else {

            // This local shadows the contentUrl field and holds the view model's content, which
            // onViewCreated has set before this runs.
            val contentUrl = viewModel.content

            if (contentUrl != null) {
                // requireView throws when there is no view. One exists here because this runs
                // synchronously from setupWebView inside onViewCreated. The bar is hidden again by
                // onPageFinished or by a tap.
                requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE

                // On failure only a log line is written, so the progress bar stays visible until
                // the user taps it.
                contentUrl.httpGet().responseString { _, _, result ->
                    when (result) {
                        is Result.Success -> {
                            val lorlarixFormatScrapedContent = result.value

                            // Jsoup parsing runs on GlobalScope's default dispatcher, off the main
                            // thread. The nested launch inherits that scope and switches to Main
                            // for the view and preference work.
                            GlobalScope.launch {
                                val cleanFormatHtml = cleanFormatHtml(lorlarixFormatScrapedContent)

                                // WebView calls belong on the main thread. The view? chain makes
                                // each call do nothing if the fragment's view is gone by the time
                                // cleaning finishes.
                                launch(Dispatchers.Main) {
                                    // Save cleaned HTML content, and save download time to SharedPreferences
                                    // key/value store.
                                    val editor = GazzettaApp.sharedPrefs.edit()
                                    // Written together with the timestamp, so freshness is
                                    // measured from this download; apply commits the edit
                                    // asynchronously.
                                    editor.putString("lorlarixFormatHTML", cleanFormatHtml)
                                    editor.putLong("lorlarixFormatLastUpdate", Date().time)
                                    editor.apply()

                                    // Offsets the WebView by the action bar height before loading,
                                    // matching the cached path above.
                                    applyTopMargin()

                                    // Display Lorlarix Format HTML data in WebView
                                    view?.findViewById<WebView>(R.id.webView)?.loadDataWithBaseURL(viewModel.baseUrl, cleanFormatHtml, null, null, null)
                                }
                            }
                        }
                        is Result.Failure -> {
                            // Nothing is written on failure, so any earlier cache entry stays as
                            // it was.
                            Log.e(getLogTag(this), "HTTP Request Failed.", result.error)
                        }
                    }
                }
            }
        }
    }

    /**
     * Follows the same fetch, clean and display flow as the format page and reuses
     * cleanFormatHtml, but the result is never cached, so every visit downloads the page again.
     */
    private fun loadLorlarixHistory() {

        val contentUrl = viewModel.content

        if (contentUrl != null) {

            requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE

            contentUrl.httpGet().responseString { _, _, result ->
                when (result) {
                    is Result.Success -> {
                        val lorlarixHistoryScrapedContent = result.value

                        GlobalScope.launch {
                            val cleanHistoryHtml = cleanFormatHtml(lorlarixHistoryScrapedContent)

                            launch(Dispatchers.Main) {
                                applyTopMargin()

                                // Display the cleaned HTML data in WebView
                                view?.findViewById<WebView>(R.id.webView)?.loadDataWithBaseURL(viewModel.baseUrl, cleanHistoryHtml, null, null, null)
                            }
                        }
                    }
                    is Result.Failure -> {
                        Log.e(getLogTag(this), "HTTP Request Failed.", result.error)
                    }
                }
            }
        }
    }

    /**
     * Fetches a game page and picks its cleaner by URL; unlike the format and history loaders, it
     * applies no top margin.
     */
    private fun loadGameHtml() {

        val contentUrl = viewModel.content
        if (contentUrl != null) {

            requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE

            contentUrl.httpGet().responseString { request, response, result ->
                when (result) {
                    is Result.Success -> {
                        val scrapedContent = result.value

                        // The cleaner choice reads viewModel.content again inside the coroutine;
                        // both cleaners return "" on a parse error, and that value is still
                        // loaded.
                        GlobalScope.launch {
                            // Start parsing (JSoup)
                            val cleanGameHtml: String =
                                if (viewModel.content?.startsWith("http://www.gazzetta.gr") == true) {
                                    // Chosen only when content starts with the exact http scheme
                                    // and host string, compared case-sensitively by startsWith.
                                    cleanGazzettaGameHtml(scrapedContent)
                                } else {
                                    cleanGameHtml(scrapedContent)
                                }

                            launch(Dispatchers.Main) {
                                // Display game HTML data in WebView
                                view?.findViewById<WebView>(R.id.webView)?.loadDataWithBaseURL(viewModel.baseUrl, cleanGameHtml, null, null, null)
                            }
                        }
                    }
                    is Result.Failure -> Log.e(getLogTag(this), "HTTP Request Failed.", result.error)
                }

            }
        }
    }

    /**
     * Fetches a player page, cleans it with cleanPlayerHtml, and changes the base URL used to
     * resolve its relative links.
     */
    private fun loadPlayerHtml() {

        val contentUrl = viewModel.content

        if (contentUrl != null) {

            requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE

            contentUrl.httpGet().responseString { _, _, result ->
                when (result) {

                    is Result.Success -> {
                        val scrapedContent = result.value

                        GlobalScope.launch {
                            // Start Jsoup parsing..
                            val cleanPlayerHtml = cleanPlayerHtml(scrapedContent)
                            // Assigned in the background coroutine before the Main launch reads
                            // it, so the page resolves relative resources against this competition
                            // path. The new value stays in the view model for any later load in
                            // this fragment.
                            viewModel.baseUrl = "http://lorlarix.net/competition/"
                            launch(Dispatchers.Main) {
                                // Load the output HTML to the WebView and display

                                view?.findViewById<WebView>(R.id.webView)?.loadDataWithBaseURL(viewModel.baseUrl, cleanPlayerHtml, null, null, null)
                            }
                        }
                    }
                    is Result.Failure -> {
                        // HTTP Request Status: Failure
                        Log.e(getLogTag(this), "HTTP Request Failed.", result.error)
                    }
                }
            }
        }
    }

    /**
     * Fetches a team page and cuts it down to its info tab; setupWebView sets the dark background
     * before calling this.
     */
    private fun loadTeamInfoHtml() {

        val contentUrl = viewModel.content
        if (contentUrl != null) {

            requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE

            contentUrl.httpGet().responseString { _, _, result ->
                when (result) {
                    is Result.Success -> {
                        val scrapedContent = result.value

                        GlobalScope.launch {
                            // Start Jsoup parsing..
                            val cleanTeamInfoHtml = cleanTeamInfoHtml(scrapedContent)

                            launch(Dispatchers.Main) {
                                // Load the output HTML to the WebView and display
                                view?.findViewById<WebView>(R.id.webView)?.loadDataWithBaseURL(viewModel.baseUrl, cleanTeamInfoHtml, null, null, null)
                            }
                        }
                    }
                    is Result.Failure -> {
                        // HTTP Request Status: Failure
                        Log.e(getLogTag(this), "HTTP Request Failed.", result.error)
                    }
                }
            }
        }
    }

    /**
     * Must run after the view exists and after onViewCreated has filled the view model, because it
     * looks up the WebView and branches on viewModel.contentType.
     */
    private fun setupWebView() {

        // Find the WebView
        val webView: WebView? = view?.findViewById(R.id.webView)

        // Ensure the activity loads all images and javascript requests
        val webViewSettings: WebSettings? = webView?.settings

        // Enable JavaScript
        webViewSettings?.javaScriptEnabled = true

        // Allow WebView to request permissions
        webView?.webChromeClient = PermissionWebChromeClient()

        // Assign the WebView Client
        webView?.webViewClient = object : WebViewClient() {
            // Hides the progress bar 500 ms after each page finishes, on the main dispatcher; if
            // the fragment's view is gone by then, nothing happens.
            override fun onPageFinished(view: WebView, url: String) {
                GlobalScope.launch(Dispatchers.Main) {
                    delay(500)
                    // Qualified because the parameter named view shadows the fragment's own view.
                    this@WebContentFragment.view?.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
                }
            }

            // Returning true means the WebView never follows a link itself. The URL is split by
            // parseGazzettaUrl into a content type and a URL and passed, with the raw string, to
            // the main activity's openNodeOrUrl. A null request yields the string "null".
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                val urlString = request?.url.toString()

                val urlPair = parseGazzettaUrl(urlString)

                val contentType = urlPair.first
                val gazzettaUrl = urlPair.second

                (this@WebContentFragment.getMainActivity())?.openNodeOrUrl(contentType, gazzettaUrl, urlString)

                return true
            }

            // The older String overload is reached only on platforms that do not call the request
            // overload. It opens each non-null URL in a Custom Tab and likewise blocks in-place
            // navigation.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {

                if (url != null) {
                    activity?.let { CustomTabsHelper.launchCustomTab(it, url) }
                }

                return true
            }
        }

        // Each branch loads either a cleaned copy, the raw string, or the URL itself; branches
        // that use the dark background set it before starting the load.
        when (viewModel.contentType) {
            WebContentType.singlePlayerURL -> {
                loadPlayerHtml()
                // loadPlayerHtml returns as soon as the request is issued, so this runs before any
                // content has arrived.
                onContentReady()

                AnalyticsManager.logScreenView(
                    "Lorlarix Show Player",
                    WebContentFragment::class.java.simpleName,
                    getMainActivity(this)
                )
            }

            WebContentType.gameURL -> {

                // This test is looser than the prefix test in loadGameHtml. An https or path-only
                // Gazzetta match gets the dark background but the Lorlarix cleaner.
                if (viewModel.content?.contains("www.gazzetta.gr/") == true) {
                    setDarkBackground()
                }

                loadGameHtml()

                AnalyticsManager.logScreenView(
                    "Lorlarix Show Game",
                    WebContentFragment::class.java.simpleName,
                    getMainActivity(this)
                )
            }

            // Here the content is the HTML itself and is loaded with no fetch or cleaning; the
            // view model's baseUrl resolves its relative links.
            WebContentType.HTMLString -> {
                val htmlString = viewModel.content

                if (htmlString != null) {
                    webView?.loadDataWithBaseURL(viewModel.baseUrl, htmlString, null, null, null)

                    // onContentReady is skipped when the HTML contains any of three game or
                    // live-stats link fragments.
                    if (!htmlString.contains("lorlarix.net/main/results/showgame?gamecode=") &&
                        !htmlString.contains("gazzetta.gr/basketball/lorlarix/lorlarix-match/") &&
                        !htmlString.contains("live.lorlarix.net/")
                    ) {
                        onContentReady()
                    }
                }
            }

            WebContentType.teamInfoURL -> {
                // The background is set before the asynchronous load starts.
                setDarkBackground()
                loadTeamInfoHtml()

                AnalyticsManager.logScreenView(
                    "Lorlarix Team Info",
                    WebContentFragment::class.java.simpleName,
                    getMainActivity(this)
                )
            }

            WebContentType.lorlarixFormatURL -> {
                setDarkBackground()
                loadLorlarixFormat()
                onContentReady()

                AnalyticsManager.logScreenView(
                    "Lorlarix Format",
                    WebContentFragment::class.java.simpleName,
                    getMainActivity(this)
                )
            }

            WebContentType.lorlarixHistoryURL -> {
                setDarkBackground()
                loadLorlarixHistory()
                onContentReady()

                AnalyticsManager.logScreenView(
                    "Lorlarix History",
                    WebContentFragment::class.java.simpleName,
                    getMainActivity(this)
                )
            }

            else -> {
                // Any other type loads content as a URL directly in the WebView, with no cleaning.
                val contentUrl = viewModel.content

                if (contentUrl != null) {
                    webView?.loadUrl(contentUrl)
                }

                onContentReady()
            }
        }
    }

    /**
     * Strips site chrome from a game page and returns the serialized document. On any exception it
     * logs and returns "", which the caller still loads, leaving a blank page.
     */
    private fun cleanGameHtml(htmlString: String): String {
        try {
            val doc: Document = Jsoup.parse(htmlString)

            // Force viewport adjustments
            doc.head()?.selectFirst("meta")?.attr("name", "viewport")?.attr("content", "initial-scale=1.0")

            // Delete topbar
            doc.select("div#topbar").remove()

            // Delete page header
            doc.select("header#header").remove()

            // Delete page logo
            doc.select("div.gc-logo.hidden-xs").remove()

            // Removes both navigation bars, along with the header and logo removed above.
            doc.select("div#nav").remove()
            doc.select("div#nav-teams").remove()

            // Delete page footer
            doc.select("footer#footer").remove()

            // Delete ads
            doc.select("div.footerads-container").remove()
            // In Jsoup, [class~=...] matches the class attribute against a regular expression. Any
            // element whose class string contains that text is removed, not only an exact class
            // name.
            doc.select("div[class~=wp-module-name-adunit]").remove()
            doc.select("div[class~=ads-container]").remove()

            // Delete left sidebar results
            doc.select("div.game-center-container-results.col-md-3.col-md-pull-9").remove()

            // Delete twitter link/banner
            doc.select("a.twitter").removeAttr("href")

            // Delete Facebook/Twitter links
            doc.select("div.share-games").remove()

            // Remove node links
            doc.select("a[href*=/competition/teams/showteam]").removeAttr("href")
            // removeAttr keeps the link text but drops the target, so tapping these links no
            // longer reaches shouldOverrideUrlLoading.
            doc.select("a[href*=/competition/players/showplayer?]").removeAttr("href")
            doc.select("a[href*=/main/results/showgame?]").removeAttr("href")

            // Removes two tab headers selected by generated ids; these selectors match only while
            // the page emits exactly that id text.
            doc.select("li#ctl00_ctl00_ctl00_ctl00_maincontainer_maincontent_contentpane_graphictabnav").remove()
            doc.select("li#ctl00_ctl00_ctl00_ctl00_maincontainer_maincontent_contentpane_shootingtabnav").remove()


            // Serializes the whole modified document, head included, for loadDataWithBaseURL.
            return doc.html()

        } catch (e: Exception) {
            // The error is recorded twice: in logcat with the stack trace, and in ErrorLogger with
            // only the message text.
            Log.e(getLogTag(this), "parseLorlarixGameHTML: JSoup Error", e)
            ErrorLogger.logError(getLogTag(this), "jSoup Error: " + e.localizedMessage)
        }

        return ""
    }

    /**
     * Also used for the history page. A fixed cookie-consent script tag is cut from the raw text
     * before parsing; only that exact string matches.
     */
    private fun cleanFormatHtml(htmlString: String): String {
        try {
            val doc: Document = Jsoup.parse(htmlString.replace("<script async type=\"text/javascript\" src=\"//cdnjs.cloudflare.com/ajax/libs/cookieconsent2/1.0.9/cookieconsent.min.js\"></script>", ""))

            // Delete Top Header Image
            doc.select("div#header-banner").remove()

            // Delete Top Navigation Menu
            doc.select("div.header").remove()

            // Delete the skin ad
            doc.select("div.skin-container").remove()

            // Removed outright here, whereas cleanGazzettaGameHtml only hides the same element.
            doc.select("div#top-full").remove()

            // Delete the side bar (left)
            doc.select("div.sidebar").remove()

            // Delete the page footer
            doc.select("div.footer").remove()
            doc.select("div.ds-footer").remove()

            // Delete the Reccomended For You Section
            doc.select("div.lorlarix_headlines").remove()

            // The list is taken once before either removal, so first and last refer to the
            // original matches; with no matches both are null and nothing is removed.
            val fieldItems = doc.select("div.field-items")

            // Delete the first "div.field-items" block
            fieldItems.first()?.remove()

            // Delete the last "div.field-items" block
            fieldItems.last()?.remove()

            // Delete the Official Broadcasters section
            doc.select("div.el-2017-article-cards.has_two-in-a-row").remove()

            // Delete potential advertisments
            doc.select("ins.adsbygoogle").remove()
            doc.select("div#madinad_modal").remove()

            // Delete Privacy policy banners
            doc.select("div.cc_banner-wrapper").remove()
            doc.select("div.sticky-top-banner-wrapper").remove()
            doc.select("div.sticky-top-banner-wrapper.is_visible").remove()

            // Remove team links
            doc.select("a[href*=/basketball/lorlarix/omada/]").removeAttr("href")


            // Removes the whole link, text included, unlike the team links above, which keep their
            // text.
            doc.select("a[href*=marketing-partners]").remove()
            doc.select("a.qc-cmp-persistent-link").remove()

            return doc.html()

        } catch (e: Exception) {
            Log.e(getLogTag(this), "parseFormatHTML: JSoup Error", e)
            ErrorLogger.logError(
                getLogTag(this),
                "JSoup Error type: message: " + e.localizedMessage
            )
        }

        return ""
    }

    /**
     * Used for game pages that match the exact prefix test in loadGameHtml. It is close to
     * cleanFormatHtml but keeps the field-items blocks, headlines and article cards, and it hides
     * the top block instead of removing it.
     */
    private fun cleanGazzettaGameHtml(htmlString: String): String {
        try {
            val doc: Document = Jsoup.parse(htmlString.replace("<script async type=\"text/javascript\" src=\"//cdnjs.cloudflare.com/ajax/libs/cookieconsent2/1.0.9/cookieconsent.min.js\"></script>", ""))

            // Delete Top Header Image
            doc.select("div#header-banner").remove()

            // Delete Top Navigation Menu
            doc.select("div.header").remove()

            // Delete the skin ad
            doc.select("div.skin-container").remove()

            doc.select("div.sticky-top-banner-wrapper").remove()
            doc.select("div.sticky-top-banner-wrapper.is_visible").remove()

            // Hide the top banner
            doc.select("div#top-full").attr("style", "display:none;")

            // Delete the side bar (left)
            doc.select("div.sidebar").remove()

            // Delete the page footer
            doc.select("div.footer").remove()

            // Delete potential advertisments
            doc.select("ins.adsbygoogle").remove()
            doc.select("div#madinad_modal").remove()

            // Delete Privacy policy banners
            doc.select("div.cc_banner-wrapper").remove()

            // Remove team links
            doc.select("a[href*=marketing-partners]").remove()
            // Team links and a second path's links lose only their href, so their text stays
            // visible but tapping them does nothing.
            doc.select("a[href*=/basketball/lorlarix/omada/]").removeAttr("href")
            doc.select("a[href*=/dimosiografos/]").removeAttr("href")
            doc.select("a.qc-cmp-persistent-link").remove()

            System.out.print("Gazzetta Game \u0397TML has been purged!")
            return doc.html()

        } catch (e: Exception) {
            Log.e(getLogTag(this), "parseGazzettaGameHTML: JSoup error", e)
            ErrorLogger.logError(getLogTag(this), "JSoup Error message: " + e.localizedMessage)
        }

        return ""
    }

    /**
     * Player-page cleaner. On top of the chrome removal shared with cleanGameHtml, it drops a
     * second header and a site ad block and cuts the page-view call from the serialized text.
     */
    private fun cleanPlayerHtml(htmlString: String): String {
        try {
            val doc: Document = Jsoup.parse(htmlString)

            // Force viewport adjustments
            doc.head()?.selectFirst("meta")?.attr("name", "viewport")?.attr("content", "initial-scale=1.0")

            // Delete topbar
            doc.select("div#topbar").remove()

            // Delete page header
            doc.select("header#header").remove()
            doc.select("header#header-site").remove()

            doc.select("div#nav").remove()
            doc.select("div#nav-teams").remove()

            // Delete page footer
            doc.select("footer#footer").remove()

            // Delete ads
            doc.select("div.footerads-container").remove()
            // Removes a site-wide ad block by id, which cleanGameHtml does not target.
            doc.select("div#ads-site").remove()
            doc.select("div[class~=wp-module-name-adunit]").remove()

            // Delete twitter link/banner
            doc.select("a.twitter").removeAttr("href")

            // Remove node links
            doc.select("a[href*=/competition/teams/showteam]").removeAttr("href")
            doc.select("a[href*=/competition/players/showplayer?]").removeAttr("href")
            doc.select("a[href*=/main/results/showgame?]").removeAttr("href")

            // Remove the Google Analytics page view call
            return doc.html().replace("ga('send', 'pageview');", "")

        } catch (e: Exception) {
            Log.e(getLogTag(this), "parsePlayerHtml: JSoup error", e)
            ErrorLogger.logError(getLogTag(this), "JSoup Error | message: " + e.localizedMessage)
        }

        return ""
    }

    /**
     * Team-page cleaner that reduces a tabbed page to its info tab, using the same raw-text script
     * cut as cleanFormatHtml.
     */
    private fun cleanTeamInfoHtml(htmlString: String): String {
        try {
            val doc: Document = Jsoup.parse(htmlString.replace("<script async type=\"text/javascript\" src=\"//cdnjs.cloudflare.com/ajax/libs/cookieconsent2/1.0.9/cookieconsent.min.js\"></script>", ""))

            // Force viewport adjustments
            doc.head()?.selectFirst("meta")?.attr("name", "viewport")?.attr("content", "initial-scale=1.0")

            // Delete Top Header Image
            doc.select("div#header-banner").remove()

            // Delete Top Navigation Menu
            doc.select("div.header").remove()
            doc.select("div.skin-container").remove()
            doc.select("div.sticky-top-banner-wrapper").remove()
            doc.select("div.sticky-top-banner-wrapper.is_visible").remove()
            doc.select("div#top-full").remove()
            doc.select("div.sidebar").remove()
            doc.select("div.footer").remove()
            doc.select("div.el-2017-article-cards.has_two-in-a-row").remove()

            // Removes the other five tab panels by id and sets an inline display: block on the
            // info panel; the tab list inside div.tabslet is then removed, leaving no tab
            // controls.
            doc.select("div.tab#roster").remove()
            doc.select("div.tab#schedule").remove()
            doc.select("div.tab#news").remove()
            doc.select("div.tab#stats").remove()
            doc.select("div.tab#videos").remove()
            doc.select("div.tab#info").attr("style", "display: block;")
            doc.select("div.tabslet").select("ul").remove()

            // Delete potential Advertisments
            doc.select("ins.adsbygoogle").remove()
            doc.select("div#madinad_modal").remove()
            doc.select("div.cc_banner-wrapper").remove()
            doc.select("a[href*=marketing-partners]").remove()
            doc.select("a.qc-cmp-persistent-link").remove()

            return doc.html()

        } catch (e: Exception) {
            Log.e(getLogTag(this), "parseTeamInfoHTML: JSoup error", e)
            ErrorLogger.logError(getLogTag(this), "JSoup Error message: " + e.localizedMessage)
        }

        return ""
    }

    /**
     * Hides the bottom navigation once the host activity exists; onPause shows it again.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (activity as? MainActivity)?.setBottomNavVisibleAnimated(false)
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_web_content, container, false)
    }

    /**
     * Stops any in-flight WebView load and gives the activity its bottom navigation back when
     * leaving.
     */
    override fun onPause() {
        super.onPause()
        view?.findViewById<WebView>(R.id.webView)?.stopLoading()
        (activity as? MainActivity)?.setBottomNavVisibleAnimated(true)
    }

    /**
     * applyViewState runs first, then the bottom navigation is hidden again.
     */
    override fun onResume() {
        super.onResume()
        (activity as? MainActivity)?.applyViewState()
        // Back from a Custom Tab, onPause showed the bottom bar again.
        (activity as? MainActivity)?.setBottomNavVisibleAnimated(false)
    }

    /**
     * Order matters here: the view model is filled before setupWebView, which branches on its
     * content type and reads its content.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.setHasOptionsMenu(true)

        // Enable the up button
        (activity as? AppCompatActivity)?.supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The constructor values are used only when both are non-null; otherwise navigation
        // arguments, if present, supply the URL, the type and an optional title.
        if (contentUrl != null && contentType != null) {
            viewModel.content = contentUrl
            viewModel.contentType = contentType
        } else {
            // With no arguments either, the view model keeps whatever it already held.
            arguments?.let { bundle ->
                val args = WebContentFragmentArgs.fromBundle(bundle)
                viewModel.content = args.urlString
                viewModel.contentType = args.contentType

                // A non-null title reaches the activity only if the activity implements
                // MessageListener.
                args.title?.let { title -> (activity as? MessageListener)?.onMessage(title) }
            }
        }

        // Tapping the progress bar hides it, for example after a failed fetch has left it visible.
        view.findViewById<ProgressBar>(R.id.progressBar)?.setOnClickListener {
            hideView(it)
        }

        Log.d(getLogTag(this), "onViewCreated: LiveStatsPagerAdapter fragment created! $this")

        // And let's setup the WebView
        setupWebView()

        // Logged for every content type, on top of the type-specific screen names in setupWebView;
        // the event that follows carries the content string as its link parameter.
        AnalyticsManager.logScreenView(
            "show_webview",
            WebContentFragment::class.java.simpleName,
            getMainActivity(this)
        )

        AnalyticsManager.logEvent(
            "show_webview",
            bundleOf(
                "link" to viewModel.content
            ),
            getMainActivity(this)
        )
    }

    /**
     * Sets the WebView's own background, which shows wherever the loaded page leaves it uncovered.
     */
    private fun setDarkBackground() {
        view?.findViewById<WebView>(R.id.webView)?.background = ColorDrawable(Color.BLACK)
    }

    private fun hideView(view: View) {
        view.visibility = View.GONE
    }

    private fun onContentReady() {

    }


    /**
     * Only FrameLayout params are changed. setMargins mutates them without requesting a layout, so
     * the new top margin takes effect at the next layout pass.
     */
    private fun applyTopMargin() {
        val params: FrameLayout.LayoutParams? = view?.findViewById<WebView>(R.id.webView)?.layoutParams as? FrameLayout.LayoutParams
        params?.setMargins(0, getActionBarHeight(activity), 0, 0)
    }

    /**
     * Declared as a nested class, not an inner one, so it holds no reference to the fragment.
     */
    class PermissionWebChromeClient : WebChromeClient() {
        override fun onPermissionRequest(request: PermissionRequest?) {
            // Allow DRM keys specifically:
            val resources = request?.resources

            // Only the protected-media resource is granted, even when the request lists others
            // too; a request without it goes to the default handler, which denies it.
            if (request != null && resources?.contains(PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID) == true) {
                request.grant(arrayOf(PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID))
            } else {
                super.onPermissionRequest(request)
            }
        }

        override fun onPermissionRequestCanceled(request: PermissionRequest?) {
            super.onPermissionRequestCanceled(request)
            // getLogTag receives this client here, not the fragment.
            Log.d(getLogTag(this), "onPermissionRequestCanceled: Permission $request cancelled")
        }
    }

    companion object {
    }
}
