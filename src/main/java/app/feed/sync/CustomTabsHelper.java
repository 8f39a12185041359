package app.feed.sync;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.browser.customtabs.a_2;
import androidx.browser.customtabs.d_2;

import com.talterel.gazzetta.R;

import app.ext.ErrorLogger;
import app.ext.ExtensionsKt;

public abstract class CustomTabsHelper {
    public static final void launchCustomTab(Activity activity, String urlString) {
        d_2.a_2 builder = new d_2.a_2();
        a_2 defaultColorSchemeParams = new a_2.a_3()
                .b(androidx.core.content.a_2.c(activity, R.color.colorPrimary))
                .d(androidx.core.content.a_2.c(activity, R.color.colorPrimary))
                .c(androidx.core.content.a_2.c(activity, R.color.colorPrimary))
                .a();
        builder.c(1, defaultColorSchemeParams);
        builder.c(2, defaultColorSchemeParams);
        builder.g(1);
        builder.h(true);
        builder.b(BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_arrow_back_white_24dp));
        builder.i(activity, R.anim.enter_slide_left, R.anim.exit_slide_left);
        builder.d(activity, R.anim.pop_enter_slide_right, R.anim.pop_exit_slide_right);
        d_2 customTabsIntent = builder.a();
        try {
            String chromePackage = BrowserPackageResolver.instance.getChromePackageName(activity);
            if (chromePackage == null) {
                activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(urlString)));
            } else {
                customTabsIntent.a.setPackage(chromePackage);
                customTabsIntent.a(activity, Uri.parse(urlString));
            }
        } catch (Exception e) {
            ErrorLogger.logError$default(ErrorLogger.instance, ExtensionsKt.getLogTag(activity),
                    "Could not show Chrome CustomTab. Failed to parse URL: " + urlString + " | " + e.getLocalizedMessage(), null, 4, null);
        }
    }
}
