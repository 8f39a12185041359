/*
 * Chooses which installed browser package should open Custom Tabs. It asks the package manager for
 * every activity that handles a web view intent and keeps those whose package also offers the
 * Custom Tabs connection service. Among those, the system's default handler is preferred.
 */
package app.feed.sync;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import androidx.browser.customtabs.CustomTabsService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class BrowserPackageResolver {
    public static final BrowserPackageResolver instance = new BrowserPackageResolver();

    /** Returns the default browser if it supports Custom Tabs, else the first one that does, else null. */
    public final String getChromePackageName(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent activityIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com/"));
        ResolveInfo defaultViewHandlerInfo = pm.resolveActivity(activityIntent, 0);
        String defaultViewHandlerPackageName = defaultViewHandlerInfo != null ? defaultViewHandlerInfo.activityInfo.packageName : null;
        List resolvedActivityList = pm.queryIntentActivities(activityIntent, 0);
        List packagesSupportingCustomTabs = new ArrayList();
        Iterator it = resolvedActivityList.iterator();
        while (it.hasNext()) {
            ResolveInfo info = (ResolveInfo) it.next();
            Intent serviceIntent = new Intent();
            serviceIntent.setAction(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
            serviceIntent.setPackage(info.activityInfo.packageName);
            // A package counts only if it resolves a service for the Custom Tabs connection
            // action.
            if (pm.resolveService(serviceIntent, 0) != null) {
                packagesSupportingCustomTabs.add(info.activityInfo.packageName);
            }
        }
        // Example: supporters [a, b] with default b gives b, and default c or no default gives a.
        // No supporters gives null, and CustomTabsHelper then falls back to a plain view intent.
        return packagesSupportingCustomTabs.size() > 0
                ? (TextUtils.isEmpty(defaultViewHandlerPackageName) || !CollectionsKt.contains(packagesSupportingCustomTabs, defaultViewHandlerPackageName)
                        ? (String) packagesSupportingCustomTabs.get(0)
                        : defaultViewHandlerPackageName)
                : null;
    }

    private BrowserPackageResolver() {}
}
