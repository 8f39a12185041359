/*
 * Renders one numbered gallery entry: it sets an image, number and title, then shows the entry's
 * HTML in a WebView after restyling it. bind fills the views, keeps the progress bar in a field
 * and calls loadArticle, which installs the link-handling client and loads the output of
 * prepareHtml. prepareHtml uses Jsoup to append a viewport tag and a themed stylesheet, strip
 * inline paragraph styles and wrap iframes. The client hides the stored progress bar shortly after
 * the page finishes and sends every clicked link to MainActivity instead of navigating inside the
 * WebView.
 */
package app.topten

import android.content.Context
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat

import app.ext.ErrorLogger
import app.ext.loadImage
import app.ext.parseGazzettaUrl
import app.ext.toHexColor

import app.navigation.ViewIds

import com.talterel.gazzetta.MainActivity
import com.talterel.gazzetta.Objects.TopTenGalleryDataItem
import com.talterel.gazzetta.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder
import com.xwray.groupie.kotlinandroidextensions.Item

import org.jsoup.Jsoup

/**
 * TOP-10 Gallery item
 * @param item [TopTenGalleryDataItem] the datamodel
 */
class TopTenGalleryItem(
        private val item: TopTenGalleryDataItem,
        private val webChromeClient: WebChromeClient
): Item()
{
    companion object

    /**
     * Assigned in bind and read by onPageFinished; it stays null until bind runs or if the layout
     * has no such view.
     */
    private var progressBar: ProgressBar? = null

    /**
     * The webViewClient used, whenever a URL link loading event occurs
     */
    private val webViewClient = object: WebViewClient()
    {
        /**
         * Delayed hide the progressbar, once the view is rendered
         */
        override fun onPageFinished(view: WebView, url: String)
        {
            // The coroutine runs on the main dispatcher because view visibility must change on the
            // UI thread; it waits 500 ms before hiding the bar and is not tied to any lifecycle.
            GlobalScope.launch(Dispatchers.Main)
            {
                delay(500L)
                // Hide the progress bar
                progressBar?.visibility = View.GONE
            }
        }

        /**
         * Override the url loading of the webview and let the activity open the link
         */
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean
        {
            // Returning true stops the WebView from loading the link itself, so the activity
            // decides how to open it.
            openLink(request?.url.toString(), view?.context)
            return true
        }

        // Older overload with the same routing; a null url opens nothing but still blocks
        // navigation.
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean
        {
            url?.let { openLink(url, view?.context) }
            return true
        }

        private fun openLink(url: String, context: Context?)
        {
            // The Pair from parseGazzettaUrl is passed on with the raw url; if the context is not
            // a MainActivity, the link is silently dropped.
            parseGazzettaUrl(url).apply {
                (context as? MainActivity)?.openNodeOrUrl(first, second, url)
            }
        }
    }

    /**
     * Parse html to use site styling
     */
    private fun prepareHtml(orgHtml: String, context: Context): String =
            try
            {
                Jsoup.parse(orgHtml).run {
                    // Colors are read from the context on each call and converted to CSS strings
                    // that replace the placeholders in the stylesheet below.
                    val bgColor = ContextCompat.getColor(context, R.color.white_DN).toHexColor()
                    val textColor = ContextCompat.getColor(context, R.color.black_DN).toHexColor()
                    val urlColor = ContextCompat.getColor(context, R.color.urlColor_DN).toHexColor()

                    // A null head throws inside the try, so it ends in the catch branch and the
                    // original HTML is used.
                    head()!!.append("""
            <meta name="viewport" content="initial-scale=1.0, maximum-scale=1.0, user-scalable=no"/>
            <style type="text/css"> 
            body { width:100vw; font-family:Georgia, serif; padding:0; margin:0 auto; color:###TEXT_COLOR###; background-color:###BG_COLOR###; }
            a { color: ###URL_COLOR###; }
            img { width:100% !important; height: auto !important; margin: 10px 0; } 
            .iframe-wrapper { margin: 10px 0; position: relative; padding-bottom: 56.25%; padding-top: 25px; height: 0; } 
            .iframe-wrapper-fb { background-color:ffffff; } 
            .iframe-wrapper iframe { position: absolute; top: 0; left: 0; width: 100%; height: 100%; } iframe { width: 100%; display: block; margin: 10px 0; } 
            .photos { background:url(articleback.png); padding:0; margin-bottom:10px; } 
            .photos img { padding:0; width:100%;} h3 { margin-top:0; padding:0 10px; } 
            .cil { background:url(articleback.png); padding:0 5px; } object{width:90%; margin:0 -5px; padding:5px 0;} 
            .media_embed{margin-left:-5px;} 
            .media_embed object{width:90%; margin:0; padding:5px 0;} 
            .photos iframe { margin:0 10px 10px 10px; } 
            .cil iframe { width:97%; } 
            .klt iframe { width:100%;margin:0; }
            </style>
        """
                            .replace("###BG_COLOR###", bgColor)
                            .replace("###TEXT_COLOR###", textColor)
                            .replace("###URL_COLOR###", urlColor))

                    // Inline paragraph styles are removed so the appended stylesheet's colors and
                    // font apply.
                    for (elem in select("p"))
                    {
                        elem.removeAttr("style")
                    }

                    // Wrap iframes in a div of class "iframe-wrapper", except the embeds that are kept as they are
                    for (elem in select("iframe"))
                    {
                        // The first matching substring wins: a src containing "facebook" gets the
                        // iframe-wrapper-fb div and no generic wrapper, while an instagram or
                        // twitter.com src stays unwrapped.
                        var isAllowedIframe = false

                        val url = try {elem.attr("src")} catch (t: Throwable) {null}
                        if (url != null) {
                            when {
                                url.contains("instagram") -> isAllowedIframe = true
                                url.contains("twitter.com") -> isAllowedIframe = true
                                url.contains("opinionstage.com") -> isAllowedIframe = true
                                url.contains("ex.co") -> isAllowedIframe = true
                                url.contains("playbuzz.com") -> isAllowedIframe = true
                                url.contains("facebook") -> {
                                    elem.wrap("<div class='iframe-wrapper-fb'></div>")
                                    isAllowedIframe = true
                                }
                            }
                        }
                        if (!isAllowedIframe) {
                            // This wrapper's 56.25% bottom padding gives a 16:9 box that the
                            // absolutely positioned iframe fills.
                            elem.wrap("<div class='iframe-wrapper'></div>")
                        }
                    }

                    outerHtml()
                }
            }
            catch (e: Exception)
            {
                // Any exception is logged and yields an empty string; the trailing run turns any
                // blank result back into orgHtml, so the WebView always receives content.
                ErrorLogger.logError("TOP-10 Gallery HTML parse Error.", e.localizedMessage ?: "null")
                ""
            }.run { if (isBlank()) orgHtml else this }

    /**
     * Load the article content
     */
    private fun loadArticle(webView: WebView)
    {
        // JavaScript is enabled so the kept social and poll embeds can run.
        webView.settings.apply()
        {
            javaScriptEnabled = true
            allowFileAccess = true
        }

        webView.webViewClient = webViewClient
        webView.webChromeClient = webChromeClient
        // The base URL lets relative references such as articleback.png resolve against the site;
        // null MIME type and encoding leave the WebView defaults.
        webView.loadDataWithBaseURL("https://www.sportsnews.example", prepareHtml(item.text, webView.context), null, null, null)
    }

    override fun getLayout(): Int = R.layout.toptengallery_item

    override fun bind(viewHolder: GroupieViewHolder, position: Int)
    {
        // Performance shortcut
        if (viewHolder.containerView?.findViewById<TextView>(ViewIds.numberText)!!.text == item.number)
            // If the holder already shows this item's number, the image, title and page are left
            // as they are, avoiding a WebView reload on rebind.
            return

        viewHolder.containerView?.findViewById<ImageView>(ViewIds.imageView)!!.apply {
            loadImage(item.imageUrl)
        }

        viewHolder.containerView?.findViewById<TextView>(ViewIds.numberText)!!.apply {
            text = item.number
        }
        viewHolder.containerView?.findViewById<TextView>(ViewIds.titleText)!!.apply {
            text = item.title
        }

        // The bar is shown before loading starts and hidden again by onPageFinished.
        progressBar = viewHolder.containerView?.findViewById<ProgressBar>(ViewIds.progressBar)?.apply()
        {
            visibility = View.VISIBLE
        }

        // Loading happens last, after the bar is visible, so the delayed hide in onPageFinished
        // always follows it.
        viewHolder.containerView?.findViewById<WebView>(ViewIds.webView)!!.apply()
        {
            loadArticle(this)
        }
    }
}
