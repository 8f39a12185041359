/*
 * Sets up the app once per process in onCreate: messaging, activity tracking, the content cache,
 * shared preferences, Firebase, remote config and OneSignal, then a version check and an app-open
 * count. Lifecycle callbacks keep a reference to the latest activity, so companion helpers can
 * reach the on-screen MainActivity without a context being passed in. Notification clicks become
 * intents that open MainActivity, with extras built from the payload's additional data or, if that
 * is empty, from the launch URL. The companion's res and sharedPrefs are assigned only in
 * onCreate, so reading them before that throws.
 */
package com.talterel.gazzetta

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Resources
import android.os.Bundle
import android.os.StrictMode
import android.util.Log
import androidx.work.Configuration
import androidx.work.WorkManager
import app.data.ContentCache
import app.data.RemoteConfigManager
import app.ext.RatingPrompt
import app.ext.getLogTag
import app.ext.parseGazzettaUrl
import app.navigation.ViewIds
import base.ApplicationSupport
import base.BaseApplication
import com.google.android.material.appbar.AppBarLayout
import com.google.firebase.FirebaseApp
import com.onesignal.notifications.INotificationClickEvent
import com.onesignal.notifications.INotificationClickListener
import com.onesignal.debug.LogLevel
import messaging.MessagingInitializer
import org.json.JSONObject
import com.onesignal.OneSignal
import com.onesignal.user.subscriptions.IPushSubscription

class GazzettaApp : BaseApplication(), Application.ActivityLifecycleCallbacks, Configuration.Provider {

	companion object {
		/**
		 * Set in init and cleared in onTerminate; appContext and getCurrentActivity both read it.
		 */
		private var instance: GazzettaApp? = null
		/**
		 * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
		 */
		lateinit var res: Resources
			private set
		lateinit var sharedPrefs: SharedPreferences
			private set

		var menuItems: List<*> = emptyList<Any>()

		val appContext: Context
			get() = instance!!.applicationContext

		/**
		 * Does nothing unless the tracked activity is a MainActivity that has a view with the id
		 * ViewIds.appBarLayout.
		 */
		fun setAppBarExpanded(isExpanded: Boolean = true) {
			val activity = getCurrentActivity()
			if (activity is MainActivity) {
				activity.findViewById<AppBarLayout>(ViewIds.appBarLayout)?.let { toolbar ->
					toolbar.setExpanded(isExpanded)
				}
			}
		}

		fun getCurrentActivity(): Activity? =
			instance?.currentActivity
	}

	init {
		// Runs at construction, before attachBaseContext and onCreate, so the companion can reach
		// this instance from then on.
		instance = this
	}

	/**
	 * Updated on create, start, resume and pause; cleared when that activity is destroyed.
	 */
	var currentActivity: Activity? = null
		private set

	/**
	 * Writes the preference only when the version changes, so the upgrade message is logged once
	 * per distinct version.
	 */
	private fun checkVersionUpgrade() {
		// The stored versionName; on first launch it is null, so an upgrade is always logged.
		val lastVersionName: String? =
			sharedPrefs.getString("appLastLaunchVersion", null)
		val versionName: String? =
			packageManager.getPackageInfo(packageName, 0).versionName

		if (versionName != lastVersionName) {
			val tag: String = this.getLogTag()
			Log.d(
				tag,
				"App upgrade detected! $lastVersionName ---> $versionName",
			)
			sharedPrefs
				.edit()
				.putString("appLastLaunchVersion", versionName)
				.apply()
		}
	}

