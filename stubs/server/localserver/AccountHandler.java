/*
 * Local replacement of the app's own servers, for the tests and the start example (see ReplacementServer).
 * A plain sign-in stand-in for the account server (com.baidu.passport.net.NetService: mobile login, registration
 * and its codes, password reset, social and device binding, profile, logout, close), the cloud-service user
 * endpoint (NetRequests, CloudServicesDataParser, DicSyncHttpTask) and the invitation server
 * (InvitationDataParser). It grants no premium by itself: an account answers unpaid (vip.expire -1) until the app
 * reports a store purchase of one of its plans for it that the store (the billing stand-in) holds; free-trial and
 * premium-unlock requests are refused.
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import jp.obdanor.simeji.billing.util.IabHelper;

final class AccountHandler implements ReplacementServer.Handler {
    private final Store store;
    private final Random random = new Random();
    /** Users by login key ("mobile:<country><number>", "<type>:<osid>", "vendor:<id>"). */
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private final Map<String, JsonObject> uploadTokens = new HashMap<>();
    /** The last code "sent by SMS" to each number, and the numbers whose code was confirmed. */
    private final Map<String, String> codes;
    private final Map<String, String> confirmed = new HashMap<>();
    private final Map<String, byte[]> dictionaries = new HashMap<>();
    private final Map<String, JsonObject> invites = new HashMap<>();
    private int nextUser = 1;
    /** The plans of the app's billing list (GPSubsBillingListDialog) by sku, in months; the orders counted. */
    private static final Map<String, Integer> PLAN_MONTHS = new HashMap<>();
    private final java.util.Set<String> orders = new java.util.HashSet<>();

    static {
        String app = "com.talrabex.android.input.simeji.";
        PLAN_MONTHS.put(app + "first_month_trail", 1);
        PLAN_MONTHS.put(app + "monthly02", 1);
        PLAN_MONTHS.put(app + "payby1month", 1);
        PLAN_MONTHS.put(app + "payby6month", 6);
        PLAN_MONTHS.put(app + "payby12month", 12);
    }

    AccountHandler(Store store, Map<String, String> codes) {
        this.store = store;
        this.codes = codes;
    }

    JsonObject user(String bduss) {
        return bduss == null ? null : sessions.get(bduss);
    }

    String uploadToken(JsonObject user) {
        String token = "up" + Long.toHexString(random.nextLong());
        uploadTokens.put(token, user);
        return token;
    }

    JsonObject tokenUser(String token) {
        return token == null ? null : uploadTokens.get(token);
    }

    @Override
    public boolean handle(Request r) throws IOException {
        String p = r.path.startsWith("/passport/") ? r.path.substring("/passport".length()) : r.path;
        String action = r.param("action", "");
        switch (p) {
            case "/mobile":
                mobile(r, action);
                return true;
            case "/user":
                user(r, action);
                return true;
            case "/sectbind":
                String type = r.param("type", "social");
                String osid = r.param("osid", "");
                if (osid.isEmpty() || r.param("token", "").isEmpty()) {
                    r.json(fail(3, "missing account"));
                } else {
                    JsonObject u = account(type + ":" + osid, r.param("user_name", type + " user"), type);
                    if (!r.param("user_portrait", "").isEmpty()) {
                        u.addProperty("portrait", r.param("user_portrait"));
                    }
                    r.json(Store.ok(login(r, u)));
                }
                return true;
            case "/vendorbind":
                String vendor = r.param("vendor_id", "");
                r.json(vendor.isEmpty() ? fail(3, "missing device id")
                        : Store.ok(login(r, account("vendor:" + vendor, "guest", "vendor"))));
                return true;
            case "/logout":
                sessions.remove(r.param("bduss", ""));
                r.json(Store.ok(true));
                return true;
            case "/login":
            case "/dispatch":
                r.json(fail(1, "not offered"));
                return true;
            case "/dictlist":
                JsonObject u = user(r.param("bduss"));
                JsonArray out = new JsonArray();
                for (JsonObject d : Store.list(store.site, "cloud_dicts")) {
                    JsonObject o = d.deepCopy();
                    o.addProperty("status", u != null && u.has("dict_" + Store.s(d, "id"))
                            ? Store.n(u, "dict_" + Store.s(d, "id")) : 0);
                    out.add(o);
                }
                r.json(Store.ok(out));
                return true;
            case "/flick/update":
            case "/flick/setCode":
            case "/flick/unlock":
                invite(r, p.substring("/flick/".length()));
                return true;
            default:
                return false;
        }
    }

    private void mobile(Request r, String action) throws IOException {
        String number = r.param("country", "") + r.param("mobile", "");
        String key = "mobile:" + number;
        JsonObject known = users.get(key);
        switch (action) {
            case "msg":
                boolean reg = "reg".equals(r.param("target"));
                if (r.param("mobile", "").isEmpty() || (reg && known != null) || (!reg && known == null)) {
                    r.json(fail(reg ? 30 : 35, reg ? "number already registered" : "unknown number"));
                    return;
                }
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(number, code);
                confirmed.remove(number);
                r.json(Store.ok(true));
                return;
            case "reg_auth":
            case "reset_auth":
                String sent = codes.get(number);
                if (sent == null || !sent.equals(r.param("auth_code"))) {
                    r.json(fail(34, "wrong code"));
                    return;
                }
                confirmed.put(number, sent);
                r.json(Store.ok(true));
                return;
            case "reg":
            case "reset":
                if (!r.param("reauth_code", "").equals(confirmed.get(number)) || r.param("pwd", "").isEmpty()) {
                    r.json(fail(34, "code not confirmed"));
                    return;
                }
                confirmed.remove(number);
                codes.remove(number);
                if (action.equals("reg")) {
                    if (known != null) {
                        r.json(fail(30, "number already registered"));
                        return;
                    }
                    known = account(key, r.param("user_name", number), "mobile");
                    known.addProperty("mobile", r.param("mobile"));
                    known.addProperty("country", r.param("country", ""));
                    known.addProperty("isNew", 1);
                } else if (known == null) {
                    r.json(fail(35, "unknown number"));
                    return;
                }
                known.addProperty("pwd", r.param("pwd"));
                r.json(action.equals("reg") ? Store.ok(login(r, known)) : Store.ok(true));
                return;
            case "login":
                if (known == null || !Store.s(known, "pwd").equals(r.param("pwd"))) {
                    r.json(known == null ? fail(35, "unknown number") : fail(36, "wrong password"));
                    return;
                }
                known.addProperty("isNew", 0);
                r.json(Store.ok(login(r, known)));
                return;
            case "logout":
                sessions.remove(r.param("bduss", ""));
                r.json(Store.ok(true));
                return;
            case "close":
                close(r);
                return;
            default:
                r.json(fail(1, "unknown action"));
        }
    }

    private void user(Request r, String action) throws IOException {
        JsonObject u = user(r.param("bduss"));
        if (u == null && "vendor".equals(r.param("type"))) {
            u = users.get("vendor:" + r.param("vendor_id", ""));
        }
        switch (action) {
            case "text":
                r.json(Store.ok(store.site.get("cloud_texts")));
                return;
            case "banner":
                JsonArray banners = new JsonArray();
                for (com.google.gson.JsonElement name : store.site.getAsJsonArray("cloud_banners")) {
                    banners.add(r.base() + "/img/" + name.getAsString() + ".png");
                }
                r.json(Store.ok(banners));
                return;
            case "free_trial":
                // the stand-in grants no trial; the trial checks stay with the app
                r.json(fail(1, "trials are not granted by the local replacement"));
                return;
            default:
                break;
        }
        if (u == null) {
            r.json(fail(12, "session expired"));
            return;
        }
        switch (action) {
            case "purchase":
                purchase(r, u);
                return;
            case "vip":
                r.json(Store.ok(vip(u)));
                return;
            case "upload_auth":
                r.json(Store.ok(uploadToken(u)));
                return;
            case "upload":
                JsonObject owner = tokenUser(r.param("upload_token"));
                byte[] file = r.files.get("file");
                if (owner == null || file == null) {
                    r.json(fail(12, "bad upload token"));
                    return;
                }
                String path = store.saveUpload("avatar_" + Store.s(owner, "id") + ".png", file);
                owner.addProperty("portrait", r.base() + path);
                r.json(Store.ok(Store.obj("url", r.base() + path)));
                return;
            case "name":
                String name = r.param("name", "").trim();
                if (name.isEmpty()) {
                    r.json(fail(4, "empty name"));
                    return;
                }
                u.addProperty("name", name);
                r.json(Store.ok(true));
                return;
            case "close":
                close(r);
                return;
            case "dictstatus":
                u.addProperty("dict_" + r.param("dict_id", ""), r.intParam("status", 0));
                r.json(Store.ok(true));
                return;
            case "syncdict":
                // the account keeps one dictionary: a non-empty upload replaces it, and the kept copy comes back
                byte[] sent = new byte[0];
                try {
                    sent = Base64.getMimeDecoder().decode(r.param("data", ""));
                } catch (IllegalArgumentException e) {
                    r.json(fail(31, "bad dictionary data"));
                    return;
                }
                String id = Store.s(u, "id");
                if (sent.length > 0) {
                    dictionaries.put(id, sent);
                }
                byte[] kept = dictionaries.get(id);
                r.json(kept == null ? fail(31, "no dictionary kept")
                        : Store.ok(Base64.getEncoder().encodeToString(kept)));
                return;
            default:
                r.json(fail(1, "unknown action"));
        }
    }

    private void close(Request r) throws IOException {
        JsonObject u = sessions.remove(r.param("bduss", ""));
        if (u == null) {
            r.json(fail(12, "session expired"));
            return;
        }
        users.values().remove(u);
        sessions.values().removeIf(x -> x == u);
        r.json(Store.ok(true));
    }

    private JsonObject account(String key, String name, String type) {
        JsonObject u = users.get(key);
        if (u == null) {
            u = Store.obj("id", String.valueOf(nextUser++), "name", name, "type", type, "isNew", 1,
                    "created", System.currentTimeMillis() / 1000);
            users.put(key, u);
        } else {
            u.addProperty("isNew", 0);
        }
        return u;
    }

    private JsonObject login(Request r, JsonObject u) {
        String bduss = "bd" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        sessions.put(bduss, u);
        boolean own = u.has("portrait");
        return Store.obj("bduss", bduss, "info", Store.s(u, "type"), "vip", vip(u), "isNew", Store.n(u, "isNew"),
                "portrait_default", own ? 0 : 1,
                "portrait", own ? Store.s(u, "portrait") : r.base() + "/img/portrait_" + Store.s(u, "id") + ".png",
                "username", Store.s(u, "name"));
    }

    /**
     * The account's premium, or unpaid: UserInfoHelper reads expire 0 as PAYED, 1 as EXPIRE, -1 as NO_PAYED. An unpaid period
     * begins and ends when the account was made (SessionManager.canRefreshVipInfo refreshes only near its end).
     */
    private static JsonObject vip(JsonObject u) {
        if (u.has("vip") && Store.n(u.getAsJsonObject("vip"), "endTime") < System.currentTimeMillis() / 1000) {
            u.getAsJsonObject("vip").addProperty("expire", 1); // past its end: EXPIRE
        }
        return u.has("vip") ? u.getAsJsonObject("vip") : Store.obj("beginTime", Store.n(u, "created"),
                "endTime", Store.n(u, "created"), "expire", -1, "device", "", "bill_type", "");
    }

    /**
     * A store purchase the app reports after its billing succeeded (NetRequests.dealPurchase): a plan of the app's
     * own skus with its order id and a token that the store holds gives the signed-in account that many months; an order seen before
     * answers 22 (already counted), anything else is refused.
     */
    private void purchase(Request r, JsonObject u) throws IOException {
        String sku = r.param("product_id", "");
        Integer months = PLAN_MONTHS.get(sku);
        String order = r.param("order_id", "");
        // as a real server asks the store, the purchase must be one the store (the billing stand-in) holds
        if (months == null || order.isEmpty() || !IabHelper.isPurchased(sku, r.param("purchase_token", ""))) {
            r.json(fail(3, "not a purchase of this app"));
        } else if (!orders.add(order)) {
            r.json(fail(22, "purchase already counted"));
        } else {
            long now = System.currentTimeMillis() / 1000;
            long end = Math.max(now, Store.n(vip(u), "endTime")) + months * 31L * 24 * 3600;
            u.add("vip", Store.obj("beginTime", now, "endTime", end, "expire", 0, "device", "android",
                    "bill_type", r.param("type", "")));
            r.json(Store.ok(true));
        }
    }

    // ---- invitations: a code per device; using someone's code gives them a chance to unlock a reward

    private void invite(Request r, String what) throws IOException {
        String vendor = r.param("vendor_id", "");
        if (vendor.isEmpty()) {
            r.json(fail(1, "missing device id"));
            return;
        }
        JsonObject me = invites.get(vendor);
        if (me == null) {
            me = Store.obj("invite_code", Store.md5(vendor.getBytes("UTF-8")).substring(0, 6).toUpperCase(),
                    "chance_remain", 0, "invite_count", 0);
            invites.put(vendor, me);
        }
        if (what.equals("update")) {
            r.json(Store.ok(me));
        } else if (what.equals("setCode")) {
            String code = r.param("code", "").toUpperCase();
            JsonObject owner = null;
            for (JsonObject o : invites.values()) {
                if (Store.s(o, "invite_code").equals(code)) {
                    owner = o;
                }
            }
            if (owner == null) {
                r.json(fail(2, "unknown code"));
            } else if (owner == me) {
                r.json(fail(3, "own code"));
            } else if (me.has("used_code")) {
                // the client (InviteWriteCodeDialog) reads 2001 as "a code was already entered"
                r.json(fail(2001, "a code was already entered"));
            } else {
                me.addProperty("used_code", code);
                owner.addProperty("invite_count", Store.n(owner, "invite_count") + 1);
                owner.addProperty("chance_remain", Store.n(owner, "chance_remain") + 1);
                r.json(Store.ok(true));
            }
        } else {
            String stuff = r.param("stuff_type", "");
            int cost = r.intParam("cost", 1);
            if (stuff.equals("cloud_vip")) {
                r.json(fail(6, "premium is not granted by the local replacement"));
            } else if (cost < 0 || cost > Store.n(me, "chance_remain")) {
                r.json(fail(5, "not enough invitations"));
            } else {
                me.addProperty("chance_remain", Store.n(me, "chance_remain") - cost);
                me.add("unlocked_" + stuff, Store.el(r.param("flick", "")));
                r.json(Store.ok(me));
            }
        }
    }

    /** A failure as the passport client parses it: it reads "data" on every reply, so a failure carries an empty one (read as null). */
    private static JsonObject fail(int errno, String msg) {
        JsonObject o = Store.fail(errno, msg);
        o.add("data", new JsonArray());
        return o;
    }
}
