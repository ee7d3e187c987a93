package com.baidu.simeji.common.data.impl.fetchers;

import com.baidu.simeji.common.data.core.AbstractFetcherConverter;
import com.baidu.simeji.common.data.core.DataFetcher;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses text as a JSON object; null for null or bad text.
 */
public class String2JSONObjectConverter extends AbstractFetcherConverter<String, JSONObject> {

    public String2JSONObjectConverter(DataFetcher<String> fetcher) {
        super(fetcher);
    }

    @Override
    protected JSONObject convert(String src) {
        if (src == null) {
            return null;
        }
        try {
            return new JSONObject(src);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
