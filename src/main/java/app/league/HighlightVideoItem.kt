/*
 * Shows a league highlight video by loading a small HTML page into the row's WebView that embeds
 * an external web player for this video id and a shared integration id. Binding stores and shows
 * the row's progress bar, sets up the WebView and sizes the video container. The inner client
 * hides that stored bar when the page finishes and hands every link the page opens to the host
 * activity instead of loading it.
 */
package app.league

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import app.ext.dpToPx
import app.ext.getScreenSize
import app.ext.parseGazzettaUrl
import com.talterel.gazzetta.MainActivity
import com.talterel.gazzetta.Objects.LeagueHighlight
import com.talterel.gazzetta.R
import kotlinx.android.synthetic.main.highlight_item.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder
import com.xwray.groupie.kotlinandroidextensions.Item
import kotlin.math.roundToInt

class HighlightVideoItem(private var videoId: String,
                         private val webChromeClient: WebChromeClient) : Item() {

    /**
     * Overwritten on each bind and read by onPageFinished, so the bar hidden is the one from the
     * latest bind.
     */
    private var progressBar: ProgressBar? = null
    private val webViewClient = WebClient()

    override fun getLayout(): Int {
        return R.layout.highlight_item
    }

    override fun bind(item: GroupieViewHolder, position: Int) {
        item.bindHighlight(position)
    }

    fun GroupieViewHolder.bindHighlight(position: Int) {
        progressBar = highlightProgress
        progressBar?.visibility = View.VISIBLE
        configureWebView(webView)
        // The player is sized for at most 370 units of width, at a 16:9 ratio
        val maxScreenWidth: Int = if (getScreenSize().width <= 370)
            getScreenSize().width
        else
            370
        // Example: a width of 320 gives 320 * 9 / 16 = 180, while any width above 370 gives
        // 208.125, rounded to 208 before conversion to pixels.
        val maxHeight: Double = maxScreenWidth * 9.0 / 16.0
        videoContainer.layoutParams.height = maxHeight.roundToInt().dpToPx()
    }

    @SuppressLint("SetJavaScriptEnabled", "AllowFileAccessFromFileURLs")
    private fun configureWebView(webView: WebView) {
        val webSettings: WebSettings = webView.settings
        webSettings.javaScriptEnabled = true
        webSettings.allowFileAccess = true
        webView.webViewClient = webViewClient
        webView.webChromeClient = webChromeClient
        val data = """
<html><body>
<script src="https://player.glomex.com/integration/1/glomex-player.js"></script>
<div><glomex-player data-integration-id="###INTEGRATION_ID###" data-playlist-id="###VIDEO_ID###" data-width="100%" data-height="auto"/></div>
</body></html>
"""
        // Both values are HTML-encoded, so quotes or angle brackets in them stay inside the
        // attribute values.
        val encodedHTML: String = data.replace("###INTEGRATION_ID###", TextUtils.htmlEncode(LeagueHighlight.integrationId)).replace("###VIDEO_ID###", TextUtils.htmlEncode(videoId))
        // The base URL gives the page an https origin for the player script; the null MIME type
        // and encoding fall back to WebView defaults.
        webView.loadDataWithBaseURL("https://www.sportsnews.example", encodedHTML, null, null, null)
    }

    inner class WebClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            handleUrl(request?.url.toString(), view?.context)
            // Returning true keeps the WebView from loading the link itself, even when the context
            // is not a MainActivity.
            return true
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            url?.let { handleUrl(it, view?.context) }
            return true
        }

        fun handleUrl(url: String, context: Context?) {
            val (pageId, parentId) = parseGazzettaUrl(url)
            (context as? MainActivity)?.openNodeOrUrl(pageId, parentId, url)
        }

        override fun onPageFinished(view: WebView, url: String) {
            GlobalScope.launch(Dispatchers.Main) {
                // Views may only be changed on the UI thread, so the hide runs on the main
                // dispatcher.
                progressBar?.visibility = View.GONE
            }
        }
    }

    companion object
}
