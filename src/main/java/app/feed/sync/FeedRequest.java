/*
 * Describes each HTTP call the feed layer makes as a small immutable request object, one final
 * nested subtype per call, each holding only its ids or inputs. As a Fuel FuelRouting, the outer
 * class answers method, path, params and headers by testing which subtype `this` is, and
 * getRequest passes those answers to the interface's default implementation to build the Request.
 * Most types are GET with their ids in the URL. NingCommentRequest and LoginRequest are POST, and
 * their pairs from getParams form the body. Comment and like paths read the clock or the account
 * token when built, so one object can yield different URLs over time.
 */
package app.feed.sync;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import kotlin.NoWhenBranchMatchedException;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import com.github.kittinunf.fuel.core.Method;
import com.github.kittinunf.fuel.core.Request;
import com.github.kittinunf.fuel.util.FuelRouting;
import app.ext.ExtensionsKt;
import java.io.UnsupportedEncodingException;

public abstract class FeedRequest implements FuelRouting {
    /**
     * Left empty, so the full URLs returned by getPath are used without a prefix.
     */
    private final String basePath = "";

    // Only the nested request types below may extend this class.
    private FeedRequest() {
    }

    /**
     * Like on a comment: a GET to the ajaxlike endpoint with commentId as the final path segment,
     * with no params or extra headers.
     */
    public static final class AjaxLikeRequest extends FeedRequest {
        private final String commentId;

        public AjaxLikeRequest(String commentId) {
            Intrinsics.checkNotNullParameter(commentId, "commentId");
            this.commentId = commentId;
        }

        public final String getCommentId() {
            return this.commentId;
        }
    }

    /**
     * Counterpart of AjaxLikeRequest: a GET to the ajaxunlike endpoint with commentId appended to
     * the path.
     */
    public static final class AjaxUnlikeRequest extends FeedRequest {
        private final String commentId;

        public AjaxUnlikeRequest(String commentId) {
            Intrinsics.checkNotNullParameter(commentId, "commentId");
            this.commentId = commentId;
        }

        public final String getCommentId() {
            return this.commentId;
        }
    }

    /**
     * Parameterless GET of the all-news feed. Instances carry no state, so any two behave the
     * same.
     */
    public static final class AllNewsFeed extends FeedRequest {
    }

    /**
     * GET of the highlights feed on a separate host, with leagueTid appended as the last path
     * segment.
     */
    public static final class AppHighlightsFeed extends FeedRequest {
        private final String leagueTid;

        public AppHighlightsFeed(String leagueTid) {
            Intrinsics.checkNotNullParameter(leagueTid, "leagueTid");
            this.leagueTid = leagueTid;
        }

        public final String getLeagueTid() {
            return this.leagueTid;
        }
    }

    /**
     * GET of a blogger's articles, paged by number. For example, tid 7 with page 2 makes the path
     * end in /7/2. page is not range-checked, so zero or negative values go into the URL as they
     * are.
     */
    public static final class BloggerArticlesFeed extends FeedRequest {
        private final int page;
        private final String tid;

        public BloggerArticlesFeed(String tid, int page) {
            Intrinsics.checkNotNullParameter(tid, "tid");
            this.tid = tid;
            this.page = page;
        }

        public final int getPage() {
            return this.page;
        }

        public final String getTid() {
            return this.tid;
        }
    }

    /**
     * Parameterless GET of the bloggers list.
     */
    public static final class BloggersFeed extends FeedRequest {
    }

    /**
     * tid selects between two endpoints in getPath. A value containing a slash, such as 12/34,
     * goes to the multi-category path, while 12 goes to the single-category path. In both cases
     * getParams also sends tid as a query parameter.
     */
    public static final class CategoryFeed extends FeedRequest {
        private final String tid;

        public CategoryFeed(String tid) {
            Intrinsics.checkNotNullParameter(tid, "tid");
            this.tid = tid;
        }

        public final String getTid() {
            return this.tid;
        }
    }

