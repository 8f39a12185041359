/*
 * Checks how CustomTabsHelper opens a link: with no app offering the custom tabs service, it
 * starts a plain ACTION_VIEW intent with no package. Once a browser handling https VIEW intents
 * and its custom tabs service are registered with the shadow package manager, the intent targets
 * that browser's package and carries the custom tabs session extra.
 */
package app.feed.sync

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CustomTabsTest {
    @Test
    fun aLinkOpensInACustomTabsBrowserWhenOneIsThereElseInAPlainView() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        CustomTabsHelper.launchCustomTab(activity, "https://www.sportsnews.example/node/1001")
        // nextStartedActivity hands back each intent the activity started, in turn, so each launch
        // is read once.
        val plain = shadowOf(activity).nextStartedActivity
        assertEquals(listOf(Intent.ACTION_VIEW, "https://www.sportsnews.example/node/1001", null), listOf(plain.action, plain.dataString, plain.`package`))

        with(shadowOf(activity.packageManager)) {
            val browser = ComponentName("org.browser", "org.browser.Main")
            val tabs = ComponentName("org.browser", "org.browser.Tabs")
            addActivityIfNotPresent(browser)
            addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply { addDataScheme("https") })
            addServiceIfNotPresent(tabs)
            addIntentFilterForService(tabs, IntentFilter("android.support.customtabs.action.CustomTabsService"))
        }
        CustomTabsHelper.launchCustomTab(activity, "https://www.sportsnews.example/node/1001")
        val tab = shadowOf(activity).nextStartedActivity
        assertEquals(listOf("org.browser", true), listOf(tab.`package`, tab.hasExtra("android.support.customtabs.extra.SESSION")))
    }
}
