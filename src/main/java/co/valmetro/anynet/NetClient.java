package co.valmetro.anynet;

import android.content.Context;

import co.valmetro.anynet.async.http.AsyncHttpClient;
import co.valmetro.anynet.async.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends requests to one server (home and port) and hands every handler the client's parsers.
 * A url that starts with "http" is used as is; any other is a path under the home.
 */
public class NetClient {

    private final AsyncHttpClient client = new AsyncHttpClient();
    private final List<NetParser> parsers = new ArrayList<NetParser>();
    private String home;
    private int port = 80;

    private NetClient() {
    }

    public static class Builder {
        private final Context context;
        private final NetClient client = new NetClient();
        private boolean persistentCookie;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setHome(String home) {
            client.home = home;
            return this;
        }

        public Builder setPort(int port) {
            client.port = port;
            return this;
        }

        public Builder setPersistentCookieStore(boolean persistent) {
            persistentCookie = persistent;
            return this;
        }

        public Builder addNetParser(NetParser parser) {
            if (parser != null) {
                client.parsers.add(parser);
            }
            return this;
        }

        public NetClient Build() {
            if (persistentCookie && context != null) {
                client.client.setPersistentCookieStore(context);
            }
            return client;
        }
    }

    String getAbsoluteUrl(String url) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://") || home == null) {
            return url;
        }
        StringBuilder sb = new StringBuilder();
        if (!home.startsWith("http://") && !home.startsWith("https://")) {
            sb.append("http://");
        }
        String base = home.endsWith("/") ? home.substring(0, home.length() - 1) : home;
        sb.append(base);
        if (port > 0 && port != 80 && base.indexOf(':', base.indexOf("//") + 2) < 0) {
            sb.append(':').append(port);
        }
        sb.append('/').append(url.startsWith("/") ? url.substring(1) : url);
        return sb.toString();
    }

    private void prepare(String url, RequestParams params, NetHandler handler, int method) {
        handler.setUrl(url);
        handler.setRequestParams(params);
        handler.setMethod(method);
        for (NetParser parser : parsers) {
            handler.addParser(parser);
        }
    }

    public void get(String url, RequestParams params, NetHandler handler) {
        prepare(url, params, handler, 0);
        client.get(getAbsoluteUrl(url), params, handler);
    }

    public void post(String url, RequestParams params, NetHandler handler) {
        prepare(url, params, handler, 1);
        client.post(getAbsoluteUrl(url), params, handler);
    }

    public void put(String url, RequestParams params, NetHandler handler) {
        prepare(url, params, handler, 2);
        client.put(getAbsoluteUrl(url), params, handler);
    }

    public void head(String url, RequestParams params, NetHandler handler) {
        prepare(url, params, handler, 3);
        client.head(getAbsoluteUrl(url), params, handler);
    }

    public void delete(String url, NetHandler handler) {
        prepare(url, null, handler, 4);
        client.delete(getAbsoluteUrl(url), handler);
    }

    public void addHeader(String header, String value) {
        client.addHeader(header, value);
    }

    public void removeHeader(String header) {
        client.removeHeader(header);
    }
}