    /**
     * GET of the comment list for one node, with nodeId appended to the comments path on the
     * account host. It sends no params.
     */
    public static final class CommentsFeed extends FeedRequest {
        private final String nodeId;

        public CommentsFeed(String nodeId) {
            Intrinsics.checkNotNullParameter(nodeId, "nodeId");
            this.nodeId = nodeId;
        }

        public final String getNodeId() {
            return this.nodeId;
        }
    }

    /**
     * Parameterless GET of a fixed feed on the main news host.
     */
    public static final class LorlarixBloggerFeed extends FeedRequest {
    }

    /**
     * Parameterless GET on a separate live host. Its fixed query string already holds every value
     * the call sends, so getParams adds nothing.
     */
    public static final class LorlarixLiveGamesFeed extends FeedRequest {
    }

    /**
     * playerCode is placed unencoded after pcode= in the query string, so any characters it holds
     * reach the URL unchanged.
     */
    public static final class LorlarixPlayerFeed extends FeedRequest {
        private final String playerCode;

        public LorlarixPlayerFeed(String playerCode) {
            Intrinsics.checkNotNullParameter(playerCode, "playerCode");
            this.playerCode = playerCode;
        }

        public final String getPlayerCode() {
            return this.playerCode;
        }
    }

    /**
     * Parameterless GET of the results list.
     */
    public static final class LorlarixResultsFeed extends FeedRequest {
    }

    /**
     * id is not null-checked, unlike the other constructor arguments. A null id drops the path
     * segment and gives the bare schedules URL, while id 3 gives a path ending in schedules/3.
     */
    public static final class LorlarixSchedulesFeed extends FeedRequest {
        private final String id;

        public LorlarixSchedulesFeed(String id) {
            this.id = id;
        }

        public final String getId() {
            return this.id;
        }
    }

    /**
     * Parameterless GET of the standings list.
     */
    public static final class LorlarixStandingsFeed extends FeedRequest {
    }

    /**
     * Parameterless GET of the teams list on the same API host as the other lorlarix types.
     */
    public static final class LorlarixTeamsFeed extends FeedRequest {
    }

    /**
     * getPath reads this map into the query string. getParams returns null for this type, so the
     * map is never sent as a body and the request stays a GET. The only keys read are
     * access_token, nid, reply and comment; other keys have no effect.
     */
    public static final class FacebookCommentRequest extends FeedRequest {
        private final Map<String, String> parameters;

        public FacebookCommentRequest(Map<String, String> parameters) {
            Intrinsics.checkNotNullParameter(parameters, "parameters");
            this.parameters = parameters;
        }

        public final Map<String, String> getParameters() {
            return this.parameters;
        }
    }

    /**
     * Uses the same ajaxlike endpoint as AjaxLikeRequest. getPath adds the account's Facebook
     * token as an extra segment and appends fb=true.
     */
    public static final class FacebookLikeRequest extends FeedRequest {
        private final String commentId;

        public FacebookLikeRequest(String commentId) {
            Intrinsics.checkNotNullParameter(commentId, "commentId");
            this.commentId = commentId;
        }

        public final String getCommentId() {
            return this.commentId;
        }
    }

    /**
     * Uses the same ajaxunlike endpoint as AjaxUnlikeRequest, with the Facebook token segment and
     * fb=true added by getPath.
     */
    public static final class FacebookUnlikeRequest extends FeedRequest {
        private final String commentId;

        public FacebookUnlikeRequest(String commentId) {
            Intrinsics.checkNotNullParameter(commentId, "commentId");
            this.commentId = commentId;
        }

        public final String getCommentId() {
            return this.commentId;
        }
    }

    /**
     * page is a string inserted between two fixed 0 segments in the gallery path. For example,
     * page 3 gives get-gallery-items/0/3/0 before the query string.
     */
    public static final class GalleryFeed extends FeedRequest {
        private final String page;

        public GalleryFeed(String page) {
            Intrinsics.checkNotNullParameter(page, "page");
            this.page = page;
        }

