package co.valmetro.anynet;

import static org.junit.Assert.assertEquals;

import com.baidu.passport.net.NetService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import localserver.ReplacementServer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The sign-in client's NetClient (set up by the App at start) against the server. A reply whose bean is not
 * valid fails as DATA_INVAILD (-300); an HTTP error fails as NET_FAILURE (-200); neither reaches onSuccess.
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
}
