/*
 * Thin wrapper that turns app actions into analytics events on the activity's AnalyticsTracker,
 * using the tracker's own event and parameter keys. Article reads and comment reads first log a
 * screen view, then the same view-item event with the article's id, title and type, while shares
 * log only a share event. logLoginState refreshes the user properties before logging a login
 * event.
 */
package com.talterel.gazzetta.utilities.Networking

import android.os.Bundle
import androidx.core.os.bundleOf
import com.talterel.gazzetta.Article.ArticleFragment
import com.talterel.gazzetta.Article.Comments.CommentsFragment
import com.talterel.gazzetta.MainActivity
import com.talterel.gazzetta.Objects.Article
import analytics.AnalyticsTracker
import app.feed.sync.AccountManager

/**
 * Every method does nothing when the activity or its analyticsTracker is null.
 */
object AnalyticsManager {

    class TokenFailedToFetchException : Exception()

    class TokenFailedToSendException : Exception()

    class TokenException : Exception()

    /**
     * Sets is_logged_in to the string "true" or "false" and sets the user id to the account's
     * current username.
     */
    private fun setUserProperties(tracker: AnalyticsTracker) {
        val accountManager = AccountManager.instance
        val currentUsername = accountManager.getUsername()

        tracker.setUserProperty("is_logged_in", accountManager.isLoggedInAny().toString())
        tracker.setUserId(currentUsername)
    }

    fun logArticleRead(article: Article, activity: MainActivity?) {
        activity?.analyticsTracker?.let { tracker ->

            logScreenView("read_article", ArticleFragment::class.java.simpleName, activity)

            val params = Bundle().apply {
                putString(tracker.params().itemId(), article.itemId)
                putString(tracker.params().itemName(), article.title)
                putString(tracker.params().contentType(), article.type)
            }
            tracker.logEvent(tracker.events().viewItem(), params)
        }
    }

    /**
     * Sends the same view-item event as logArticleRead; only the preceding screen view's name and
     * class tell the two apart.
     */
    fun logCommentsRead(article: Article, activity: MainActivity?) {
        activity?.analyticsTracker?.let { tracker ->

            logScreenView("read_comments", CommentsFragment::class.java.simpleName, activity)

            val params = Bundle().apply {
                putString(tracker.params().itemId(), article.itemId)
                putString(tracker.params().itemName(), article.title)
                putString(tracker.params().contentType(), article.type)
            }
            tracker.logEvent(tracker.events().viewItem(), params)
        }
    }

    fun logArticleShared(article: Article, activity: MainActivity?) {
        activity?.analyticsTracker?.let { tracker ->

            val params = Bundle().apply {
                putString(tracker.params().itemId(), article.itemId)
                putString(tracker.params().itemName(), article.title)
                putString(tracker.params().contentType(), article.type)
            }
            tracker.logEvent(tracker.events().share(), params)
        }
    }

    /**
     * screenClass may be null; bundleOf stores the null value under the screen-class key.
     */
    fun logScreenView(screenName: String, screenClass: String?, activity: MainActivity?) {
        activity?.analyticsTracker?.let { tracker ->
            tracker.logEvent(
                tracker.events().screenView(), bundleOf(
                    Pair(tracker.params().screenClass(), screenClass),
                    Pair(tracker.params().screenName(), screenName)
                )
            )
        }
    }

    /**
     * Passes eventName and bundle to the tracker unchanged.
     */
    fun logEvent(eventName: String, bundle: Bundle?, activity: MainActivity?) {
        activity?.analyticsTracker?.let { tracker ->
            tracker.logEvent(eventName, bundle)
        }
    }

    /**
     * setUserProperties runs first, so the branches below decide the final user id: the same
     * username when logged in, null when logged out. Both branches log the login event with the
     * account's login_type, so a logout is reported as a login event too.
     */
    fun logLoginState(loggedIn: Boolean, activity: MainActivity?) {
        activity?.analyticsTracker?.let { tracker ->
            setUserProperties(tracker)
            if (loggedIn) {
                AccountManager.instance.apply {
                    tracker.setUserId(getUsername())

                    tracker.logEvent(tracker.events().login(), Bundle().apply {
                        putString("login_type", getLoginType())
                    })
                }
            } else {
                tracker.setUserId(null)

                tracker.logEvent(tracker.events().login(), Bundle().apply {
                    putString("login_type", AccountManager.instance.getLoginType())
                })
            }
        }
    }
}
