/*
 * Shows a full-screen login dialog that signs the user in either with typed credentials or through
 * Facebook. Credentials go to ContentRepository.login with this fragment as the ActionCallback,
 * and its onCancel and onSelect overrides finish or report the attempt. The Facebook path runs
 * from the SDK button through callbackManager into onFacebookLoginResult. That method stores the
 * token, fetches the name and email with a Graph request and saves them in the shared preferences.
 * Both paths show the progress bar while waiting, then refresh the parent SettingsFragment's
 * account section, call refreshUserSession and close the dialog.
 */
package com.talterel.gazzetta.Settings

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.DialogFragment

import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginBehavior
import com.facebook.login.LoginResult
import com.facebook.login.widget.LoginButton
import com.talterel.gazzetta.GazzettaApp
import com.talterel.gazzetta.R
import com.talterel.gazzetta.utilities.Networking.AnalyticsManager

import app.data.RemoteConfigManager
import app.ext.DialogUtils
import app.ext.ErrorLogger
import app.ext.getLogTag
import app.ext.getMainActivity
import app.ext.getScreenSize
import app.ext.hideKeyboard
import app.feed.sync.AccountManager
import app.feed.sync.ActionCallback
import app.feed.sync.ContentRepository
import app.feed.sync.CustomTabsHelper.launchCustomTab
import app.navigation.ViewIds

import org.json.JSONException

class LoginFragment : DialogFragment(), ActionCallback {
    /**
     * Receives Facebook login results for the callback registered in setupFacebookButton, and one
     * instance lives as long as the fragment.
     */
    private val callbackManager = CallbackManager.Factory.create()
    /**
     * Emptied in onDestroyView, so entries never outlive the dialog's view.
     */
    val cache = mutableMapOf<Any, Any>()

    /**
     * Reads both fields from the dialog's content view. Only if neither is blank or
     * whitespace-only does it show the progress bar and start the login, whose outcome comes back
     * to this fragment as the ActionCallback. Otherwise a toast is shown and nothing is sent.
     */
    private fun attemptLogin() {
        val username = dialog?.findViewById<EditText>(ViewIds.usernameInput)?.text.toString()
        val password = dialog?.findViewById<EditText>(ViewIds.passwordInput)?.text.toString()

        if (!username.isBlank() && !password.isBlank()) {
            dialog?.findViewById<ProgressBar>(ViewIds.progressBar)?.visibility = View.VISIBLE
            ContentRepository.login(username, password, this)
        } else {
            Toast.makeText(
                context,
                "Τα πεδία δεν μπορούν να είναι κενά!",
                Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * The token and user id are only staged in the editor here. apply() runs inside the Graph
     * callback, so all four values are written together once the profile request answers. A null
     * result is logged and ignored.
     */
    private fun onFacebookLoginResult(loginResult: LoginResult?) {
        if (loginResult == null) {
            Log.w(getLogTag(), "fbLoginSuccessful: LoginResult was null.")
            return
        }

        val prefs = GazzettaApp.sharedPrefs
        val editor = prefs.edit()

        editor.putBoolean("isFbLoggedIn", true)
        editor.putString("userToken", loginResult.accessToken.token)
        editor.putString("uid", loginResult.accessToken.userId)

        // Request user data.
        val request = GraphRequest.newMeRequest(
            loginResult.accessToken
        ) { graphObject, _ ->
            val name = try {
                // A missing field raises JSONException and the name falls back to a placeholder,
                // while a null graphObject gives null instead.
                graphObject?.getString("name")
            } catch (e: JSONException) {
                "User"
            }
            val email = try {
                graphObject?.getString("email")
            } catch (e: JSONException) {
                "email unavailable"
            }
            Log.d(getLogTag(), "fbLoginSuccessful: Graph request successful! Name: $name | Email: $email")

            editor.putString("username", name)
            editor.putString("email", email)
            editor.apply()

            // Prefers the name, and the email is shown only when the name is null.
            Toast.makeText(
                context,
                "Είστε συνδεδεμένος ως ${name ?: email}!",
                Toast.LENGTH_LONG
            ).show()

            (parentFragment as? SettingsFragment)?.updateAccountSection()

            refreshUserSession()

            // The Graph response arrives asynchronously, possibly after the fragment's state was
            // saved, where a plain dismiss() would throw.
            dismissAllowingStateLoss()
        }

        // The fields parameter selects what the /me request returns, and email has to be listed
        // here to be read in the callback.
        val parameters = Bundle()
        parameters.putString("fields", "id,name,email")
        request.parameters = parameters
        request.executeAsync()
    }

    /**
     * Starts a session login only when AccountManager reports some login but holds a blank session
     * cookie, so an existing session is left untouched. Called after both the Facebook and the
     * credential paths succeed.
     */
    private fun refreshUserSession() {
        if (AccountManager.instance.isLoggedInAny() &&
            AccountManager.instance.getSessionCookie().isBlank()
        ) {
            AccountManager.instance.attemptSessionLogin()
        }
    }

    private fun setupFacebookButton(loginFacebookButton: LoginButton) {
        // Asks for the email permission, which the Graph request needs in order to return an
        // email.
        loginFacebookButton.setPermissions("email")
        loginFacebookButton.setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK)
        // Makes the SDK start the login from this fragment rather than from the activity.
        loginFacebookButton.setFragment(this)
        // On success the progress bar stays up until the Graph callback closes the dialog. Cancel
        // and error just hide it and leave the dialog open for another try.
        loginFacebookButton.registerCallback(
            callbackManager,
            object : FacebookCallback<LoginResult> {
                override fun onSuccess(result: LoginResult) {
                    Log.d(getLogTag(), "onSuccess: FB Login successful!")
                    dialog?.findViewById<ProgressBar>(ViewIds.progressBar)?.visibility = View.VISIBLE
                    onFacebookLoginResult(result)
                }

                override fun onCancel() {
                    dialog?.findViewById<ProgressBar>(ViewIds.progressBar)?.visibility = View.GONE
                }

                override fun onError(error: FacebookException) {
                    Log.e(getLogTag(), "onError: FB Login Error!", error)
                    ErrorLogger.logThrowable(error)
                    dialog?.findViewById<ProgressBar>(ViewIds.progressBar)?.visibility = View.GONE
                }
            })
        // Remote config decides whether the Facebook option is offered at all, but the callback is
        // registered either way.
        loginFacebookButton.visibility = if (RemoteConfigManager.instance.isLoginShowFbButton()) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /*
     * --------------------------------------------------
     * Lifecycle
     * --------------------------------------------------
     */

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The style is set before the dialog is created, which reads it.
        setStyle(
            STYLE_NORMAL,
            R.style.GztFullscreenDialog
        )
        val dialog = super.onCreateDialog(savedInstanceState)

        val contentView = View.inflate(context, R.layout.fragment_login, null)
        // A transparent window background leaves only the layout's own container visible around
        // the sized content.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(contentView)

        // Size the container relative to the screen.
        val dialogContainer = contentView.findViewById<FrameLayout>(ViewIds.dialogContainer)
        // Width and height are each 90% of the screen, so a 1080×2340 screen gives a 972×2106
        // container after truncation.
        val layoutParams = dialogContainer.layoutParams
        val screenSize = getScreenSize()
        layoutParams.width = (screenSize.width - screenSize.width * 0.1).toInt()
        layoutParams.height = (screenSize.height - screenSize.height * 0.1).toInt()
        dialogContainer.layoutParams = layoutParams

        contentView.findViewById<ImageButton>(ViewIds.closeButton).setOnClickListener {
            dismiss()
        }

        // Both links open in a custom tab and need an attached activity, so a tap while the
        // fragment is detached is ignored.
        contentView.findViewById<AppCompatButton>(ViewIds.forgotPasswordButton).setOnClickListener {
            val parent = activity
            if (parent != null) {
                launchCustomTab(parent, "https://account.sportsnews.example/user/password")
            }
        }

        contentView.findViewById<AppCompatButton>(ViewIds.registerButton).setOnClickListener {
            val parent = activity
            if (parent != null) {
                launchCustomTab(parent, "https://account.sportsnews.example/user/register")
            }
        }

        contentView.findViewById<AppCompatButton>(ViewIds.loginButton).setOnClickListener {
            attemptLogin()
        }

        // Done on the keyboard hides it and submits like the login button. Returning true consumes
        // that action, while false lets other actions run their default handling.
        contentView.findViewById<EditText>(ViewIds.passwordInput).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                contentView.hideKeyboard()
                attemptLogin()
                return@setOnEditorActionListener true
            }
            false
        }

        val loginFacebookButton = contentView.findViewById<LoginButton>(ViewIds.facebookLoginButton)
        setupFacebookButton(loginFacebookButton)

        return dialog
    }

