/*
 * Checks the in-app defaults RemoteConfigManager starts with: the ad and login flags, a lorlarix
 * cache time of 5, three playlists and the promoted schedule link.
 */
package app.data

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RemoteConfigTest {
    @Test
    fun theAppStartsWithTheInAppDefaults() = with(RemoteConfigManager.instance) {
        assertEquals(listOf(false, true, true, true), listOf(isListAdsEnabled, isArticleAdsEnabled, isInterstitialAdsEnabled, isLoginShowFbButton))
        assertEquals(5, lorlarixCacheTime)
        assertEquals(3, lorlarixYoutubePlaylists.size)
        assertEquals("https://www.sponsor.example/live-betting?btag=AFFILIATE_TAG", tvSchedulePromotedUrl)
    }
}
