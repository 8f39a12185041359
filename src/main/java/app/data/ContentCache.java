/*
 * Keeps feeds, articles, teams, team categories and TV schedule dates in Realm and answers lookups
 * on them. configureRealm must run first, because it sets the default configuration that every
 * other Realm access here depends on. Lookups match on compound keys of the form tid-feedType, on
 * stats ids wrapped in pipes, and on team names. Some lookups treat a cached feed as stale after a
 * time limit and return null so the caller downloads again. The cleanup methods query what to
 * delete and what to keep, then hand a task object to runWhenRealmLoaded.
 */
package app.data;

import android.app.Application;
import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

import com.talterel.gazzetta.GazzettaApp;
import com.talterel.gazzetta.Objects.Article;
import com.talterel.gazzetta.Objects.Feed;
import com.talterel.gazzetta.Objects.FeedType;
import com.talterel.gazzetta.Objects.HomeBlock;
import com.talterel.gazzetta.Objects.RankGroup;
import com.talterel.gazzetta.Objects.TVScheduleDate;
import com.talterel.gazzetta.Objects.Team;
import com.talterel.gazzetta.Objects.TeamCategory;
import com.talterel.gazzetta.Objects.TeamDetails;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmList;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.exceptions.RealmFileException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.sequences.SequencesKt;
import kotlin.text.MatchResult;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import app.ext.ExtensionsKt;

/**
 * Stores app content in Realm and retrieves it.
 */
public final class ContentCache {
    /**
     * Single shared instance; all of its state lives in static fields.
     */
    public static final ContentCache instance = new ContentCache();

    private static Map entries = new LinkedHashMap();
    /**
     * The read methods get their Realm from RealmInstanceProvider through this field. The delete
     * and clear methods open their own instance with Realm.getDefaultInstance() instead.
     */
    private static final Lazy realmProvider = LazyKt.lazy(RealmInstanceProvider.instance);
    private static Realm realm;

    private ContentCache(){}

    /*
     * REALM:
     */
    public final void configureRealm(Application context) {
        Intrinsics.checkNotNullParameter(context, "context");

        Realm.init(context);
        // With deleteRealmIfMigrationNeeded, a schema change wipes the stored content instead of
        // requiring a migration. allowWritesOnUiThread lets write transactions run on the main
        // thread.
        RealmConfiguration configuration = new RealmConfiguration.Builder().deleteRealmIfMigrationNeeded().allowWritesOnUiThread(true).build();
        Realm.setDefaultConfiguration(configuration);

        try {
            // Opening an instance here checks that the file can be opened, so an unreadable file
            // surfaces now as RealmFileException rather than at the first query.
            Realm.getInstance(configuration);
        } catch (RealmFileException ignored) {
            // the database could not be opened,
            // so delete it and create a new one
            RealmConfiguration oldRealmConfiguration = Realm.getDefaultConfiguration();
            // Deletion uses whatever configuration Realm.getDefaultConfiguration() returns at this point, and is
            // skipped when that is null.
            if (oldRealmConfiguration != null) {
                Realm.deleteRealm(oldRealmConfiguration);
            }

            // This is the second attempt, against a fresh file; if it also fails, the exception
            // leaves configureRealm.
            Realm.getInstance(configuration);
        }

        Log.d(ExtensionsKt.getLogTag(this), "Realm Configured!");
        // The path log is handed to runIfNetworkAvailable instead of being written directly.
        ExtensionsKt.runIfNetworkAvailable(RealmPathLogger.instance);
    }

    public final void closeRealm() {
        // getRealm() forces the lazy provider, so calling closeRealm before any read opens the
        // shared instance only to close it.
        getRealm().close();
        if(realm != null){
            realm.close();
        }
    }

