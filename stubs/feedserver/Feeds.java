// Part of the stand-in for the app's feed servers (see FeedServer): computes each feed's answer from
// the request and the data files. Times in the data are offsets from now (minutes, hours or days,
// in the JVM's zone); ids of matches, standings and TV are the teams' stats ids. Posted comments
// and likes are kept here, in memory, until the next reset.
package feedserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class Feeds {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String SITE = "https://www.sportsnews.example";
    private static final int VOICE_SECONDS = 3;

    private final JsonObject site = read("articles.json").getAsJsonObject();
    private final List<JsonObject> articles = sorted(site.getAsJsonArray("articles"), "age");
    private final List<JsonObject> accounts = list(read("accounts.json"));
    private final List<Comment> comments = new ArrayList<>();

    private static final class Comment {
        String cid, nid, uid, body, replyTo;
        long created;
        int likes;
        boolean liked;
    }

    Feeds() {
        for (JsonObject c : list(read("comments.json"))) {
            addComment(str(c, "cid"), str(c, "nid"), str(c, "uid"), str(c, "body"), str(c, "reply_to"), minutesAgo(num(c, "age")));
            comments.get(comments.size() - 1).likes = num(c, "likes");
        }
    }

    /** The answer to HOST/PATH with the given query (and form) parameters, or null when no feed has that path. */
    FeedServer.Answer answer(String host, String path, Map<String, String> p) {
        String[] seg = path.replaceFirst("^gztfeeds/", "").split("/");
        String arg = seg.length > 1 ? seg[1] : "";
        switch (seg[0]) {
            case "app_home": return json(home());
            case "allnewsfeednew_json": return json(Map.of("nodelist", articles(articles, 50)));
            case "app_category": return json(Map.of("nodelist", articles(inCategory(arg), articles.size())));
            case "iphonenew_json_multi": return json(Map.of("nodelist", articles(inCategory(Arrays.copyOfRange(seg, 1, seg.length)), articles.size())));
            case "tid_top_articles": return json(articles(inCategory(arg).stream()
                    .sorted(Comparator.comparing((JsonObject a) -> -commentCount(str(a, "nid")))).collect(Collectors.toList()), 10));
            case "blogger_articles": return json(articles(filter(articles, a -> str(a, "author_id").equals(arg)), Integer.parseInt(seg[2])));
            case "app_queue": return json(articles(queue(arg), articles.size()));
            case "app_node": return article(arg) == null ? null : json(Map.of("nodelist", List.of(article(article(arg)))));
            case "app_related": return json(related(arg));
            case "api": return json(audio(seg[3]));
            case "voice": return voice("https://" + host + "/" + path);
            case "json_comments_new": return json(comments(arg));
            case "ning": return json(postComment(p));
            case "fb_ios_comment": return text(postFacebookComment(p) ? "1" : "0");
            case "ajaxlike":
            case "ajaxunlike": return text("({\"success\":" + like(arg, seg.length > 2 ? seg[2] : null, seg[0].equals("ajaxlike")) + "})");
            case "comment_login": return login(host, p);
            case "bloggers_json": return json(bloggers());
            case "newspapers_json": return json(newspapers());
            case "app_livescore": return json(liveScores(arg));
            case "programma-tv-json": return json(tvProgramme());
            case "leagues_standing_list": return json(leagueList("standing", "league_tid"));
            case "leagues_schedule_list": return json(leagueList("schedule", "league_tid"));
            case "leagues_extra_lists": return json(leagueList("extra", "highlight_nid"));
            case "app_leagues_schedule_table": return league(arg) == null ? null : json(scheduleTable(league(arg)));
            case "app_leagues_standing_table": return league(arg) == null ? null : json(standings(league(arg)));
            case "feed": return seg[1].equals("site") ? json(Map.of("articles", boi(seg[2]))) : league(seg[2]) == null ? null : json(highlights(league(seg[2])));
            case "get-gallery-items": return json(gallery(Integer.parseInt(seg[2])));
            case "teams": return json(teams());
            case "app_menu": return json(read("menu.json"));
            case "lorlarix_blogger": return json(lorlarixBloggers());
            case "lorlarix": return lorlarix(seg[2], seg.length > 3 ? seg[3] : "", p);
            case "service.ashx": return xml(games(g -> g.has("live"), "games", "game"));
            // Every youtube path is answered as a playlist listing, and no API key is checked.
            // Unlike the YouTube Data API, items come newest first rather than in playlist order,
            // and the answer holds only the items with their snippets, with no page token.
            case "youtube": return json(playlist(p.get("playlistId"), Integer.parseInt(p.getOrDefault("maxResults", "5"))));
            case "main": return lorlarixGame(p.get("gamecode"));
            default: return null;
        }
    }

    // Articles

    private List<Object> home() {
        JsonObject home = read("home.json").getAsJsonObject();
        List<Object> items = new ArrayList<>(articles(articles, num(home, "count")));
        for (JsonObject slot : list(home.get("slots"))) {
            Object item;
            if (slot.has("html")) {
                item = Map.of("html", slot.get("html"));
            } else {
                JsonObject block = slot.getAsJsonObject("block").deepCopy();
                String type = str(block, "type"), id = str(block, "id");
                if (type.equals("weekend")) {
                    Map<String, Object> a = article(article(id));
                    block.addProperty("date", (String) a.get("date"));
                    block.addProperty("article_title", (String) a.get("title"));
                    block.addProperty("category", (String) a.get("category"));
                    block.addProperty("article_image", (String) a.get("imageurl"));
                    block.addProperty("link", (String) a.get("link"));
                } else {
                    block.add("articles", GSON.toJsonTree(articles(type.equals("nodequeue") ? queue(id) : inCategory(id), num(block, "limit"))));
                }
                item = Map.of("block", block);
            }
            items.add(Math.min(num(slot, "index"), items.size()), item);
        }
        return items;
    }

    private List<Map<String, Object>> related(String tid) {
        List<Map<String, Object>> related = articles(inCategory(tid), 10);
        for (Map<String, Object> a : related) {
            boolean live = (int) a.get("live_status") == 1;
            a.put("coveritlive", live ? SITE + "/live/" + a.get("itemid") : "");
            a.put("livestats", live ? SITE + "/livestats/" + a.get("itemid") : "");
            a.put("live_stream", "");
        }
        return related;
    }

    private Object audio(String nid) {
        JsonObject article = article(nid);
        if (article == null || !article.has("audio")) {
            return Map.of("response", Map.of("status", "error", "message", "No audio for node " + nid));
        }
        // The voice files are on this server when feed.server is set: media3 fetches them itself,
        // outside Fuel and FeedServerRedirect.
        String server = System.getProperty("feed.server");
        List<String> urls = new ArrayList<>();
        article.getAsJsonArray("audio").forEach(url -> urls.add(server == null ? url.getAsString() : url.getAsString().replace("https://", server + "/")));
        return Map.of("response", Map.of("status", "ok", "message", Map.of("mp3", urls)));
    }

    /**
     * A voice file that an article lists, as VOICE_SECONDS of silence in 8 kHz 16-bit mono WAV
     * (PCM, which media3 plays without a decoder; there is no mp3 encoder here); null for others.
     */
    private FeedServer.Answer voice(String url) {
        if (filter(articles, a -> a.has("audio") && a.getAsJsonArray("audio").contains(new JsonPrimitive(url))).isEmpty()) {
            return null;
        }
        int rate = 8000, size = VOICE_SECONDS * rate * 2;
        ByteBuffer wav = ByteBuffer.allocate(44 + size).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + size).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(size);
        return new FeedServer.Answer(200, "audio/wav", wav.array());
    }

    private List<Map<String, Object>> articles(List<JsonObject> from, int limit) {
        return from.stream().limit(limit).map(this::article).collect(Collectors.toList());
    }

    private List<JsonObject> inCategory(String... tids) {
        List<String> wanted = Arrays.asList(tids);
        // A team's or a section's tid (My Teams, the Lorlarix news and EuroCup lists) also gives the articles tagged with it.
        return filter(articles, a -> wanted.contains(str(a, "tid")) || Arrays.stream(str(a, "teams").split(",")).anyMatch(wanted::contains));
    }

    private List<JsonObject> queue(String id) {
        List<JsonObject> queue = new ArrayList<>();
        if (site.getAsJsonObject("queues").has(id)) {
            site.getAsJsonObject("queues").getAsJsonArray(id).forEach(nid -> queue.add(article(nid.getAsString())));
        }
        return queue;
    }

    private JsonObject article(String nid) {
        return articles.stream().filter(a -> str(a, "nid").equals(nid)).findFirst().orElse(null);
    }

    private Map<String, Object> article(JsonObject a) {
        String nid = str(a, "nid"), tid = str(a, "tid");
        Date date = minutesAgo(num(a, "age"));
        int live = num(a, "live");
        boolean isNative = a.has("native"), commentsOn = !a.has("comments");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("itemid", nid);
        m.put("title", str(a, "title"));
        m.put("link", SITE + "/node/" + nid);
        m.put("imageurl", SITE + "/images/articles/" + nid + ".jpg");
        m.put("event_url", a.has("score") ? SITE + "/match/" + nid : "");
        m.put("intro", str(a, "intro"));
        m.put("description", str(a, "intro"));
        m.put("category", str(site.getAsJsonObject("categories"), tid));
        m.put("category_id", tid);
        m.put("date", format("yyyy-MM-dd HH:mm:ss", date));
        m.put("date_str", format("dd/MM/yyyy HH:mm", date));
        m.put("external_link", str(a, "external_link"));
        m.put("commentcount", commentCount(nid));
        m.put("author", a.has("author_id") ? str(blogger(str(a, "author_id")), "name") : "");
        m.put("author_id", str(a, "author_id"));
        m.put("match_score", str(a, "score"));
        m.put("lorlarix_gamecode", "");
        m.put("type", "article");
        m.put("parent_ids", tid);
        m.put("teams", str(a, "teams"));
        m.put("hasvoice", a.has("audio"));
        m.put("live_status", live);
        m.put("livestatus", live);
        m.put("is_native", isNative);
        m.put("isNative", isNative);
        m.put("commentsEnaabled", commentsOn);
        m.put("commentsEnabled", commentsOn);
        List<Object> photos = new ArrayList<>(), videos = new ArrayList<>(), topTen = new ArrayList<>();
        int i = 0;
        for (String alt : strings(a, "photos")) {
            photos.add(Map.of("imageurl", SITE + "/images/articles/" + nid + "-" + ++i + ".jpg", "alttext", alt));
        }
        for (String id : strings(a, "videos")) {
            videos.add(Map.of("scheme", "youtube", "video_id", id, "url", "https://video.sportsnews.example/embed/" + id));
        }
        for (String title : strings(a, "topten")) {
            topTen.add(Map.of("title", title, "imageUrl", SITE + "/images/topten/" + nid + "-" + ++i + ".jpg", "description", title + "."));
        }
        m.put("photogallery", photos);
        m.put("insidearticlegallery", videos);
        m.put("topTenGallery", topTen);
        return m;
    }

    // Comments, likes and login

    private int commentCount(String nid) {
        return (int) comments.stream().filter(c -> c.nid.equals(nid)).count();
    }

    private void addComment(String cid, String nid, String uid, String body, String replyTo, Date created) {
        Comment c = new Comment();
        c.cid = cid;
        c.nid = nid;
        c.uid = uid;
        c.body = body;
        c.replyTo = replyTo;
        c.created = created.getTime() / 1000;
        comments.add(c);
    }

    private void post(String nid, JsonObject account, String body, String replyTo) {
        int cid = comments.stream().mapToInt(c -> Integer.parseInt(c.cid)).max().orElse(9000) + 1;
        addComment(String.valueOf(cid), nid, str(account, "uid"), body, replyTo == null ? "" : replyTo, new Date());
    }

    private List<Object> comments(String nid) {
        return comments.stream().filter(c -> c.nid.equals(nid)).sorted(Comparator.comparing((Comment c) -> -c.created).thenComparing(c -> -Integer.parseInt(c.cid)))
                .map(c -> Map.of("cid", c.cid, "uid", c.uid, "body", c.body, "name", str(account("uid", c.uid), "name"),
                        "created", String.valueOf(c.created), "reply_to", c.replyTo, "likes", c.likes, "userliked", c.liked))
                .collect(Collectors.toList());
    }

    private Map<String, Object> postComment(Map<String, String> p) {
        JsonObject account = account("email", p.get("email"));
        if (account == null || !str(account, "password").equals(p.get("pass"))) {
            return Map.of("status", 0, "comment", 0, "message", "Λάθος email ή κωδικός.");
        }
        if (article(p.get("nid")) == null) {
            return Map.of("status", 0, "comment", 0, "message", "Το άρθρο δεν βρέθηκε.");
        }
        post(p.get("nid"), account, p.get("comment"), p.get("reply"));
        return Map.of("status", 1, "comment", 1, "message", "Το σχόλιό σας δημοσιεύτηκε.");
    }

    private boolean postFacebookComment(Map<String, String> p) {
        JsonObject account = account("fb_token", p.get("at"));
        if (account == null || article(p.get("nid")) == null) {
            return false;
        }
        post(p.get("nid"), account, p.get("comment"), p.get("reply"));
        return true;
    }

    private boolean like(String cid, String fbToken, boolean like) {
        Comment comment = comments.stream().filter(c -> c.cid.equals(cid)).findFirst().orElse(null);
        if (comment == null || comment.liked == like || (fbToken != null && account("fb_token", fbToken) == null)) {
            return false;
        }
        comment.liked = like;
        comment.likes += like ? 1 : -1;
        return true;
    }

    private FeedServer.Answer login(String host, Map<String, String> p) {
        String name = p.getOrDefault("name", "");
        if (name.isEmpty()) {
            return text("{}");
        }
        JsonObject account = accounts.stream().filter(a -> str(a, "name").equals(name) || str(a, "email").equals(name))
                .findFirst().orElse(null);
        if (account == null || !str(account, "password").equals(p.get("pass"))) {
            return json(Map.of("status", 0, "errors", Map.of("name",
                    "Λάθος όνομα χρήστη ή κωδικός. <a href=\"/user/password\">Ξεχάσατε τον κωδικό σας;</a>")));
        }
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("status", 1);
        for (String key : new String[]{"name", "email", "image", "uid"}) {
            user.put(key, str(account, key));
        }
        FeedServer.Answer answer = text("(" + GSON.toJson(user) + ");");
        answer.cookie = "SESS" + Integer.toHexString(host.hashCode()) + "=" + UUID.randomUUID().toString().replace("-", "")
                + "; path=/; httponly, gcu=" + str(account, "uid") + "; path=/";
        return answer;
    }

    private JsonObject account(String key, String value) {
        return accounts.stream().filter(a -> str(a, key).equals(value)).findFirst().orElse(null);
    }

    // Bloggers and newspapers

    private JsonObject blogger(String id) {
        return list(read("bloggers.json")).stream().filter(b -> str(b, "id").equals(id)).findFirst().orElse(null);
    }

    private List<Object> bloggers() {
        Set<String> ids = new LinkedHashSet<>();
        articles.forEach(a -> { if (a.has("author_id")) ids.add(str(a, "author_id")); });
        return ids.stream().map(this::blogger)
                .map(b -> Map.of("reporter_name", str(b, "name"), "reporter_cover_image", str(b, "image"), "reporter_id", str(b, "id")))
                .collect(Collectors.toList());
    }

    private Map<String, Object> newspapers() {
        Map<String, Object> papers = new LinkedHashMap<>();
        read("newspapers.json").getAsJsonObject().entrySet().forEach(kind -> papers.put(kind.getKey(), list(kind.getValue()).stream().map(n -> {
            String base = SITE + "/newspapers/" + str(n, "nid") + "/";
            boolean back = n.get("back").getAsBoolean();
            Map<String, Object> paper = new LinkedHashMap<>();
            paper.put("nid", str(n, "nid"));
            paper.put("title", str(n, "title"));
            paper.put("front", base + "front.jpg");
            paper.put("back", back ? base + "back.jpg" : SITE + "/images/g-logo.png");
            paper.put("thumbfront", base + "front-small.jpg");
            if (back) {
                paper.put("thumbback", base + "back-small.jpg");
            }
            paper.put("link", base);
            return paper;
        }).collect(Collectors.toList())));
        return papers;
    }

    // Teams, leagues and matches

    private List<JsonObject> teamList() {
        return list(read("teams.json").getAsJsonObject().get("teams"));
    }

    /** The team holding stats id ssid, or null. */
    private JsonObject team(String ssid) {
        return teamList().stream().filter(t -> strings(t, "detail").contains(ssid)).findFirst().orElse(null);
    }

    private String teamName(String ssid) {
        return str(team(ssid), "name");
    }

    private static String logo(String ssid) {
        return SITE + "/images/teams/" + ssid + ".png";
    }

    private Map<String, Object> teams() {
        JsonObject data = read("teams.json").getAsJsonObject();
        List<Object> promoted = filter(teamList(), t -> t.has("promoted")).stream().map(this::team).collect(Collectors.toList());
        List<Object> categories = list(data.get("categories")).stream().map(c -> Map.of("tid", str(c, "tid"), "name", str(c, "name"),
                "teams", filter(teamList(), t -> str(t, "category").equals(str(c, "tid"))).stream().map(this::team).collect(Collectors.toList())))
                .collect(Collectors.toList());
        return Map.of("promoted_teams", promoted, "category", categories);
    }

    private Map<String, Object> team(JsonObject t) {
        Map<String, Object> team = new LinkedHashMap<>();
        team.put("name", str(t, "name"));
        team.put("tid", str(t, "tid"));
        team.put("image", SITE + "/images/teams/t" + str(t, "tid") + ".png");
        if (t.has("color")) {
            team.put("color", str(t, "color"));
        }
        if (t.has("lorlarix")) {
            team.put("lorlarix_code", str(t, "lorlarix"));
            team.put("lorlarix_url", "https://img.lorlarix.example/clubs/" + str(t, "lorlarix") + ".png");
        }
        List<Object> detail = new ArrayList<>();
        t.getAsJsonArray("detail").forEach(d -> detail.add(Map.of("stats_score_ids", d.getAsJsonArray().get(0).getAsString(),
                "stats_score_sports_id", d.getAsJsonArray().get(1).getAsString(), "logo", logo(d.getAsJsonArray().get(0).getAsString()))));
        team.put("detail", detail);
        return team;
    }

    private List<JsonObject> leagues() {
        return list(read("leagues.json").getAsJsonObject().get("leagues"));
    }

    private JsonObject league(String id) {
        return leagues().stream().filter(l -> str(l, "id").equals(id) || str(l, "highlight_nid").equals(id)).findFirst().orElse(null);
    }

    private String sportName(JsonObject league) {
        return str(read("leagues.json").getAsJsonObject().getAsJsonObject("sports"), str(league, "sport_id"));
    }

    private List<Object> leagueList(String list, String idKey) {
        return filter(leagues(), l -> list.equals("extra") ? l.has("highlight_nid") : strings(l, "lists").contains(list)).stream()
                .map(l -> Map.of(idKey, str(l, idKey.equals("league_tid") ? "id" : idKey), "league_name", str(l, "name"),
                        "league_logo", SITE + "/images/leagues/" + str(l, "id") + ".png"))
                .collect(Collectors.toList());
    }

    private List<JsonObject> matches(Predicate<JsonObject> which) {
        List<JsonObject> matches = filter(list(read("matches.json")), which);
        matches.sort(Comparator.comparing(this::kickOff));
        return matches;
    }

    private Date kickOff(JsonObject match) {
        String[] time = str(match, "time").split(":");
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, num(match, "day"));
        day.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
        day.set(Calendar.MINUTE, Integer.parseInt(time[1]));
        day.set(Calendar.SECOND, 0);
        return day.getTime();
    }

    private static boolean played(JsonObject match) {
        return match.has("score") && !match.has("live");
    }

    private Map<String, Object> liveScores(String date) {
        Map<String, Map<String, Object>> competitions = new LinkedHashMap<>();
        Map<String, Object> sports = new LinkedHashMap<>();
        for (JsonObject m : matches(m -> format("yyyy-MM-dd", kickOff(m)).equals(date))) {
            JsonObject league = league(str(m, "league"));
            String sport = sportName(league);
            sports.put(sport, Map.of("name", sport, "id", num(league, "sport_id")));
            Map<String, Object> competition = competitions.computeIfAbsent(str(league, "id"), id -> new LinkedHashMap<>(Map.of(
                    "league", str(league, "name"), "sport", sport, "sport_id", num(league, "sport_id"), "matches", new ArrayList<>())));
            Map<String, Object> match = new LinkedHashMap<>();
            match.put("match_id", str(m, "id"));
            match.put("home_team", teamName(str(m, "home")));
            match.put("home_team_id", str(m, "home"));
            match.put("away_team", teamName(str(m, "away")));
            match.put("away_team_id", str(m, "away"));
            match.put("event_url", SITE + "/match/" + str(m, "id"));
            match.put("score", str(m, "score"));
            match.put("date", format("yyyy-MM-dd HH:mm:ss", kickOff(m)));
            match.put("played", played(m) ? 1 : 0);
            match.put("live", m.has("live") ? 1 : 0);
            ((List<Object>) competition.get("matches")).add(match);
        }
        return Map.of("competitions", new ArrayList<>(competitions.values()), "sports", new ArrayList<>(sports.values()));
    }

    private List<Object> scheduleTable(JsonObject league) {
        Map<String, Map<String, List<Object>>> rounds = new LinkedHashMap<>();
        for (JsonObject m : matches(m -> str(m, "league").equals(str(league, "id")))) {
            Map<String, Object> match = new LinkedHashMap<>();
            match.put("id", str(m, "id"));
            match.put("league_id", str(league, "id"));
            match.put("match_title", teamName(str(m, "home")) + " - " + teamName(str(m, "away")));
            match.put("home_team", teamName(str(m, "home")));
            match.put("event_url", SITE + "/match/" + str(m, "id"));
            match.put("home_team_id", str(m, "home"));
            match.put("home_team_uri", logo(str(m, "home")));
            match.put("away_team", teamName(str(m, "away")));
            match.put("away_team_id", str(m, "away"));
            match.put("away_team_uri", logo(str(m, "away")));
            match.put("score", str(m, "score"));
            match.put("date", format("yyyy-MM-dd'T'HH:mm:ss", kickOff(m)));
            match.put("sport", sportName(league));
            match.put("recup_url", played(m) && m.has("video") ? SITE + "/video/" + str(m, "video") : "");
            match.put("played", played(m) ? "1" : "0");
            String round = m.has("round") ? str(m, "round") : "empty";
            rounds.computeIfAbsent(round, r -> new LinkedHashMap<>())
                    .computeIfAbsent(format("yyyy-MM-dd", kickOff(m)), d -> new ArrayList<>()).add(match);
        }
        List<Object> table = new ArrayList<>();
        rounds.forEach((round, dates) -> table.add(Map.of("round", round, "dates", dates.entrySet().stream()
                .map(d -> Map.of("date", d.getKey(), "matches", d.getValue())).collect(Collectors.toList()))));
        return table;
    }

    private Map<String, Object> highlights(JsonObject league) {
        Map<String, List<String>> rounds = new LinkedHashMap<>();
        for (JsonObject m : matches(m -> str(m, "league").equals(str(league, "id")) && played(m) && m.has("video"))) {
            rounds.computeIfAbsent(str(m, "round"), r -> new ArrayList<>()).add(str(m, "video"));
        }
        return Map.of("integration_id", str(league, "integration_id"), "rounds", rounds.entrySet().stream()
                .map(r -> Map.of("round", r.getKey(), "video_ids", r.getValue())).collect(Collectors.toList()));
    }

    /** The league's table from its played matches: 3/1/0 points, or 2/1 and no draws for basketball. */
    private List<Object> standings(JsonObject league) {
        boolean basketball = num(league, "sport_id") == 13;
        List<JsonObject> played = matches(m -> str(m, "league").equals(str(league, "id")) && played(m));
        Map<String, int[]> rows = new LinkedHashMap<>();
        for (JsonObject m : played) {
            String[] score = str(m, "score").split("-");
            int home = Integer.parseInt(score[0].trim()), away = Integer.parseInt(score[1].trim());
            tally(rows, str(m, "home"), Integer.compare(home, away), basketball);
            tally(rows, str(m, "away"), Integer.compare(away, home), basketball);
        }
        List<Object> zones = new ArrayList<>();
        list(league.get("zones")).forEach(z -> zones.add(Map.of("zone_name", str(z, "name"), "zone_colour", str(z, "colour"))));
        Map<String, Object> table = new LinkedHashMap<>();
        table.put("league_labels", Map.of("posittion_label", "#", "team_label", "Ομάδα", "team_match_played_label", "Αγ",
                "team_wins_label", "Ν", "team_loses_label", "Η", "team_points_label", "Β", "team_drows_label", "Ι"));
        table.put("league_header", Map.of("sport_id", num(league, "sport_id"), "standing_name", str(league, "name")));
        table.put("league_id", str(league, "id"));
        table.put("league_zones", zones);
        if (league.has("groups")) {
            List<Object> groups = new ArrayList<>();
            league.getAsJsonObject("groups").entrySet().forEach(g -> {
                List<String> members = new ArrayList<>();
                g.getValue().getAsJsonArray().forEach(id -> members.add(id.getAsString()));
                groups.add(Map.of("group_name", g.getKey(), "zones", zones, "teams", table(rows, members, league, basketball)));
            });
            table.put("league_details", groups);
        } else {
            table.put("league_teams", table(rows, new ArrayList<>(rows.keySet()), league, basketball));
        }
        return List.of(table);
    }

    /** Adds one match to the row {played, wins, draws, losses, points} of a team; result is the sign of its goal difference. */
    private static void tally(Map<String, int[]> rows, String team, int result, boolean basketball) {
        int[] row = rows.computeIfAbsent(team, t -> new int[5]);
        row[0]++;
        row[result > 0 ? 1 : result == 0 ? 2 : 3]++;
        row[4] += result > 0 ? (basketball ? 2 : 3) : (basketball || result == 0 ? 1 : 0);
    }

    private List<Object> table(Map<String, int[]> rows, List<String> teams, JsonObject league, boolean basketball) {
        teams.sort(Comparator.comparing((String t) -> -rows.getOrDefault(t, new int[5])[4]).thenComparing(t -> -rows.getOrDefault(t, new int[5])[1]));
        List<Object> table = new ArrayList<>();
        for (String id : teams) {
            int[] row = rows.getOrDefault(id, new int[5]);
            int position = table.size() + 1;
            Map<String, Object> team = new LinkedHashMap<>();
            team.put("team_id", id);
            team.put("team_name", teamName(id));
            team.put("team_match_played", row[0]);
            team.put("team_wins", row[1]);
            if (!basketball) {
                team.put("team_drows", row[2]);
            }
            team.put("team_loses", row[3]);
            team.put("team_points", row[4]);
            team.put("team_zone", list(league.get("zones")).stream().filter(z -> num(z, "from") <= position && position <= num(z, "to"))
                    .map(z -> str(z, "name")).findFirst().orElse(""));
            table.add(team);
        }
        return table;
    }

    // TV programme, gallery, best of the internet

    /** The next 7 days, each with its events in time slots; the "filters" entry is not read by the app. */
    private Map<String, Object> tvProgramme() {
        JsonObject tv = read("tv.json").getAsJsonObject();
        List<JsonObject> events = list(tv.get("events"));
        events.sort(Comparator.comparing(e -> str(e, "time")));
        Map<String, Object> programme = new LinkedHashMap<>();
        programme.put("filters", Map.of("channels", tv.getAsJsonObject("channels").keySet()));
        for (int day = 0; day < 7; day++) {
            Calendar date = Calendar.getInstance();
            date.add(Calendar.DAY_OF_YEAR, day);
            Map<String, Map<String, Object>> slots = new LinkedHashMap<>();
            for (JsonObject e : events) {
                if (num(e, "day") != day) {
                    continue;
                }
                JsonObject match = e.has("match") ? filter(list(read("matches.json")), m -> str(m, "id").equals(str(e, "match"))).get(0) : null;
                JsonObject league = league(match != null ? str(match, "league") : str(e, "league"));
                JsonObject channel = tv.getAsJsonObject("channels").getAsJsonObject(str(e, "channel"));
                Map<String, Object> event = new LinkedHashMap<>();
                event.put("nid", str(e, "nid"));
                event.put("field_channel_id_value", str(e, "channel"));
                event.put("channelData", Map.of("name", str(channel, "name"), "class", str(channel, "class"), "mb_img_url", str(channel, "img")));
                event.put("field_duration_value", str(e, "duration"));
                event.put("field_league_value", str(league, "name"));
                event.put("field_league_id_value", str(league, "id"));
                event.put("field_hd_value", num(e, "hd"));
                event.put("field_hot_value", num(e, "hot"));
                event.put("field_live_value", match != null && match.has("live") ? 1 : 0);
                event.put("field_start_datetime_value", format("yyyy-MM-dd", date.getTime()) + " " + str(e, "time") + ":00");
                event.put("field_team_home_value", match != null ? teamName(str(match, "home")) : str(e, "title"));
                event.put("field_team_away_value", match != null ? teamName(str(match, "away")) : "");
                event.put("field_seo_title_value", match != null ? teamName(str(match, "home")) + " - " + teamName(str(match, "away")) : str(e, "title"));
                event.put("field_team_home_statscore_id", match != null ? str(match, "home") : "");
                event.put("field_team_away_statscore_id", match != null ? str(match, "away") : "");
                event.put("field_sport_id_value", num(league, "sport_id"));
                event.put("field_sport_name_value", sportName(league));
                // The screen's sport segments read "game": football, basketball or other-sport.
                event.put("game", e.has("game") ? str(e, "game") : num(league, "sport_id") == 2 ? "football" : "basketball");
                event.put("timeData", str(e, "time"));
                Map<String, Object> slot = slots.computeIfAbsent(str(e, "time"), t -> new LinkedHashMap<>(Map.of("timeData", t, "eventsData", new LinkedHashMap<>())));
                ((Map<String, Object>) slot.get("eventsData")).put(str(e, "nid"), event);
            }
            programme.put(format("yyyy-MM-dd", date.getTime()), Map.of("dateData", Map.of("dateDate", date.get(Calendar.DAY_OF_MONTH),
                    "dateMonth", date.get(Calendar.MONTH) + 1, "dateDay", format("EEEE", date.getTime())), "events", slots));
        }
        return programme;
    }

    /** Page page (from 0) of the gallery, 12 videos a page, newest first. */
    private Map<String, Object> gallery(int page) {
        JsonObject categories = site.getAsJsonObject("categories");
        return Map.of("page", page, "videos", sorted(read("gallery.json").getAsJsonArray(), "age").stream().skip(12L * page).limit(12).map(g -> {
            Date date = new Date(System.currentTimeMillis() - num(g, "age") * 3600_000L);
            Map<String, Object> video = new LinkedHashMap<>();
            video.put("node_id", str(g, "nid"));
            video.put("title", str(g, "title"));
            video.put("date_str", format("dd/MM/yyyy", date));
            video.put("date_timestamp", date.getTime());
            video.put("desc", str(g, "title") + ".");
            video.put("cat_title", str(categories, str(g, "tid")));
            video.put("cat_id", str(g, "tid"));
            video.put("image", SITE + "/images/gallery/" + str(g, "nid") + ".jpg");
            video.put("comments", commentCount(str(g, "nid")));
            video.put("videos", List.of(Map.of("type", "youtube", "video_id", str(g, "video"),
                    "video_frame", "<iframe src=\"https://video.sportsnews.example/embed/" + str(g, "video") + "\"></iframe>")));
            return video;
        }).collect(Collectors.toList()));
    }

    private JsonElement boi(String siteId) {
        JsonObject boi = read("boi.json").getAsJsonObject();
        return boi.has(siteId) ? boi.get(siteId) : new JsonArray();
    }

    // Lorlarix and YouTube

    private List<Object> lorlarixBloggers() {
        List<Object> bloggers = new ArrayList<>();
        read("lorlarix.json").getAsJsonObject().getAsJsonArray("bloggers").forEach(id -> {
            JsonObject b = blogger(id.getAsString());
            bloggers.add(Map.of("name", str(b, "name"), "image", str(b, "image"), "tid", str(b, "id")));
        });
        return bloggers;
    }

    private FeedServer.Answer lorlarix(String what, String id, Map<String, String> p) {
        JsonObject data = read("lorlarix.json").getAsJsonObject();
        switch (what) {
            case "teams": {
                StringBuilder xml = new StringBuilder("<clubs>");
                for (JsonObject club : list(data.get("clubs"))) {
                    String code = str(club, "code");
                    xml.append("<club>").append(el("code", code)).append(el("tvcode", code)).append(el("name", str(club, "name")))
                            .append(el("clubname", str(club, "clubname"))).append(el("clubalias", str(club, "clubname")))
                            .append(el("countrycode", str(club, "country"))).append(el("countryname", str(club, "countryname")))
                            .append(el("imageurl", "https://img.lorlarix.example/clubs/" + code + ".png")).append("<roster>");
                    for (JsonObject player : list(club.get("players"))) {
                        xml.append(player(player));
                    }
                    xml.append("</roster><games>");
                    for (String phase : list(data.get("games")).stream().map(g -> str(g, "phase")).collect(Collectors.toCollection(LinkedHashSet::new))) {
                        xml.append(games(g -> str(g, "phase").equals(phase) && (str(g, "home").equals(code) || str(g, "away").equals(code)), "phase", "game"));
                    }
                    xml.append("</games></club>");
                }
                return xml(xml.append("</clubs>").toString());
            }
            case "players":
                for (JsonObject club : list(data.get("clubs"))) {
                    for (JsonObject player : list(club.get("players"))) {
                        if (str(player, "code").equals(p.get("pcode"))) {
                            return xml(player(player));
                        }
                    }
                }
                return null;
            case "schedules": return xml(games(g -> id.isEmpty() || str(g, "phase").equals(id), "schedule", "item"));
            case "results": return xml(games(g -> g.has("score") && !g.has("live"), "results", "game"));
            case "standings": {
                Map<String, Integer> wins = new LinkedHashMap<>();
                list(data.get("clubs")).forEach(c -> wins.put(str(c, "code"), 0));
                for (JsonObject g : filter(list(data.get("games")), g -> g.has("score") && !g.has("live"))) {
                    String[] score = str(g, "score").split("-");
                    wins.merge(str(g, Integer.parseInt(score[0]) > Integer.parseInt(score[1]) ? "home" : "away"), 1, Integer::sum);
                }
                StringBuilder xml = new StringBuilder("<standings><group group=\"Regular Season\">");
                wins.entrySet().stream().sorted(Comparator.comparing(w -> -w.getValue())).forEach(w -> xml.append("<standing teamCode=\"")
                        .append(w.getKey()).append("\" name=\"").append(club(data, w.getKey())).append("\" wins=\"").append(w.getValue()).append("\"/>"));
                return xml(xml.append("</group></standings>").toString());
            }
            default: return null;
        }
    }

    /** The site's page of one game (main/results/showgame), header and footer around it; null for an unknown game. */
    private FeedServer.Answer lorlarixGame(String code) {
        JsonObject data = read("lorlarix.json").getAsJsonObject();
        List<JsonObject> games = filter(list(data.get("games")), g -> str(g, "code").equals(code));
        if (games.isEmpty()) {
            return null;
        }
        JsonObject g = games.get(0);
        return new FeedServer.Answer(200, "text/html", "<html><head><meta charset=\"utf-8\"></head><body><header id=\"header\">Lorlarix</header>"
                + "<div class=\"game\"><h1>" + club(data, str(g, "home")) + " - " + club(data, str(g, "away")) + "</h1><p>" + str(g, "name") + " " + str(g, "score")
                + "</p></div><footer id=\"footer\">Lorlarix</footer></body></html>");
    }

    private static String club(JsonObject data, String code) {
        return str(filter(list(data.get("clubs")), c -> str(c, "code").equals(code)).get(0), "name");
    }

    private static String player(JsonObject player) {
        return "<player>" + el("code", str(player, "code")) + el("name", str(player, "name"))
                + el("imageurl", "https://img.lorlarix.example/players/" + str(player, "code") + ".jpg") + "</player>";
    }

    /** The Lorlarix games matching which, as &lt;root&gt;&lt;item&gt;…&lt;/item&gt;…&lt;/root&gt;; dates in GMT. */
    private static String games(Predicate<JsonObject> which, String root, String item) {
        JsonObject data = read("lorlarix.json").getAsJsonObject();
        SimpleDateFormat gmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        StringBuilder xml = new StringBuilder("<" + root + ">");
        for (JsonObject g : filter(list(data.get("games")), which)) {
            String[] score = g.has("score") ? str(g, "score").split("-") : new String[]{"", ""};
            xml.append("<").append(item).append(">").append(el("gamecode", str(g, "code"))).append(el("name", str(g, "name")))
                    .append(el("hometeam", club(data, str(g, "home")))).append(el("awayteam", club(data, str(g, "away"))))
                    .append(el("homecode", str(g, "home"))).append(el("awaycode", str(g, "away")))
                    .append(el("homescore", score[0])).append(el("awayscore", score[1]))
                    .append(el("date", gmt.format(new Date(System.currentTimeMillis() + num(g, "hours") * 3600_000L))))
                    .append("</").append(item).append(">");
        }
        return xml.append("</").append(root).append(">").toString();
    }

    /** The newest max videos of a playlist. */
    private Map<String, Object> playlist(String id, int max) {
        JsonObject lists = read("youtube.json").getAsJsonObject();
        SimpleDateFormat gmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'.000Z'", Locale.ENGLISH);
        gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        return Map.of("items", lists.has(id) ? sorted(lists.getAsJsonArray(id), "hours").stream().limit(max).map(v -> Map.of("snippet", Map.of(
                "title", str(v, "title"),
                "publishedAt", gmt.format(new Date(System.currentTimeMillis() - num(v, "hours") * 3600_000L)),
                "thumbnails", Map.of("high", Map.of("url", "https://img.video.example/" + str(v, "id") + "/hq.jpg")),
                "resourceId", Map.of("videoId", str(v, "id"))))).collect(Collectors.toList()) : List.of());
    }

    // Helpers

    private static JsonElement read(String name) {
        return JsonParser.parseString(FeedServer.data(name));
    }

    private static List<JsonObject> list(JsonElement array) {
        List<JsonObject> list = new ArrayList<>();
        if (array != null) {
            array.getAsJsonArray().forEach(e -> list.add(e.getAsJsonObject()));
        }
        return list;
    }

    private static List<JsonObject> sorted(JsonArray array, String key) {
        List<JsonObject> list = list(array);
        list.sort(Comparator.comparingDouble(o -> o.get(key).getAsDouble()));
        return list;
    }

    private static List<JsonObject> filter(List<JsonObject> list, Predicate<JsonObject> keep) {
        return list.stream().filter(keep).collect(Collectors.toList());
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) ? o.get(key).getAsString() : "";
    }

    private static int num(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsInt() : 0;
    }

    /** The strings of array key, the first of each inner array taken for arrays of arrays. */
    private static List<String> strings(JsonObject o, String key) {
        List<String> strings = new ArrayList<>();
        if (o.has(key)) {
            o.getAsJsonArray(key).forEach(e -> strings.add(e.isJsonArray() ? e.getAsJsonArray().get(0).getAsString() : e.getAsString()));
        }
        return strings;
    }

    private static Date minutesAgo(long minutes) {
        return new Date(System.currentTimeMillis() - minutes * 60_000L);
    }

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, pattern.equals("EEEE") ? new Locale("el") : Locale.ENGLISH).format(date);
    }

    private static String el(String name, String value) {
        return "<" + name + ">" + value.replace("&", "&amp;").replace("<", "&lt;") + "</" + name + ">";
    }

    private static FeedServer.Answer json(Object body) {
        return new FeedServer.Answer(200, "application/json", GSON.toJson(body));
    }

    private static FeedServer.Answer text(String body) {
        return new FeedServer.Answer(200, "text/plain", body);
    }

    private static FeedServer.Answer xml(String body) {
        return new FeedServer.Answer(200, "text/xml", body);
    }
}
