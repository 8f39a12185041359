/*
 * Robolectric tests for the Settings screen, which is opened from the drawer. They cover site
 * login and logout, with their toasts, dialogs and stored preferences, and Facebook login, where
 * the SDK's result is delivered back to the activity. They also check rows that navigate or start
 * intents, the consent form, the notifications prompt trigger, the feedback emails and the rating
 * dialog. @After clears the Facebook token and turns the consent requirement off, so the next test
 * starts signed out and without consent required.
 */
package com.talterel.gazzetta.Settings

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import app.feed.sync.AccountManager
import com.facebook.AccessToken
import com.onesignal.OneSignal
import com.onesignal.inAppMessages.internal.triggers.TriggerModelStore
import com.talterel.gazzetta.GazzettaApp
import com.talterel.gazzetta.MainActivity
import com.talterel.gazzetta.R
import com.talterel.gazzetta.crashesFail
import com.talterel.gazzetta.destination
import com.talterel.gazzetta.idle
import com.talterel.gazzetta.launch
import consentcore.ConsentServices
import feedserver.FeedServerRule
import feedserver.FeedServerRule.Companion.await
import java.util.Calendar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1400dp")
class SettingsTest {
    @get:Rule val feed = FeedServerRule()

    /**
     * The same shared preferences the app reads, so tests can seed the login state and check what
     * it stores.
     */
    private val prefs get() = GazzettaApp.sharedPrefs

    /**
     * Runs after each test, whatever its result.
     */
    @After fun reset() {
        AccessToken.setCurrentAccessToken(null)
        ConsentServices.get(GazzettaApp.appContext).setConsentRequired(false)
    }

    /** Starts the app and opens Settings from the drawer's settings button. */
    private fun settings(): MainActivity = launch().get().apply {
        // The 4000 ms idle lets startup finish before the drawer opens. The 500 ms idle after
        // openDrawer lets the drawer settle before the settings button is clicked.
        idle(4000)
        findViewById<DrawerLayout>(R.id.drawerLayout).openDrawer(GravityCompat.START)
        idle(500)
        tap(R.id.settingsButton)
    }

    private fun Activity.tap(id: Int) { findViewById<View>(id).performClick(); idle(500) }
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * The last fragment of the nav host, which stays Settings while the login dialog is shown
     * above it.
     */
    private val MainActivity.settingsFragment
        get() = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.fragments.last()
    /**
     * The login dialog fragment is looked up by its "login" tag each time it is needed. The !!
     * throws if no dialog is showing.
     */
    private fun MainActivity.login(): Dialog =
        (settingsFragment.childFragmentManager.findFragmentByTag("login") as LoginFragment).dialog!!
    /**
     * Robolectric's nextStartedActivity removes the intent from the queue, so each call reads the
     * next intent that was started.
     */
    private fun MainActivity.started() = shadowOf(this).nextStartedActivity
    private fun message() = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()

    /**
     * Opens the login dialog from the account row and fills both fields. It then submits either
     * with the IME Done action on the password field or with the login button.
     */
    private fun MainActivity.submit(name: String, password: String, doneKey: Boolean = false) {
        tap(R.id.accountRow)
        login().findViewById<EditText>(R.id.usernameInput).setText(name)
        login().findViewById<EditText>(R.id.passwordInput).setText(password)
        if (doneKey) login().findViewById<EditText>(R.id.passwordInput).onEditorAction(EditorInfo.IME_ACTION_DONE)
        else login().findViewById<View>(R.id.loginButton).performClick()
    }

