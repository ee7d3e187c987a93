/*
 * Local replacement of the app's own servers, for the tests and the start example (see ReplacementServer).
 * The skin store (catalogue, details, groups, updates, zips), the users' own skins, and the stamp server (packages,
 * zips, banners, tags, the users' stamps with votes, reports, uploads and deletes). Reply shapes follow the app's
 * parsers: SkinStoreFacade, CloudServiceSkinManager, SkinOurs*Provider, StampDataManager, Stamp*Provider,
 * ServerJsonConverter and StampMakerActivity.
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class SkinStampHandler implements ReplacementServer.Handler {
    private static final int PAGE = 10;
    private final Store store;
    private final AccountHandler accounts;
    private final Map<String, JsonObject> skinById = new LinkedHashMap<>();
    private int nextId = 1000;

    SkinStampHandler(Store store, AccountHandler accounts) {
        this.store = store;
        this.accounts = accounts;
        for (JsonObject s : Store.list(store.skins, "skins")) {
            skinById.put(Store.s(s, "identifier"), s);
            for (JsonObject c : Store.list(s, "children")) {
                c.addProperty("group", Store.s(s, "identifier"));
                skinById.put(Store.s(c, "identifier"), c);
            }
        }
    }

    @Override
    public boolean handle(Request r) throws IOException {
        String p = r.path;
        if (p.startsWith("/skins/android/") || p.startsWith("/simeji-skins/android/")) {
            return skinStore(r, p.substring(p.lastIndexOf('/') + 1));
        } else if (p.endsWith("/getPresentBanner.php")) {
            JsonArray out = new JsonArray();
            for (JsonObject s : catalogue(null)) {
                if (Store.b(s, "present")) {
                    out.add(Store.obj("skinid", Store.s(s, "identifier"), "skinname", Store.s(s, "title"),
                            "skinusetype", Store.n(s, "type"), "begintime", Store.s(s, "public_begtime"),
                            "closetime", Store.s(s, "public_endtime"), "skinurl", zipUrl(r, s),
                            "thumb", img(r, "skin_" + Store.s(s, "identifier") + "_thumb")));
                }
            }
            r.json(out);
        } else if (p.equals("/passport/skin/dispatch")) {
            ours(r, store.skins, "skin");
        } else if (p.equals("/passport/skin/reportList")) {
            r.json(store.skins.get("report_types"));
        } else if (p.equals("/passport/stamp/stamp")) {
            ours(r, store.stamps, "stamp");
        } else if (p.equals("/passport/stamp/getTagDefault")) {
            r.json(Store.ok(tags()));
        } else if (p.startsWith("/smallapp/stamp/android/")) {
            stampStore(r, p.substring(p.lastIndexOf('/') + 1));
        } else if (p.equals("/smallapp/banner/android/getBannerList")) {
            JsonArray out = new JsonArray();
            String position = r.param("position");
            for (JsonObject b : Store.list(store.stamps, "banners")) {
                if (position == null || position.equals(Store.s(b, "position"))) {
                    out.add(Store.obj("id", Store.n(b, "id"), "title", Store.s(b, "title"),
                            "banner", img(r, "stamp_banner_" + Store.s(b, "id")),
                            "url", r.base() + "/page/stamp/" + Store.s(b, "target") + ".html"));
                }
            }
            r.json(Store.ok(out));
        } else if (p.equals("/smallapp/invite/common/getResourceList")) {
            JsonArray out = new JsonArray();
            for (JsonObject s : catalogue(null)) {
                if (Store.n(s, "payment") == 4) {
                    out.add(skin(r, s, false));
                }
            }
            r.json(Store.ok(Store.obj("skins", out)));
        } else {
            return false;
        }
        return true;
    }

    // ---- skin store

    private boolean skinStore(Request r, String name) throws IOException {
        String id = r.param("identifier", r.param("gid"));
        JsonObject s = id == null ? null : skinById.get(id);
        JsonArray out = new JsonArray();
        switch (name) {
            case "homepage":
                r.json(Store.ok(homepage(r)));
                return true;
            case "firstThemeList":
            case "themeList":
            case "getLastThemes":
            case "getVipThemeList":
                List<JsonObject> list = catalogue(name.equals("getVipThemeList") ? Boolean.TRUE : Boolean.FALSE);
                if (name.equals("getLastThemes")) {
                    list.sort(Comparator.comparingLong((JsonObject o) -> -Store.n(o, "public_begtime")));
                }
                for (JsonObject o : list) {
                    String category = r.param("category");
                    if (category == null || category.equals(Store.s(o, "category"))) {
                        out.add(skin(r, o, false));
                    }
                }
                r.json(Store.ok(out));
                return true;
            case "getSkinById":
                r.json(s == null ? Store.fail(1, "no such skin") : Store.ok(skin(r, s, false)));
                return true;
            case "theme":
            case "getThemeByGId":
                r.json(s == null ? Store.fail(1, "no such group") : Store.ok(skin(r, s, true)));
                return true;
            case "getSkinUpdateList":
                for (JsonObject o : skinById.values()) {
                    // one skin's own zip (SkinManager.downloadSkin unpacks it into the folder it names)
                    out.add(Store.obj("identifier", Store.s(o, "identifier"), "url", zipUrl(r, o) + "&single=1",
                            "pkg_ver", Store.n(o, "pkg_ver")));
                }
                r.json(Store.ok(out));
                return true;
            case "download":
                if (s == null) {
                    r.bytes(404, null, null);
                    return true;
                }
                JsonObject counted = s.has("group") ? skinById.get(Store.s(s, "group")) : s;
                counted.addProperty("downloads", Store.n(counted, "downloads") + 1);
                Map<String, byte[]> entries = new LinkedHashMap<>();
                // a group's zip holds one folder per member (FileUtil.unZipForSkinGroup); a single
                // skin's zip holds its files at the top (FileUtil.unZipForSkin)
                boolean single = r.param("single") != null;
                List<JsonObject> parts = single ? new ArrayList<>() : Store.list(s, "children");
                if (parts.isEmpty()) {
                    parts.add(s);
                }
                for (JsonObject part : parts) {
                    int rgb = Integer.parseInt(Store.s(part, "color").isEmpty() ? "888888" : Store.s(part, "color"), 16);
                    String dir = single ? "" : Store.s(part, "identifier") + "/";
                    entries.put(dir + "port_bg.png", Store.png(72, 48, rgb));
                    entries.put(dir + "land_bg.png", Store.png(96, 32, rgb));
                }
                r.bytes(200, Store.zip(entries), "application/zip");
                return true;
            default:
                return false;
        }
    }

    private JsonObject homepage(Request r) {
        JsonArray categories = new JsonArray();
        for (JsonObject c : Store.list(store.skins, "categories")) {
            categories.add(Store.obj("thumbnail", Store.s(c, "id"), "name", Store.s(c, "name"),
                    "imageurl", img(r, "category_" + Store.s(c, "id")),
                    "moreurl", r.base() + "/skins/android/firstThemeList?category=" + Store.s(c, "id") + "&"));
        }
        JsonArray topBanners = new JsonArray();
        JsonArray banners = new JsonArray();
        for (JsonObject b : Store.list(store.skins, "banners")) {
            JsonObject o = Store.obj("thumbnail", Store.s(b, "id"), "banner", img(r, "skin_banner_" + Store.s(b, "id")),
                    "type", Store.n(b, "type"), "title", Store.s(b, "title"), "campaign_id", Store.s(b, "campaign_id"),
                    "url", r.base() + "/skins/android/theme?identifier=" + Store.s(b, "target") + "&");
            (Store.b(b, "top") ? topBanners : banners).add(o);
        }
        JsonArray top = new JsonArray();
        JsonArray common = new JsonArray();
        List<JsonObject> all = catalogue(Boolean.FALSE);
        all.sort(Comparator.comparingLong((JsonObject o) -> -Store.n(o, "downloads")));
        for (JsonObject s : all) {
            (Store.b(s, "top") ? top : common).add(skin(r, s, false));
        }
        return Store.obj("categorylist", categories,
                "bannerlist", Store.obj("toplist", topBanners, "commonlist", banners),
                "skinlist", Store.obj("toplist", top, "commonlist", common));
    }

    /** The store's own skins (not group members); vip null for all, else only those with that flag. */
    private List<JsonObject> catalogue(Boolean vip) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : skinById.values()) {
            if (!s.has("group") && (vip == null || vip == Store.b(s, "vip"))) {
                out.add(s);
            }
        }
        return out;
    }

    private JsonObject skin(Request r, JsonObject s, boolean members) {
        String id = Store.s(s, "identifier");
        JsonObject o = Store.obj("id", Store.s(s, "id"), "identifier", id,
                "title", Store.s(s, "title"), "subtitle", Store.s(s, "subtitle"), "description", Store.s(s, "description"),
                "category", Store.s(s, "category"), "category_second", Store.n(s, "category_second"),
                "type", Store.n(s, "type"), "payment", Store.n(s, "payment"), "price", Store.n(s, "price"),
                "google_play_id", Store.s(s, "google_play_id"), "copyright", Store.s(s, "copyright"),
                "link", r.base() + "/page/skin/" + id + ".html", "public_begtime", Store.s(s, "public_begtime"),
                "public_endtime", Store.n(s, "public_endtime"), "pkg_ver", Store.n(s, "pkg_ver"),
                "thumb", img(r, "skin_" + id + "_thumb"), "banner", img(r, "skin_" + id + "_banner"),
                "url", r.httpBase() + "/skins/android/getThemeByGId?gid=" + id + "&", "themeurl", zipUrl(r, s),
                "downloads", Store.n(s, "downloads"));
        JsonArray children = new JsonArray();
        for (JsonObject c : Store.list(s, "children")) {
            if (members) {
                children.add(skin(r, c, false));
            } else {
                children.add(Store.s(c, "identifier"));
            }
        }
        if (members && children.size() == 0) {
            children.add(skin(r, s, false));
        }
        o.add("skinlist", children);
        return o;
    }

    private static String zipUrl(Request r, JsonObject s) {
        return r.httpBase() + "/skins/android/download?identifier=" + Store.s(s, "identifier");
    }

    private static String img(Request r, String name) {
        return r.base() + "/img/" + name + ".png";
    }

    // ---- stamp store

    private void stampStore(Request r, String name) throws IOException {
        List<JsonObject> packages = Store.list(store.stamps, "packages");
        JsonObject found = null;
        for (JsonObject p : packages) {
            if (Store.s(p, "id").equals(r.param("id"))) {
                found = p;
            }
        }
        if (name.equals("getStampList")) {
            boolean topOnly = "1".equals(r.param("is_top"));
            packages.sort(Comparator.comparingLong((JsonObject o) -> -Store.n(o, "downloads")));
            JsonArray out = new JsonArray();
            for (JsonObject p : packages) {
                if (!topOnly || Store.b(p, "top")) {
                    out.add(stampPackage(r, p));
                }
            }
            r.json(Store.ok(out));
        } else if (name.equals("getStamp")) {
            r.json(found == null ? Store.fail(1, "no such stamp") : Store.ok(stampPackage(r, found)));
        } else if (name.equals("download") && found != null) {
            found.addProperty("downloads", Store.n(found, "downloads") + 1);
            int rgb = Integer.parseInt(Store.s(found, "color"), 16);
            Map<String, byte[]> entries = new LinkedHashMap<>();
            entries.put("main_app.png", Store.png(48, 48, rgb));
            entries.put("main_kb.png", Store.png(32, 32, rgb));
            for (int i = 1; i <= Store.n(found, "stamp_count"); i++) {
                entries.put(String.format("%03d.png", i), Store.png(64, 64, Store.colorOf(Store.s(found, "id") + i)));
            }
            r.bytes(200, Store.zip(entries), "application/zip");
        } else {
            r.bytes(404, null, null);
        }
    }

    private static JsonObject stampPackage(Request r, JsonObject p) {
        String id = Store.s(p, "id");
        return Store.obj("id", Store.n(p, "id"), "title", Store.s(p, "title"), "subtitle", Store.s(p, "subtitle"),
                "desc", Store.s(p, "desc"), "format", "png", "stamp_count", Store.n(p, "stamp_count"),
                "package", r.httpBase() + "/smallapp/stamp/android/download?id=" + id,
                "prefix", r.httpBase() + "/stampimg/" + id + "/", "banner", img(r, "stamp_" + id + "_banner"),
                "downloads", Store.n(p, "downloads"));
    }

    private JsonArray tags() {
        JsonArray out = new JsonArray();
        for (JsonElement t : store.stamps.getAsJsonArray("tags")) {
            out.add(t);
        }
        for (JsonObject s : Store.list(store.stamps, "ours")) {
            for (JsonElement t : s.has("ctag") ? s.getAsJsonArray("ctag") : new JsonArray()) {
                if (!out.contains(t)) {
                    out.add(t);
                }
            }
        }
        return out;
    }

    // ---- the users' own skins and stamps: one protocol, "action" picks the job

    private void ours(Request r, JsonObject root, String kind) throws IOException {
        String action = r.param("action", "");
        JsonArray items = root.getAsJsonArray("ours");
        JsonObject user = accounts.user(r.param("bduss"));
        if (action.equals("upload_auth")) {
            r.json(user == null ? Store.fail(12, "session expired") : Store.ok(accounts.uploadToken(user)));
            return;
        } else if (action.equals("upload")) {
            JsonObject owner = accounts.tokenUser(r.param("upload_token"));
            byte[] file = r.files.get(kind);
            if (owner == null || file == null || file.length == 0) {
                r.json(Store.fail(owner == null ? 12 : 2, owner == null ? "bad upload token" : "no file"));
                return;
            }
            String id = String.valueOf(nextId++);
            JsonObject item = Store.obj("id", id, "title", r.param("title", kind + " " + id),
                    "uploader", Store.s(owner, "name"), "owner", Store.s(owner, "id"), "vote", 0,
                    "time", System.currentTimeMillis() / 1000, "screen", r.intParam("screen", 0),
                    "file", store.saveUpload("ours_" + kind + "_" + id + ".png", file), "size", file.length,
                    "dtag", split(r.param("dtag")), "ctag", split(r.param("ctag")));
            items.add(item);
            r.json(Store.ok(Store.obj("id", id)));
            return;
        } else if (action.equals("vote") || action.equals("report")) {
            JsonObject item = find(items, r.param("id"));
            if (item == null) {
                r.json(Store.fail(1, "no such item"));
                return;
            }
            if (action.equals("vote")) {
                int v = r.intParam("vote", 1) < 0 ? -1 : 1;
                item.addProperty("vote", Math.max(0, Store.n(item, "vote") + v));
                item.addProperty("gained", Store.n(item, "gained") + v);
            } else {
                item.addProperty("reports", Store.n(item, "reports") + 1);
            }
            r.json(Store.ok(true));
            return;
        } else if (action.equals("del")) {
            if (user == null) {
                r.json(Store.fail(12, "session expired"));
                return;
            }
            List<String> ids = Arrays.asList(r.param("id", "").split("\\|\\|\\|"));
            int removed = 0;
            for (int i = items.size() - 1; i >= 0; i--) {
                JsonObject item = items.get(i).getAsJsonObject();
                if (ids.contains(Store.s(item, "id")) && Store.s(item, "owner").equals(Store.s(user, "id"))) {
                    items.remove(i);
                    removed++;
                }
            }
            r.json(removed > 0 ? Store.ok(true) : Store.fail(1, "nothing deleted"));
            return;
        } else if (!action.startsWith("list_")) {
            r.json(Store.fail(1, "unknown action"));
            return;
        }
        if (action.equals("list_mine") && user == null) {
            r.json(Store.fail(12, "session expired"));
            return;
        }
        List<String> hidden = Arrays.asList(r.param("del_id", "").split("\\|\\|\\|"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            boolean mine = user != null && Store.s(item, "owner").equals(Store.s(user, "id"));
            if (action.equals("list_mine") ? mine : Store.n(item, "reports") < 3 && !hidden.contains(Store.s(item, "id"))) {
                String screen = r.param("screen");
                if (kind.equals("stamp") || screen == null || screen.equals("-1") || screen.equals(Store.s(item, "screen"))) {
                    list.add(item);
                }
            }
        }
        Comparator<JsonObject> byTime = Comparator.comparingLong((JsonObject o) -> -Store.n(o, "time"));
        if (action.equals("list_new") || action.equals("list_mine")) {
            list.sort(byTime);
        } else if (action.equals("list_rise")) {
            list.sort(Comparator.comparingLong((JsonObject o) -> -Store.n(o, "gained")).thenComparing(byTime));
        } else {
            list.sort(Comparator.comparingLong((JsonObject o) -> -Store.n(o, "vote")).thenComparing(byTime));
        }
        int from = Math.max(0, (r.intParam("page", 1) - 1) * PAGE);
        String last = r.param("last_id");
        for (int i = 0; last != null && i < list.size(); i++) {
            if (Store.s(list.get(i), "id").equals(last)) {
                from = i + 1;
            }
        }
        JsonArray out = new JsonArray();
        for (int i = from; i < list.size() && i < from + PAGE; i++) {
            out.add(oursJson(r, list.get(i), kind));
        }
        r.json(Store.ok(out));
    }

    private static JsonObject oursJson(Request r, JsonObject item, String kind) {
        String id = Store.s(item, "id");
        String image = item.has("file") ? r.base() + Store.s(item, "file") : img(r, "ours_" + kind + "_" + id);
        long size = item.has("size") ? Store.n(item, "size") : Store.png(64, 64, 0).length;
        return Store.obj("id", id, "title", Store.s(item, "title"), "uploader", Store.s(item, "uploader"),
                "portrait", img(r, "portrait_" + Store.s(item, "uploader")), kind, image, kind + "_thumb", image,
                kind + "_size", size, "screen", Store.n(item, "screen"), "format", "png", "vote", Store.n(item, "vote"),
                "time", Store.n(item, "time"),
                "dtag", item.has("dtag") ? item.get("dtag") : new JsonArray(),
                "ctag", item.has("ctag") ? item.get("ctag") : new JsonArray());
    }

    private static JsonObject find(JsonArray items, String id) {
        for (JsonElement e : items) {
            if (Store.s(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonArray split(String tags) {
        JsonArray out = new JsonArray();
        if (tags != null) {
            for (String t : tags.split("\\|\\|\\|")) {
                if (!t.isEmpty()) {
                    out.add(t);
                }
            }
        }
        return out;
    }

    /** For the operator page: the store's skins with every field it reads. */
    List<JsonObject> skinsFor(Request r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : catalogue(Boolean.FALSE)) {
            out.add(skin(r, s, false));
        }
        return out;
    }

    List<JsonObject> stampsFor(Request r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : Store.list(store.stamps, "ours")) {
            JsonObject o = oursJson(r, s, "stamp");
            out.add(o);
        }
        out.sort(Comparator.comparingLong((JsonObject o) -> -Store.n(o, "vote")));
        return out;
    }
}
