/*
 * Builds the navigation actions for the app's global destinations. Each factory method in the
 * DirectionFactory companion either returns an ActionOnlyNavDirections holding just an action id,
 * or wraps its arguments in a private data class that implements
 * androidx.navigation.NavDirections. The navigation library's navigate(NavDirections) reads
 * getActionId() to pick the action and getArguments() to get the arguments Bundle. Argument values
 * sit in the constructor until getArguments() runs, and only then are they copied into a new
 * Bundle under fixed string keys. Object arguments are written after a runtime check of whether
 * their class is Parcelable or Serializable, so a class that is neither fails when the Bundle is
 * built, not when the action is created.
 */
package app.navigation

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import com.talterel.gazzetta.Lorlarix.LorlarixHomePagerFragment
import com.talterel.gazzetta.Lorlarix.Teams.ELListWithImagesFragment
import com.talterel.gazzetta.Objects.Article
import com.talterel.gazzetta.Objects.Blogger
import com.talterel.gazzetta.Objects.ELTeam
import com.talterel.gazzetta.Objects.FeedType
import com.talterel.gazzetta.R
import com.talterel.gazzetta.SchedulesHighlights.LeagueScreenType
import com.talterel.gazzetta.ui.WebContentType
import java.io.Serializable

/**
 * The action classes below implement androidx.navigation.NavDirections, not this class, and are
 * private, so callers can get them only through the DirectionFactory methods.
 */
