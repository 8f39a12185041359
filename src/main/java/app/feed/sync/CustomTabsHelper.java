/*
 * Opens a URL in a Custom Tab styled with the app's primary colour and slide animations. When
 * BrowserPackageResolver finds no browser that supports Custom Tabs, it falls back to a plain view
 * intent. Any exception while resolving or launching is logged, not thrown.
 */
package app.feed.sync;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.talterel.gazzetta.R;

import app.ext.ErrorLogger;
import app.ext.ExtensionsKt;

public abstract class CustomTabsHelper {
    public static final void launchCustomTab(Activity activity, String urlString) {
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        // One colour scheme is used for both light and dark, so the tab looks the same in either
        // mode.
        CustomTabColorSchemeParams defaultColorSchemeParams = new CustomTabColorSchemeParams.Builder()
                .setToolbarColor(ContextCompat.getColor(activity, R.color.colorPrimary))
                .setSecondaryToolbarColor(ContextCompat.getColor(activity, R.color.colorPrimary))
                .setNavigationBarColor(ContextCompat.getColor(activity, R.color.colorPrimary))
                .build();
        builder.setColorSchemeParams(CustomTabsIntent.COLOR_SCHEME_LIGHT, defaultColorSchemeParams);
        builder.setColorSchemeParams(CustomTabsIntent.COLOR_SCHEME_DARK, defaultColorSchemeParams);
        builder.setShareState(CustomTabsIntent.SHARE_STATE_ON);
        builder.setShowTitle(true);
        // The close icon is decoded from a drawable resource on every call.
        builder.setCloseButtonIcon(BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_arrow_back_white_24dp));
        builder.setStartAnimations(activity, R.anim.enter_slide_left, R.anim.exit_slide_left);
        builder.setExitAnimations(activity, R.anim.pop_enter_slide_right, R.anim.pop_exit_slide_right);
        CustomTabsIntent customTabsIntent = builder.build();
        try {
            String chromePackage = BrowserPackageResolver.instance.getChromePackageName(activity);
            // Null means no browser supports Custom Tabs, so a plain view intent lets any handler
            // open the URL.
            if (chromePackage == null) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlString)));
            } else {
                // Restricting the intent to the resolved package makes launchUrl open that
                // browser.
                customTabsIntent.intent.setPackage(chromePackage);
                customTabsIntent.launchUrl(activity, Uri.parse(urlString));
            }
        } catch (Exception e) {
            ErrorLogger.instance.logError(ExtensionsKt.getLogTag(activity),
                    "Could not show Chrome CustomTab. Failed to parse URL: " + urlString + " | " + e.getLocalizedMessage(), null);
        }
    }
}