        public final String getPage() {
            return this.page;
        }
    }

    /**
     * Parameterless GET of the home feed.
     */
    public static final class HomeFeed extends FeedRequest {
    }

    /**
     * Parameterless GET of the extra league lists.
     */
    public static final class LeaguesExtraFeed extends FeedRequest {
    }

    /**
     * Parameterless GET of the league schedule list.
     */
    public static final class LeaguesScheduleFeed extends FeedRequest {
    }

    /**
     * Parameterless GET of the league standings list.
     */
    public static final class LeaguesStandingFeed extends FeedRequest {
    }

    /**
     * date is appended raw to the livescore path. It is neither parsed nor encoded here.
     */
    public static final class LiveScoreFeed extends FeedRequest {
        private final String date;

        public LiveScoreFeed(String date) {
            Intrinsics.checkNotNullParameter(date, "date");
            this.date = date;
        }

        public final String getDate() {
            return this.date;
        }
    }

    /**
     * POST to the comment login endpoint on the account host. getParams turns the two fields into
     * the name and pass form fields.
     */
    public static final class LoginRequest extends FeedRequest {
        private final String password;
        private final String username;

        public LoginRequest(String username, String password) {
            Intrinsics.checkNotNullParameter(username, "username");
            Intrinsics.checkNotNullParameter(password, "password");
            this.username = username;
            this.password = password;
        }

        public final String getPassword() {
            return this.password;
        }

        public final String getUsername() {
            return this.username;
        }
    }

    /**
     * Parameterless GET of the app menu.
     */
    public static final class MenuFeed extends FeedRequest {
    }

    /**
     * Parameterless GET of the newspapers list.
     */
    public static final class NewspapersFeed extends FeedRequest {
    }

    /**
     * POST to the comment endpoint. Its URL carries a seconds timestamp, and each map entry
     * becomes one form field through getParams.
     */
    public static final class NingCommentRequest extends FeedRequest {
        private final Map<String, String> parameters;

        public NingCommentRequest(Map<String, String> parameters) {
            Intrinsics.checkNotNullParameter(parameters, "parameters");
            this.parameters = parameters;
        }

        public final Map<String, String> getParameters() {
            return this.parameters;
        }
    }

    /**
     * GET of one node's content, with nid appended to the node path. getParams also sends nid.
     */
    public static final class NodeFeed extends FeedRequest {
        private final String nid;

        public NodeFeed(String nid) {
            Intrinsics.checkNotNullParameter(nid, "nid");
            this.nid = nid;
        }

        public final String getNid() {
            return this.nid;
        }
    }

    /**
     * GET of a node's media from the API host. It is the only type for which getHeaders returns a
     * header.
     */
    public static final class NodeMedia extends FeedRequest {
        private final String nodeId;

        public NodeMedia(String nodeId) {
            Intrinsics.checkNotNullParameter(nodeId, "nodeId");
            this.nodeId = nodeId;
        }

        public final String getNodeId() {
            return this.nodeId;
        }
    }

    /**
     * nodeQueueId is used twice: as the last segment of the queue path and as the nid query
     * parameter.
     */
    public static final class QueueFeed extends FeedRequest {
        private final String nodeQueueId;

        public QueueFeed(String nodeQueueId) {
            Intrinsics.checkNotNullParameter(nodeQueueId, "nodequeueId");
            this.nodeQueueId = nodeQueueId;
        }

        public final String getNodeQueueId() {
            return this.nodeQueueId;
        }
    }

    /**
     * GET of items related to tid, appended to the related path. It sends no params.
     */
    public static final class RelatedFeed extends FeedRequest {
        private final String tid;

        public RelatedFeed(String tid) {
            Intrinsics.checkNotNullParameter(tid, "tid");
            this.tid = tid;
        }

        public final String getTid() {
            return this.tid;
        }
    }

    /**
     * GET of a league schedule table, keyed by leagueId in the path.
     */
    public static final class ScheduleTableFeed extends FeedRequest {
        private final String leagueId;

