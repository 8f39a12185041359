/*
 * Drives the settings screen: it inflates the layout, and onViewCreated then fills in the version
 * label and attaches a click handler to each row. Most handlers first log an analytics event and
 * then navigate, open a custom tab, start the ad-consent check, trigger the notification prompt or
 * compose an email. The account row reflects AccountManager's login state through
 * updateAccountSection, which runs on every onResume and again shortly after a logout. versionText
 * is shared state: onViewCreated writes it and sendEmail reads it, so feedback emails carry the
 * version only once the view has been created.
 */
package com.talterel.gazzetta.Settings

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import device.DeviceCheck
import com.talterel.gazzetta.GazzettaApp
import com.talterel.gazzetta.MainActivity
import com.talterel.gazzetta.Objects.ToolbarConfig
import com.talterel.gazzetta.R
import com.talterel.gazzetta.utilities.Networking.AnalyticsManager
import app.navigation.NavDirections
import app.navigation.ToolbarFragment
import app.navigation.ViewIds
import app.ext.getLogTag
import app.ext.getMainActivity
import app.feed.sync.AccountManager
import app.feed.sync.CustomTabsHelper
import actions.NavigationActions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Locale
import app.ext.mainActivity
import app.ext.logTag

class SettingsFragment : ToolbarFragment() {

    /**
     * Stays empty until onViewCreated assigns it; sendEmail embeds it in the diagnostic block, so
     * an email built before that would have a blank version line.
     */
    private var versionText = ""

