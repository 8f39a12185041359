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

public final class AccountManager {
    public static final AccountManager instance = new AccountManager();

    /** Keeps only the session and gcu entries of a Set-Cookie header. */
    private final String filterCookies(String cookie) {
        String filtered = "";
        for (String rec : (List<String>) tl.m_2.j0(cookie, new String[]{";"}, false, 0, 6, null)) {
            if (tl.m_2.C(rec, "SESS", false, 2, null)) {
                filtered = filtered + rec + ";";
            }
            if (tl.m_2.C(rec, "gcu", false, 2, null)) {
                String cleaned = tl.m_2.v(rec, "httponly,", "", false, 4, null);
                String noSpaces = tl.m_2.v(cleaned, " ", "", false, 4, null);
                filtered = filtered + noSpaces + ";";
            }
        }
        return filtered;
    }

    /** Gives {@link SessionLoginHandler} access to the private cookie filter. */
    public static final String filterCookiesFor(AccountManager manager, String cookie) {
        return manager.filterCookies(cookie);
    }

    public final boolean isLoggedInAny() {
        return isLoggedIn() || isFacebookLoggedIn();
    }

    public final String getUsernameOrEmail() {
        return !tl.m_2.p(getUsername()) ? getUsername() : getEmail();
    }

    /** String identifying type of login. */
    public final String getLoginType() {
        return isLoggedIn() ? "email" : isFacebookLoggedIn() ? "facebook" : "not_logged_in";
    }

    public final String getEmail() {
        String string = GazzettaApp.Companion.getPrefs().getString("email", "");
        return string != null ? string : "";
    }

    public final String getFacebookName() {
        String name;
        com.facebook.a_2 token = com.facebook.a_2.A.e();
        return (token == null || (name = token.m()) == null) ? "" : name;
    }

    public final String getSessionCookie() {
        String string = GazzettaApp.Companion.getPrefs().getString("sessionCookie", "");
        return string != null ? string : "";
    }

    public final String getPassword() {
        String string = GazzettaApp.Companion.getPrefs().getString("password", "");
        return string != null ? string : "";
    }

    public final String getUsername() {
        String string = GazzettaApp.Companion.getPrefs().getString("username", "");
        return string != null ? string : "";
    }

    public final boolean isFacebookLoggedIn() {
        return com.facebook.a_2.A.e() != null
                && GazzettaApp.Companion.getPrefs().getBoolean("isFbLoggedIn", false);
    }

    public final boolean isLoggedIn() {
        return GazzettaApp.Companion.getPrefs().getBoolean("isLoggedIn", false);
    }

    public final void logout() {
        u5.d0_2.j.c().r();
        SharedPreferences.Editor prefsEditor = GazzettaApp.Companion.getPrefs().edit();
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
        bc.b_2.j();
        System.out.print((Object) "User values deleted! Logout Complete.");
    }

    public final void attemptSessionLogin() {
        if (!isLoggedIn()) {
            return;
        }
        String username = getUsername();
        String encodedUsername = ExtensionsKt.urlEncode(username);
        String password = getPassword();
        String request = "https://my.newsportal.example/comment_login?name=" + encodedUsername + "&pass-clear=Password&pass=" + ExtensionsKt.urlEncode(password) + "&info=true";
        b6.p_2 session = a6.b_2.b(request, null, 1, null);
        session.o(SessionLoginHandler.instance);
    }

    public final Map buildFeedParams(FeedType feedType, String feedId, String feedTitle) {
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
            throw sneakyThrow(thrown);
        }
    }

    private static int consentStatus = 0;

    public final void checkForAdConsent(Activity activity, boolean showFormOnlyIfRequired) {
        o9.d_2 requestParameters = new o9.d_2.a_2()
                .b(false)
                .a();
        o9.c_2 consentInformation = o9.f_2.a(activity);
        consentInformation.c(activity, requestParameters,
                () -> showConsentFormIfRequired(consentInformation, activity, showFormOnlyIfRequired),
                error -> logConsentUpdateError(error));
    }

    private static void logConsentUpdateError(o9.e_2 error) {
        Log.e(ExtensionsKt.getLogTag(instance),
                "checkForAdConsent: Failed to update consent status. " + error.a() + " " + error.b());
    }

    private static void showConsentFormIfRequired(o9.c_2 consentInformation, Activity activity, boolean showFormOnlyIfRequired) {
        consentStatus = consentInformation.a();
        if (consentInformation.b()) {
            o9.f_2.b(activity,
                    consentForm -> showConsentForm(showFormOnlyIfRequired, activity, consentInformation, consentForm),
                    error -> logConsentFormLoadError(error));
        }
    }

    private static void logConsentFormLoadError(o9.e_2 error) {
        Log.e(ExtensionsKt.getLogTag(instance),
                "checkForAdConsent: Failed to load consent form. " + error.a() + " " + error.b());
    }

    private static void showConsentForm(boolean showFormOnlyIfRequired, Activity activity, o9.c_2 consentInformation, o9.b_2 consentForm) {
        if (!showFormOnlyIfRequired || consentStatus == 2) {
            consentForm.a(activity, error -> onConsentFormDismissed(consentInformation, error));
        } else {
            Log.d(ExtensionsKt.getLogTag(instance),
                    "checkForAdConsent: Consent status is: " + consentStatus + ". Will not show the consent form.");
        }
    }

    private static void onConsentFormDismissed(o9.c_2 consentInformation, o9.e_2 error) {
        consentStatus = consentInformation.a();
        if (error != null) {
            Log.e(ExtensionsKt.getLogTag(instance),
                    "checkForAdConsent: onConsentFormDismissed: Consent Form error. " + error.a() + " " + error.b());
        } else {
            Log.d(ExtensionsKt.getLogTag(instance),
                    "checkForAdConsent: onConsentFormDismissed: Consent Form dismissed. Status is " + consentStatus);
        }
    }

    private AccountManager() {}

    /** Rethrows any throwable unchanged without declaring it. */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