        public ScheduleTableFeed(String leagueId) {
            Intrinsics.checkNotNullParameter(leagueId, "leagueId");
            this.leagueId = leagueId;
        }

        public final String getLeagueId() {
            return this.leagueId;
        }
    }

    /**
     * GET of a standings table, keyed by statsScoreId in the path.
     */
    public static final class StandingsTableFeed extends FeedRequest {
        private final String statsScoreId;

        public StandingsTableFeed(String statsScoreId) {
            Intrinsics.checkNotNullParameter(statsScoreId, "statsScoreId");
            this.statsScoreId = statsScoreId;
        }

        public final String getStatsScoreId() {
            return this.statsScoreId;
        }
    }

    /**
     * Parameterless GET of the teams list on the main news host.
     */
    public static final class TeamsFeed extends FeedRequest {
    }

    /**
     * tid goes into the top-articles path and also into the tid query parameter.
     */
    public static final class TopArticlesFeed extends FeedRequest {
        private final String tid;

        public TopArticlesFeed(String tid) {
            Intrinsics.checkNotNullParameter(tid, "tid");
            this.tid = tid;
        }

        public final String getTid() {
            return this.tid;
        }
    }

    /**
     * Parameterless GET of the TV programme list, which sits outside the gztfeeds path.
     */
    public static final class TvProgramFeed extends FeedRequest {
    }

    /**
     * Parameterless GET of a fixed feed on a separate media host.
     */
    public static final class WediaFeed extends FeedRequest {
    }

    /**
     * playlistId is spliced unencoded into a YouTube Data API playlistItems query. The query asks
     * for snippet parts and at most 15 items.
     */
    public static final class YoutubePlaylistFeed extends FeedRequest {
        private final String playlistId;

        public YoutubePlaylistFeed(String playlistId) {
            Intrinsics.checkNotNullParameter(playlistId, "playlistId");
            this.playlistId = playlistId;
        }

        public final String getPlaylistId() {
            return this.playlistId;
        }
    }

    @Override
    public String getBasePath() {
        return this.basePath;
    }

    /**
     * Fuel sends the getParams pairs of the POST types as a form body. For every GET type, its
     * params are appended to the URL query instead.
     */
    @Override
    public Method getMethod() {
        return this instanceof NingCommentRequest || this instanceof LoginRequest ? Method.POST : Method.GET;
    }

    /**
     * The header value is given as a one-element list. Null means no extra headers, which is the
     * case for every type other than NodeMedia.
     */
    @Override
    public Map getHeaders() {
        if (this instanceof NodeMedia) {
            return MapsKt.mapOf(TuplesKt.to("X-Requested-With", CollectionsKt.listOf("XMLHttpRequest")));
        }
        return null;
    }

    /**
     * Delegates to FuelRouting's default implementation. That builds the Request from the method,
     * base path, path, params, headers and body returned by the other overrides.
     */
    @Override
    public Request getRequest() {
        return FuelRouting.DefaultImpls.getRequest(this);
    }

    /**
     * Null here and in getBody means no raw body is set. The POST types therefore rely on
     * getParams for their form content.
     */
    @Override
    public byte[] getBytes() {
        return null;
    }

    @Override
    public String getBody() {
        return null;
    }

