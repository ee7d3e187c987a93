package co.valmetro.anynet.async.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Text parameters and streamed files of a request. Without streams they go url-encoded (in the
 * query for GET, HEAD and DELETE, in the body otherwise); with streams the body is multipart.
 */
public class RequestParams {

    static class StreamWrapper {
        final InputStream inputStream;
        final String name;
        final String contentType;

        StreamWrapper(InputStream inputStream, String name, String contentType) {
            this.inputStream = inputStream;
            this.name = name;
            this.contentType = contentType;
        }
    }

    private static final String BOUNDARY = "----anynetBoundary7MA4YWxkTrZu0gW";

    final Map<String, String> urlParams = new LinkedHashMap<String, String>();
    final Map<String, StreamWrapper> streamParams = new LinkedHashMap<String, StreamWrapper>();

    public RequestParams() {
    }

    public void put(String key, String value) {
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }

    public void put(String key, InputStream stream, String name, String contentType) {
        if (key != null && stream != null) {
            streamParams.put(key, new StreamWrapper(stream, name, contentType));
        }
    }

    public void remove(String key) {
        urlParams.remove(key);
        streamParams.remove(key);
    }

    public boolean has(String key) {
        return urlParams.containsKey(key) || streamParams.containsKey(key);
    }

    public boolean isMultipart() {
        return !streamParams.isEmpty();
    }

    public String getParamString() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : urlParams.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (IOException e) {
            // UTF-8 is always there
        }
        return sb.toString();
    }

    public String getContentType() {
        return isMultipart() ? "multipart/form-data; boundary=" + BOUNDARY
                : "application/x-www-form-urlencoded; charset=UTF-8";
    }

    public void writeTo(OutputStream out) throws IOException {
        if (!isMultipart()) {
            out.write(getParamString().getBytes("UTF-8"));
            return;
        }
        for (Map.Entry<String, String> e : urlParams.entrySet()) {
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                    + "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n").getBytes("UTF-8"));
            out.write(e.getValue().getBytes("UTF-8"));
            out.write("\r\n".getBytes("UTF-8"));
        }
        try {
            for (Map.Entry<String, StreamWrapper> e : streamParams.entrySet()) {
                StreamWrapper w = e.getValue();
                String type = w.contentType == null ? "application/octet-stream" : w.contentType;
                String name = w.name == null ? "nofilename" : w.name;
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                        + "\"; filename=\"" + name + "\"\r\nContent-Type: " + type + "\r\n\r\n").getBytes("UTF-8"));
                byte[] buffer = new byte[4096];
                int n;
                while ((n = w.inputStream.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                w.inputStream.close();
                out.write("\r\n".getBytes("UTF-8"));
            }
        } catch (IOException ex) {
            for (StreamWrapper w : streamParams.values()) {
                try {
                    w.inputStream.close();
                } catch (IOException ignored) {
                    // nothing more to do
                }
            }
            throw ex;
        }
        out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
    }

    byte[] toBytes() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeTo(out);
        return out.toByteArray();
    }

    @Override
    public String toString() {
        return getParamString();
    }
}