    @Test
    fun siteLoginShowsTheAccountAndKeepsTheSessionCookie() {
        val activity = settings()
        assertEquals(R.id.settingsFragment, activity.destination)
        assertEquals("Έκδοση 5.0.11GMS (513)", activity.text(R.id.versionLabel))
        assertEquals("Σύνδεση / Εγγραφή", activity.text(R.id.accountTitle))
        activity.tap(R.id.accountRow)
        activity.login().findViewById<View>(R.id.forgotPasswordButton).performClick()
        // The forgot-password and register buttons each start a web address, and the close button
        // then dismisses the dialog.
        assertEquals("https://account.sportsnews.example/user/password", activity.started().dataString)
        activity.login().findViewById<View>(R.id.registerButton).performClick()
        assertEquals("https://account.sportsnews.example/user/register", activity.started().dataString)
        activity.login().findViewById<View>(R.id.closeButton).performClick()
        idle(500)
        activity.submit("reader1", "secret-one")
        // The login reply arrives asynchronously, so the test waits for a toast that names the
        // user before the exact toast text is checked.
        await { ShadowToast.getTextOfLatestToast()?.takeIf { "reader1" in it } }
        assertEquals("Είστε συνδεδεμένος ως reader1!", ShadowToast.getTextOfLatestToast())
        assertEquals("Διαχείριση λογαριασμού", activity.text(R.id.accountTitle))
        assertEquals("Συνδεδεμένος ως reader1", activity.text(R.id.accountSubtitle))
        val cookie = await { prefs.getString("sessionCookie", null) }
        // The stored cookie has a SESS name followed by hex, a 32-character hex value and then
        // gcu=701. The message prints the cookie if the check fails.
        assertTrue(cookie, Regex("SESS[0-9a-f]+=[0-9a-f]{32};gcu=701;").matches(cookie))
    }

    @Test
    fun wrongPasswordShowsTheServersErrorAndAnEmptyNameSendsNothing() {
        val activity = settings()
        // An empty username shows a fields-empty toast, and no comment_login request is sent.
        activity.submit("", "secret-one")
        idle(500)
        assertEquals("Τα πεδία δεν μπορούν να είναι κενά!", ShadowToast.getTextOfLatestToast())
        assertFalse(feed.requests().any { "comment_login" in it })
        // The wrong password is submitted with the Done key. The server's error shows in an
        // AlertDialog, and the account row keeps its signed-out title.
        activity.submit("reader1", "wrong", doneKey = true)
        await { ShadowDialog.getLatestDialog().takeIf { it is AlertDialog } }
        assertEquals("Λάθος όνομα χρήστη ή κωδικός. Ξεχάσατε τον κωδικό σας;", message())
        assertEquals("Σύνδεση / Εγγραφή", activity.text(R.id.accountTitle))
    }

    @Test
    fun logoutAfterTheConfirmationClearsTheAccountAndResetsTheRow() {
        // Seeds a signed-in state directly through the preferences.
        prefs.edit().putBoolean("isLoggedIn", true).putString("username", "reader1").putString("sessionCookie", "gcu=701;").commit()
        val activity = settings()
        activity.tap(R.id.accountRow)
        assertEquals("Είστε συνδεδεμένος ως reader1. Θέλετε να αποσυνδεθείτε;", message())
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle(500)
        assertEquals("Έχετε αποσυνδεθεί.", ShadowToast.getTextOfLatestToast())
        assertEquals("Σύνδεση / Εγγραφή", activity.text(R.id.accountTitle))
        // Logout removes both keys, not just sets them to false or empty.
        assertFalse(prefs.contains("isLoggedIn") || prefs.contains("sessionCookie"))

        // Settings left at once after a logout: the delayed refresh finds no view and does not crash.
        prefs.edit().putBoolean("isLoggedIn", true).putString("username", "reader1").commit()
        activity.tap(R.id.accountRow)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        activity.onBackPressed()
        crashesFail { idle(500) }
    }

