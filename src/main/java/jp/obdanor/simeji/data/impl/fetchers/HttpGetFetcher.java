/*
 * Wraps one URL as a DataFetcher. Each fetch call asks HttpUtil for a new input stream from that
 * URL.
 */
package jp.obdanor.simeji.data.impl.fetchers;

import com.baidu.simeji.common.data.core.DataFetcher;

import java.io.InputStream;

import jp.obdanor.simeji.util.HttpUtil;

public class HttpGetFetcher implements DataFetcher<InputStream> {
    private String mUrl;

    public HttpGetFetcher(String url) {
        mUrl = url;
    }

    @Override
    public InputStream fetch() {
        return HttpUtil.getInputStream(mUrl);
    }

}
