/*
 * Holds the signed-in account state in shared preferences, reads the current Facebook access
 * token, and builds ordered maps describing feeds and articles. attemptSessionLogin posts the
 * stored credentials and hands the response to SessionLoginHandler, which passes the Set-Cookie
 * value through filterCookies and stores the result under sessionCookie. checkForAdConsent starts
 * an asynchronous chain: a consent-info update, then loading the form, then possibly showing it.
 * Each step records its result in the static consentStatus, which later steps read. logout removes
 * every preference key the getters read.
 */
package app.feed.sync;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import com.talterel.gazzetta.GazzettaApp;
import com.talterel.gazzetta.Objects.Article;
import com.talterel.gazzetta.Objects.FeedType;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.ext.ExtensionsKt;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.github.kittinunf.fuel.FuelKt;
import com.github.kittinunf.fuel.core.Request;
import com.onesignal.OneSignal;
import consent.ConsentDebugRequest;
import consent.ConsentForm;
import consent.ConsentFormError;
import consent.ConsentHelper;
import consent.ConsentInformation;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class AccountManager {
    /**
     * Single shared instance, since the constructor is private; SessionLoginHandler and the
     * consent log calls use it as well.
     */
    public static final AccountManager instance = new AccountManager();

    /** Keeps only the session and gcu entries of a Set-Cookie header. */
    private final String filterCookies(String cookie) {
        String filtered = "";
        // The split is on ';' and the matches are case-sensitive. For 'SESS1=a; path=/; httponly,
        // gcu=b' the parts are 'SESS1=a', ' path=/' and ' httponly, gcu=b', and the result is
        // 'SESS1=a;gcu=b;'.
        for (String rec : (List<String>) StringsKt.split(cookie, new String[]{";"}, false, 0)) {
            if (StringsKt.contains(rec, "SESS", false)) {
                // Session parts are appended as they are, so a leading space after a ';' is kept
                // in the output.
                filtered = filtered + rec + ";";
            }
            if (StringsKt.contains(rec, "gcu", false)) {
                // Removes the literal 'httponly,' and then every space, so ' httponly, gcu=b'
                // becomes 'gcu=b'.
                String cleaned = StringsKt.replace(rec, "httponly,", "", false);
                String noSpaces = StringsKt.replace(cleaned, " ", "", false);
                filtered = filtered + noSpaces + ";";
            }
        }
        // An empty input gives an empty string, because its single empty part matches neither
        // test.
        return filtered;
    }

    /** Gives {@link SessionLoginHandler} access to the private cookie filter. */
    public static final String filterCookiesFor(AccountManager manager, String cookie) {
        return manager.filterCookies(cookie);
    }

    public final boolean isLoggedInAny() {
        // The email-login flag or a Facebook session is enough.
        return isLoggedIn() || isFacebookLoggedIn();
    }

    public final String getUsernameOrEmail() {
        // Blank means empty or whitespace only; a blank username falls back to the stored email,
        // which may itself be empty.
        return !StringsKt.isBlank(getUsername()) ? getUsername() : getEmail();
    }

    /** String identifying type of login. */
    public final String getLoginType() {
        // Email login is checked first, so the result is 'email' when both flags hold.
        return isLoggedIn() ? "email" : isFacebookLoggedIn() ? "facebook" : "not_logged_in";
    }

    public final String getEmail() {
        // A missing key gives the empty default, and the null check keeps the return non-null for
        // callers.
        String string = GazzettaApp.Companion.getSharedPrefs().getString("email", "");
        return string != null ? string : "";
    }

    public final String getFacebookToken() {
        String tokenValue;
        AccessToken token = AccessToken.getCurrentAccessToken();
        // Returns an empty string when there is no current token or the token has no string; the
        // assignment inside the condition avoids calling getToken twice.
        return (token == null || (tokenValue = token.getToken()) == null) ? "" : tokenValue;
    }

    public final String getSessionCookie() {
        String string = GazzettaApp.Companion.getSharedPrefs().getString("sessionCookie", "");
        return string != null ? string : "";
    }

    public final String getPassword() {
        String string = GazzettaApp.Companion.getSharedPrefs().getString("password", "");
        return string != null ? string : "";
    }

    public final String getUsername() {
        String string = GazzettaApp.Companion.getSharedPrefs().getString("username", "");
        return string != null ? string : "";
    }

    public final boolean isFacebookLoggedIn() {
        // Both the SDK's current token and the stored flag must hold: a token without the flag, or
        // the flag without a token, counts as logged out.
        return AccessToken.getCurrentAccessToken() != null
                && GazzettaApp.Companion.getSharedPrefs().getBoolean("isFbLoggedIn", false);
    }

    public final boolean isLoggedIn() {
        return GazzettaApp.Companion.getSharedPrefs().getBoolean("isLoggedIn", false);
    }

    public final void logout() {
        // Logs out of the Facebook SDK first, then removes all login keys in one batched edit.
        // apply updates memory at once and writes to disk in the background.
        LoginManager.getInstance().logOut();
        SharedPreferences.Editor prefsEditor = GazzettaApp.Companion.getSharedPrefs().edit();
        prefsEditor.remove("isLoggedIn");
        prefsEditor.remove("isFbLoggedIn");
        prefsEditor.remove("username");
        prefsEditor.remove("password");
        prefsEditor.remove("email");
        prefsEditor.remove("uid");
        prefsEditor.remove("image");
        prefsEditor.remove("sessionCookie");
        prefsEditor.remove("userToken");
        prefsEditor.apply();
        OneSignal.logout();
        System.out.print("User values deleted! Logout Complete.");
    }

    public final void attemptSessionLogin() {
        // Only email logins are renewed; Facebook or anonymous users make no request.
        if (!isLoggedIn()) {
            return;
        }
        String username = getUsername();
        String password = getPassword();
        String loginUrl = "https://my.newsportal.example/comment_login";
        // The credentials go in the form body of the POST, not in the URL.
        Request loginRequest = FuelKt.httpPost(loginUrl, CollectionsKt.listOf(TuplesKt.to("name", username), TuplesKt.to("pass-clear", "Password"),
                TuplesKt.to("pass", password), TuplesKt.to("info", "true")));
        // responseString sends the request asynchronously and later calls SessionLoginHandler with
        // the request, response and result, so this method returns before any cookie is stored.
        loginRequest.responseString(SessionLoginHandler.instance);
    }

    public final Map buildFeedParams(FeedType feedType, String feedId, String feedTitle) {
        // LinkedHashMap keeps insertion order, and title is added only when it is non-null, so the
        // map has two or three keys.
        Map params = new LinkedHashMap<>();
        params.put("feed_type", feedType.getTargetingName());
        params.put("feed_id", feedId);
        if (feedTitle != null) {
            params.put("title", feedTitle);
        }
        return params;
    }

    public final Map buildArticleParams(Article article) {
        try {
            Map params = new LinkedHashMap<>();
            params.put("content_type", article.getType());
            params.put("article_id", article.getItemId());
            params.put("reporter", article.getAuthor());
            params.put("teams", article.getTeamIds());
            String path = new URL(article.getLink()).getPath();
            params.put("path", path);
            params.put("date", article.getDateString());
            return params;
        } catch (Throwable thrown) {
            // sneakyThrow lets a checked exception leave without a throws clause; the throw
            // keyword tells the compiler that this branch never returns.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Last status read from ConsentInformation. The update and dismissal callbacks write it, and
     * showConsentForm reads it. Because it is static, every caller shares one value.
     */
    private static int consentStatus = 0;

    public final void checkForAdConsent(Activity activity, boolean showFormOnlyIfRequired) {
        ConsentDebugRequest requestParameters = new ConsentDebugRequest.ConsentDebugRequestBuilder()
                .setDebugEnabled(false)
                .build();
        ConsentInformation consentInformation = ConsentHelper.getConsentInformation(activity);
        // The update is asynchronous and this method returns at once. Success continues in
        // showConsentFormIfRequired; failure is only logged.
        consentInformation.requestConsentInfoUpdate(activity, requestParameters,
                () -> showConsentFormIfRequired(consentInformation, activity, showFormOnlyIfRequired),
                error -> logConsentUpdateError(error));
    }

    private static void logConsentUpdateError(ConsentFormError error) {
        Log.e(ExtensionsKt.getLogTag(instance),
                "checkForAdConsent: Failed to update consent status. " + error.getErrorCode() + " " + error.getMessage());
    }

    private static void showConsentFormIfRequired(ConsentInformation consentInformation, Activity activity, boolean showFormOnlyIfRequired) {
        // Stores the refreshed status before the form loads, because showConsentForm reads it;
        // when no form is available, nothing further happens.
        consentStatus = consentInformation.getConsentStatus();
        if (consentInformation.isConsentFormAvailable()) {
            ConsentHelper.loadConsentForm(activity,
                    consentForm -> showConsentForm(showFormOnlyIfRequired, activity, consentInformation, consentForm),
                    error -> logConsentFormLoadError(error));
        }
    }

    private static void logConsentFormLoadError(ConsentFormError error) {
        Log.e(ExtensionsKt.getLogTag(instance),
                "checkForAdConsent: Failed to load consent form. " + error.getErrorCode() + " " + error.getMessage());
    }

    private static void showConsentForm(boolean showFormOnlyIfRequired, Activity activity, ConsentInformation consentInformation, ConsentForm consentForm) {
        // Shows the form when the caller did not ask for conditional display or when the stored
        // status equals 2; otherwise it only logs. For example, showFormOnlyIfRequired true with
        // status 1 logs and returns.
        if (!showFormOnlyIfRequired || consentStatus == 2) {
            consentForm.show(activity, error -> onConsentFormDismissed(consentInformation, error));
        } else {
            Log.d(ExtensionsKt.getLogTag(instance),
                    "checkForAdConsent: Consent status is: " + consentStatus + ". Will not show the consent form.");
        }
    }

    private static void onConsentFormDismissed(ConsentInformation consentInformation, ConsentFormError error) {
        // Rereads the status after the form closes, so the shared value reflects any change made
        // through the form; error is null on a normal dismissal.
        consentStatus = consentInformation.getConsentStatus();
        if (error != null) {
            Log.e(ExtensionsKt.getLogTag(instance),
                    "checkForAdConsent: onConsentFormDismissed: Consent Form error. " + error.getErrorCode() + " " + error.getMessage());
        } else {
            Log.d(ExtensionsKt.getLogTag(instance),
                    "checkForAdConsent: onConsentFormDismissed: Consent Form dismissed. Status is " + consentStatus);
        }
    }

    private AccountManager() {}

    /** Rethrows any throwable unchanged without declaring it. */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown as it is, and no
        // RuntimeException is ever returned.
        throw (T) thrown;
    }
}
