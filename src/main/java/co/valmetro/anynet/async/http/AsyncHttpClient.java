package co.valmetro.anynet.async.http;

import android.content.Context;
import android.content.SharedPreferences;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs requests on a small thread pool over HttpURLConnection and reports them to a
 * ResponseHandlerInterface. Cookies set by the server are sent back on later requests; with a
 * Context they are kept in a preferences file across runs.
 */
public class AsyncHttpClient {

    public static final int DEFAULT_TIMEOUT = 20 * 1000;

    private final ExecutorService threadPool = Executors.newFixedThreadPool(4);
    private final Map<String, String> clientHeaders = new LinkedHashMap<String, String>();
    private final Map<String, String> cookies = new LinkedHashMap<String, String>();
    private SharedPreferences cookieStore;
    private int timeout = DEFAULT_TIMEOUT;

    public AsyncHttpClient() {
    }

    /** Keeps cookies in the app's preferences. */
    public void setPersistentCookieStore(Context context) {
        cookieStore = context.getApplicationContext().getSharedPreferences("anynet_cookies", Context.MODE_PRIVATE);
        synchronized (cookies) {
            for (Map.Entry<String, ?> e : cookieStore.getAll().entrySet()) {
                cookies.put(e.getKey(), String.valueOf(e.getValue()));
            }
        }
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void addHeader(String header, String value) {
        synchronized (clientHeaders) {
            clientHeaders.put(header, value);
        }
    }

    public void removeHeader(String header) {
        synchronized (clientHeaders) {
            clientHeaders.remove(header);
        }
    }

    public void get(String url, RequestParams params, ResponseHandlerInterface handler) {
        sendRequest("GET", url, params, handler);
    }

    public void post(String url, RequestParams params, ResponseHandlerInterface handler) {
        sendRequest("POST", url, params, handler);
    }

    public void put(String url, RequestParams params, ResponseHandlerInterface handler) {
        sendRequest("PUT", url, params, handler);
    }

    public void head(String url, RequestParams params, ResponseHandlerInterface handler) {
        sendRequest("HEAD", url, params, handler);
    }

    public void delete(String url, ResponseHandlerInterface handler) {
        sendRequest("DELETE", url, null, handler);
    }

    public static String getUrlWithQueryString(String url, RequestParams params) {
        if (params == null) {
            return url;
        }
        String query = params.getParamString();
        if (query.length() == 0) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + query;
    }

    protected void sendRequest(final String method, final String url, final RequestParams params,
                               final ResponseHandlerInterface handler) {
        threadPool.submit(new Runnable() {
            @Override
            public void run() {
                handler.sendStartMessage();
                try {
                    execute(method, url, params, handler);
                } finally {
                    handler.sendFinishMessage();
                }
            }
        });
    }

    void execute(String method, String url, RequestParams params, ResponseHandlerInterface handler) {
        boolean hasBody = params != null && ("POST".equals(method) || "PUT".equals(method));
        HttpURLConnection conn = null;
        int status = 0;
        Header[] headers = null;
        try {
            conn = (HttpURLConnection) new URL(hasBody ? url : getUrlWithQueryString(url, params)).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            synchronized (clientHeaders) {
                for (Map.Entry<String, String> e : clientHeaders.entrySet()) {
                    conn.setRequestProperty(e.getKey(), e.getValue());
                }
            }
            String cookie = cookieHeader();
            if (cookie != null) {
                conn.setRequestProperty("Cookie", cookie);
            }
            if (hasBody) {
                byte[] body = params.toBytes();
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", params.getContentType());
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            status = conn.getResponseCode();
            headers = readHeaders(conn);
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            byte[] data = "HEAD".equals(method) ? null : readAll(in);
            if (status >= 300) {
                handler.sendFailureMessage(status, headers, data, new IOException(conn.getResponseMessage()));
            } else {
                handler.sendSuccessMessage(status, headers, data);
            }
        } catch (IOException e) {
            handler.sendFailureMessage(status, headers, null, e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private Header[] readHeaders(HttpURLConnection conn) {
        List<Header> list = new ArrayList<Header>();
        for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
            if (e.getKey() == null) {
                continue;
            }
            for (String value : e.getValue()) {
                list.add(new BasicHeader(e.getKey(), value));
                if ("Set-Cookie".equalsIgnoreCase(e.getKey())) {
                    saveCookie(value);
                }
            }
        }
        return list.toArray(new Header[list.size()]);
    }

    private void saveCookie(String setCookie) {
        String pair = setCookie.split(";", 2)[0];
        int eq = pair.indexOf('=');
        if (eq <= 0) {
            return;
        }
        String name = pair.substring(0, eq).trim();
        String value = pair.substring(eq + 1).trim();
        synchronized (cookies) {
            cookies.put(name, value);
        }
        if (cookieStore != null) {
            cookieStore.edit().putString(name, value).commit();
        }
    }

    private String cookieHeader() {
        synchronized (cookies) {
            if (cookies.isEmpty()) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : cookies.entrySet()) {
                if (sb.length() > 0) {
                    sb.append("; ");
                }
                sb.append(e.getKey()).append('=').append(e.getValue());
            }
            return sb.toString();
        }
    }

    /** Reads the stream to its end and closes it; null for no stream. */
    public static byte[] readAll(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
