/*
 * Drives the article screen's extras through the real activity under Robolectric: comments, likes
 * with login, writing and replying, the top-ten gallery, the photo slideshow and the voice player.
 * Each test launches MainActivity, navigates to an article id served by FeedServerRule, and taps
 * views. idle advances main-loop time so background answers land, and await polls until the
 * expected state shows. The Facebook SDK is set up before each test because the login dialog needs
 * it.
 */
package com.talterel.gazzetta.Article

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.webkit.PermissionRequest
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import app.navigation.NavDirections
import audio.player.AudioPlayerFragment
import app.navigation.ViewIds
import com.facebook.FacebookSdk
import com.smarteist.autoimageslider.SliderView
import com.talterel.gazzetta.GazzettaApp
import com.talterel.gazzetta.MainActivity
import com.talterel.gazzetta.Objects.FeedType
import com.talterel.gazzetta.R
import com.talterel.gazzetta.crashesFail
import com.talterel.gazzetta.idle
import com.talterel.gazzetta.launch
import com.talterel.gazzetta.texts
import feedserver.FeedServerRule
import feedserver.FeedServerRule.Companion.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ArticleExtrasTest {
    @get:Rule val feed = FeedServerRule()

    // On a device the SDK's own init provider does this; the login dialog's Facebook button needs it.
    @Before fun initFacebookSdk() {
        // The application id must be set before sdkInitialize, which fails without one.
        FacebookSdk.setApplicationId("1000000000")
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication())
    }

    /**
     * Set by open, so every helper that reads activity must run after open or openArticle.
     */
    private lateinit var app: ActivityController<MainActivity>
    private val activity get() = app.get()

    /** Launches the app and opens article [nid] the way a push or link does. */
    private fun openArticle(nid: String): ArticleFragment {
        open(nid)
        // Waits until the shown fragment is the article and its view model holds the item, then
        // idles 500 ms more so its views are filled.
        return await { (screen() as? ArticleFragment)?.takeIf { it.viewModel.hasItem() } }.also { idle(500) }
    }

    private fun open(nid: String) {
        app = launch()
        // Two seconds let the start-up requests answer before navigating, so the article screen is
        // not raced by them.
        idle(2000)
        activity.navController.navigate(NavDirections.article(null, null, FeedType.article, nid))
    }

    /**
     * The activity's primary navigation fragment is the nav host, and its child manager's primary
     * fragment is the current screen. The result can be null during a transition.
     */
    private fun screen() = activity.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.primaryNavigationFragment

    private fun ArticleFragment.openComments(): Dialog {
        requireView().findViewById<View>(R.id.articleCommentsView).performClick()
        idle(1000)
        // The comments dialog is added under tag "comments" to the article's child fragment
        // manager.
        return (childFragmentManager.findFragmentByTag("comments") as DialogFragment).dialog!!
    }

    /**
     * Only the rows the RecyclerView has laid out are read, each as its visible texts in layout
     * order.
     */
    private fun Dialog.rows() = findViewById<RecyclerView>(ViewIds.recyclerComments).let { list ->
        (0 until list.childCount).map { texts(list.getChildAt(it)) }
    }

    /**
     * Null while the latest dialog is not showing, so await keeps polling until the expected
     * dialog appears.
     */
    private fun shownDialogTexts() = ShadowDialog.getLatestDialog()!!.takeIf { it.isShowing }?.let { texts(it.window!!.decorView) }

    /**
     * Puts the app in a logged-in state through the same preference keys the app reads, without
     * going through the login dialog.
     */
    private fun logIn() = GazzettaApp.sharedPrefs.edit().putBoolean("isLoggedIn", true)
        .putString("email", "reader1@example.com").putString("password", "secret-one").apply()

    @Test
    fun commentsShowTheCountAndTheThreadsAndARowTapCollapsesItsReplies() {
        val comments = openArticle("1001").openComments()
        assertEquals("Σχόλια (4)", comments.findViewById<TextView>(ViewIds.textCommentCount).text.toString())
        val list = comments.findViewById<RecyclerView>(ViewIds.recyclerComments)
        assertEquals(4, list.adapter!!.itemCount)
        // In each of the first two rows, picks the first text ending with a period, which is the
        // comment body rather than the name or counters.
        assertEquals(listOf("Καλό παιχνίδι.", "Δίκαιο αποτέλεσμα."), comments.rows().take(2).map { it.first { t -> t.endsWith(".") } })
        list.getChildAt(1).performClick()
        idle(500)
        // Tapping the second row hides its replies, so the list drops from 4 items to 2.
        assertEquals(2, list.adapter!!.itemCount)

        comments.onBackPressed()
        // Back does not close the comments dialog; only the close button does.
        assertTrue(comments.isShowing)
        comments.findViewById<View>(ViewIds.buttonClose).performClick()
        idle(300)
        assertFalse(comments.isShowing)
    }

    @Test
    fun anArticleWithCommentsOffSaysSoAndHasNoWriteButton() {
        val comments = openArticle("1011").openComments()
        idle(500)
        assertEquals(View.GONE, comments.findViewById<View>(ViewIds.buttonWriteComment).visibility)
        // With comments off, the disabled message is shown instead of the write button.
        assertTrue(texts(comments.window!!.decorView).contains(activity.getString(R.string.comments_disabled)))
    }

    @Test
    fun likeWhileLoggedOutOpensTheLoginAndAfterLoggingInLikeAndUnlikeMoveTheCount() {
        val article = openArticle("1005")
        val comments = article.openComments()
        // A lambda so the button is looked up again after each rebind of the first row.
        val like = { comments.findViewById<RecyclerView>(ViewIds.recyclerComments).getChildAt(0).findViewById<Button>(ViewIds.likeButton) }
        like().performClick()
        idle(500)
        // A logged-out like opens the login dialog under tag "login" instead of sending a like.
        val login = article.childFragmentManager.findFragmentByTag("login") as DialogFragment
        login.dialog!!.findViewById<EditText>(ViewIds.usernameInput).setText("reader1")
        login.dialog!!.findViewById<EditText>(ViewIds.passwordInput).setText("secret-one")
        login.dialog!!.findViewById<View>(ViewIds.loginButton).performClick()
        // The dialog is gone, or no longer showing, once the login has succeeded.
        await { login.takeIf { it.dialog?.isShowing != true } }

        like().performClick()
        await { comments.rows().first().takeIf { "1 like" in it } }
        like().performClick()
        await { comments.rows().first().takeIf { "0 likes" in it } }
        // One like and one unlike reached the server, matching the count going 1 then 0.
        assertEquals(2, feed.requests().count { "ajaxlike" in it || "ajaxunlike" in it })
    }

    @Test
    fun aWrittenCommentIsRefusedUnderTenCharactersThenPostedThanksAndShownOnReopening() {
        logIn()
        val article = openArticle("1001")
        article.openComments().findViewById<View>(ViewIds.buttonWriteComment).performClick()
        idle(500)
        val sheet = (article.childFragmentManager.findFragmentByTag("writeComment") as DialogFragment).dialog!!
        val input = sheet.findViewById<EditText>(R.id.userCommentTextView)
        // Nine characters inside spaces. Per the test name, under ten is refused, so this must not
        // be sent.
        input.setText("  123456789  ")
        sheet.findViewById<View>(ViewIds.sendButton).performClick()
        idle(300)
        assertTrue(texts(sheet.findViewById(R.id.commentsRootLayout)).contains(activity.getString(R.string.comment_length_error)))
        // The refused text made no request whose URL contains "ning".
        assertTrue(feed.requests().none { "ning" in it })

        input.setText("Ένα σχόλιο από το τεστ.")
        sheet.findViewById<View>(ViewIds.sendButton).performClick()
        // The thanks dialog confirms the post was accepted. The sheet then closes after a delay,
        // covered by the 1500 ms idle.
        await { shownDialogTexts()?.takeIf { "Ευχαριστούμε για το σχόλιο!" in it } }
        idle(1500)
        assertFalse(sheet.isShowing)
        // Closes the thanks dialog so later getLatestDialog lookups do not find it.
        ShadowDialog.getLatestDialog().dismiss()

        (article.childFragmentManager.findFragmentByTag("comments") as DialogFragment).dismiss()
        idle(300)
        val reopened = article.openComments()
        // Reopening fetches the comments again, and the new comment is among the rows.
        assertTrue(reopened.rows().any { "Ένα σχόλιο από το τεστ." in it })
    }

    @Test
    fun aReplyQuotesTheCommentAndComesBackNestedUnderIt() {
        logIn()
        val article = openArticle("1005")
        article.openComments().findViewById<RecyclerView>(ViewIds.recyclerComments).getChildAt(0).findViewById<View>(ViewIds.replyButton).performClick()
        idle(500)
        val sheet = (article.childFragmentManager.findFragmentByTag("writeComment") as DialogFragment).dialog!!
        // The reply sheet quotes the text of the comment being answered.
        assertEquals("Συμφωνώ.", sheet.findViewById<TextView>(ViewIds.replyText).text.toString())
        sheet.findViewById<EditText>(R.id.userCommentTextView).setText("Απάντηση στο σχόλιο.")
        sheet.findViewById<View>(ViewIds.sendButton).performClick()
        await { shownDialogTexts()?.takeIf { "Ευχαριστούμε για το σχόλιο!" in it } }
        // Sent to the background before the sheet's delayed close: it closes once back, without a crash.
        app.pause().stop()
        // The sheet's delayed close falls while the activity is stopped. crashesFail turns any
        // crash thrown meanwhile into a test failure.
        crashesFail { idle(1500) }
        app.start().resume()
        idle(100)
        // After resuming, the close that was held back has taken effect.
        assertFalse(sheet.isShowing)
        ShadowDialog.getLatestDialog().dismiss()

        (article.childFragmentManager.findFragmentByTag("comments") as DialogFragment).dismiss()
        idle(300)
        // Row 1 is the reply, listed right under the comment it answers, with the author's name.
        val reply = article.openComments().rows()[1]
        assertTrue(reply.containsAll(listOf("Απάντηση στο σχόλιο.", "reader1")))
    }

    @Test
    fun aRefusedPostShowsTheErrorAlertAndEnablesTheInputAgain() {
        logIn()
        // The stored password no longer matches, so the server refuses the post.
        GazzettaApp.sharedPrefs.edit().putString("password", "wrong").apply()
        val article = openArticle("1001")
        article.openComments().findViewById<View>(ViewIds.buttonWriteComment).performClick()
        idle(500)
        val sheet = (article.childFragmentManager.findFragmentByTag("writeComment") as DialogFragment).dialog!!
        sheet.findViewById<EditText>(R.id.userCommentTextView).setText("Ένα σχόλιο που δεν περνά.")
        sheet.findViewById<View>(ViewIds.sendButton).performClick()
        // The refusal shows an error alert carrying the server's message.
        val alert = await { shownDialogTexts()?.takeIf { "Παρουσιάστηκε Σφάλμα" in it } }
        assertTrue(alert.contains("Λάθος email ή κωδικός."))
        assertTrue(sheet.isShowing)
        // The sheet stays open with its input enabled again, so the text can be edited and resent.
        assertTrue(sheet.findViewById<EditText>(R.id.userCommentTextView).isEnabled)
    }

    @Test
    fun aTopTenArticleOpensItsGalleryPagedByPreviousAndNext() {
        open("1003")
        // Article 1003 opens a top-ten gallery instead of a plain article. The class is matched by
        // simple name, so the test needs no reference to it.
        val gallery = await { screen()?.takeIf { it.javaClass.simpleName == "TopTenGalleryFragment" } }
        idle(1000)
        val view = gallery.requireView()
        val pages = view.findViewById<RecyclerView>(ViewIds.topTenRecyclerView)
        val previous = view.findViewById<View>(ViewIds.previousButton)
        val next = view.findViewById<View>(ViewIds.nextButton)
        assertEquals(2, pages.adapter!!.itemCount)
        // On the first page there is nothing before, so previous is disabled.
        assertFalse(previous.isEnabled)
        // Protected media asked for with the camera: only the protected media is granted.
        var granted: List<String>? = null
        pages.getChildAt(0).findViewById<WebView>(ViewIds.webView).webChromeClient!!.onPermissionRequest(object : PermissionRequest() {
            override fun getOrigin() = android.net.Uri.parse("https://www.sportsnews.example")
            // Protected media and camera are asked for in one request.
            override fun getResources() = arrayOf(RESOURCE_PROTECTED_MEDIA_ID, RESOURCE_VIDEO_CAPTURE)
            override fun grant(resources: Array<String>) { granted = resources.toList() }
            override fun deny() {}
        })
        // Only protected media is granted; the camera request is left out.
        assertEquals(listOf(PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID), granted)
        // The gallery hides the bottom navigation and sets its own toolbar title.
        assertEquals(View.GONE, activity.findViewById<View>(ViewIds.bottomNavigation).visibility)
        assertTrue(texts(activity.findViewById(R.id.toolbar)).contains("Η ενδεκάδα της αγωνιστικής"))

        next.performClick()
        idle(1500)
        // After next, page 1 is fully in view, and next is disabled because it is the last page.
        assertEquals(1, (pages.layoutManager as androidx.recyclerview.widget.LinearLayoutManager).findFirstCompletelyVisibleItemPosition())
        assertFalse(next.isEnabled)
        assertTrue(previous.isEnabled)

        activity.onBackPressed()
        idle(1000)
        assertTrue(screen() is ArticleFragment)
        // Leaving the gallery returns to the article and shows the bottom navigation again.
        assertEquals(View.VISIBLE, activity.findViewById<View>(ViewIds.bottomNavigation).visibility)
    }

    @Test
    fun theSlideshowPagesThePhotosAndATapOpensTheViewerThatMovesTheSlider() {
        val article = openArticle("1001")
        val slider = article.requireView().findViewById<SliderView>(ViewIds.imageSlider)
        // The slider's first child is its ViewPager, which holds the photo pages.
        val pager = slider.getChildAt(0) as ViewPager
        assertEquals(2, pager.adapter!!.count)
        // Moves to the second photo before the tap, so the viewer must open at index 1.
        slider.currentPagePosition = 1
        idle(500)
        (0 until pager.childCount).map { pager.getChildAt(it) }.first { it.left == pager.scrollX }.performClick()
        idle(500)
        // The viewer is the latest dialog, and it holds exactly one ViewPager.
        val viewer = ShadowDialog.getLatestDialog().window!!.decorView.pagers().single()
        assertEquals(1, viewer.currentItem)
        viewer.currentItem = 0
        idle(300)
        // Paging the viewer back to 0 moves the slider to 0 as well.
        assertEquals(0, slider.currentPagePosition)
    }

    @Test
    fun aVoiceArticleGetsThePlayerThatSeeksPlaysMutesGoesOnToTheNextTrackAndPausesWhenTheArticleIsLeft() {
        open("1003")
        await { screen()?.takeIf { it.javaClass.simpleName == "TopTenGalleryFragment" } }
        idle(500)
        // Back from the gallery lands on the article that hosts the audio player.
        activity.onBackPressed()
        val article = await { screen() as? ArticleFragment }
        val audio = await { article.childFragmentManager.findFragmentByTag("audio") as? AudioPlayerFragment }
        // Media URLs are rewritten to go through the test server whose base the feed.server
        // property holds.
        val voice = "${System.getProperty("feed.server")}/cdn.sportsnews.example/voice/1003"
        assertEquals(listOf("$voice-a.wav", "$voice-b.wav"), audio.requireArguments().getStringArrayList("AUDIO_URLS"))
        // Reflection reaches the fragment's private player, so the test can read its position,
        // volume and queue.
        val playerField = AudioPlayerFragment::class.java.getDeclaredField("player").apply { isAccessible = true }
        val player = playerField.get(audio) as ExoPlayer
        val seekBar = audio.requireView().findViewById<SeekBar>(ViewIds.seekBar)
        // The seek bar's max is the track length in milliseconds, 3000, which the duration label
        // shows as 00:03.
        await { seekBar.takeIf { it.max == 3000 } }
        assertEquals("00:03", audio.requireView().findViewById<TextView>(ViewIds.durationText).text)
        // Calls the listener as a user drag, with fromUser true, which seeks the player to 2500
        // ms.
        shadowOf(seekBar).onSeekBarChangeListener.onProgressChanged(seekBar, 2500, true)
        assertEquals(2500L, player.currentPosition)
        val played = mutableListOf<String>()
        // Records the track each time playback starts, to show both tracks played in order.
        player.addListener(object : Player.Listener {
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                if (isPlaying) played += player.currentMediaItem!!.localConfiguration!!.uri.toString()
            }
        })
        val play = audio.requireView().findViewById<ImageButton>(ViewIds.playPauseButton)
        play.performClick()
        // The play button shows the pause icon while playWhenReady is set.
        assertTrue(player.playWhenReady)
        assertEquals(android.R.drawable.ic_media_pause, shadowOf(play.drawable).createdFromResId)
        val mute = audio.requireView().findViewById<View>(ViewIds.muteButton)
        mute.performClick()
        assertEquals(0f, player.volume)
        mute.performClick()
        // Muting sets volume 0, and unmuting restores 1.
        assertEquals(1f, player.volume)
        // Playback has moved on to the second track and stopped at its end, leaving playWhenReady
        // false.
        await { player.takeIf { it.currentMediaItem!!.localConfiguration!!.uri.toString() == "$voice-b.wav" && !it.playWhenReady } }
        assertEquals(listOf("$voice-a.wav", "$voice-b.wav"), played)
        // With playback stopped, the button shows the play icon again.
        assertEquals(android.R.drawable.ic_media_play, shadowOf(play.drawable).createdFromResId)

        // Left at once, with no main-loop turn in which the track could end, so only the app's own pause stops it.
        play.performClick()
        activity.navController.navigate(NavDirections.article(null, null, FeedType.article, "1004"))
        // Runs the navigation at once, so the fragment's pause runs without a main-loop turn.
        article.parentFragmentManager.executePendingTransactions()
        // The player was paused when the article was left.
        assertFalse(player.playWhenReady)

        // Back on the article, its player view is made again with a new player; the old one is released.
        activity.onBackPressed()
        // Returning rebuilds the audio view with a new player instance in the same field.
        await { audio.view?.takeIf { playerField.get(audio) !== player } }
        // The old player has been released rather than leaked.
        assertTrue(player.isReleased)
    }

    /**
     * Collects every ViewPager under this view, depth-first in child order.
     */
    private fun View.pagers(): List<ViewPager> = when (this) {
        is ViewPager -> listOf(this)
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).pagers() }
        else -> emptyList()
    }
}