    /**
     * Logs the screen view on every resume, so returning to the dialog counts again.
     */
    override fun onResume() {
        super.onResume()
        AnalyticsManager.logScreenView(
            "Login Screen",
            LoginFragment::class.java.simpleName,
            getMainActivity()
        )
    }

    /*
     * --------------------------------------------------
     * Callbacks
     * --------------------------------------------------
     */

    override fun onCancel() {
        // ActionCallback hook that reads the stored login flags and user fields for the log entry
        // and the toast. It reports a logged-in state to analytics, refreshes the parent's account
        // section and the session, then closes the dialog. The toast uses the username when
        // present and otherwise the email.
        val prefs = GazzettaApp.sharedPrefs
        val isLoggedIn = prefs.getBoolean("isLoggedIn", false)
        val isFbLoggedIn = prefs.getBoolean("isFbLoggedIn", false)
        val email = prefs.getString("email", "")
        val username = prefs.getString("username", "")

        ErrorLogger.logError(
            getLogTag(),
            "Login successful! ${isLoggedIn}, ${email ?: "nil"}, ${username ?: "nil"}, isFB: $isFbLoggedIn"
        )

        dialog?.findViewById<ProgressBar>(ViewIds.progressBar)?.visibility = View.GONE

        AnalyticsManager.logLoginState(true, getMainActivity())

        Toast.makeText(
            context,
            "Είστε συνδεδεμένος ως ${username ?: email!!}!",
            Toast.LENGTH_LONG
        ).show()

        (parentFragment as? SettingsFragment)?.updateAccountSection()

        refreshUserSession()

        dialog?.findViewById<ProgressBar>(ViewIds.progressBar)?.visibility = View.GONE

        dismiss()
    }

    /**
     * The error text is logged, the progress bar hidden and the same text shown in an alert, while
     * the dialog stays open so the user can retry.
     */
    override fun onSelect(error: String) {
        ErrorLogger.logError(getLogTag(), "Login failed! Error: $error")

        // Hide the progress bar.
        dialog?.findViewById<ProgressBar>(ViewIds.progressBar)?.visibility = View.GONE

        DialogUtils.showAlertDialog(
            context,
            "Η σύνδεση απέτυχε",
            error
        )
    }

    /*
     * --------------------------------------------------
     * Helpers
     * --------------------------------------------------
     */

    fun clearCache() {
        cache.clear()
    }

    /**
     * Empties cache once the view is destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }
}
