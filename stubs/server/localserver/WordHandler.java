/*
 * Local replacement of the app's own servers, for the tests and the start example (see ReplacementServer).
 * The word and content services: word ranking and its likes, hot news, trending topics and posts, popin, wiki,
 * cloud candidates and the words users send, translation, fixed phrases, extension dictionaries, topic links,
 * input eggs, the operator page and the heartbeat messages. Reply shapes follow the app's parsers:
 * RankingDataFacade, DicRankingManager, HotNewsManager, TwitterTopicManager/Provider, PopinDataParser, WikiPlus,
 * CloudInputParser, MinaUploadTask, translation.DataParser, CloudFixedPhraseDataParser, ExtendDictUtils,
 * TopicLinkRequestTask, EggsRequestTask, OperatorDataManager and HeartService.
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class WordHandler implements ReplacementServer.Handler {
    private static final String DICT_FILES = "https://stat.dict.example/celldict/";
    private final Store store;
    private final SkinStampHandler skins;

    WordHandler(Store store, SkinStampHandler skins) {
        this.store = store;
        this.skins = skins;
    }

    @Override
    public boolean handle(Request r) throws IOException {
        String p = r.path;
        if (p.equals("/viewcast") || p.endsWith("/wordRanking/getWordList")) {
            ranking(r);
        } else if (p.equals("/viewrank") || p.endsWith("/wordRanking/getWordRank")) {
            rank(r);
        } else if (p.equals("/castword") || p.endsWith("/wordRanking/voteWord")) {
            JsonObject w = find(Store.list(store.words, "ranking"), "id", r.param("wid"));
            if (w == null) {
                r.json(Store.fail(1, "no such word"));
            } else {
                w.addProperty("votes", Math.max(0, Store.n(w, "votes") + (r.intParam("vote", 1) < 0 ? -1 : 1)));
                r.json(Store.ok(Store.obj("votes", Store.n(w, "votes"))));
            }
        } else if (p.equals("/getNews")) {
            news(r);
        } else if (p.equals("/showNews") || p.equals("/news") || p.equals("/keywordNews/report")) {
            JsonObject n = find(Store.list(store.words, "news"), "news_id", r.param("news_id"));
            String counter = p.equals("/showNews") || "show".equals(r.param("action")) ? "shows" : "clicks";
            if (n != null) {
                n.addProperty(counter, Store.n(n, counter) + 1);
            }
            r.json(Store.ok(true));
        } else if (p.endsWith("/twHotPush/android/query")) {
            topics(r);
        } else if (p.endsWith("/twHotPush/android/getTweet")) {
            tweets(r);
        } else if (p.equals("/smallapp/keyboardPopin/getPopinList")) {
            JsonArray out = new JsonArray();
            for (JsonObject o : Store.list(store.words, "popin")) {
                out.add(Store.obj("id", Store.n(o, "id"), "title", Store.s(o, "title"),
                        "icon", r.base() + "/img/" + Store.s(o, "icon") + ".png",
                        "url", r.base() + "/page/popin/" + Store.s(o, "page") + ".html"));
            }
            r.json(Store.ok(out));
        } else if (p.equals("/smallapp/keyboardPopin/popinList")) {
            StringBuilder html = new StringBuilder("<html><body><h1>popin</h1><ul>");
            for (JsonObject o : Store.list(store.words, "popin")) {
                html.append("<li><a href=\"/page/popin/").append(Store.s(o, "page")).append(".html\">")
                        .append(Store.s(o, "title")).append("</a></li>");
            }
            r.text(html.append("</ul></body></html>").toString(), "text/html");
        } else if (p.equals("/wiki")) {
            wiki(r);
        } else if (p.equals("/py")) {
            cloud(r);
        } else if (p.equals("/word") || p.equals("/olimelog/word")) {
            String py = r.param("py", "");
            String word = r.param("word", "");
            if (py.isEmpty() || word.isEmpty()) {
                r.text("NG", "text/plain");
                return true;
            }
            JsonObject known = null;
            for (JsonObject c : Store.list(store.words, "cloud")) {
                if (Store.s(c, "hira").equals(py) && Store.s(c, "word").equals(word)) {
                    known = c;
                }
            }
            if (known == null) {
                known = Store.obj("hira", py, "word", word, "count", 0);
                store.words.getAsJsonArray("cloud").add(known);
            }
            known.addProperty("count", Store.n(known, "count") + 1);
            r.text("OK", "text/plain");
        } else if (p.equals("/translate") || p.equals("/translate/query")) {
            String to = r.param("to", "jp");
            r.json(Store.obj(to, translate(r.param("query", ""), r.param("from", "en"), to)));
        } else if (p.startsWith("/smallapp/stereotypes/")) {
            phrases(r, p.substring(p.lastIndexOf('/') + 1));
        } else if (p.equals("/smallapp/thesaurus/celldict")) {
            JsonArray out = new JsonArray();
            for (JsonObject d : Store.list(store.words, "ext_dicts")) {
                byte[] data = store.file("dicts/" + Store.s(d, "file"));
                if (data == null) {
                    continue;
                }
                JsonObject o = d.deepCopy();
                o.addProperty("md5", Store.md5(data));
                o.addProperty("size", String.valueOf(data.length));
                o.addProperty("num", String.valueOf(new String(data, "UTF-8").split("\n").length));
                o.addProperty("url", DICT_FILES + Store.s(d, "file"));
                out.add(o);
            }
            r.json(out);
        } else if (p.startsWith("/celldict/")) {
            byte[] data = store.file("dicts/" + p.substring("/celldict/".length()));
            r.bytes(data == null ? 404 : 200, data, "application/octet-stream");
        } else if (p.equals("/smallapp/lp/getLink")) {
            JsonArray out = new JsonArray();
            for (JsonObject l : Store.list(store.words, "links")) {
                JsonArray links = new JsonArray();
                for (JsonObject k : Store.list(l, "link")) {
                    links.add(Store.obj("t", Store.s(k, "t"), "w", Store.s(k, "w"), "l", r.base() + Store.s(k, "l")));
                }
                out.add(Store.obj("word", Store.s(l, "word"), "link", links));
            }
            r.json(Store.ok(out));
        } else if (p.endsWith("/egg/android/getEggList")) {
            JsonArray out = new JsonArray();
            for (JsonObject e : Store.list(store.words, "eggs")) {
                List<String> icons = new ArrayList<>();
                for (JsonElement i : e.getAsJsonArray("icons")) {
                    icons.add(r.base() + "/img/egg_" + i.getAsString() + ".png");
                }
                out.add(Store.obj("word", Store.s(e, "word"), "icon", icons, "effect", Store.n(e, "effect")));
            }
            r.json(Store.ok(out));
        } else if (p.endsWith("/keyegg/android/source")) {
            JsonArray out = new JsonArray();
            for (JsonObject e : Store.list(store.words, "egg_sounds")) {
                out.add(Store.obj("pron", Store.s(e, "pron"), "icon", r.base() + "/img/egg_" + Store.s(e, "icon") + ".png",
                        "voice", r.base() + "/sound/" + Store.s(e, "voice") + ".wav"));
            }
            r.json(Store.ok(out));
        } else if (p.equals("/smallapp/lp/getRes")) {
            operator(r);
        } else if (p.equals("/getmsg") || p.equals("/app/getmsg")) {
            r.json(store.site.get("messages"));
        } else {
            return false;
        }
        return true;
    }

    // ---- ranking: likes reorder the list; the ranking of posted words comes from it

    private List<JsonObject> byVotes() {
        List<JsonObject> words = Store.list(store.words, "ranking");
        words.sort(Comparator.comparingLong((JsonObject o) -> -Store.n(o, "votes")));
        return words;
    }

    private void ranking(Request r) throws IOException {
        boolean emoji = "1".equals(r.param("emoji"));
        int batch = r.intParam("batch", 50);
        JsonArray out = new JsonArray();
        for (JsonObject w : byVotes()) {
            if (Store.b(w, "emoji") == emoji && out.size() < batch) {
                out.add(Store.obj("id", Store.s(w, "id"), "hira", Store.s(w, "hira"), "word", Store.s(w, "word"),
                        "votes", Store.n(w, "votes")));
            }
        }
        r.json(Store.obj("errno", 0, "issue", Store.n(store.words, "issue"), "words", out));
    }

    private void rank(Request r) throws IOException {
        List<String> hira = r.values("hira");
        List<String> word = r.values("word");
        List<JsonObject> ranked = byVotes();
        JsonArray out = new JsonArray();
        for (int i = 0; i < hira.size() && i < word.size(); i++) {
            // the app encodes each value once more before the form encoding
            String h = Request.decode(hira.get(i), true);
            String w = Request.decode(word.get(i), true);
            int ranking = 0;
            long votes = 0;
            for (int k = 0; k < ranked.size(); k++) {
                if (Store.s(ranked.get(k), "hira").equals(h) && Store.s(ranked.get(k), "word").equals(w)) {
                    ranking = k + 1;
                    votes = Store.n(ranked.get(k), "votes");
                }
            }
            out.add(Store.obj("ranking", ranking, "votes", votes));
        }
        r.json(Store.obj("errno", 0, "issue", Store.n(store.words, "issue"), "data", out));
    }

    private void news(Request r) throws IOException {
        boolean keywordsOnly = "keywords".equals(r.param("type"));
        List<JsonObject> news = Store.list(store.words, "news");
        news.sort(Comparator.comparingLong((JsonObject o) -> -Store.n(o, "clicks")));
        JsonArray out = new JsonArray();
        for (JsonObject n : news) {
            if (keywordsOnly && Store.s(n, "keywords").isEmpty()) {
                continue;
            }
            String id = Store.s(n, "news_id");
            out.add(Store.obj("news_id", id, "title", Store.s(n, "title"), "short_title", Store.s(n, "short_title"),
                    "keywords", Store.s(n, "keywords"), "date", Store.s(n, "date"), "src", Store.n(n, "src"),
                    "news", r.base() + "/page/news/" + id + ".html", "image", r.base() + "/img/news_" + id + ".png",
                    "big_image", r.base() + "/img/news_" + id + "_banner.png"));
        }
        r.json(Store.ok(out));
    }

    // ---- topics and their posts, newest first, paged by create_at

    private void topics(Request r) throws IOException {
        JsonArray out = new JsonArray();
        for (JsonObject t : Store.list(store.words, "topics")) {
            int attend = 0;
            for (JsonObject tw : Store.list(store.words, "tweets")) {
                if (Store.s(tw, "topic_id").equals(Store.s(t, "topic_id"))) {
                    attend++;
                }
            }
            JsonObject o = t.deepCopy();
            o.addProperty("numAttend", String.valueOf(attend));
            out.add(o);
        }
        r.json(Store.ok(out));
    }

    private void tweets(Request r) throws IOException {
        long before = 0;
        try {
            before = Long.parseLong(r.param("create_at", "0"));
        } catch (NumberFormatException ignored) {
            // the first page
        }
        List<String> skip = Arrays.asList(r.param("retweet_ids", "").split(","));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject tw : Store.list(store.words, "tweets")) {
            if (Store.s(tw, "topic_id").equals(r.param("topic_id")) && !skip.contains(Store.s(tw, "tweet_id"))
                    && (before == 0 || Store.n(tw, "create_at") < before)) {
                list.add(tw);
            }
        }
        list.sort(Comparator.comparingLong((JsonObject o) -> -Store.n(o, "create_at")));
        JsonArray out = new JsonArray();
        for (JsonObject tw : list.subList(0, Math.min(10, list.size()))) {
            String id = Store.s(tw, "tweet_id");
            out.add(Store.obj("topic_id", Store.s(tw, "topic_id"), "tweet_id", id, "nickname", Store.s(tw, "nickname"),
                    "screen_name", Store.s(tw, "screen_name"), "tweet", Store.s(tw, "tweet"),
                    "create_at", Store.s(tw, "create_at"), "retweet_count", Store.s(tw, "retweet_count"),
                    "profile_image_url", r.base() + "/img/profile_" + Store.s(tw, "screen_name") + ".png",
                    "media_url", Store.b(tw, "media") ? r.base() + "/img/tweet_" + id + ".png" : null));
        }
        r.json(Store.ok(out));
    }

    private void wiki(Request r) throws IOException {
        String word = r.param("word", "");
        String pron = r.param("pron", "");
        for (JsonObject w : Store.list(store.words, "wiki")) {
            if (word.isEmpty() ? Store.s(w, "pron").equals(pron) : Store.s(w, "word").equals(word)) {
                r.json(Store.obj("errno", 0, "word", Store.s(w, "word"), "abstract", Store.s(w, "abstract"),
                        "url", r.base() + "/page/wiki/" + Store.s(w, "pron") + ".html"));
                return;
            }
        }
        r.json(Store.fail(1, "no article"));
    }

    // ---- cloud candidates: words whose reading starts with the query, most sent first

    private void cloud(Request r) throws IOException {
        String query = r.param("query", "");
        JsonArray cases = new JsonArray();
        long cache = 0; // the reply may be cached when the reading's entries say so
        if (!query.isEmpty()) {
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject c : Store.list(store.words, "cloud")) {
                if (Store.s(c, "hira").startsWith(query)) {
                    hits.add(c);
                }
            }
            hits.sort(Comparator.comparingInt((JsonObject o) -> Store.s(o, "hira").equals(query) ? 0 : 1)
                    .thenComparingLong(o -> -Store.n(o, "count")));
            JsonArray candidates = new JsonArray();
            for (JsonObject c : hits) {
                cache |= Store.s(c, "hira").equals(query) ? Store.n(c, "cache") : 0;
                candidates.add(Store.obj("word", Store.s(c, "word"), "pron", Store.s(c, "hira"), "type", 0,
                        "prop", Store.n(c, "prop"), "icon", 0, "cell_mask", 0));
            }
            if (candidates.size() > 0) {
                cases.add(Store.obj("hira", query, "candidates", candidates));
            }
        }
        r.json(Store.obj("cache", cache, "data", cases));
    }

    /** The whole text if the glossary has it, else word by word; unknown words stay as they are. */
    private String translate(String text, String from, String to) {
        JsonObject glossary = store.words.getAsJsonObject("translate").getAsJsonObject(from + "-" + to);
        if (glossary == null || text.isEmpty()) {
            return text;
        }
        String whole = lookup(glossary, text.trim());
        if (whole != null) {
            return whole;
        }
        StringBuilder out = new StringBuilder();
        if (text.trim().indexOf(' ') >= 0) {
            for (String token : text.trim().split("\\s+")) {
                String t = lookup(glossary, token);
                if (out.length() > 0 && !to.equals("jp") && !to.equals("zh")) {
                    out.append(' ');
                }
                out.append(t == null ? token : t);
            }
            return out.toString();
        }
        // unspaced text: the longest glossary entry at each place, else the character itself
        int i = 0;
        while (i < text.length()) {
            String best = null;
            int len = 0;
            for (Map.Entry<String, JsonElement> e : glossary.entrySet()) {
                if (e.getKey().length() > len && text.startsWith(e.getKey(), i)) {
                    best = e.getValue().getAsString();
                    len = e.getKey().length();
                }
            }
            if (best == null) {
                out.append(text.charAt(i++));
            } else {
                if (out.length() > 0 && !to.equals("jp") && !to.equals("zh")) {
                    out.append(' ');
                }
                out.append(best);
                i += len;
            }
        }
        return out.toString();
    }

    private static String lookup(JsonObject glossary, String key) {
        for (Map.Entry<String, JsonElement> e : glossary.entrySet()) {
            if (e.getKey().toLowerCase(Locale.ROOT).equals(key.toLowerCase(Locale.ROOT))) {
                return e.getValue().getAsString();
            }
        }
        return null;
    }

    private void phrases(Request r, String what) throws IOException {
        String type = r.param("type", "0"); // 1: the premium users' list, 0: the free one (the app sends its pay status)
        if (what.equals("words")) {
            JsonArray out = new JsonArray();
            for (JsonObject f : Store.list(store.words, "phrases")) {
                if (Store.s(f, "type").equals(type)) {
                    out.add(Store.obj("pron", Store.s(f, "pron"), "tags", Store.s(f, "tags")));
                }
            }
            r.json(Store.ok(out));
            return;
        }
        for (JsonObject f : Store.list(store.words, "phrases")) {
            if (Store.s(f, "type").equals(type) && Store.s(f, "pron").equals(r.param("pron"))) {
                r.json(Store.ok(Store.obj("tags", Store.s(f, "tags"), "dict", Store.s(f, "dict"), "tpo", f.get("tpo"))));
                return;
            }
        }
        r.json(Store.fail(1, "no phrases"));
    }

    private void operator(Request r) throws IOException {
        JsonArray blocks = new JsonArray();
        blocks.add(Store.obj("identifer", "skin", "res", Store.el(skins.skinsFor(r))));
        JsonArray words = new JsonArray();
        for (JsonObject w : byVotes()) {
            words.add(Store.obj("id", Store.s(w, "id"), "hira", Store.s(w, "hira"), "word", Store.s(w, "word"),
                    "votes", Store.n(w, "votes"), "type", Store.b(w, "emoji") ? 1 : 0));
        }
        blocks.add(Store.obj("identifer", "ranking", "res", words));
        blocks.add(Store.obj("identifer", "stamp", "res", Store.el(skins.stampsFor(r))));
        JsonObject head = store.site.getAsJsonObject("operator");
        r.json(Store.ok(Store.obj("title", Store.s(head, "title"), "text", Store.s(head, "text"),
                "banner", r.base() + "/img/operator_banner.png", "block", blocks)));
    }

    private static JsonObject find(List<JsonObject> list, String key, String value) {
        for (JsonObject o : list) {
            if (Store.s(o, key).equals(value)) {
                return o;
            }
        }
        return null;
    }
}
