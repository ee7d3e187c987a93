package com.baidu.simeji.common.data.impl.fetchers;

import co.valmetro.anynet.async.http.AsyncHttpClient;

import com.baidu.simeji.common.data.core.AbstractFetcherConverter;
import com.baidu.simeji.common.data.core.DataFetcher;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a stream to its end as UTF-8 text and closes it; null when there is no stream or it fails.
 */
public class InputStream2StringConverter extends AbstractFetcherConverter<InputStream, String> {

    public InputStream2StringConverter(DataFetcher<InputStream> fetcher) {
        super(fetcher);
    }

    @Override
    protected String convert(InputStream in) {
        try {
            byte[] data = AsyncHttpClient.readAll(in);
            return data == null ? null : new String(data, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