    private final Realm getRealm() {
        // The lazy value is created on first access by RealmInstanceProvider and then reused, so
        // every read method shares one Realm instance. Realm ties that instance to the thread that
        // opened it.
        Object value = realmProvider.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "<get-realm>(...)");
        return (Realm) value;
    }

    public final void deleteOldArticles() {
        // This is a separate instance from the shared one. It is closed on both the normal and the
        // exceptional path below.
        Realm realm = Realm.getDefaultInstance();

        try {
            Calendar calendar = Calendar.getInstance();
            // Counting back in DAY_OF_YEAR, the cutoff is seven days before now and crosses year
            // ends. For example, 3 January gives 27 December.
            calendar.add(Calendar.DAY_OF_YEAR, -7);
            Date articleDate = calendar.getTime();
            Intrinsics.checkNotNullExpressionValue(realm, "realm");
            // Only articles dated strictly before the cutoff are selected.
            RealmResults oldArticles = realm.where(Article.class).lessThan("date", articleDate).findAll();
            Iterable<HomeBlock> homeBlocks = realm.where(HomeBlock.class).findAll();
            Intrinsics.checkNotNullExpressionValue(homeBlocks, "realm.where<HomeBlock>().findAll()");
            // Every article referenced by any home block is kept, even when it is older than the
            // cutoff. Duplicates across blocks are harmless because the task only tests
            // membership.
            List savedArticles = new ArrayList();

            for (HomeBlock block : homeBlocks) {
                CollectionsKt.addAll(savedArticles, block.getArticles());
            }

            // The task receives live query results; the deletion itself happens inside
            // CleanOldArticlesTask.
            ExtensionsKt.runWhenRealmLoaded(realm, new CleanOldArticlesTask(oldArticles, savedArticles));
        } catch (Throwable e) {
            // This follows Kotlin's use pattern: the instance is closed with the failure attached
            // and the original throwable is rethrown. The trailing close is reached only on
            // success.
            try {
                throw e;
            } finally {
                CloseableKt.closeFinally(realm, e);
            }
        }

        CloseableKt.closeFinally(realm, null);
    }

    /* FEEDS AND ARTICLES */
    public final Date getLastLoadDate(String tid, FeedType feedType) {
        Intrinsics.checkNotNullParameter(tid, "tid");
        Intrinsics.checkNotNullParameter(feedType, "feedType");

        // The key comes from Feed.Companion.primaryKeyFor rather than being built by concatenation
        // here.
        String compoundKey = Feed.Companion.primaryKeyFor(tid, feedType);
        Feed feed = getRealm().where(Feed.class).equalTo("compoundKey", compoundKey).findFirst();
        Date date;
        if (feed != null) {
            date = feed.getLastLoadDate();
            if (date != null) {
                return date;
            }
        }

        // Epoch time stands for never loaded, so a missing feed, or a feed without a load date,
        // looks older than any real date.
        date = new Date(0L);
        return date;
    }

    /* MY TEAMS - FAVORITES */
    /* TEAM FUNCTIONS */
    public final List<Team> getMyTeams() {
        String myTeamsStr = GazzettaApp.Companion.getSharedPrefs().getString("myTeams", "");
        List tids;
        // Tids are separated by "|", the format saveMyTeams writes. A missing preference falls
        // back to "", which split turns into one empty id rather than an empty list. The null
        // branch only covers getString returning null.
        if (myTeamsStr == null || (tids = StringsKt.split(myTeamsStr, new String[]{"|"}, false,
                0)) == null) {
            tids = CollectionsKt.emptyList();
        }

        return getTeamsByTids(tids);
    }

    public final List<TeamCategory> getTeamCategories() {
        RealmResults categories = getRealm().where(TeamCategory.class).findAll();
        Intrinsics.checkNotNullExpressionValue(categories, "realm.where<TeamCategory>().findAll()");
        // The RealmResults is returned directly as a List, so it stays a live result tied to the
        // shared Realm.
        return categories;
    }

    public final List<Team> getTeamsByTids(List tids) {
        Intrinsics.checkNotNullParameter(tids, "tids");
        List teams = new ArrayList();

        // One query runs per tid. Results follow the input order, and unknown tids are dropped
        // silently, so the list can be shorter than tids.
        for (String tid : (List<String>) tids) {
            Team team = getRealm().where(Team.class).equalTo("tid", tid).findFirst();
            if (team != null) {
                teams.add(team);
            }
        }

        return teams;
    }

    public final Team getTeamByLorlarixCode(String teamCode) {
        if (teamCode == null) {
            return null;
        }

        return getRealm().where(Team.class).equalTo("lorlarixCode", teamCode).findFirst();
    }

    public final Team getTeamByStatsScoreId(String statsScoreId) {
        Intrinsics.checkNotNullParameter(statsScoreId, "statsScoreId");
        // Ids are stored wrapped in pipes, so searching for "|12|" cannot match inside "|123|".
        // The first matching team wins.
        return getRealm().where(Team.class).contains("statsScoreIds", "|" + statsScoreId + "|").findFirst();
    }

    public final String getTeamImage(String statsScoreId, String name, RankGroup.Sport sport) {
        Intrinsics.checkNotNullParameter(statsScoreId, "statsScoreId");
        Intrinsics.checkNotNullParameter(name, "name");

        // The image is resolved in layers. A team found by stats id gives a base image. An entry
        // from that team's details, chosen by sport or by the id's position, overrides it. A team
        // looked up by name is used only when both give nothing.
        String image = null;
        if (!StringsKt.isBlank(statsScoreId)) {
            Team team = getRealm().where(Team.class).contains("statsScoreIds", "|" + statsScoreId + "|").findFirst();
            if (team != null) {
                image = team.getImage();
            }
        }

        // team details hold per-sport images as |$$$<sport>$$$<image>| entries
        String customImage;
        String details;
        if (sport != null) {
            customImage = null;
            Team team = getRealm().where(Team.class).contains("statsScoreIds", "|" + statsScoreId + "|").findFirst();
            if (team != null) {
                details = team.getDetails();
            } else {
                details = null;
            }

            // For example, details "|$$$2$$$a.png|,|$$$3$$$b.png|" with a sport whose integer is 3
            // give the label "|$$$3$$$". The second match contains that label. Removing it leaves
            // "b.png|", and dropLast strips the closing pipe, giving "b.png".
            String sportLabelAndSeparator = "|$$$" + sport.getAsInteger() + "$$$";
            // Entries need commas between them, because [^,]* runs up to the last pipe before the
            // next comma.
            Regex pattern = new Regex("[|][$]{3}[1-9]*[$]{3}[^,]*[|]");

            String matchValue;
            String withoutLabel;
            if (details != null) {
                Iterator iterator = pattern.findAll(details, 0).iterator();

                Object matchObj;
                // The loop stops at the first match that contains the label, or ends with null
                // when the matches run out.
                do {
                    if (!iterator.hasNext()) {
                        matchObj = null;
                        break;
                    }
                    matchObj = iterator.next();
                } while(!StringsKt.contains(((MatchResult) matchObj).getValue(), sportLabelAndSeparator, false));

                MatchResult sportMatch = (MatchResult) matchObj;
                if (sportMatch != null) {
                    matchValue = sportMatch.getValue();
                    if (matchValue != null) {
                        withoutLabel = StringsKt.replace(matchValue, sportLabelAndSeparator, "", false);
                        if (withoutLabel != null) {
                            customImage = StringsKt.dropLast(withoutLabel, 1);
                        }
                    }
                }
            } else {
                customImage = null;
            }

            if (customImage != null) {
                image = customImage;
            }
        } else if (statsScoreId.length() > 0) {
            Team team = getRealm().where(Team.class).contains("statsScoreIds", "|" + statsScoreId + "|").findFirst();
            if (team != null) {
                details = team.getDetails();
            } else {
                details = null;
            }

            Integer imageBlockIndex = null;
            String statsScoreIds;
            List idList;
            // Finds the position of this stats id among the team's comma-separated ids. For ids
            // "|11|,|22|" and statsScoreId 22 the index is 1, and the details entry at that same
            // position is used.
            if (team != null && (statsScoreIds = team.getStatsScoreIds()) != null
                    && (idList = StringsKt.split(statsScoreIds, new String[]{","}, false, 0)) != null) {
                Iterator iterator = idList.iterator();
                int index = 0;
                while(true) {
                    if (!iterator.hasNext()) {
                        index = -1;
                        break;
                    }
                    if (Intrinsics.areEqual((String) iterator.next(), "|" + statsScoreId + "|")) {
                        break;
                    }

                    ++index;
                }
                imageBlockIndex = index;
            }

            Regex pattern = new Regex("[|][$]{3}[1-9]*[$]{3}[^,]*[|]");

            // No match at that position (or an index of -1) leaves the image to the name lookup.
            MatchResult imageMatch = details != null && imageBlockIndex != null
                    ? (MatchResult) SequencesKt.elementAtOrNull(pattern.findAll(details, 0), imageBlockIndex.intValue()) : null;
            if(imageMatch != null){
                String matchValue = imageMatch.getValue();
                // Splitting "|$$$1$$$a.png|" on "$$$" gives "|", "1" and "a.png|". The last piece,
                // minus its final pipe, is the image.
                List items = StringsKt.split(matchValue, new String[]{"$$$"}, false, 0);
                String lastItem = (String) CollectionsKt.last(items);

                customImage = StringsKt.dropLast(lastItem, 1);
            }
            else{
                customImage = null;
            }

            if(customImage != null){
                image = customImage;
            }
        }

        if(image == null) {
            // Exact name match, used only when neither the stats id nor the details produced an
            // image. The result stays null if no team has that name.
            Team teamByName = getRealm().where(Team.class).equalTo("name", name).findFirst();
            if (teamByName != null) {
                image = teamByName.getImage();
            }
        }

        return image;
    }

    public final RealmResults<TVScheduleDate> getTvScheduleDates() {
        // Sorted by ascending month, then day number, which gives chronological order within a
        // single year.
        return getRealm().where(TVScheduleDate.class).sort("month", Sort.ASCENDING, "dayNumber", Sort.ASCENDING).findAll();
    }

    public final Article getCachedArticle(String nodeId) {
        Intrinsics.checkNotNullParameter(nodeId, "nodeId");

        // Single-article feeds are keyed by the node id plus "-article", and that feed's load date
        // decides freshness.
        Feed feed = getRealm().where(Feed.class).equalTo("compoundKey", nodeId + "-article").findFirst();
        if (feed != null) {
            Date lastLoadDate = feed.getLastLoadDate();

            // Past 43200 s (12 hours) the cached article
            // counts as stale and null is returned.
            if (ExtensionsKt.secondsSince(lastLoadDate) > 43200L) {
                return null;
            }
        }

        // When no such feed exists, no age check applies, and any stored article with this itemId
        // is returned.
        return getRealm().where(Article.class).equalTo("itemId", nodeId).findFirst();
    }

    public static /* synthetic */ String getTeamImage$default(ContentCache contentCache, String statsScoreId, String name, RankGroup.Sport sport, int mask, Object marker) {
        // Kotlin default-argument bridge: bit 4 of mask means sport was omitted, so it becomes
        // null.
        return contentCache.getTeamImage(statsScoreId, name, (mask & 4) != 0 ? null : sport);
    }

    public static /* synthetic */ RealmList getArticlesFor$default(ContentCache contentCache, FeedType feedType, String tid, boolean downloadIfNecessary, int mask, Object marker) {
        // Bit 2 means tid was omitted, so it becomes "0". Bit 4 means downloadIfNecessary was
        // omitted, so it becomes false.
        return contentCache.getArticlesFor(feedType, (mask & 2) != 0 ? "0" : tid, (mask & 4) != 0 ? false : downloadIfNecessary);
    }

    public final void clearTeamData() {
        // Opens its own instance and closes it the same way deleteOldArticles does.
        Realm realm = Realm.getDefaultInstance();

        try {
            Intrinsics.checkNotNullExpressionValue(realm, "realm");
            RealmResults teamCategories = realm.where(TeamCategory.class).findAll();
            RealmResults teams = realm.where(Team.class).findAll();
            RealmResults teamDetails = realm.where(TeamDetails.class).findAll();
            // The queries run now, but the deletion is left to ClearTeamDataTask through
            // runWhenRealmLoaded.
            ExtensionsKt.runWhenRealmLoaded(realm, new ClearTeamDataTask(teamDetails, teams, teamCategories));
        } catch (Throwable e) {
            try {
                throw e;
            } finally {
                CloseableKt.closeFinally(realm, e);
            }
        }

        CloseableKt.closeFinally(realm, null);
    }

    public final void deleteOldFeeds() {
        Realm realm = Realm.getDefaultInstance();

        try {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_YEAR, -7);
            Date articleDate = calendar.getTime();
            Intrinsics.checkNotNullExpressionValue(realm, "realm");
            // Only feeds whose feedType string equals FeedType.article and whose last load is
            // before the seven-day cutoff are selected. Feeds of other types are left alone,
            // however old they are.
            RealmResults oldFeeds = realm.where(Feed.class).equalTo("feedType",  FeedType.article.toString()).lessThan("lastLoadDate", articleDate).findAll();
            Iterable<HomeBlock> homeBlocks = realm.where(HomeBlock.class).findAll();
            Intrinsics.checkNotNullExpressionValue(homeBlocks, "realm.where<HomeBlock>().findAll()");

            // As in deleteOldArticles, articles linked from home blocks survive even when their
            // feed is deleted.
            List savedArticles = new ArrayList();
            for(HomeBlock block : homeBlocks){
                CollectionsKt.addAll(savedArticles, block.getArticles());
            }

            ExtensionsKt.runWhenRealmLoaded(realm, new CleanOldFeedsTask(oldFeeds, savedArticles));
        } catch (Throwable e) {
            try {
                throw e;
            } finally {
                CloseableKt.closeFinally(realm, e);
            }
        }

        CloseableKt.closeFinally(realm, null);
    }

    public final void saveMyTeams(List myTeams) {
        Intrinsics.checkNotNullParameter(myTeams, "myTeams");

        Iterable teams = myTeams;
        // The capacity hint is the list's size, or 10 when the size is unknown. The order of
        // myTeams is kept.
        Collection teamIds = new ArrayList(CollectionsKt.collectionSizeOrDefault(teams, 10));

        for (Team team : (Iterable<Team>) teams) {
            teamIds.add(team.getTid());
        }

        // Joined with "|" and no truncation limit, which matches the split in getMyTeams. For tids
        // 4 and 9 the stored value is "4|9".
        String myTeamsStr = CollectionsKt.joinToString(teamIds, "|", "", "", -1, "...", null);
        GazzettaApp.Companion.getSharedPrefs().edit().putString("myTeams", myTeamsStr).apply();
    }

    public final kotlin.Pair<List<Object>, Feed> getHomeFeed() {
        // Follows the tid-feedType key pattern, with tid 0.
        String compoundKey = "0-" +  FeedType.home;
        List articles = new ArrayList();
        Feed feed = getRealm().where(Feed.class).equalTo("compoundKey", compoundKey).findFirst();
        if (feed != null) {
            articles.addAll(feed.getArticles());
            for(HomeBlock block : (Iterable<HomeBlock>) feed.getBlocks()){
                int blockIndex = block.getPosition();
                // Blocks are inserted in list order at their position, so each insert shifts the
                // later items. With articles A, B, C, a block at position 1 gives A, block, B, C.
                // A position at or beyond the current size appends the block.
                if (blockIndex < articles.size()) {
                    Intrinsics.checkNotNullExpressionValue(block, "block");
                    articles.add(blockIndex, block);
                } else {
                    Intrinsics.checkNotNullExpressionValue(block, "block");
                    articles.add(block);
                }
            }
        }

        // When there is no feed, the pair holds an empty list and a null feed.
        return new kotlin.Pair(articles, feed);
    }

    public final RealmList<Article> getArticlesFor(FeedType feedType, String tid) {
        return getArticlesFor(feedType, tid, false);
    }

    public final RealmList<Article> getArticlesFor(FeedType feedType, String tid, boolean downloadIfNecessary) {
        Intrinsics.checkNotNullParameter(feedType, "feedType");
        Intrinsics.checkNotNullParameter(tid, "tid");

        String compoundKey = tid + "-" + feedType;
        Feed feed = getRealm().where(Feed.class).equalTo("compoundKey", compoundKey).findFirst();
        // Staleness is checked only when the caller asks to download. 300 s is five minutes, and
        // returning null tells the caller to fetch fresh content.
        if (downloadIfNecessary && feed != null) {
            long secondsAgo = ExtensionsKt.secondsSince(feed.getLastLoadDate());
            if (secondsAgo > 300L) {
                Log.d(ExtensionsKt.getLogTag(this), "getArticlesFor: More than 5 minutes have passed, will not return cached content");
                return null;
            }
        }

        RealmList articles = null;
        if(feed != null){
            // The feed's managed RealmList is returned as is, so it reflects later writes and
            // belongs to the shared Realm.
            articles = feed.getArticles();
        }

        if(articles != null){
            return articles;
        }

        return null;
    }
}