sealed class NavDirections {
    /**
     * Each factory method returns a new action that pairs a fixed actionId with the arguments that
     * getArguments() later writes into a Bundle.
     */
    companion object DirectionFactory {
        /**
         * Only feedType and the two flags must be non-null; a null article, tid or nodeId is kept
         * and later written under its key as a null value.
         */
        fun article(
            article: Article?,
            tid: String?,
            feedType: FeedType,
            nodeId: String?,
            isBloggerArticle: Boolean = false,
            showLive: Boolean = false
        ): androidx.navigation.NavDirections = ActionGlobalArticleFragment(
            article = article,
            tid = tid,
            feedType = feedType,
            nodeId = nodeId,
            isBloggerArticle = isBloggerArticle,
            showLive = showLive
        )

        /**
         * With only feedType given, the action carries tid "10001", the default title, false for
         * both flags and -1 for dividerDrawableResource; all six values are written as they are,
         * with no checks.
         */
        fun articleList(
            feedType: FeedType,
            tid: String = "10001",
            title: String = "Gazzetta.gr",
            isBloggerArticle: Boolean = false,
            isBaseDestination: Boolean = false,
            dividerDrawableResource: Int = -1
        ): androidx.navigation.NavDirections = ActionGlobalArticleListFragment(
            feedType = feedType,
            tid = tid,
            title = title,
            isBloggerArticle = isBloggerArticle,
            isBaseDestination = isBaseDestination,
            dividerDrawableResource = dividerDrawableResource
        )

        /**
         * Takes the same parameters as articleList but has its own tid and title defaults, and
         * builds an ActionGlobalArticleListFragmentPlus, which reports
         * action_global_articleListFragmentPlus as its action id.
         */
        fun articleListPlus(
            feedType: FeedType,
            tid: String = "21462",
            title: String = "Plus",
            isBloggerArticle: Boolean = false,
            isBaseDestination: Boolean = false,
            dividerDrawableResource: Int = -1

        ): androidx.navigation.NavDirections = ActionGlobalArticleListFragmentPlus(
            feedType = feedType,
            tid = tid,
            title = title,
            isBloggerArticle = isBloggerArticle,
            isBaseDestination = isBaseDestination,
            dividerDrawableResource = dividerDrawableResource
        )

        /**
         * Has exactly the same defaults as articleList; the only difference is the action class,
         * whose getActionId() returns action_global_articleListFragmentRecentNews.
         */
        fun articleListRecentNews(
            feedType: FeedType,
            tid: String = "10001",
            title: String = "Gazzetta.gr",
            isBloggerArticle: Boolean = false,
            isBaseDestination: Boolean = false,
            dividerDrawableResource: Int = -1

        ): androidx.navigation.NavDirections = ActionGlobalArticleListFragmentRecentNews(
            feedType = feedType,
            tid = tid,
            title = title,
            isBloggerArticle = isBloggerArticle,
            isBaseDestination = isBaseDestination,
            dividerDrawableResource = dividerDrawableResource
        )

        /**
         * Destinations that take no arguments use the library's ActionOnlyNavDirections, which
         * returns an empty Bundle from getArguments(), so no private action class is needed for
         * them.
         */
        fun bloggersTabs(): androidx.navigation.NavDirections = ActionOnlyNavDirections(R.id.action_global_bloggersTabsFragment)

        /**
         * The blogger is non-null here, so getArguments() always writes a value under the "blogger" key.
         */
        fun singleBloggerArticles(blogger: Blogger): androidx.navigation.NavDirections = ActionGlobalSingleBloggerArticlesFragment(
            blogger
        )

        /**
         * team defaults to null, and getArguments() still writes the "team" key with a null value in that
         * case.
         */
        fun elListWithImages(type: ELListWithImagesFragment.Type, team: ELTeam? = null): androidx.navigation.NavDirections =
            ActionGlobalELListWithImagesFragment(type, team)

        /**
         * Takes no arguments, like bloggersTabs; the returned action holds only this action id.
         */
        fun elVideos(): androidx.navigation.NavDirections = ActionOnlyNavDirections(R.id.action_global_ELVideosFragment)

        fun editTeams(): androidx.navigation.NavDirections = ActionOnlyNavDirections(R.id.action_global_editTeamsFragment)

        /**
         * Unlike elListWithImages, team has no default here, so every caller must pass it, even
         * when the value is null; the action still accepts and writes a null team.
         */
        fun lorlarixHomePager(
            type: LorlarixHomePagerFragment.LorlarixPagerType,
            team: ELTeam?
        ): androidx.navigation.NavDirections = ActionGlobalLorlarixHomePagerFragment(
            type,
            team
        )

        fun gazzettaTv(): androidx.navigation.NavDirections = ActionOnlyNavDirections(R.id.action_global_gazzettaTvFragment)

        /**
         * Takes the same two strings as schedules and writes them under the same keys; the two
         * differ only in the action id of the returned action.
         */
        fun highlights(leagueId: String, leagueName: String): androidx.navigation.NavDirections = ActionGlobalHighlightsFragment(
            leagueId,
            leagueName
        )

        /**
         * The action id named here ends in baseDestination, unlike the other argument-free actions
         * in this companion.
         */
        fun homeArticles(): androidx.navigation.NavDirections = ActionOnlyNavDirections(R.id.action_global_homeArticlesFragment_baseDestination)

        /**
         * screenType is non-null and goes into the Bundle under "screenType" through the
         * Parcelable or Serializable check in ActionGlobalLeaguesFragment.
         */
        fun leagues(screenType: LeagueScreenType): androidx.navigation.NavDirections = ActionGlobalLeaguesFragment(screenType)

        fun liveScores(): androidx.navigation.NavDirections = ActionOnlyNavDirections(R.id.action_global_liveScoresFragment)

        /**
         * title is the only parameter that can be null; the three flags default to false, so a
         * call with just the four strings and a title yields false for all of them.
         */
        fun liveStatsPager(
            liveFeedHtmlString: String,
            liveStatsHtmlString: String,
            seasonGameCode: String,
            title: String?,
            liveStreamHtmlString: String,
            gameIsLiveOrFinished: Boolean = false,
            isSingleUrl: Boolean = false,
            isFromArticle: Boolean = false
        ): androidx.navigation.NavDirections = ActionGlobalLiveStatsPagerFragment(
            liveFeedHtmlString,
            liveStatsHtmlString,
            seasonGameCode,
            title,
            liveStreamHtmlString,
            gameIsLiveOrFinished,
            isSingleUrl,
            isFromArticle
        )

        fun myTeams(): androidx.navigation.NavDirections = ActionOnlyNavDirections(R.id.action_global_myTeamsFragment)

        fun newspapers(): androidx.navigation.NavDirections = ActionOnlyNavDirections(R.id.action_global_newspapersFragment)

        fun rateUsDialog(): androidx.navigation.NavDirections = ActionOnlyNavDirections(R.id.action_global_rateUsDialogFragment)

        /**
         * leagueId and leagueName pass through unchanged; no check is made for empty strings.
         */
        fun schedules(leagueId: String, leagueName: String): androidx.navigation.NavDirections = ActionGlobalSchedulesFragment(
            leagueId,
            leagueName
        )

        /**
         * Takes no arguments; the action holds only this action id.
         */
        fun settings(): androidx.navigation.NavDirections = ActionOnlyNavDirections(R.id.action_global_settingsFragment)

        fun standings(): androidx.navigation.NavDirections = ActionOnlyNavDirections(R.id.action_global_standingsFragment)

        fun tvSchedule(): androidx.navigation.NavDirections = ActionOnlyNavDirections(R.id.action_global_TVScheduleFragment)

        /**
         * contentType defaults to WebContentType.url, and title defaults to null, which getArguments() writes
         * as a null string under "title".
         */
        fun webContent(
            urlString: String,
            contentType: WebContentType = WebContentType.url,
            title: String? = null,
            showCustomNavBar: Boolean = false
        ): androidx.navigation.NavDirections = ActionGlobalWebContentFragment(
            urlString, contentType, title, showCustomNavBar
        )

    }