    /**
     * Returns name-value pairs, or null when the type sends none. Pairs from GET types end up in
     * the query string, and pairs from POST types end up in the form body.
     */
    @Override
    public List getParams() {
        List list;
        if (this instanceof NodeFeed) {
            list = CollectionsKt.listOf(TuplesKt.to("", ((NodeFeed) this).getNid()));
        } else if (this instanceof CategoryFeed) {
            list = CollectionsKt.listOf(TuplesKt.to("tid", ((CategoryFeed) this).getTid()));
        } else if (this instanceof TopArticlesFeed) {
            list = CollectionsKt.listOf(TuplesKt.to("tid", ((TopArticlesFeed) this).getTid()));
        } else if (this instanceof QueueFeed) {
            list = CollectionsKt.listOf(TuplesKt.to("nid", ((QueueFeed) this).getNodeQueueId()));
        } else {
            if (this instanceof NingCommentRequest) {
                // Copies each map entry into one pair, in the map's iteration order. For example,
                // {text=hi, nid=5} becomes a text pair and a nid pair.
                Iterable<Map.Entry<String, String>> iterable = ((NingCommentRequest) this).getParameters().entrySet();
                ArrayList destination = new ArrayList();
                for (Map.Entry<String, String> entry : iterable) {
                    CollectionsKt.addAll(destination, CollectionsKt.listOf(TuplesKt.to(entry.getKey(), entry.getValue())));
                }
                return destination;
            }
            if (this instanceof LoginRequest) {
                // The credentials go in the form body of the POST, not in the URL.
                return CollectionsKt.listOf(TuplesKt.to("name", ((LoginRequest) this).getUsername()), TuplesKt.to("pass-clear", "Password"),
                        TuplesKt.to("pass", ((LoginRequest) this).getPassword()), TuplesKt.to("info", "true"));
            }
            // Every other type sends no params. This includes FacebookCommentRequest, whose map
            // getPath uses instead.
            list = null;
        }
        return list;
    }

