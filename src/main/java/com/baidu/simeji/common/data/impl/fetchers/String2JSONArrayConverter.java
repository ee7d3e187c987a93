package com.baidu.simeji.common.data.impl.fetchers;

import com.baidu.simeji.common.data.core.AbstractFetcherConverter;
import com.baidu.simeji.common.data.core.DataFetcher;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Parses text as a JSON array; null for null or bad text.
 */
public class String2JSONArrayConverter extends AbstractFetcherConverter<String, JSONArray> {

    public String2JSONArrayConverter(DataFetcher<String> fetcher) {
        super(fetcher);
    }

    @Override
    protected JSONArray convert(String src) {
        if (src == null) {
            return null;
        }
        try {
            return new JSONArray(src);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