    /**
     * Holds the arguments for the article destination; the fields are private and only
     * getArguments() reads them, while equals and hashCode come from the data class.
     */
    private data class ActionGlobalArticleFragment(
        private val article: Article?,
        private val tid: String?,
        private val feedType: FeedType,
        private val nodeId: String?,
        private val isBloggerArticle: Boolean,
        private val showLive: Boolean,

        ) : androidx.navigation.NavDirections {

        /**
         * Returns the generated resource id as an Int, which the navigation library looks up in
         * the graph.
         */
        override fun getActionId() = R.id.action_global_articleFragment

        /**
         * A new Bundle is built on each call, so changes made to one returned Bundle do not reach
         * the next call.
         */
        override fun getArguments() = Bundle().apply {
            // The check is made on Article's class, not on the value, so a null article still
            // picks a branch, and the nullable cast passes the null into the Bundle; if a class is
            // both Parcelable and Serializable, the Parcelable branch wins because it is tested
            // first.
            if (Parcelable::class.java.isAssignableFrom(Article::class.java)) {
                putParcelable("article", article as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(Article::class.java)) {
                putSerializable("article", article as Serializable?)
            } else {
                // Thrown from inside getArguments(), so the failure surfaces when the navigation
                // call asks for the arguments, not when article() builds the action.
                throw UnsupportedOperationException(
                    Article::class.java.name +
                            " must implement Parcelable or Serializable or must" +
                            " be an Enum."
                )
            }
            // The keys are plain string literals, so the receiving side must read exactly "tid",
            // "isBloggerArticle" and the others for the values to arrive.
            putString("tid", tid)
            putBoolean("isBloggerArticle", isBloggerArticle)
            // feedType is non-null, so the cast here has no question mark and the value written
            // under "feedType" is never null.
            if (Parcelable::class.java.isAssignableFrom(FeedType::class.java)) {
                putParcelable("feedType", feedType as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(FeedType::class.java)) {
                putSerializable("feedType", feedType as Serializable)
            } else {
                throw UnsupportedOperationException(
                    FeedType::class.java.name +
                            " must implement Parcelable or Serializable or must be an " +
                            "Enum."
                )
            }
            // A null nodeId is written as a null string under the key rather than being left out.
            putString("nodeId", nodeId)
            putBoolean("showLive", showLive)
        }
    }

    /**
     * Holds the six list arguments; this class and the Plus and RecentNews classes below write the
     * same keys and differ only in their action ids.
     */
    private data class ActionGlobalArticleListFragment(
        private val feedType: FeedType,
        private val tid: String,
        private val title: String,
        private val isBloggerArticle: Boolean,
        private val isBaseDestination: Boolean,
        private val dividerDrawableResource: Int

    ) : androidx.navigation.NavDirections {
        override fun getActionId() = R.id.action_global_articleListFragment

        /**
         * Writes the two strings first, then feedType through the type check, then the two flags
         * and the int; the order does not matter because Bundle entries are looked up by key.
         */
        override fun getArguments() = Bundle().apply {
            putString("tid", tid)
            putString("title", title)
            // feedType is non-null here as well, so whichever branch runs writes a non-null value
            // under "feedType".
            if (Parcelable::class.java.isAssignableFrom(FeedType::class.java)) {
                putParcelable("feedType", feedType as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(FeedType::class.java)) {
                putSerializable("feedType", feedType as Serializable)
            } else {
                throw UnsupportedOperationException(
                    FeedType::class.java.name +
                            " must implement Parcelable or Serializable or must be an " +
                            "Enum."
                )
            }
            putBoolean("isBloggerArticle", isBloggerArticle)
            putBoolean("isBaseDestination", isBaseDestination)
            // The value is written unchanged, so the default of -1 reaches the destination as -1.
            putInt("dividerDrawableResource", dividerDrawableResource)
        }
    }

    /**
     * Same fields as ActionGlobalArticleListFragment; only the action id differs.
     */
    private data class ActionGlobalArticleListFragmentPlus(
        private val feedType: FeedType,
        private val tid: String,
        private val title: String,
        private val isBloggerArticle: Boolean,
        private val isBaseDestination: Boolean,
        private val dividerDrawableResource: Int

    ) : androidx.navigation.NavDirections {
        override fun getActionId() = R.id.action_global_articleListFragmentPlus

        /**
         * Writes the same keys in the same order as
         * ActionGlobalArticleListFragment.getArguments().
         */
        override fun getArguments() = Bundle().apply {
            putString("tid", tid)
            putString("title", title)
            if (Parcelable::class.java.isAssignableFrom(FeedType::class.java)) {
                putParcelable("feedType", feedType as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(FeedType::class.java)) {
                putSerializable("feedType", feedType as Serializable)
            } else {
                throw UnsupportedOperationException(
                    FeedType::class.java.name +
                            " must implement Parcelable or Serializable or must be an " +
                            "Enum."
                )
            }
            putBoolean("isBloggerArticle", isBloggerArticle)
            putBoolean("isBaseDestination", isBaseDestination)
            putInt("dividerDrawableResource", dividerDrawableResource)
        }
    }

    /**
     * Same fields as ActionGlobalArticleListFragment; only the action id differs.
     */
    private data class ActionGlobalArticleListFragmentRecentNews(
        private val feedType: FeedType,
        private val tid: String,
        private val title: String,
        private val isBloggerArticle: Boolean,
        private val isBaseDestination: Boolean,
        private val dividerDrawableResource: Int

    ) : androidx.navigation.NavDirections {
        override fun getActionId() = R.id.action_global_articleListFragmentRecentNews

        /**
         * Writes the same keys as the other two list actions, so the destination reads them in the
         * same way for each of the three.
         */
        override fun getArguments() = Bundle().apply {
            putString("tid", tid)
            putString("title", title)
            if (Parcelable::class.java.isAssignableFrom(FeedType::class.java)) {
                putParcelable("feedType", feedType as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(FeedType::class.java)) {
                putSerializable("feedType", feedType as Serializable)
            } else {
                throw UnsupportedOperationException(
                    FeedType::class.java.name +
                            " must implement Parcelable or Serializable or must be an " +
                            "Enum."
                )
            }
            putBoolean("isBloggerArticle", isBloggerArticle)
            putBoolean("isBaseDestination", isBaseDestination)
            putInt("dividerDrawableResource", dividerDrawableResource)
        }
    }

    /**
     * getArguments() is this class's only use of blogger, and it writes the value under the "blogger" key.
     */
    private data class ActionGlobalSingleBloggerArticlesFragment(private val blogger: Blogger) :
        androidx.navigation.NavDirections {

        /**
         * The action id is fixed per class, so every instance of this class reports the same
         * destination action.
         */
        override fun getActionId() = R.id.action_global_singleBloggerArticlesFragment

        override fun getArguments() = Bundle().apply {
            // blogger is non-null, so the casts here have no question mark; an exception is thrown
            // only when Blogger is neither Parcelable nor Serializable.
            if (Parcelable::class.java.isAssignableFrom(Blogger::class.java)) {
                putParcelable("blogger", blogger as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(Blogger::class.java)) {
                putSerializable("blogger", blogger as Serializable)
            } else {
                throw UnsupportedOperationException(
                    Blogger::class.java.name +
                            " must implement Parcelable or Serializable or must" +
                            " be an Enum."
                )
            }
        }
    }

    /**
     * Pairs a required list type with an optional team.
     */
    private data class ActionGlobalELListWithImagesFragment(
        private val type: ELListWithImagesFragment.Type,
        private val team: ELTeam?
    ) : androidx.navigation.NavDirections {

        override fun getActionId() = R.id.action_global_ELListWithImagesFragment

        override fun getArguments() = Bundle().apply {
            // type is non-null, so this branch writes a non-null value under "type"; a Type class
            // that is neither Parcelable nor Serializable makes getArguments() throw.
            if (Parcelable::class.java.isAssignableFrom(ELListWithImagesFragment.Type::class.java)) {
                putParcelable("type", type as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(ELListWithImagesFragment.Type::class.java)) {
                putSerializable("type", type as Serializable)
            } else {
                throw UnsupportedOperationException(
                    ELListWithImagesFragment.Type::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum."
                )
            }
            // The test is made on ELTeam's class, so the branch is chosen the same way whether
            // team holds a value or is null.
            if (Parcelable::class.java.isAssignableFrom(ELTeam::class.java)) {
                putParcelable("team", team as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(ELTeam::class.java)) {
                putSerializable("team", team as Serializable?)
            }
        }
    }

    /**
     * Same layout as ActionGlobalELListWithImagesFragment, with a pager type in place of the list
     * type and its own action id.
     */
    private data class ActionGlobalLorlarixHomePagerFragment(
        private val type: LorlarixHomePagerFragment.LorlarixPagerType,
        private val team: ELTeam?
    ) : androidx.navigation.NavDirections {

        override fun getActionId() = R.id.action_global_lorlarixHomePagerFragment

        override fun getArguments() = Bundle().apply {
            // Writes the pager type under "type", the same key
            // ActionGlobalELListWithImagesFragment uses, but for a different destination action.
            if (Parcelable::class.java.isAssignableFrom(LorlarixHomePagerFragment.LorlarixPagerType::class.java)) {
                putParcelable("type", type as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(LorlarixHomePagerFragment.LorlarixPagerType::class.java)) {
                putSerializable("type", type as Serializable)
            } else {
                throw UnsupportedOperationException(
                    LorlarixHomePagerFragment.LorlarixPagerType::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum."
                )
            }
            // team is cast as nullable, so a null team from lorlarixHomePager() goes into the
            // Bundle as a null value.
            if (Parcelable::class.java.isAssignableFrom(ELTeam::class.java)) {
                putParcelable("team", team as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(ELTeam::class.java)) {
                putSerializable("team", team as Serializable?)
            }
        }
    }

    /**
     * Carries two plain strings; getArguments() needs no type checks here.
     */
    private data class ActionGlobalHighlightsFragment(
        private val leagueId: String,
        private val leagueName: String
    ) : androidx.navigation.NavDirections {

        override fun getActionId() = R.id.action_global_highlightsFragment

        /**
         * Both values are non-null strings and are written under "leagueId" and "leagueName".
         */
        override fun getArguments() = Bundle().apply {
            putString("leagueId", leagueId)
            putString("leagueName", leagueName)
        }
    }

    /**
     * Holds the screen type for the leagues destination; getArguments() is its only reader.
     */
    private data class ActionGlobalLeaguesFragment(private val screenType: LeagueScreenType) :
        androidx.navigation.NavDirections {

        override fun getActionId() = R.id.action_global_leaguesFragment

        override fun getArguments() = Bundle().apply {
            // screenType is non-null, so the value written under "screenType" is never null; the
            // exception branch runs only when LeagueScreenType is neither Parcelable nor
            // Serializable.
            if (Parcelable::class.java.isAssignableFrom(LeagueScreenType::class.java)) {
                putParcelable("screenType", screenType as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(LeagueScreenType::class.java)) {
                putSerializable("screenType", screenType as Serializable)
            } else {
                throw UnsupportedOperationException(
                    LeagueScreenType::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum."
                )
            }
        }
    }

    /**
     * Carries four strings, a nullable title and three flags; all of them are written as plain
     * strings or booleans, so getArguments() cannot throw here.
     */
    private data class ActionGlobalLiveStatsPagerFragment(
        private val liveFeedHtmlString: String,
        private val liveStatsHtmlString: String,
        private val seasonGameCode: String,
        private val title: String?,
        private val liveStreamHtmlString: String,
        private val gameIsLiveOrFinished: Boolean,
        private val isSingleUrl: Boolean,
        private val isFromArticle: Boolean
    ) : androidx.navigation.NavDirections {

        override fun getActionId() = R.id.action_global_liveStatsPagerFragment

        /**
         * The puts run in a different order from the constructor parameters, which has no effect
         * because each value is stored under its own key.
         */
        override fun getArguments() = Bundle().apply {
            putString("liveFeedHtmlString", liveFeedHtmlString)
            putString("liveStatsHtmlString", liveStatsHtmlString)
            putString("seasonGameCode", seasonGameCode)
            putBoolean("gameIsLiveOrFinished", gameIsLiveOrFinished)
            putBoolean("isSingleUrl", isSingleUrl)
            // A null title is written as a null string under "title" rather than being left out.
            putString("title", title)
            putBoolean("isFromArticle", isFromArticle)
            putString("liveStreamHtmlString", liveStreamHtmlString)
        }
    }

    /**
     * Same shape as ActionGlobalHighlightsFragment, with the schedules action id.
     */
    private data class ActionGlobalSchedulesFragment(
        private val leagueId: String,
        private val leagueName: String
    ) : androidx.navigation.NavDirections {

        override fun getActionId() = R.id.action_global_schedulesFragment

        /**
         * Writes the same two keys as ActionGlobalHighlightsFragment.getArguments().
         */
        override fun getArguments() = Bundle().apply {
            putString("leagueId", leagueId)
            putString("leagueName", leagueName)
        }
    }

    /**
     * Holds the URL, content type, optional title and nav bar flag for the web content
     * destination.
     */
    private data class ActionGlobalWebContentFragment(
        private val urlString: String,
        private val contentType: WebContentType,
        private val title: String?,
        private val showCustomNavBar: Boolean
    ) : androidx.navigation.NavDirections {

        /**
         * Returns the web content action id for every instance.
         */
        override fun getActionId() = R.id.action_global_webContentFragment

        override fun getArguments() = Bundle().apply {
            // urlString is non-null and is written first, before the content type check.
            putString("urlString", urlString)
            // The when takes the first branch whose check is true, so a WebContentType that is
            // both Parcelable and Serializable is stored with putParcelable.
            when {
                Parcelable::class.java.isAssignableFrom(WebContentType::class.java) -> putParcelable(
                    "contentType",
                    contentType as Parcelable
                )
                Serializable::class.java.isAssignableFrom(WebContentType::class.java) -> putSerializable(
                    "contentType",
                    contentType as Serializable
                )
            }
            putString("title", title)
            // The flag defaults to false in webContent(), so the destination gets false unless a
            // caller passes true.
            putBoolean("showCustomNavBar", showCustomNavBar)
        }
    }
}