    /**
     * Returns "" for null or empty input; otherwise it uppercases only the first character and
     * leaves the rest as is, e.g. "pixel 7" becomes "Pixel 7".
     */
    private fun capitalizeFirst(s: String?): String =
        if (s.isNullOrEmpty()) "" else if (s[0].isUpperCase()) s else s[0].uppercaseChar() + s.substring(1)
    /**
     * For example, SDK_INT 34 with RELEASE "14" gives "Android SDK: 34 (14)".
     */
    private fun getAndroidVersionInfo(): String =
        "Android SDK: ${Build.VERSION.SDK_INT} (${Build.VERSION.RELEASE})"
    /**
     * Skips the manufacturer when the model already contains it, comparing in lowercase with the
     * default locale. For example, "samsung" with "Samsung SM-X" gives "Samsung SM-X", while
     * "Google" with "Pixel 7" gives "Google Pixel 7".
     */
    private fun getDeviceName(): String {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL.lowercase(Locale.getDefault())
        val company = manufacturer.lowercase(Locale.getDefault())

        return if (model.contains(company)) capitalizeFirst(Build.MODEL) else capitalizeFirst(manufacturer) + " " + Build.MODEL
    }
    /**
     * The event is always logged, but navigation happens only when the host is a MainActivity;
     * otherwise the click does nothing more.
     */
    private fun onMyTeamsClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        AnalyticsManager.logEvent("settings_edit_myteams_clicked", null, this.mainActivity)
        getActivity()?.let { activity ->
            ((activity as? MainActivity)?.navController)?.navigate(
                NavDirections.editTeams()
            )
        }
    }

    /**
     * Unlike the other handlers, this one logs no analytics event before navigating to the
     * destination built by NavigationActions.factory.
     */
    private fun onSubscriptionClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        getActivity()?.let { activity ->
            ((activity as? MainActivity)?.navController)?.navigate(
                NavigationActions.factory.create()
            )
        }
    }
    /**
     * Does nothing beyond the analytics event when the fragment has no activity.
     */
    private fun onTermsClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        AnalyticsManager.logEvent("settings_terms_of_service_clicked", null, this.mainActivity)
        getActivity()?.let {
            CustomTabsHelper.launchCustomTab(it, "https://www.newsdesk.example/oroi-xrisis")
        }
    }
    private fun onAdSettingsClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        AnalyticsManager.logEvent("settings_ad_settings_clicked", null, this.mainActivity)
        getActivity()?.let { activity ->
            AccountManager.instance.checkForAdConsent(activity, false)
        }
    }
    /**
     * Whether this button can be clicked at all is decided once, in onViewCreated.
     */
    private fun onNotificationsClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        AnalyticsManager.logEvent("settings_notifications_clicked", null, this.mainActivity)

        getActivity()?.let { activity ->
            (activity.application as? GazzettaApp)?.updateNotificationPromptTrigger()
        }
    }
    private fun onFeedbackClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        AnalyticsManager.logEvent("settings_feedback_clicked", null, this.mainActivity)
        sendEmail(
            getString(R.string.gazzetta_publisher_email),
            "Newsdesk Android Feedback"
        )
    }
    /**
     * Logs the same event name as the feedback row, so the two differ only in the email subject.
     */
    private fun onBugReportClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        AnalyticsManager.logEvent("settings_feedback_clicked", null, this.mainActivity)
        sendEmail(
            getString(R.string.gazzetta_publisher_email),
            "Newsdesk Android Bug Report"
        )
    }
    /**
     * The diagnostic block begins with blank lines and ends with several more. It reports the
     * version, login state and type, username, device and SDK.
     */
    private fun sendEmail(recipient: String, subject: String) {
        val message =
            "\n\n\t\t--- Πληροφορίες εφαρμογής ---\n\t\t" +
                    "$versionText\n\t\tLogged In: ${AccountManager.instance.isLoggedInAny()} | ${AccountManager.instance.getLoginType()}\n" +
                    "\t\tUsername: ${AccountManager.instance.getUsername()}\n" +
                    "\t\tDevice: ${getDeviceName()} | Android Version: ${getAndroidVersionInfo()} ${if (DeviceCheck.isPlayServicesInstalled()) " | ok" else ""}\n\t\t" +
                    "-----------------------------\n\n\n\n\t\t"

        val emailIntent = Intent(Intent.ACTION_SEND).apply {
            // The mailto data with the message/rfc822 type is what steers the chooser toward email
            // apps.
            setDataAndType(Uri.parse("mailto:"), "message/rfc822")
            putExtra(Intent.EXTRA_EMAIL, arrayOf(recipient))
            putExtra(Intent.EXTRA_SUBJECT, subject)
            putExtra(Intent.EXTRA_TEXT, message)
        }

        // Any failure to start the chooser is logged and swallowed, so the user sees no error.
        try {
            startActivity(Intent.createChooser(emailIntent, "Αποστολή email με..."))
        } catch (e: Exception) {
            Log.e(this.logTag, "sendEmail: Failed to send feedback email", e)
        }
    }
    /**
     * A logged-in user gets a confirmation dialog; otherwise a LoginFragment is shown as a child
     * dialog tagged "login".
     */
    private fun onAccountClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        AnalyticsManager.logEvent("settings_account_clicked", null, this.mainActivity)
        val accountManager = AccountManager.instance

        if (accountManager.isLoggedInAny()) {
            // Show logout confirmation
            context?.let { ctx ->
                AlertDialog.Builder(ctx)
                    .setTitle(getString(R.string.app_name))
                    .setMessage(getString(R.string.logout_message, accountManager.getUsernameOrEmail()))
                    .setPositiveButton("OK") { dialog, which ->
                        onLogoutDialogOk(dialog, which)
                    }
                    .setNegativeButton(R.string.logout) { dialog, which -> performLogout(ctx, dialog, which) }
                    .show()
            }
        } else {
            // Show login dialog
            LoginFragment().show(childFragmentManager, "login")
        }
    }
    /**
     * dialog and which are unused. logout() completes on the calling thread before the delayed
     * coroutine starts.
     */
    private fun performLogout(ctx: Context, dialog: DialogInterface, which: Int) {
        val accountManager = AccountManager.instance
        accountManager.logout()

        // Runs on the main dispatcher because it touches views; the toast and the refreshed
        // account labels appear 300 ms after logout() returns. A screen left meanwhile has no view
        // to refresh; onResume refreshes it when it comes back.
        GlobalScope.launch(Dispatchers.Main) {
            delay(300)
            Toast.makeText(ctx, "Έχετε αποσυνδεθεί.", Toast.LENGTH_LONG).show()
            // This guard matters because updateAccountSection calls requireView, which throws once
            // the view is gone.
            if (view != null) updateAccountSection()
        }
    }
    /**
     * Needs a live view, since requireView throws otherwise. It rewrites both account labels from
     * the current login state on every call.
     */
    fun updateAccountSection() {
        val accountManager = AccountManager.instance
        val textView = requireView().findViewById<TextView>(ViewIds.accountTitle)
        val detailView = requireView().findViewById<TextView>(ViewIds.accountSubtitle)

        if (accountManager.isLoggedInAny()) {
            textView.text = getString(R.string.manage_account)
            detailView.text = getString(R.string.logged_in_as, accountManager.getUsername())
        } else {
            textView.text = getString(R.string.login_register)
            detailView.text = getString(R.string.login_my_gazzetta)
        }

        // Re-attached on each refresh; setting it again replaces the previous listener.
        requireView().findViewById<LinearLayout>(ViewIds.accountRow).setOnClickListener { onAccountClicked(it) }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }
    /**
     * Rebinding here means any login change made while the screen was in the background shows up
     * when it returns.
     */
    override fun onResume() {
        super.onResume()
        updateAccountSection()
        AnalyticsManager.logScreenView("Ρυθμίσεις", SettingsFragment::class.java.simpleName, this.mainActivity)
    }
    /**
     * versionText must be assigned here before any feedback or bug-report click can read it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        versionText = getString(R.string.version, "5.0.11GMS", "513")
        view.findViewById<TextView>(ViewIds.versionLabel).text = versionText

        // Click listeners
        view.findViewById<LinearLayout>(ViewIds.myTeamsRow).setOnClickListener { onMyTeamsClicked(it) }
        view.findViewById<TextView>(ViewIds.subscriptionButton).setOnClickListener { onSubscriptionClicked(it) }
        view.findViewById<TextView>(ViewIds.termsButton).setOnClickListener { onTermsClicked(it) }
        view.findViewById<TextView>(ViewIds.adSettingsButton).setOnClickListener { onAdSettingsClicked(it) }
        // True only when the application is a GazzettaApp whose hasPushSubscription returns false.
        // A missing activity or a different application class gives null, which compares as false.
        val notificationsDisabled = (activity?.application as? GazzettaApp)?.hasPushSubscription() == false
        view.findViewById<TextView>(ViewIds.notificationsButton).isEnabled = notificationsDisabled
        // While disabled, the button is dimmed to 0.3 alpha.
        view.findViewById<TextView>(ViewIds.notificationsButton).alpha = if (notificationsDisabled) 1.0f else 0.3f
        view.findViewById<TextView>(ViewIds.notificationsButton).setOnClickListener { onNotificationsClicked(it) }
        view.findViewById<TextView>(ViewIds.feedbackButton).setOnClickListener { onFeedbackClicked(it) }
        view.findViewById<TextView>(ViewIds.bugReportButton).setOnClickListener { onBugReportClicked(it) }
    }
    /**
     * The parameters match the dialog click callback signature so this can be wired to the OK
     * button.
     */
    private fun onLogoutDialogOk(dialog: DialogInterface, which: Int) {
        // Nothing to do; the dialog closes itself
    }

    /**
     * Only the title is set; every other ToolbarConfig field keeps its default.
     */
    override fun buildToolbarConfig(): ToolbarConfig {
        return ToolbarConfig(
            title = getString(R.string.settings)
        )
    }
}
