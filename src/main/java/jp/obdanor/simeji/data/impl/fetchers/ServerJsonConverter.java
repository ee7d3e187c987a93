/*
 * Extracts the data field of a server JSON reply as a string. The result is null unless the reply
 * parses and its errno is 0.
 */
package jp.obdanor.simeji.data.impl.fetchers;

import com.baidu.simeji.common.data.core.AbstractFetcherConverter;
import com.baidu.simeji.common.data.core.DataFetcher;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerJsonConverter extends AbstractFetcherConverter<String, String> {

    public ServerJsonConverter(DataFetcher<String> fetcher) {
        super(fetcher);
    }

    @Override
    protected String convert(String src) {
        String result = null;
        if (src != null) {
            try {
                JSONObject obj = new JSONObject(src);
                int err = obj.optInt("errno", -1);
                if (err == 0) {
                    // optString gives an empty string when data is missing and returns a nested
                    // object or array as its JSON text. So a reply with errno 0 never yields null
                    // here.
                    result = obj.optString("data");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
