/*
 * Receives the result of the session login POST started by AccountManager.attemptSessionLogin. A
 * failure is logged. On success, the first Set-Cookie header value is filtered and saved under
 * sessionCookie, replacing any earlier value.
 */
package app.feed.sync;

import android.util.Log;

import com.github.kittinunf.fuel.core.FuelError;
import com.github.kittinunf.fuel.core.Request;
import com.github.kittinunf.fuel.core.Response;
import com.github.kittinunf.result.Result;
import com.talterel.gazzetta.GazzettaApp;

import app.ext.ExtensionsKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function3;

final class SessionLoginHandler implements Function3<Request, Response, Result, Unit> {
    public static final SessionLoginHandler instance = new SessionLoginHandler();

    SessionLoginHandler() {
    }

    public final void handleLoginResponse(Request request, Response response, Result result) {
        if (result instanceof Result.Failure) {
            FuelError error = (FuelError) ((Result.Failure) result).getError();
            Log.e(ExtensionsKt.getLogTag(AccountManager.instance), "attemptSessionLogin: Login failed.", error);
        } else {
            if (result instanceof Result.Success) {
                // Only the first Set-Cookie value is used; when the header is absent, nothing is
                // stored and the old cookie stays.
                String receivedCookie = (String) CollectionsKt.firstOrNull(response.header("Set-Cookie"));
                if (receivedCookie != null) {
                    String cookie = AccountManager.filterCookiesFor(AccountManager.instance, receivedCookie);
                    GazzettaApp.Companion.getSharedPrefs().edit().putString("sessionCookie", cookie).apply();
                }
            }
        }
    }

    @Override
    public Unit invoke(Request request, Response response, Result result) {
        handleLoginResponse(request, response, result);
        return Unit.INSTANCE;
    }
}
