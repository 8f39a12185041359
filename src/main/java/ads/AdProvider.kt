package ads

import android.app.Activity
import android.content.Context
import android.view.View

/**
 * An ad network behind the app's banners and interstitials (AdMobAdProvider).
 */
interface AdProvider {

    fun initialize(context: Context)

    fun showInterstitialIfReady(activity: Activity)

    fun loadInterstitial(context: Context, adUnitId: String?, adRequestParams: Map<String, String>)

    /**
     * Loads a banner into adView; the size is set only when width and height are both given.
     */
    fun loadAdView(
        adView: View,
        adUnitId: String?,
        width: Int?,
        height: Int?,
        adRequestParams: Map<String, String>,
        adListener: AdViewCallback
    )
}
