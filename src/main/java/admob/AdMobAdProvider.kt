package admob

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.View
import ads.AdProvider
import ads.AdViewCallback
import app.ext.InterstitialConfig
import app.ext.getLogTag
import app.ext.secondsSince
import b7.a_2
import b7.c_2
import b7.g_2
import b7.k_2
import b7.l_2
import b7.n_2
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.talterel.gazzetta.GazzettaApp
import com.talterel.gazzetta.R
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object AdMobAdProvider : AdProvider {
    private class BannerListenerAdapter(
        private val listener: AdViewCallback,
        private val adView: AdManagerAdView
    ) : c_2() {
        override fun g(error: l_2) {
            super.g(error)
            // Failure is posted to the main thread, while success reaches the listener on whatever
            // thread calls k.
            GlobalScope.launch(Dispatchers.Main) {
                listener.onAdFailedToLoad(adView, error
                    ?: "Failed to load")
            }
        }

        override fun k() {
            super.k()
            listener.onAdLoaded()
        }
    }

    private class InterstitialLoadCallback(
        private val context: Context,
        private val adUnitId: String?,
        private val adRequestParams: Map<String, String>
    ) :
        c7.c_2() {
        override fun a(loadAdError: l_2) {
            Log.i(getLogTag(this), loadAdError.c())
            AdMobAdProvider.interstitialAd = null
        }

        override fun b(interstitialAd: c7.b_2) {
            AdMobAdProvider.interstitialAd = interstitialAd
            AdMobAdProvider.interstitialAd?.b(object : k_2() {
                override fun b() {
                    // Called when fullscreen content is dismissed.
                    Log.d(getLogTag(this), "Ad was dismissed. Loading new intwerstitial...")
                    // Cleared before reloading so a dismissed ad is never shown again; only
                    // dismissal triggers a reload, not a show failure.
                    AdMobAdProvider.interstitialAd = null
                    AdMobAdProvider.loadInterstitial(
                        context,
                        adUnitId,
                        adRequestParams = adRequestParams
                    )
                }

                override fun c(adError: a_2) {
                    // Called when fullscreen content failed to show.
                    Log.d(getLogTag(this), "Ad failed to show. " + adError.c())
                    AdMobAdProvider.interstitialAd = null
                }

                override fun e() {
                    // Called when fullscreen content is shown.
                    Log.d(getLogTag(this), "Ad showed fullscreen content.")
                    // Cleared once shown, so the same ad object cannot be shown twice.
                    AdMobAdProvider.interstitialAd = null
                }
            })
        }
    }

    private var interstitialAd: c7.b_2? = null

    override fun initialize(context: Context) {
        n_2.a(context)
    }

    override fun showInterstitialIfReady(activity: Activity) {
        // Don't show ad unless showcase mode is enabled.
        if (!GazzettaApp.getPreferences().getBoolean("showcaseArticle", false)) {
            return
        }

        // The timestamp is saved before the delay, so it counts even if the ad is cleared before
        // showing.
        interstitialAd?.let {
            GlobalScope.launch(Dispatchers.Main) {
                // Update last interstitial date
                GazzettaApp.getPreferences().edit().putLong("lastInterstitialDate", Date().time).apply()

                // Show the ad after a short delay, if it is still loaded.
                delay(800)
                // Reads the field again after the delay; if a callback cleared it meanwhile,
                // nothing is shown.
                interstitialAd?.d(activity)
            }
        } ?: run {
            Log.d(getLogTag(this), "showInterstitialIfReady: AdMob Interstitial: Ad wasn't ready.")
        }
    }

    override fun loadInterstitial(context: Context, adUnitId: String?, adRequestParams: Map<String, String>) {
        Log.d(getLogTag(this), "Admob Interstitial: Creating interstitial.")

        // A missing timestamp reads as epoch zero, so the first load always passes the interval
        // check.
        val lastInterstitialDate = Date(GazzettaApp.getPreferences().getLong("lastInterstitialDate", 0))
        val enoughTimePassed =
            secondsSince(lastInterstitialDate) >= InterstitialConfig.minIntervalSeconds()
        // For example, 300 seconds since the last show against a 600-second minimum logs "5 / 10
        // mins" and loads nothing.
        if (!enoughTimePassed) {
            Log.d(
                getLogTag(this), "Admob Interstitial: Not enough time (" +
                        secondsSince(lastInterstitialDate) / 60 + " / " + InterstitialConfig
                    .minIntervalSeconds() / 60 + " mins) have passed."
            )
            return
        }
        val unitId: String = if (adUnitId == null) {
            context.getString(R.string.dfp_interstitial_unit_id)
        } else {
            adUnitId
        }
        Log.d(getLogTag(this), "Admob Interstitial: Loading interstitial...")
        // Create the InterstitialAd and set it up.
        val adRequestBuilder: c7.a_2.a_3 =
            c7.a_2.a_3()
        for ((key, value) in adRequestParams) {
            adRequestBuilder.i(key, value)
        }
        c7.b_2.e(
            context, unitId, adRequestBuilder.c(),
            InterstitialLoadCallback(context, adUnitId, adRequestParams)
        )
    }

    override fun loadAdView(
        adView: View,
        adUnitId: String?,
        width: Int?,
        height: Int?,
        adRequestParams: Map<String, String>,
        adListener: AdViewCallback
    ) {
        // Any other view type is ignored, and the listener is never called.
        val actualView: AdManagerAdView = adView as? AdManagerAdView ?: return
        adUnitId?.let { actualView.setAdUnitId(adUnitId) }
        // Size is set only when both dimensions are given; otherwise the view keeps its own.
        if (width != null && height != null) {
            actualView.setAdSize(g_2(width, height))
        }
        actualView.setAdListener(BannerListenerAdapter(adListener, actualView))
        val adRequestBuilder: c7.a_2.a_3 = c7.a_2.a_3()
        for ((key, value) in adRequestParams) {
            adRequestBuilder.i(key, value)
        }

        actualView.e(adRequestBuilder.c())
    }
}
