package co.valmetro.anynet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import co.valmetro.anynet.async.http.AsyncHttpClient;
import co.valmetro.anynet.async.http.ResponseHandlerInterface;

import com.baidu.passport.net.NetService;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import localserver.ReplacementServer;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The sign-in client's NetClient (set up by the App at start) against the server. A reply whose bean is not
 * valid fails as DATA_INVAILD (-300); an HTTP error fails as NET_FAILURE (-200); neither reaches onSuccess.
 * Its AsyncHttpClient sends a cookie back only to the host and path that set it, also after a restart.
 */
@RunWith(RobolectricTestRunner.class)
public class NetHandlerTest {

    /** A reply body that its caller rejects. */
    public static class RejectedBean extends NetBean {
        public String bduss;

        @Override
        public boolean isValid() {
            return false;
        }
    }

    private final List<String> results = new ArrayList<String>();

    private NetHandler<RejectedBean> handler() {
        return new NetHandler<RejectedBean>() {
            @Override
            public void onSuccess(NetResult result, RejectedBean bean, Object tag) {
                results.add("success");
            }

            @Override
            public void onFailure(NetResult result, Object tag) {
                results.add(String.valueOf(result.getCode()));
            }
        };
    }

    private void await(int count) throws InterruptedException {
        for (int i = 0; i < 1000 && results.size() < count; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void invalidBodyAndHttpErrorReachOnFailureWithTheirCodes() throws Exception {
        ReplacementServer.start();
        List<NameValuePair> bind = Arrays.<NameValuePair>asList(new BasicNameValuePair("type", "social"),
                new BasicNameValuePair("osid", "net-handler-test"), new BasicNameValuePair("token", "t"));
        int before = ReplacementServer.received("/passport/sectbind").size();
        NetService.post("sectbind", bind, null, handler());
        await(1);
        assertEquals(before + 1, ReplacementServer.received("/passport/sectbind").size());
        assertEquals("[-300]", results.toString());

        NetService.post("no-such-service", null, null, handler());
        await(2);
        assertEquals("[-300, -200]", results.toString());
    }

    @Test
    public void cookieGoesBackOnlyToTheHostAndPathThatSetIt() throws Exception {
        Map<String, String> sent = new ConcurrentHashMap<String, String>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String host = ex.getRequestHeaders().getFirst("Host");
            sent.put(host.substring(0, host.indexOf(':')) + ex.getRequestURI().getPath(),
                    String.valueOf(ex.getRequestHeaders().getFirst("Cookie")));
            if (ex.getRequestURI().getPath().endsWith("/login")) {
                ex.getResponseHeaders().add("Set-Cookie", "session=s1");
            }
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        server.start();
        try {
            String port = ":" + server.getAddress().getPort();
            AsyncHttpClient client = new AsyncHttpClient();
            client.setPersistentCookieStore(RuntimeEnvironment.getApplication());
            fetch(client, "http://127.0.0.1" + port + "/passport/login");
            fetch(client, "http://localhost" + port + "/passport/user");
            fetch(client, "http://127.0.0.1" + port + "/other");
            assertEquals("null", sent.get("localhost/passport/user"));
            assertEquals("null", sent.get("127.0.0.1/other"));

            AsyncHttpClient restarted = new AsyncHttpClient();
            restarted.setPersistentCookieStore(RuntimeEnvironment.getApplication());
            fetch(restarted, "http://127.0.0.1" + port + "/passport/user");
            assertEquals("session=s1", sent.get("127.0.0.1/passport/user"));
        } finally {
            server.stop(0);
        }
    }

    private static void fetch(AsyncHttpClient client, String url) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        client.get(url, null, new ResponseHandlerInterface() {
            public void sendStartMessage() {
            }

            public void sendFinishMessage() {
                done.countDown();
            }

            public void sendSuccessMessage(int statusCode, Header[] headers, byte[] responseBody) {
            }

            public void sendFailureMessage(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }
}
