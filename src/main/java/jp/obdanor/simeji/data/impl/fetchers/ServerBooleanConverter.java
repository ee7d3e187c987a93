/*
 * Turns a server JSON reply into a Boolean that is true only when errno is 0 and data is true.
 */
package jp.obdanor.simeji.data.impl.fetchers;

import com.baidu.simeji.common.data.core.AbstractFetcherConverter;
import com.baidu.simeji.common.data.core.DataFetcher;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerBooleanConverter extends AbstractFetcherConverter<String, Boolean> {

    public ServerBooleanConverter(DataFetcher<String> fetcher) {
        super(fetcher);
    }

    @Override
    protected Boolean convert(String src) {
        Boolean result = false;
        if (src != null) {
            try {
                JSONObject obj = new JSONObject(src);
                // A missing errno reads as -1, so it fails the check. Missing data reads as false,
                // and null input or unparsable JSON also gives false.
                int err = obj.optInt("errno", -1);
                if (err == 0) {
                    result = obj.optBoolean("data");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