	private fun initOneSignal() {

		// Verbose Logging
		OneSignal.Debug.logLevel = LogLevel.VERBOSE

		// OneSignal Initialization
		OneSignal.initWithContext(this, "YOUR_ONESIGNAL_APP_ID")

		OneSignal.Notifications.addClickListener(object : INotificationClickListener {
			override fun onClick(event: INotificationClickEvent) {

				val additionalData: JSONObject? =
					event.notification.additionalData
				val launchUrl = event.notification.launchURL

				// A payload with at least one key takes priority over the launch URL. Missing keys
				// fall back to defaults: for {"node_id":"42"} the extras are node_id "42",
				// content_type null and show_live false.
				if (additionalData != null && additionalData.length() > 0) {
					val nodeId = if (additionalData.has("node_id")) additionalData.getString("node_id") else ""
					val contentType = if (additionalData.has("content_type")) additionalData.getString("content_type") else null
					val isShowLive  = if (additionalData.has("show_live")) additionalData.getBoolean("show_live") else false

					val clickAction = launchUrl ?: "https://www.sportsnews.example"
					val title = event.notification.title

					val intent = Intent(
						applicationContext,
						MainActivity::class.java
					).apply {
						// NEW_TASK is needed because the activity is started from the application
						// context rather than from an activity.
						addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
						putExtra("node_id", nodeId)
						putExtra("content_type", contentType)
						putExtra("show_live", isShowLive)
						putExtra("click_action", clickAction)
						putExtra("notification_title", title.orEmpty())
					}
					this@GazzettaApp.startActivity(intent)
				} else if (!(launchUrl == null || launchUrl.isBlank())) {
					// Only the first value of the parsed result is used, and this branch sets
					// neither show_live nor notification_title.
					val (nodeIdUrl, _) = parseGazzettaUrl(launchUrl)
					val intent = Intent(
						applicationContext,
						MainActivity::class.java
					).apply {
						putExtra("node_id", nodeIdUrl)
						// The cast selects the String overload of putExtra, so the extra is stored
						// as a null String.
						putExtra("content_type", null as String?)
						putExtra("click_action", launchUrl)
						addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
					}
					this@GazzettaApp.startActivity(intent)
				}
			}
		})
	}

	/**
	 * WorkManager reads this when getInstance initializes it on demand.
	 */
	override fun getWorkManagerConfiguration(): Configuration {
		return Configuration.Builder()
			.setMinimumLoggingLevel(Log.DEBUG)
			.build()
	}

	override fun attachBaseContext(base: Context) {
		super.attachBaseContext(base)
		ApplicationSupport.install(this)
	}

	/**
	 * True only when the user has opted in and both the token and the id are non-blank.
	 */
	fun hasPushSubscription(): Boolean {
		val pushSubscription: IPushSubscription = OneSignal.User.pushSubscription
		val isSubscribed = pushSubscription.optedIn
		val token = pushSubscription.token
		val uuid = pushSubscription.id
		if (isSubscribed && (!token.isBlank() && !uuid.isBlank())) {
			return true
		}
		return false
	}

	/**
	 * The trigger is "yes" only without a usable subscription, so an in-app message keyed on it
	 * can target unsubscribed users.
	 */
	fun updateNotificationPromptTrigger() {
		val hasSubscription = hasPushSubscription()
		if (!hasSubscription) {
			OneSignal.InAppMessages.addTrigger("ntf_prompt_android", "yes")
		} else {
			OneSignal.InAppMessages.addTrigger("ntf_prompt_android", "no")
		}
	}

	override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
		this.currentActivity = activity
	}

	override fun onActivityStarted(activity: Activity) {
		this.currentActivity = activity
	}

	override fun onActivityResumed(activity: Activity) {
		this.currentActivity = activity
	}

	/**
	 * Pausing also records the activity, so the field keeps pointing at it until another activity
	 * is created, started or resumed.
	 */
	override fun onActivityPaused(activity: Activity) {
		this.currentActivity = activity
	}

	override fun onActivityStopped(activity: Activity) = Unit

	override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

	override fun onActivityDestroyed(activity: Activity) {
		// The identity check keeps the destruction of an older activity from clearing a newer one.
		if (this.currentActivity === activity) this.currentActivity = null
	}

	override fun onCreate() {
		super.onCreate()
		MessagingInitializer.initialize(this)
		// Registered early so that the first activity's creation is already tracked.
		registerActivityLifecycleCallbacks(this)
		WorkManager.getInstance(this)
		ContentCache.instance.configureRealm(this)

		// sharedPrefs must be assigned before checkVersionUpgrade, which reads it.
		sharedPrefs = this.getSharedPreferences(
			"com.talterel.gazzetta.prefs",
			Context.MODE_PRIVATE
		)
		res = this.resources
		FirebaseApp.initializeApp(this)
		RemoteConfigManager.instance.fetchRemoteConfig()
		initOneSignal()
		checkVersionUpgrade()

		// Logs every detectable VM violation without crashing the app.
		StrictMode.setVmPolicy(
			StrictMode.VmPolicy.Builder()
				.detectAll()
				.penaltyLog()
				.build()
		)

		RatingPrompt.instance.incrementOpenCount()
	}

	override fun onTerminate() {
		super.onTerminate()
		// Undoes the cache setup, activity tracking and instance reference made at construction
		// and in onCreate.
		ContentCache.instance.closeRealm()
		unregisterActivityLifecycleCallbacks(this)
		instance = null
	}
}
