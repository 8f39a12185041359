package ads

import android.view.View

/**
 * Hears how a banner load ends. Both calls do nothing unless overridden; Java implementers reach
 * these bodies through AdViewCallback.DefaultImpls.
 */
interface AdViewCallback {

    fun onAdLoaded() {}

    /**
     * error is the network's load error, or a message when it gave none.
     */
    fun onAdFailedToLoad(adView: View, error: Any) {}
}
