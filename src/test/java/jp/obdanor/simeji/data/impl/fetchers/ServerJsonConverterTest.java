package jp.obdanor.simeji.data.impl.fetchers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baidu.simeji.common.data.impl.fetchers.String2JSONArrayConverter;

import java.util.Map;

import localserver.ReplacementServer;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The stamp server's envelope gives its data only for errno 0; an error answer gives null, or false. */
@RunWith(RobolectricTestRunner.class)
public class ServerJsonConverterTest {

    static HttpPostFetcher post(String action) {
        HttpPostFetcher fetcher = new HttpPostFetcher("http://stamp-list.example/passport/stamp/stamp");
        Map<String, String> params = HttpPostFetcher.createDefaultParams();
        params.put("action", action);
        params.put("page", "1");
        fetcher.setParams(params);
        return fetcher;
    }

    @Test
    public void onlyAnErrnoZeroEnvelopeGivesData() {
        ReplacementServer.start();
        long deletes = deletes();
        JSONArray hot = new String2JSONArrayConverter(new ServerJsonConverter(post("list_hot"))).fetch();
        assertTrue(hot.length() > 0);
        // deleting without a session is refused (errno 12)
        assertNull(new ServerJsonConverter(post("del")).fetch());
        assertFalse(new ServerBooleanConverter(post("del")).fetch());
        assertEquals(deletes + 2, deletes());
    }

    static long deletes() {
        return ReplacementServer.received("/passport/stamp/stamp").stream().filter(r -> "del".equals(r.param("action"))).count();
    }
}