    /**
     * Chooses the full URL by testing the runtime subtype in turn. The tests cannot overlap,
     * because every subtype is final and extends this class directly. Types that carry ids append
     * them to a fixed prefix.
     */
    @Override
    public String getPath() {
        if (this instanceof MenuFeed) {
            return "https://www.sportsnews.example/gztfeeds/app_menu";
        }
        if (this instanceof HomeFeed) {
            return "https://www.sportsnews.example/gztfeeds/app_home";
        }
        if (this instanceof AllNewsFeed) {
            return "https://www.sportsnews.example/gztfeeds/allnewsfeednew_json";
        }
        if (this instanceof NodeFeed) {
            return "https://www.sportsnews.example/gztfeeds/app_node/" + ((NodeFeed) this).getNid();
        } else if (this instanceof NodeMedia) {
            return "https://api2.sportsnews.example/api/voice/getnodemedia/" + ((NodeMedia) this).getNodeId();
        } else {
            if (this instanceof CategoryFeed) {
                // The check is case-sensitive and looks only for a slash. The tid is passed on
                // unencoded in both branches, slash included.
                if (StringsKt.contains(((CategoryFeed) this).getTid(), "/", false)) {
                    return "https://www.sportsnews.example/gztfeeds/iphonenew_json_multi/" + ((CategoryFeed) this).getTid();
                }
                return "https://www.sportsnews.example/gztfeeds/app_category/" + ((CategoryFeed) this).getTid();
            } else if (this instanceof TopArticlesFeed) {
                return "https://www.sportsnews.example/gztfeeds/tid_top_articles/" + ((TopArticlesFeed) this).getTid();
            } else {
                if (this instanceof BloggerArticlesFeed) {
                    return "https://www.sportsnews.example/gztfeeds/blogger_articles/" + ((BloggerArticlesFeed) this).getTid() + "/" + ((BloggerArticlesFeed) this).getPage();
                } else if (this instanceof RelatedFeed) {
                    return "https://www.sportsnews.example/gztfeeds/app_related/" + ((RelatedFeed) this).getTid();
                } else {
                    if (this instanceof QueueFeed) {
                        return "https://www.sportsnews.example/gztfeeds/app_queue/" + ((QueueFeed) this).getNodeQueueId();
                    } else if (this instanceof NewspapersFeed) {
                        return "https://www.sportsnews.example/gztfeeds/newspapers_json";
                    } else {
                        if (this instanceof LeaguesStandingFeed) {
                            return "https://www.sportsnews.example/gztfeeds/leagues_standing_list";
                        } else if (this instanceof StandingsTableFeed) {
                            return "https://www.sportsnews.example/gztfeeds/app_leagues_standing_table/" + ((StandingsTableFeed) this).getStatsScoreId();
                        } else if (this instanceof LiveScoreFeed) {
                            return "https://www.sportsnews.example/gztfeeds/app_livescore/" + ((LiveScoreFeed) this).getDate();
                        } else {
                            if (this instanceof GalleryFeed) {
                                return "https://www.sportsnews.example/gztfeeds/get-gallery-items/0/" + ((GalleryFeed) this).getPage() + "/0?passw=YOUR_GALLERY_PASSWORD";
                            }
                            if (this instanceof BloggersFeed) {
                                return "https://www.sportsnews.example/gztfeeds/bloggers_json";
                            }
                            if (this instanceof WediaFeed) {
                                return "https://wcdn.mediagroup.example/feed/site/25";
                            }
                            if (this instanceof TeamsFeed) {
                                return "https://www.sportsnews.example/gztfeeds/teams";
                            }
                            if (this instanceof TvProgramFeed) {
                                return "https://www.sportsnews.example/programma-tv-json";
                            }
                            if (this instanceof LeaguesScheduleFeed) {
                                return "https://www.sportsnews.example/gztfeeds/leagues_schedule_list";
                            }
                            if (this instanceof LeaguesExtraFeed) {
                                return "https://www.sportsnews.example/gztfeeds/leagues_extra_lists";
                            }
                            if (this instanceof ScheduleTableFeed) {
                                return "https://www.sportsnews.example/gztfeeds/app_leagues_schedule_table/" + ((ScheduleTableFeed) this).getLeagueId();
                            } else if (this instanceof AppHighlightsFeed) {
                                return "https://workflow.sportsnews.example/feed/app-highlights/" + ((AppHighlightsFeed) this).getLeagueTid();
                            } else {
                                if (this instanceof LoginRequest) {
                                    try {
                                        return "https://my.sportsnews.example/comment_login";
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        return "";
                                    }
                                } else if (this instanceof CommentsFeed) {
                                    return "https://my.sportsnews.example/json_comments_new/" + ((CommentsFeed) this).getNodeId();
                                } else {
                                    if (this instanceof NingCommentRequest) {
                                        // The timestamp is whole seconds since the epoch, so
                                        // 1234567 ms gives 1234. The URL therefore changes as time
                                        // passes, but not within the same second.
                                        return "https://www.sportsnews.example/ning/comment?timestamp=" + (new Date().getTime() / 1000) + "&response=json";
                                    }
                                    if (this instanceof FacebookCommentRequest) {
                                        // Same seconds timestamp as the Ning branch, computed
                                        // again on each call.
                                        String timestamp = String.valueOf(new Date().getTime() / 1000);
                                        StringsKt.replace(timestamp, "", "", false);
                                        StringBuilder sb = new StringBuilder();
                                        sb.append("https://my.sportsnews.example/fb_ios_comment?timestamp=");
                                        sb.append(timestamp);
                                        sb.append("&at=");
                                        String accessToken = ((FacebookCommentRequest) this).getParameters().get("access_token");
                                        String empty = "";
                                        // A missing access_token leaves the at value empty rather
                                        // than failing, and a present one is URL-encoded. nid and
                                        // reply below use the same fallback.
                                        if (accessToken == null || (accessToken = ExtensionsKt.urlEncode(accessToken)) == null) {
                                            accessToken = empty;
                                        }
                                        sb.append(accessToken);
                                        sb.append("&nid=");
                                        String nid = ((FacebookCommentRequest) this).getParameters().get("nid");
                                        if (nid == null || (nid = ExtensionsKt.urlEncode(nid)) == null) {
                                            nid = empty;
                                        }
                                        sb.append(nid);
                                        // The reply field is written only when the map holds a
                                        // non-null reply value. Requests without one carry no
                                        // reply field at all.
                                        if (((FacebookCommentRequest) this).getParameters().get("reply") != null) {
                                            sb.append("&reply=");
                                            String reply = ((FacebookCommentRequest) this).getParameters().get("reply");
                                            if (reply == null || (reply = ExtensionsKt.urlEncode(reply)) == null) {
                                                reply = empty;
                                            }
                                            sb.append(reply);
                                        }
                                        sb.append("&comment=");
                                        // comment is always the last field. If it is absent,
                                        // comment= has an empty value. For example, a map with
                                        // only nid gives timestamp, an empty at, the encoded nid
                                        // and an empty comment, in that order.
                                        String encodedComment = empty;
                                        String comment = ((FacebookCommentRequest) this).getParameters().get("comment");
                                        if (comment != null) {
                                            String encoded = ExtensionsKt.urlEncode(comment);
                                            if (encoded != null) {
                                                encodedComment = encoded;
                                            }
                                        }
                                        sb.append(encodedComment);
                                        return sb.toString();
                                    } else if (this instanceof AjaxLikeRequest) {
                                        return "https://my.sportsnews.example/ajaxlike/" + ((AjaxLikeRequest) this).getCommentId();
                                    } else {
                                        if (this instanceof AjaxUnlikeRequest) {
                                            return "https://my.sportsnews.example/ajaxunlike/" + ((AjaxUnlikeRequest) this).getCommentId();
                                        } else if (this instanceof FacebookLikeRequest) {
                                            // The token is read from AccountManager.instance each
                                            // time the path is built and is inserted without
                                            // encoding. The unlike branch below does the same.
                                            return "https://my.sportsnews.example/ajaxlike/" + ((FacebookLikeRequest) this).getCommentId() + "/" + AccountManager.instance.getFacebookToken() + "?fb=true";
                                        } else {
                                            if (this instanceof FacebookUnlikeRequest) {
                                                return "https://my.sportsnews.example/ajaxunlike/" + ((FacebookUnlikeRequest) this).getCommentId() + "/" + AccountManager.instance.getFacebookToken() + "?fb=true";
                                            } else if (this instanceof LorlarixTeamsFeed) {
                                                return "https://www.lorlarix.net/lorlarix/api/teams";
                                            } else {
                                                if (this instanceof LorlarixPlayerFeed) {
                                                    return "https://www.lorlarix.net/lorlarix/api/players?pcode=" + ((LorlarixPlayerFeed) this).getPlayerCode();
                                                } else if (this instanceof LorlarixSchedulesFeed) {
                                                    StringBuilder builder = new StringBuilder();
                                                    builder.append("https://www.lorlarix.net/lorlarix/api/schedules");
                                                    // A null id adds nothing to the URL. Any other id
                                                    // adds a slash and the id unencoded.
                                                    builder.append(((LorlarixSchedulesFeed) this).getId() != null ? "/" + ((LorlarixSchedulesFeed) this).getId() : "");
                                                    return builder.toString();
                                                } else if (this instanceof LorlarixResultsFeed) {
                                                    return "https://www.lorlarix.net/lorlarix/api/results";
                                                } else {
                                                    if (this instanceof LorlarixStandingsFeed) {
                                                        return "https://www.lorlarix.net/lorlarix/api/standings";
                                                    } else if (this instanceof LorlarixLiveGamesFeed) {
                                                        return "https://live.lorlarix.net/service.ashx?method=gamesxml&user=YOUR_USER&password=YOUR_PASSWORD";
                                                    } else {
                                                        if (this instanceof YoutubePlaylistFeed) {
                                                            return "https://www.googleapis.com/youtube/v3/playlistItems?part=snippet&maxResults=15&playlistId=" + ((YoutubePlaylistFeed) this).getPlaylistId() + "&key=YOUR_YOUTUBE_API_KEY";
                                                        } else if (this instanceof LorlarixBloggerFeed) {
                                                            return "https://www.sportsnews.example/gztfeeds/lorlarix_blogger";
                                                        } else {
                                                            // Reached only if a nested subtype is added without
                                                            // a matching branch. The private constructor keeps
                                                            // every subtype inside this class.
                                                            throw new NoWhenBranchMatchedException();
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
