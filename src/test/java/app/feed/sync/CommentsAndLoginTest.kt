/*
 * Exercises comments, likes and login in ContentRepository and AccountManager against the test
 * feed server. Each screen is a callback that appends what it receives to its own thread-safe
 * list, and login state is set by writing the app's shared preferences directly. Tests wait for an
 * expected entry, or idle a while to show none came, and count server requests to show when
 * nothing was sent.
 */
package app.feed.sync

import android.os.Looper.getMainLooper
import org.robolectric.RuntimeEnvironment
import app.comments.Comment
import com.facebook.AccessToken
import com.facebook.FacebookSdk
import com.talterel.gazzetta.GazzettaApp
import feedserver.FeedServerRule
import feedserver.FeedServerRule.Companion.await
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CommentsAndLoginTest {
    @get:Rule val feed = FeedServerRule()

    private val prefs get() = GazzettaApp.sharedPrefs
    private val loaded = CopyOnWriteArrayList<Pair<List<Comment>, Int>>()
    private val status = CopyOnWriteArrayList<Pair<Boolean, String>>()
    private val likes = CopyOnWriteArrayList<Boolean>()
    private val messages = CopyOnWriteArrayList<String>()
    private val commentsScreen = ListPositionCallback { comments, count -> loaded += comments to count }
    private val writeScreen = StatusCallback { isError, message -> status += isError to message }
    /**
     * Stores the reported state on the comment, so a following toggle starts from it.
     */
    private val likeScreen = ConsentCallback { comment, liked -> comment.isLiked = liked; likes += liked }
    private val loginScreen = object : ActionCallback {
        override fun onCancel() { messages += "closed" }
        override fun onSelect(str: String) { messages += str }
    }

    // On a device the SDK's own init provider does this; library manifests are not merged here.
    @Before fun initFacebookSdk() {
        FacebookSdk.setApplicationId("1000000000")
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication())
    }

    /**
     * The current token is process-wide SDK state; clearing it keeps a Facebook login from
     * reaching later tests.
     */
    @After fun dropFacebookToken() = AccessToken.setCurrentAccessToken(null)

    /**
     * Writes the keys the account code reads for an email login; apply updates the in-memory
     * preferences at once.
     */
    private fun logIn(password: String = "secret-one") =
        prefs.edit().putBoolean("isLoggedIn", true).putString("email", "reader1@example.com").putString("password", password).apply()

    private fun comments(nid: String): Pair<List<Comment>, Int> {
        // Cleared first so firstOrNull waits for this fetch's answer, not an earlier one.
        loaded.clear()
        ContentRepository.fetchComments(commentsScreen, nid)
        return await { loaded.firstOrNull() }
    }

    /**
     * 20 rounds of 20 ms real sleep plus 100 ms of main-looper time let background work finish and
     * any posted callback run before a test asserts that none came.
     */
    private fun idle() = repeat(20) { Thread.sleep(20); shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100)) }

    @Test
    fun commentsComeAsThreadsWithTheRawCount() {
        val (comments, count) = comments("1001")
        // The count of 4 includes the replies, while only two threads are at the top: 9002 answers
        // 9001 and 9004 answers 9002.
        assertEquals(4, count)
        assertEquals(listOf("9003", "9001"), comments.map { it.commentId })
        val reply = comments[1].replies.single() as Comment
        assertEquals("9002", reply.commentId)
        assertEquals("9004", (reply.replies.single() as Comment).commentId)
    }

    @Test
    fun aPostedCommentIsServedBackAsAReplyAndAFacebookOneAwaitsApproval() {
        logIn()
        // The last argument names the parent, so the posted text comes back as the only reply
        // under the only top-level comment.
        ContentRepository.postComment(writeScreen, "Σωστές όλες.", "1003", "Η ενδεκάδα", "9005")
        assertEquals(false to "Το σχόλιό σας δημοσιεύτηκε.", await { status.firstOrNull() })
        assertEquals("Σωστές όλες.", (comments("1003").first.single().replies.single() as Comment).text)

        // Clearing the preferences drops the email login, leaving only the Facebook flag and the
        // SDK token.
        prefs.edit().clear().putBoolean("isFbLoggedIn", true).apply()
        AccessToken.setCurrentAccessToken(AccessToken("fbtoken-702", "1000000000", "702", null, null, null, null, null, null, null))
        ContentRepository.postComment(writeScreen, "Από το Facebook.", "1003", "Η ενδεκάδα", null)
        assertEquals(false to "Το σχόλιό σας υποβλήθηκε για έγκριση.", await { status.getOrNull(1) })
        assertEquals(3, comments("1003").second)
    }

    @Test
    fun aRefusedPostReportsTheServersMessageAndALoggedOutUserSendsNothing() {
        // Logged out, this call sends nothing, so the single request counted below is the
        // wrong-password post.
        ContentRepository.postComment(writeScreen, "Σχόλιο.", "1003", "Η ενδεκάδα", null)
        logIn(password = "wrong")
        ContentRepository.postComment(writeScreen, "Σχόλιο.", "1003", "Η ενδεκάδα", null)
        assertEquals(true to "Λάθος email ή κωδικός.", await { status.firstOrNull() })
        assertEquals(1, feed.requests().size)
        // With the server answering 500, the error flag is set and a generic retry message is
        // reported.
        feed.fail("ning/comment", 500)
        ContentRepository.postComment(writeScreen, "Σχόλιο.", "1003", "Η ενδεκάδα", null)
        assertEquals(true to "Υπήρξε κάποιο πρόβλημα. Δοκιμάστε ξανά.", await { status.getOrNull(1) })
    }

    @Test
    fun aLikeThenAnUnlikeMoveTheServersCount() {
        logIn()
        val comment = comments("1003").first.single()
        val shown = hashSetOf(comment)
        ContentRepository.toggleCommentLike(likeScreen, comment)
        assertEquals(true, await { likes.firstOrNull() })
        // The comment, changed in place by likeScreen, is still found in a set hashed before the
        // change, so its hash does not follow the like state.
        assertTrue(comment in shown)
        assertEquals(1, comments("1003").first.single().likeCount)
        ContentRepository.toggleCommentLike(likeScreen, comment)
        assertEquals(false, await { likes.getOrNull(1) })
        assertEquals(0, comments("1003").first.single().likeCount)
    }

    @Test
    fun aFailedOrRefusedLikeCallsNothingBackAndLoggedOutSendsNothing() {
        val comment = comments("1003").first.single()
        ContentRepository.toggleCommentLike(likeScreen, comment)
        logIn()
        // Only the next like request fails; it calls nothing back, and the one after it succeeds.
        feed.fail("ajaxlike", 500, count = 1)
        ContentRepository.toggleCommentLike(likeScreen, comment)
        idle()
        assertTrue(likes.isEmpty())
        ContentRepository.toggleCommentLike(likeScreen, comment)
        assertEquals(true, await { likes.firstOrNull() })
        // Reset locally, so the next toggle sends a like the server already holds; that refusal
        // also calls nothing back and the count stays 1.
        comment.isLiked = false
        ContentRepository.toggleCommentLike(likeScreen, comment)
        idle()
        assertEquals(listOf(true), likes)
        assertEquals(1, comments("1003").first.single().likeCount)
        // Two comment loads, the failed like, the accepted like and the refused one make five.
        assertEquals(5, feed.requests().size)
    }

    @Test
    fun loginStoresTheAccountAndTheSessionCookieAndLogoutClearsThem() {
        ContentRepository.login("reader1", "secret-one", loginScreen)
        assertEquals("closed", await { messages.firstOrNull() })
        // The email is not passed in, so it comes from the server's answer to this username login.
        assertEquals(listOf("reader1@example.com", "secret-one", "reader1", "701"), listOf("email", "password", "username", "uid").map { prefs.getString(it, null) })
        assertEquals("email", AccountManager.instance.loginType)

        AccountManager.instance.attemptSessionLogin()
        val cookie = await { AccountManager.instance.sessionCookie.ifEmpty { null } }
        // The cookie has the form SESS<hex>=<hex>;gcu=<uid>; and no recorded request line carries
        // the password.
        assertTrue(cookie, Regex("SESS[0-9a-f]+=[0-9a-f]+;gcu=701;").matches(cookie))
        assertTrue(feed.requests().none { "secret-one" in it })

        AccountManager.instance.logout()
        assertFalse(AccountManager.instance.isLoggedInAny)
        assertEquals("not_logged_in", AccountManager.instance.loginType)
        assertEquals(emptySet<String>(), prefs.all.keys intersect setOf("email", "password", "username", "uid", "image", "sessionCookie"))
    }

    @Test
    fun aRefusedLoginShowsTheMessageWithoutItsLinkAndAFailedOneItsError() {
        ContentRepository.login("reader1", "wrong", loginScreen)
        // The server's refusal text is shown without its link.
        assertEquals("Λάθος όνομα χρήστη ή κωδικός. Ξεχάσατε τον κωδικό σας;", await { messages.firstOrNull() })
        assertFalse(AccountManager.instance.isLoggedIn)
        ContentRepository.login("", "", loginScreen)
        assertTrue(await { messages.getOrNull(1) }.startsWith("Υπήρξε πρόβλημα με τη σύνδεση."))
        feed.fail("comment_login", 503)
        ContentRepository.login("reader1", "secret-one", loginScreen)
        // A 503 from the server is reported with its status code in the message.
        assertTrue(await { messages.getOrNull(2) }.contains("503"))
        assertFalse(AccountManager.instance.isLoggedIn)
    }
}
