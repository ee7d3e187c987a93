/*
 * Local replacement of the app's own servers, for the tests and the start example (see ReplacementServer).
 * One request as the replacement received it: query and form fields, uploaded files, and the reply helpers.
 */
package localserver;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Request {
    public final String method;
    /** The host the client asked for (Host header, without the port). */
    public final String host;
    public final int port;
    public final boolean https;
    public final String path;
    /** Query and form fields; for a repeated name the last value. */
    public final Map<String, String> params = new LinkedHashMap<>();
    /** Every value of each field, in the order sent. */
    public final Map<String, List<String>> all = new LinkedHashMap<>();
    /** Uploaded files of a multipart form, by field name. */
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    public final byte[] body;

    private final transient HttpExchange exchange;
    boolean answered;

    private Request(HttpExchange ex, boolean https) throws IOException {
        this.exchange = ex;
        this.https = https;
        this.method = ex.getRequestMethod();
        String h = ex.getRequestHeaders().getFirst("Host");
        if (h == null) {
            h = "localhost";
        }
        int colon = h.lastIndexOf(':');
        this.host = (colon > 0 ? h.substring(0, colon) : h).toLowerCase();
        this.port = ex.getLocalAddress().getPort();
        this.path = ex.getRequestURI().getRawPath() == null ? "/" : decode(ex.getRequestURI().getRawPath(), false);
        parseQuery(ex.getRequestURI().getRawQuery());
        this.body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String lower = type == null ? "" : type.toLowerCase();
        int b = lower.indexOf("boundary=");
        if (lower.startsWith("multipart/") && b >= 0) {
            String boundary = type.substring(b + 9).split(";")[0].trim();
            if (boundary.startsWith("\"")) {
                boundary = boundary.substring(1, boundary.length() - 1);
            }
            parseMultipart(boundary);
        } else if (body.length > 0 && (lower.isEmpty() || lower.contains("form") || lower.startsWith("text/plain"))) {
            // a form, also when it is labelled multipart without a boundary
            String text = new String(body, StandardCharsets.UTF_8);
            if (text.indexOf('=') > 0 && !text.trim().startsWith("{") && !text.trim().startsWith("[")) {
                parseQuery(text.trim());
            }
        }
    }

    static Request parse(HttpExchange ex, boolean https) throws IOException {
        return new Request(ex, https);
    }

    /** A view of a request kept as JDK types (see ReplacementServer.received). */
    @SuppressWarnings("unchecked")
    Request(Map<String, Object> snapshot) {
        exchange = null;
        method = (String) snapshot.get("method");
        host = (String) snapshot.get("host");
        port = (Integer) snapshot.get("port");
        https = (Boolean) snapshot.get("https");
        path = (String) snapshot.get("path");
        body = (byte[]) snapshot.get("body");
        params.putAll((Map<String, String>) snapshot.get("params"));
        all.putAll((Map<String, List<String>>) snapshot.get("all"));
        files.putAll((Map<String, byte[]>) snapshot.get("files"));
    }

    Map<String, Object> snapshot() {
        Map<String, Object> m = new HashMap<>();
        m.put("method", method);
        m.put("host", host);
        m.put("port", port);
        m.put("https", https);
        m.put("path", path);
        m.put("body", body);
        m.put("params", new LinkedHashMap<>(params));
        m.put("all", new LinkedHashMap<>(all));
        m.put("files", new LinkedHashMap<>(files));
        return m;
    }

    public String param(String name) {
        return params.get(name);
    }

    public String param(String name, String fallback) {
        String v = params.get(name);
        return v == null ? fallback : v;
    }

    public int intParam(String name, int fallback) {
        try {
            return Integer.parseInt(params.get(name).trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    public List<String> values(String name) {
        List<String> v = all.get(name);
        return v == null ? Collections.<String>emptyList() : v;
    }

    /** scheme://host[:port] of this request, for links in replies that must come back here. */
    public String base() {
        boolean plain = (https && port == 443) || (!https && port == 80);
        return (https ? "https://" : "http://") + host + (plain ? "" : ":" + port);
    }

    /** http://host (port 80), for download links that the app fetches again. */
    public String httpBase() {
        return https ? "http://" + host : base();
    }

    void json(JsonElement reply) throws IOException {
        bytes(200, Store.GSON.toJson(reply).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    void text(String text, String type) throws IOException {
        bytes(200, text.getBytes(StandardCharsets.UTF_8), type + "; charset=utf-8");
    }

    void bytes(int status, byte[] data, String type) throws IOException {
        answered = true;
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        if (data == null || data.length == 0) {
            exchange.sendResponseHeaders(status, -1);
        } else {
            exchange.sendResponseHeaders(status, data.length);
            OutputStream out = exchange.getResponseBody();
            out.write(data);
            out.close();
        }
        exchange.close();
    }

    private void put(String name, String value) {
        params.put(name, value);
        List<String> list = all.get(name);
        if (list == null) {
            list = new ArrayList<>();
            all.put(name, list);
        }
        list.add(value);
    }

    private void parseQuery(String raw) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            put(decode(k, true), decode(v, true));
        }
    }

    static String decode(String s, boolean plus) {
        try {
            return URLDecoder.decode(plus ? s : s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private void parseMultipart(String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd > 0 && headEnd < next) {
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                int end = next - 2; // the CRLF before the delimiter
                byte[] content = new byte[Math.max(0, end - (headEnd + 4))];
                System.arraycopy(body, headEnd + 4, content, 0, content.length);
                String name = attribute(head, "name");
                String file = attribute(head, "filename");
                if (name != null) {
                    if (file != null) {
                        files.put(name, content);
                        put(name + ".filename", file);
                    } else {
                        put(name, new String(content, StandardCharsets.UTF_8));
                    }
                }
            }
            pos = next;
        }
    }

    private static String attribute(String head, String key) {
        String lower = head.toLowerCase();
        int i = lower.indexOf("; " + key + "=\"");
        if (i < 0) {
            i = lower.indexOf(";" + key + "=\"");
            if (i < 0) {
                return null;
            }
            i -= 1;
        }
        int s = i + key.length() + 4;
        int e = head.indexOf('"', s);
        return e < 0 ? null : head.substring(s, e);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    @Override
    public String toString() {
        return method + " " + host + path + " " + params + (files.isEmpty() ? "" : " files=" + files.keySet());
    }
}
