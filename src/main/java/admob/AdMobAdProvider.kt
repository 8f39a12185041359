/*
 * Serves Google Ad Manager banner and interstitial ads through the AdProvider contract. Only one
 * interstitial slot exists; the load callback fills it, and it is cleared on load failure, when
 * the ad is shown, when it fails to show and when it is dismissed. A dismissal starts the next
 * load with the same unit and targeting. Showing requires a shared-preferences flag and records
 * the show time. Loading does not start until the remote-config interval has passed since that
 * time. Banner loads wrap the caller's callback so failures are posted to the main thread.
 */
package admob

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.View
import ads.AdProvider
import ads.AdViewCallback
import app.data.RemoteConfigManager
import app.ext.getLogTag
import app.ext.secondsSince
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback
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
    ) : AdListener() {
        override fun onAdFailedToLoad(error: LoadAdError) {
            super.onAdFailedToLoad(error)
            // Failure is posted to the main thread, while success reaches the listener on whatever
            // thread calls onAdLoaded.
            GlobalScope.launch(Dispatchers.Main) {
                listener.onAdFailedToLoad(adView, error
                    ?: "Failed to load")
            }
        }

        override fun onAdLoaded() {
            super.onAdLoaded()
            listener.onAdLoaded()
        }
    }

    /**
     * Keeps the caller's original adUnitId, which may be null, so a reload after dismissal
     * resolves the default unit again inside loadInterstitial.
     */
    private class InterstitialLoadCallback(
        private val context: Context,
        private val adUnitId: String?,
        private val adRequestParams: Map<String, String>
    ) :
        AdManagerInterstitialAdLoadCallback() {
        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            Log.i(getLogTag(), loadAdError.message)
            // Clearing the slot makes showInterstitialIfReady log "not ready" instead of showing
            // an earlier ad.
            AdMobAdProvider.interstitialAd = null
        }

        override fun onAdLoaded(interstitialAd: AdManagerInterstitialAd) {
            AdMobAdProvider.interstitialAd = interstitialAd
            AdMobAdProvider.interstitialAd?.setFullScreenContentCallback(object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    // Called when fullscreen content is dismissed.
                    Log.d(getLogTag(this), "Ad was dismissed. Loading new intwerstitial...")
                    AdMobAdProvider.interstitialAd = null
                    // This reload goes through the interval check. showInterstitialIfReady stores
                    // the show time just before showing, so an ad dismissed after 20 s with a 300
                    // s interval loads nothing here.
                    AdMobAdProvider.loadInterstitial(
                        context,
                        adUnitId,
                        adRequestParams = adRequestParams
                    )
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    // Called when fullscreen content failed to show.
                    Log.d(getLogTag(), "Ad failed to show. " + adError.message)
                    AdMobAdProvider.interstitialAd = null
                }

                override fun onAdShowedFullScreenContent() {
                    // Called when fullscreen content is shown.
                    Log.d(getLogTag(this), "Ad showed fullscreen content.")
                    // The slot is emptied as soon as the ad appears, so the same ad object cannot
                    // be shown twice; dismissal later clears it again with no effect.
                    AdMobAdProvider.interstitialAd = null
                }
            })
        }
    }

    /**
     * Written by the load and full-screen callbacks and read by showInterstitialIfReady; it holds
     * at most one ad.
     */
    private var interstitialAd: AdManagerInterstitialAd? = null

    override fun initialize(context: Context) {
        MobileAds.initialize(context)
    }

    /**
     * If the flag is false or absent, the method returns before the show date is written.
     */
    override fun showInterstitialIfReady(activity: Activity) {
        // Don't show ad unless showcase mode is enabled.
        if (!GazzettaApp.sharedPrefs.getBoolean("showcaseArticle", false)) {
            return
        }

        // Readiness is checked here, but the slot is read again after the delay. If a callback
        // clears it in between, nothing is shown even though the date was already saved.
        interstitialAd?.let {
            GlobalScope.launch(Dispatchers.Main) {
                // Update last interstitial date
                GazzettaApp.sharedPrefs.edit().putLong("lastInterstitialDate", Date().time).apply()

                // Show the ad after a short delay, if it is still loaded.
                delay(800)
                interstitialAd?.show(activity)
            }
        } ?: run {
            Log.d(getLogTag(this), "showInterstitialIfReady: AdMob Interstitial: Ad wasn't ready.")
        }
    }

    override fun loadInterstitial(context: Context, adUnitId: String?, adRequestParams: Map<String, String>) {
        Log.d(getLogTag(this), "Admob Interstitial: Creating interstitial.")

        // A missing value defaults to 0, the epoch, so the first load passes the check for any
        // realistic interval.
        val lastInterstitialDate = Date(GazzettaApp.sharedPrefs.getLong("lastInterstitialDate", 0))
        // Both sides are in seconds. The log below divides each by 60 to report minutes, e.g. an
        // 1800 s interval prints as 30.
        val enoughTimePassed =
            lastInterstitialDate.secondsSince() >= RemoteConfigManager.instance.getInterstitialTimeInterval()
        if (!enoughTimePassed) {
            Log.d(
                getLogTag(this), "Admob Interstitial: Not enough time (" +
                        lastInterstitialDate.secondsSince() / 60 + " / " + RemoteConfigManager.instance
                    .getInterstitialTimeInterval() / 60 + " mins) have passed."
            )
            return
        }
        // A null unit falls back to the interstitial unit id from resources.
        val unitId: String = if (adUnitId == null) {
            context.getString(R.string.dfp_interstitial_unit_id)
        } else {
            adUnitId
        }
        Log.d(getLogTag(this), "Admob Interstitial: Loading interstitial...")
        // Create the InterstitialAd and set it up.
        val adRequestBuilder: AdManagerAdRequest.Builder =
            AdManagerAdRequest.Builder()
        // Each map entry becomes one custom-targeting key/value on the request; an empty map sends
        // an untargeted request.
        for ((key, value) in adRequestParams) {
            adRequestBuilder.addCustomTargeting(key, value)
        }
        // The callback receives adUnitId rather than the resolved unitId, so the null-to-default
        // fallback is repeated on reload.
        AdManagerInterstitialAd.load(
            context, unitId, adRequestBuilder.build(),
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
        // Any view that is not an AdManagerAdView is silently ignored, and adListener is never
        // called.
        val actualView: AdManagerAdView = adView as? AdManagerAdView ?: return
        // With a null unit id, the view keeps whatever unit it already has.
        adUnitId?.let { actualView.setAdUnitId(adUnitId) }
        // The size is set only when both dimensions are given; otherwise the view's existing size
        // stays.
        if (width != null && height != null) {
            actualView.setAdSize(AdSize(width, height))
        }
        // The adapter is attached before loadAd so that this request's result reaches the caller's
        // callback.
        actualView.setAdListener(BannerListenerAdapter(adListener, actualView))
        val adRequestBuilder: AdManagerAdRequest.Builder = AdManagerAdRequest.Builder()
        for ((key, value) in adRequestParams) {
            adRequestBuilder.addCustomTargeting(key, value)
        }

        actualView.loadAd(adRequestBuilder.build())
    }
}
