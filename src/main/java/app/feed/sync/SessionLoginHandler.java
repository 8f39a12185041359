package app.feed.sync;

import android.util.Log;

import com.github.kittinunf.fuel.core.FuelError;
import com.talterel.gazzetta.GazzettaApp;

import app.ext.ExtensionsKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;

final class SessionLoginHandler implements Function3<b6.p_2, b6.t_2, k6.a_2, Unit> {
    public static final SessionLoginHandler instance = new SessionLoginHandler();

    SessionLoginHandler() {
    }

    public final void handleLoginResponse(b6.p_2 request, b6.t_2 response, k6.a_2 result) {
        if (result instanceof k6.a_2.b_2) {
            FuelError error = (FuelError) ((k6.a_2.b_2) result).b();
            Log.e(ExtensionsKt.getLogTag(AccountManager.instance), "attemptSessionLogin: Login failed.", error);
        } else {
            if (result instanceof k6.a_2.c_2) {
                String receivedCookie = (String) qi.p_2.a0(response.e("Set-Cookie"));
                if (receivedCookie != null) {
                    String cookie = AccountManager.filterCookiesFor(AccountManager.instance, receivedCookie);
                    GazzettaApp.Companion.getPrefs().edit().putString("sessionCookie", cookie).apply();
                }
            }
        }
    }

    @Override
    public Unit invoke(b6.p_2 request, b6.t_2 response, k6.a_2 result) {
        handleLoginResponse(request, response, result);
        return Unit.INSTANCE;
    }
}
