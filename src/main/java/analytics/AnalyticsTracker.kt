/*
 * Holds one shared FirebaseAnalytics wrapper. register or attach must run before any log or set
 * call, because analytics is lateinit and reading it earlier throws. Params and Events hand back
 * Firebase's own parameter and event names, so callers can build bundles from these names alone.
 */
package analytics

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * The app's one analytics wrapper over FirebaseAnalytics, reached as tracker() and as
 * remoteSettings(). MainActivity registers it on create and attaches it on every resume;
 * AnalyticsManager logs through it.
 */
class AnalyticsTracker private constructor() {

    /**
     * Set by register. Each call replaces it with the instance for the given context.
     */
    private lateinit var analytics: FirebaseAnalytics

    fun register(context: Context) {
        analytics = FirebaseAnalytics.getInstance(context)
    }

    fun logEvent(name: String, params: Bundle?) {
        analytics.logEvent(name, params)
    }

    fun setUserProperty(name: String, value: String?) {
        analytics.setUserProperty(name, value)
    }

    fun setUserId(id: String?) {
        analytics.setUserId(id)
    }

    fun params() = Params

    fun events() = Events

    object Params {
        fun itemId() = FirebaseAnalytics.Param.ITEM_ID
        fun itemName() = FirebaseAnalytics.Param.ITEM_NAME
        fun contentType() = FirebaseAnalytics.Param.CONTENT_TYPE
        fun screenClass() = FirebaseAnalytics.Param.SCREEN_CLASS
        fun screenName() = FirebaseAnalytics.Param.SCREEN_NAME
    }

    object Events {
        fun viewItem() = FirebaseAnalytics.Event.VIEW_ITEM
        fun share() = FirebaseAnalytics.Event.SHARE
        fun screenView() = FirebaseAnalytics.Event.SCREEN_VIEW
        fun login() = FirebaseAnalytics.Event.LOGIN
    }

    companion object {
        /**
         * Created when the companion is first used. tracker and remoteSettings both return this
         * same object.
         */
        private val instance = AnalyticsTracker()

        fun tracker() = instance

        fun remoteSettings() = instance

        /**
         * Same as register on the shared instance, with the activity as the context.
         */
        fun attach(activity: Activity) {
            instance.register(activity)
        }
    }
}
