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
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs requests on a small thread pool over HttpURLConnection and reports them to a
 * ResponseHandlerInterface. Cookies set by a server are sent back on later requests to the host (or
 * the domain that they name) and the path that they were set for; with a Context they are kept in a
 * preferences file across runs.
 */
public class AsyncHttpClient {

    public static final int DEFAULT_TIMEOUT = 20 * 1000;

    private final ExecutorService threadPool = Executors.newFixedThreadPool(4);
    private final Map<String, String> clientHeaders = new LinkedHashMap<String, String>();
    /** Cookie values by "domain;name;path" (see saveCookie). */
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
            String cookie = cookieHeader(conn.getURL());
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
                    saveCookie(conn.getURL(), value);
                }
            }
        }
        return list.toArray(new Header[list.size()]);
    }

    /**
     * Keeps the cookie for the host that set it, or for the domain of its Domain attribute (marked by a
     * leading "."), and for its Path attribute or else the request's directory (RFC 6265). A Domain
     * that does not hold the host drops the cookie.
     */
    private void saveCookie(URL url, String setCookie) {
        String[] parts = setCookie.split(";", -1);
        String pair = parts[0];
        int eq = pair.indexOf('=');
        if (eq <= 0) {
            return;
        }
        String name = pair.substring(0, eq).trim();
        String value = pair.substring(eq + 1).trim();
        String host = url.getHost().toLowerCase(Locale.US);
        String domain = host;
        int slash = url.getPath().lastIndexOf('/');
        String path = slash > 0 ? url.getPath().substring(0, slash) : "/";
        for (int i = 1; i < parts.length; i++) {
            String[] attr = parts[i].split("=", 2);
            String attrValue = attr.length == 2 ? attr[1].trim() : "";
            if ("domain".equalsIgnoreCase(attr[0].trim()) && attrValue.length() > 0) {
                domain = "." + (attrValue.startsWith(".") ? attrValue.substring(1) : attrValue).toLowerCase(Locale.US);
            } else if ("path".equalsIgnoreCase(attr[0].trim()) && attrValue.startsWith("/")) {
                path = attrValue;
            }
        }
        if (!domainMatches(domain, host)) {
            return;
        }
        String key = domain + ";" + name + ";" + path;
        synchronized (cookies) {
            cookies.put(key, value);
        }
        if (cookieStore != null) {
            cookieStore.edit().putString(key, value).commit();
        }
    }

    private static boolean domainMatches(String domain, String host) {
        return domain.startsWith(".") ? host.endsWith(domain) || host.equals(domain.substring(1)) : host.equals(domain);
    }

    private static boolean pathMatches(String cookiePath, String path) {
        return path.startsWith(cookiePath) && (path.length() == cookiePath.length() || cookiePath.endsWith("/")
                || path.charAt(cookiePath.length()) == '/');
    }

    /** The cookies for the url's host and path; null when there are none. */
    private String cookieHeader(URL url) {
        String host = url.getHost().toLowerCase(Locale.US);
        String path = url.getPath().length() > 0 ? url.getPath() : "/";
        synchronized (cookies) {
            if (cookies.isEmpty()) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : cookies.entrySet()) {
                String[] key = e.getKey().split(";", 3);
                if (key.length < 3 || !domainMatches(key[0], host) || !pathMatches(key[2], path)) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append("; ");
                }
                sb.append(key[1]).append('=').append(e.getValue());
            }
            return sb.length() > 0 ? sb.toString() : null;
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
