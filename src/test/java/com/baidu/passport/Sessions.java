package com.baidu.passport;

import static org.junit.Assert.fail;

import com.baidu.passport.net.NetService;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import localserver.ReplacementServer;

import org.robolectric.shadows.ShadowLooper;

/** Test support for the account jobs: a fresh session as in a new process, bounded waits, accounts on the server. */
public final class Sessions {
    private static final AtomicInteger NEXT = new AtomicInteger((int) (System.nanoTime() % 1000000));

    private Sessions() {
    }

    /** Statics outlive a test in one sandbox; a new process would build the session from what is stored. */
    public static void reset() {
        try {
            java.lang.reflect.Field f = SessionManager.class.getDeclaredField("INSTANCE");
            f.setAccessible(true);
            f.set(null, null);
            jp.obdanor.simeji.cloudservices.UserInfoHelper.preferencesHelper = null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper and the background scheduler until the condition holds (at most ~10 s). */
    public static void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 1000; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** A mobile number no test used before in this JVM. */
    public static String newMobile() {
        return String.format("090%08d", NEXT.incrementAndGet());
    }

    /** Registers a mobile account on the replacement server, as the registration screens would. */
    public static void registerOnServer(String country, String mobile, String password) throws Exception {
        ReplacementServer.start();
        post("action=msg&target=reg&country=" + country + "&mobile=" + mobile);
        String code = ReplacementServer.sentCode(country + mobile);
        post("action=reg_auth&country=" + country + "&mobile=" + mobile + "&auth_code=" + code);
        post("action=reg&country=" + country + "&mobile=" + mobile + "&reauth_code=" + code + "&user_name="
                + URLEncoder.encode("user" + mobile, "UTF-8") + "&pwd=" + NetService.MD5(password));
    }

    /** Registers a mobile account and signs in with it through the mobile login, as the login screen does. */
    public static void signIn(android.content.Context context, String mobile, String password) throws Exception {
        registerOnServer("jp", mobile, password);
        final boolean[] done = new boolean[1];
        new com.baidu.passport.server.RegisterServer(context).login(mobile, "jp", password,
                new com.baidu.passport.connector.ILoginListener() {
                    @Override
                    public void onLoginSuccess(com.baidu.passport.connector.ILoginable l) {
                        done[0] = true;
                    }

                    @Override
                    public void onLoginFailure(com.baidu.passport.connector.ILoginable l,
                            com.baidu.passport.connector.LoginError e) {
                        throw new AssertionError("sign-in failed: " + e.getCode());
                    }
                });
        waitFor("sign-in", () -> done[0]);
    }

    /**
     * Signs a new account in and buys the premium as a person would: the store stand-in set to paid (test code only),
     * the store app present, the plan list of the buy screen, its first plan, OK; the app reports the purchase to the
     * replacement server and refreshes the session's premium. The caller ends with unpaid().
     */
    public static void buyPremium(android.content.Context context) throws Exception {
        jp.obdanor.simeji.billing.util.IabHelper.setPaidForTests();
        android.content.ComponentName store =
                new android.content.ComponentName("com.android.vending", "com.google.android.finsky.FinskyApp");
        org.robolectric.shadows.ShadowPackageManager pm = org.robolectric.Shadows.shadowOf(context.getPackageManager());
        pm.addActivityIfNotPresent(store);
        pm.addIntentFilterForActivity(store, new android.content.IntentFilter(android.content.Intent.ACTION_VIEW));
        signIn(context, newMobile(), "secret1");
        reset(); // a later start: the stored session refreshes its premium (the login's own server does not)
        jp.obdanor.simeji.cloudservices.CloudServiceLoginActivity buy = org.robolectric.Robolectric.buildActivity(
                jp.obdanor.simeji.cloudservices.CloudServiceLoginActivity.class).setup().get();
        android.app.Dialog plans = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        plans.findViewById(com.zhineng.riyu.shurufangpsagswsb.R.id.okbtn).performClick();
        waitFor("premium", () -> jp.obdanor.simeji.cloudservices.UserInfoHelper.isPayed(context));
        waitFor("purchase ended", buy::isFinishing);
    }

    /** The store stand-in back to unpaid, and the session statics dropped, for the tests that follow. */
    public static void unpaid() {
        jp.obdanor.simeji.billing.util.IabHelper.setPaidForTests((String[]) null);
        reset();
    }

    /** Clicks the button of the dialog that shows the text, as a person would. */
    public static void clickText(android.view.View root, String text) {
        android.view.View v = find(root, text);
        if (v == null) {
            throw new AssertionError("no view shows " + text);
        }
        v.performClick();
    }

    private static android.view.View find(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                android.view.View found = find(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void post(String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://stat.ime.example/passport/mobile").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        c.getInputStream().readAllBytes();
        c.disconnect();
    }
}