    @Test
    fun facebookLoginStoresTheTokenFromTheSdksResult() {
        val activity = settings()
        activity.tap(R.id.accountRow)
        activity.login().findViewById<View>(R.id.facebookLoginButton).performClick()
        // The login button starts the SDK's FacebookActivity for a result.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals("com.facebook.FacebookActivity", started.intent.component!!.className)
        // The SDK's own success result for its request, as FacebookActivity returns it.
        val request = started.intent.getBundleExtra("com.facebook.LoginFragment:Request")!!.getParcelable<Parcelable>("request")
        // A token with fixed test values. Its token string "fbtoken-701" is what the test later
        // expects to find stored.
        val token = AccessToken("fbtoken-701", "0000000000", "701", listOf("email"), null, null, null, null, null, null)
        // createTokenResult is not accessible, so it is called by reflection with the request
        // taken from the started intent. This builds the same success result the SDK's activity
        // would return.
        val result = Class.forName("com.facebook.login.LoginClient\$Result")
            .getDeclaredMethod("createTokenResult", request!!.javaClass, AccessToken::class.java)
            .apply { isAccessible = true }.invoke(null, request, token) as Parcelable
        // Delivers that result to the activity as if FacebookActivity had finished with RESULT_OK.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
            Intent().putExtras(Bundle().apply { putParcelable("com.facebook.LoginFragment:Result", result) }))
        // The token is handled asynchronously, so the test waits until a uid is stored.
        await { prefs.getString("uid", null) }
        assertEquals("fbtoken-701", prefs.getString("userToken", null))
        assertTrue(prefs.getBoolean("isFbLoggedIn", false))
        assertEquals("facebook", AccountManager.instance.loginType)
        assertEquals("Διαχείριση λογαριασμού", activity.text(R.id.accountTitle))
    }

    @Test
    fun rowsOpenMyTeamsTermsAndAbout() {
        val activity = settings()
        // The My Teams row opens the team editor, and back returns to Settings.
        activity.tap(R.id.myTeamsRow)
        assertEquals(R.id.editTeamsFragment, activity.destination)
        activity.onBackPressed()
        idle(500)
        activity.tap(R.id.termsButton)
        assertEquals("https://www.newsdesk.example/oroi-xrisis", activity.started().dataString)
        // The subscription button opens the About screen.
        activity.tap(R.id.subscriptionButton)
        assertEquals(R.id.aboutFragment, activity.destination)
        assertEquals("© ${Calendar.getInstance().get(Calendar.YEAR)} Sports News", activity.text(R.id.copyrightText))
        activity.tap(R.id.developerLogo)
        assertEquals("http://www.developer.example", activity.started().dataString)
        activity.tap(R.id.publisherLink)
        assertEquals("http://www.publisher.example", activity.started().dataString)
    }

    @Test
    fun adSettingsShowsTheConsentFormAndNotificationsSetsThePromptTrigger() {
        val activity = settings()
        // Requiring consent makes the ad settings button show the consent form.
        ConsentServices.get(activity).setConsentRequired(true)
        activity.tap(R.id.adSettingsButton)
        ShadowDialog.getLatestDialog().dismiss()
        idle(100)
        // Dismissing the form logs a dismissal with status 3.
        assertTrue(ShadowLog.getLogs().any { "Consent Form dismissed. Status is 3" in it.msg })
        // Removing the trigger first means the value read afterwards can only have been set by the
        // notifications tap.
        OneSignal.InAppMessages.removeTrigger("ntf_prompt_android")
        activity.tap(R.id.notificationsButton)
        assertEquals("yes", OneSignal.services.getService(TriggerModelStore::class.java).get("ntf_prompt_android")!!.value)
    }

    @Test
    fun feedbackAndBugReportOpenAnEmailChooser() {
        // Seeds a signed-in user so the feedback body includes login details.
        prefs.edit().putBoolean("isLoggedIn", true).putString("username", "reader1").commit()
        val activity = settings()
        activity.tap(R.id.feedbackButton)
        // Feedback starts a chooser that wraps the email intent, which is read from EXTRA_INTENT.
        val chooser = activity.started()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val email = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(listOf("android@newsdesk.example"), email.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
        assertEquals("Newsdesk Android Feedback", email.getStringExtra(Intent.EXTRA_SUBJECT))
        val body = email.getStringExtra(Intent.EXTRA_TEXT)!!
        // The body carries the version label, the login state and type, and the username.
        assertTrue(body, "Έκδοση 5.0.11GMS (513)" in body && "Logged In: true | email" in body && "Username: reader1" in body)
        activity.tap(R.id.bugReportButton)
        assertEquals("Newsdesk Android Bug Report", activity.started().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_SUBJECT))
    }

    /**
     * The rating dialog is opened directly on the activity, without using Settings.
     */
    @Test
    fun rateUsLaterLeavesThePromptAndApproveOpensTheStoreAndMarksIt() {
        val activity = launch().get()
        idle(4000)
        activity.onShowRatingDialog()
        idle(500)
        // Later closes the dialog, leaves the app on home and leaves ratingRated unset.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.laterButton).performClick()
        idle(500)
        assertEquals(R.id.homeArticlesFragment, activity.destination)
        assertFalse(prefs.getBoolean("ratingRated", false))
        activity.onShowRatingDialog()
        idle(500)
        // Approve opens the app's store listing and sets ratingRated to true.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.approvedButton).performClick()
        idle(500)
        assertEquals("https://play.google.com/store/apps/details?id=com.talterel.gazzetta", activity.started().dataString)
        assertTrue(prefs.getBoolean("ratingRated", false))
    }
}
