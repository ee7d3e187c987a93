/*
 * Static HTTP helpers: stream a URL into a file (blocking or on a new thread), send GET and POST
 * requests through Apache HttpClient, send a hand-built multipart upload over HttpURLConnection,
 * and build a browser-style User-Agent string. The download helpers open URLConnections through
 * getConnection with 10-second timeouts. Each GET or POST call gets a fresh client from
 * getHttpClient and releases it in closeHttpClient in a finally block, so no client or connection
 * pool lives between calls. The class keeps no mutable static state. Failures are reported
 * differently per method: some return null or false, some report through a callback, and some
 * rethrow the I/O error unchecked through sneakyThrow.
 */
package jp.obdanor.simeji.util;

import android.content.Context;
import android.content.res.Resources;
import android.net.http.AndroidHttpClient;
import android.os.Build;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.Logging;
import com.talrabex.android.input.simeji.util.UserLog;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import jp.obdanor.simeji.data.impl.fetchers.HttpPostFetcher;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpUtil {
    /**
     * Log tag, the simple class name "HttpUtil".
     */
    private static final String TAG = HttpUtil.class.getSimpleName();

    /**
     * 非同期にファイルを落とす
     *
     * @param url      DLするURL
     * @param filePath 保存先のファイルパス
     * @param cb       callback
     */
    public static void asyncDownloadFile(final String url, final String filePath, final DownloadCallback cb) {
        // A new unnamed thread per call, so every callback method runs on that worker thread and
        // not on the caller's thread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                InputStream in = null;
                FileOutputStream fout = null;
                try {
                    URL mURL = new URL(url);
                    URLConnection conn = getConnection(mURL, url.startsWith("https"));
                    conn.connect();
                    // This is -1 when the server sends no length, and the loop below then reports
                    // progress as -1.
                    int fileLenght = conn.getContentLength();
                    in = conn.getInputStream();

                    byte[] b = new byte[4096];
                    int readSize = 0;
                    long readLength = 0;
                    // Checked before the output stream is opened, so any missing file or parent
                    // directory is handled by FileUtil first.
                    FileUtil.ensureFileExist(filePath);
                    fout = new FileOutputStream(filePath);
                    while ((readSize = in.read(b)) != -1) {
                        // progressの更新
                        if (fileLenght != -1) {
                            readLength += readSize;
                            // The multiplication comes before the division so the long arithmetic
                            // does not truncate early. Example: with a length of 10000, the first
                            // 4096-byte read gives 100*4096/10000 = 40, then 8192 gives 81, and
                            // 10000 gives 100.
                            int progress = (int) (readLength == 0 ? 0 : 100 * readLength / fileLenght);
                            cb.onPercentUpdate(url, progress);
                        } else {
                            cb.onPercentUpdate(url, -1);
                        }
                        fout.write(b, 0, readSize);
                    }
                    // Called after the last write but before the streams are closed in finally.
                    cb.onDownloadSuccess(url, filePath);
                } catch (IOException e) {
                    e.printStackTrace();
                    // Only IOException and IllegalStateException reach onDownloadFailed. Any other
                    // runtime exception ends the thread with no callback.
                    cb.onDownloadFailed(url, filePath);
                } catch (java.lang.IllegalStateException e) {
                    e.printStackTrace();
                    cb.onDownloadFailed(url, filePath);
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (fout != null) {
                        try {
                            fout.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * ファイルをダウンロードしてローカルのファイルに落とす
     *
     * @param url      DLするURL
     * @param filePath 保存先のパス
     * @param aBoolean 既存ファイルがある場合に削除して落とし直すか
     * @return 成功したか
     */
    public static boolean downloadFile(String url, String filePath, boolean aBoolean) {
        // Stays true unless a MalformedURLException or IOException is caught. The early returns
        // below decide every other outcome.
        boolean goodResult = true;
        InputStream is = null;
        try {
            // The connection is opened before the target path is checked, so it is opened even
            // when the method then returns without downloading.
            UserLog.addCount(App.instance, 1186);
            is = getInputStream(new URL(url), url.startsWith("https"));

            File file = new File(filePath);
            if (file.isDirectory()) {
                // A directory at the target path is never replaced and counts as a failure.
                return false;
            }
            if (file.exists()) {
                // With aBoolean true, an existing file is deleted and downloaded again. If the
                // delete fails, the result is false. With aBoolean false, the existing file is
                // kept and the result is true with nothing written.
                if (aBoolean) {
                    if (!file.delete()) {
                        return false;
                    }
                } else {
                    return true;
                }
            }
            // A null result from FileUtil counts as a failed write.
            file = FileUtil.write2SDFromInput(file.getAbsolutePath(), is);
            if (null == file) {
                return false;
            }
        } catch (MalformedURLException e) {
            Logging.E(TAG, e.getMessage(), e);
            goodResult = false;
        } catch (IOException e) {
            Logging.E(TAG, e.getMessage(), e);
            goodResult = false;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Logging.E(TAG, e.getMessage(), e);
                }
            }
        }
        return goodResult;
    }

    /**
     * 接続を開く
     *
     * @param url     接続URL
     * @param isHttps HTTPSで接続するか
     * @return connection
     * @throws java.io.IOException
     */
    public static URLConnection getConnection(URL url, boolean isHttps) throws IOException {
        // Both branches set the same 10-second connect and read timeouts. The HTTPS branch casts
        // the connection to HttpsURLConnection, so passing true for a URL that does not open as
        // HTTPS throws ClassCastException.
        URLConnection conn;
        if (isHttps) {
            HttpsURLConnection httpsConn = (HttpsURLConnection) url.openConnection();
            conn = httpsConn;
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
        } else {
            conn = url.openConnection();
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
        }
        return conn;
    }

    /**
     * Connects right away and hands the open stream to the caller, who must close it.
     */
    public static InputStream getInputStream(URL url, boolean isHttps) throws IOException {
        URLConnection conn = getConnection(url, isHttps);
        conn.connect();
        return conn.getInputStream();
    }

    /**
     * @return response
     */
    public static String doHttpPost(String url, List<NameValuePair> params) {
        String ret = null;

        try {
            // The pairs are form-encoded as UTF-8. Any failure here or in the POST, including the
            // I/O error the inner doHttpPost rethrows, is caught and turned into null.
            HttpEntity encoded_params = new UrlEncodedFormEntity(params, "UTF-8");
            ret = doHttpPost(url, encoded_params);
        } catch (Exception e) {
            ret = null;
        }

        return ret;
    }

    /**
     * @return response
     */
    public static String doHttpPostString(String url, String str_post) {
        String ret = null;
        try {
            // Like the form variant, every exception becomes a null result.
            StringEntity entity = new StringEntity(str_post);
            ret = doHttpPost(url, entity);
        } catch (Exception e) {
            ret = null;
        }
        return ret;
    }

    /**
     * @param url    接続URL
     * @param entity POSTパラメータ
     * @return response
     */
    public static String doHttpPost(String url, HttpEntity entity) {
        // Stays null for any status other than 200, so a null result can mean either an
        // empty-handed request or a non-OK reply.
        String ret = null;

        HttpClient httpClient = null;

        try {
            HttpResponse response = null;
            httpClient = getHttpClient();
            HttpPost httpPost = new HttpPost(url);
            httpPost.setEntity(entity);

            response = httpClient.execute(httpPost);
            int statusCode = response.getStatusLine().getStatusCode();
            Logging.V(TAG, "doHttpPost ret: " + statusCode);

            if (statusCode == HttpStatus.SC_OK) {
                ret = EntityUtils.toString(response.getEntity());
            }
        } catch (ClientProtocolException e) {
            Logging.E(TAG, e.getMessage(), e);
            // sneakyThrow lets the checked exception leave the method without a throws clause. The
            // "throw" keyword is there only so the compiler sees the branch end.
            throw sneakyThrow(e);
        } catch (IOException e) {
            Logging.E(TAG, e.getMessage(), e);
            throw sneakyThrow(e);
        } finally {
            // Runs on both the success and the exception paths, so the client's connections are
            // always released.
            closeHttpClient(httpClient);
        }

        return ret;
    }

    static public String doHttpGet(String url) {
        String response = null;

        // A null or empty URL returns null with no request made.
        if (url != null && !url.equals("")) {
            HttpGet httpGet;
            HttpResponse httpResponse;
            Logging.V(TAG, "doHttpGet start....");

            HttpClient httpClient = null;

            try {
                httpGet = new HttpGet(url);
                httpClient = getHttpClient();
                httpResponse = httpClient.execute(httpGet);
                int statusCode = httpResponse.getStatusLine().getStatusCode();
                Logging.V(TAG, "doHttpGet ret: " + statusCode);

                if (statusCode == HttpStatus.SC_OK) {
                    response = EntityUtils.toString(httpResponse.getEntity());
                }

            } catch (ClientProtocolException e) {
                Logging.E(TAG, e.getMessage(), e);
                throw sneakyThrow(e);
            } catch (IOException e) {
                Logging.E(TAG, e.getMessage(), e);
                throw sneakyThrow(e);
            } catch (java.lang.IllegalStateException e) {
                Logging.E(TAG, e.getMessage(), e);
                throw e;
            } finally {
                closeHttpClient(httpClient);
            }
        }

        return response;
    }

    static public String doHttpGet(String url, List<NameValuePair> headList, boolean isHttps) {
        String response = null;

        if (url != null && !url.equals("")) {
            HttpGet httpGet;
            HttpResponse httpResponse;
            Logging.V(TAG, "doHttpGet start....");

            HttpClient httpClient = null;

            try {
                httpGet = new HttpGet(url);
                // Headers are added in list order with addHeader, so repeated names produce
                // repeated headers and do not replace one another.
                if (headList != null) {
                    for (NameValuePair nvp : headList) {
                        httpGet.addHeader(nvp.getName(), nvp.getValue());
                    }
                }
                // The SSL client builder returns null when SSL setup fails. The execute call then
                // throws NullPointerException, which the generic catch below turns into a null
                // result.
                httpClient = getHttpClient(isHttps);
                httpResponse = httpClient.execute(httpGet);
                int statusCode = httpResponse.getStatusLine().getStatusCode();
                Logging.V(TAG, "doHttpGet ret: " + statusCode);

                if (statusCode == HttpStatus.SC_OK) {
                    response = EntityUtils.toString(httpResponse.getEntity());
                }
            } catch (Exception e) {
                Logging.E(TAG, e.getMessage(), e);
            } finally {
                closeHttpClient(httpClient);
            }
        }

        return response;
    }

    /**
     * Only two client types are released. A null client or any other type is left as it is.
     */
    public static void closeHttpClient(HttpClient httpClient) {
        if (httpClient != null) {
            if (httpClient instanceof DefaultHttpClient) {
                ((DefaultHttpClient) httpClient).getConnectionManager().shutdown();
            } else if (httpClient instanceof AndroidHttpClient) {
                ((AndroidHttpClient) httpClient).close();
            }
        }
    }

    /**
     * Create HTTP CLIENT (Android2.2対応)
     */
    public static HttpClient getHttpClient() {
        return getHttpClient(false);
    }

    /**
     * Each call builds a new client with these limits: 1 second to get a pooled connection, 5
     * seconds to connect and to read, an 8192-byte socket buffer, no automatic redirects and no
     * stale-connection check.
     */
    public static HttpClient getHttpClient(boolean isHttps) {
        HttpClient client = null;
        BasicHttpParams httpParams = new BasicHttpParams();
        ConnManagerParams.setTimeout(httpParams, 1000);
        HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
        HttpConnectionParams.setSoTimeout(httpParams, 5000);
        HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
        HttpClientParams.setRedirecting(httpParams, false);
        HttpConnectionParams.setStaleCheckingEnabled(httpParams, false);
        // From FROYO (API 8) on, DefaultHttpClient is used with the parameters above. On older
        // releases AndroidHttpClient is used instead, and only its two 5-second timeouts are
        // applied on top of its own defaults.
        if (Build.VERSION_CODES.FROYO <= android.os.Build.VERSION.SDK_INT) {
            if (isHttps) {
                client = getDefaultHttpClientForSSL(httpParams);
            } else {
                client = new DefaultHttpClient(httpParams);
            }
        } else {
            String userAgent = "simeji";
            // The user agent here is the fixed string "simeji", not the one built by
            // getDefaultUserAgent.
            client = AndroidHttpClient.newInstance(userAgent);
            HttpParams params = client.getParams();
            HttpConnectionParams.setConnectionTimeout(params, 5000);
            HttpConnectionParams.setSoTimeout(params, 5000);
        }

        return client;
    }

    /**
     * Returns null if any SSL setup step throws, after logging the error.
     */
    public static HttpClient getDefaultHttpClientForSSL(BasicHttpParams params) {
        HttpClient client = null;
        try {
            SSLContext ssl = SSLContext.getInstance("TLS");
            // Null key managers and trust managers make the context use the platform defaults.
            ssl.init(null, null, new SecureRandom());

            HttpClient base = new DefaultHttpClient(params);
            SSLSocketFactory socketFactory = new CustomSSLSocketFactory(ssl);
            ClientConnectionManager ccm = base.getConnectionManager();
            SchemeRegistry sr = ccm.getSchemeRegistry();
            // The custom factory is registered for "https" on port 443 in the base client's scheme
            // registry. The returned client is built on that same connection manager, so it uses
            // the registration.
            sr.register(new Scheme("https", socketFactory, 443));
            client = new DefaultHttpClient(ccm, base.getParams());
        } catch (NoSuchAlgorithmException e) {
            Logging.E(TAG, e.getMessage(), e);
        } catch (KeyManagementException e) {
            Logging.E(TAG, e.getMessage(), e);
        } catch (UnrecoverableKeyException e) {
            Logging.E(TAG, e.getMessage(), e);
        } catch (KeyStoreException e) {
            Logging.E(TAG, e.getMessage(), e);
        }
        return client;
    }

    /**
     * Returns null instead of throwing when the URL is malformed or the connection fails. A
     * non-null stream must be closed by the caller.
     */
    public static InputStream getInputStream(String url) {
        try {
            URL httpUrl = new URL(url);
            return getInputStream(httpUrl, url.startsWith("https"));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * post request with files
     */
    public static String post(String url, Map<String, String> params, Map<String, HttpPostFetcher.FileEntry> files) throws IOException {
        // A random UUID makes a boundary that is unlikely to appear in the uploaded data. The
        // Content-Type header carries it bare, and each part delimiter adds the leading "--", as
        // multipart framing requires.
        String BOUNDARY = UUID.randomUUID().toString();    //数据分隔线
        String boundary = "--" + BOUNDARY;
        // The closing delimiter has "--" on both sides and ends the body.
        String endline = "--" + BOUNDARY + "--\r\n";    //数据结束标志
        String pagecode = "UTF-8";

        URL serverUrl = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) serverUrl.openConnection();
        conn.setReadTimeout(5 * 1000);
        conn.setDoInput(true);        //允许输入
        conn.setDoOutput(true);        //允许输出
        conn.setUseCaches(false);    //不使用Cache
        conn.setRequestMethod("POST");
        conn.setRequestProperty("connection", "keep-alive");
        conn.setRequestProperty("Charsert", "UTF-8");
        conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);

        StringBuilder sb = new StringBuilder();
        // Each text field becomes a part: a delimiter line, its headers, a blank line, then the
        // value. All text parts are built in memory before the connection is opened for writing.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append(boundary).append("\r\n");
            sb.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n");
            sb.append("Content-Type: text/plain; charset=" + pagecode + "\r\n");
            sb.append("Content-Transfer-Encoding: 8bit" + "\r\n");
            sb.append("\r\n");
            sb.append(entry.getValue());
            sb.append("\r\n");
        }

        DataOutputStream dos = null;
        BufferedReader br = null;
        try {
            dos = new DataOutputStream(conn.getOutputStream());
            // getBytes() with no argument encodes with the platform default charset, whatever
            // charset the part headers state.
            dos.write(sb.toString().getBytes());

            if (files != null) {
                for (Map.Entry<String, HttpPostFetcher.FileEntry> entry : files.entrySet()) {
                    /**
                     * 这里重点注意：
                     * name里面的值为服务端需要key   只有这个key 才可以得到对应的文件
                     * filename是文件的名字，包含后缀名的   比如:abc.png
                     */
                    HttpPostFetcher.FileEntry fileEntry = entry.getValue();
                    File file = fileEntry.file;
                    StringBuffer fileBuffer = new StringBuffer();
                    fileBuffer.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\"" + file.getName() + "\"\r\n");
                    fileBuffer.append("Content-Type: " + fileEntry.contentType + "; charset=" + pagecode + "\r\n");
                    fileBuffer.append("\r\n");

                    // Each file part writes its delimiter and headers, then streams the file in
                    // 1024-byte chunks. The file stream is closed in its own finally block even if
                    // a write fails.
                    dos.write((boundary + "\r\n" + fileBuffer.toString()).getBytes());
                    InputStream is = new FileInputStream(file);
                    try {
                        byte[] bytes = new byte[1024];
                        int len = 0;
                        while ((len = is.read(bytes)) != -1) {
                            dos.write(bytes, 0, len);
                        }
                    } finally {
                        is.close();
                    }
                    //多个文件时，二个文件之间加入这个
                    dos.write("\r\n".getBytes());
                }
            }

            // Flushed before the response is read, so the whole body has been sent.
            dos.write(endline.getBytes());
            dos.flush();

            // HttpURLConnection throws IOException here for error statuses. The caller then gets
            // that exception, since this method declares IOException.
            InputStream is = conn.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);
            br = new BufferedReader(isr);

            String line;
            StringBuffer resultSb = new StringBuffer();
            // readLine drops line breaks, so a multi-line response comes back joined into one
            // line.
            while ((line = br.readLine()) != null) {
                resultSb.append(line);
            }

            return resultSb.toString();
        } finally {
            // The reader and output stream are closed and the connection is disconnected even when
            // writing or reading fails.
            IoUtils.closeStream(br);
            IoUtils.closeStream(dos);
            conn.disconnect();
        }
    }

    /**
     * Builds the platform part as "release; language-country; model Build/id" and puts it into a
     * WebKit-style template. Example: release "8.1.0", locale ja_JP, model "Pixel" and id "OPM1"
     * give "8.1.0; ja-jp; Pixel Build/OPM1" inside the first %s, and "Mobile" inside the second.
     */
    public static String getDefaultUserAgent(Context context) {
        StringBuffer buffer = new StringBuffer();
        // Add version
        final String version = Build.VERSION.RELEASE;
        // A release string that does not start with a digit is replaced by "4.2", and an empty one
        // by "1.0".
        if (version.length() > 0) {
            if (Character.isDigit(version.charAt(0))) {
                buffer.append(version);
            } else {
                // default to "4.2"
                buffer.append("4.2");
            }
        } else {
            // default to "1.0"
            buffer.append("1.0");
        }
        buffer.append("; ");
        final Locale l = Locale.getDefault();
        final String language = l.getLanguage();
        if (language != null) {
            buffer.append(convertObsoleteLanguageCodeToNew(language));
            // An empty country still adds the "-", giving, for example, "en-" for a language-only
            // locale.
            final String country = l.getCountry();
            if (country != null) {
                buffer.append("-");
                buffer.append(country.toLowerCase());
            }
        } else {
            // default to "en"
            buffer.append("en");
        }
        buffer.append(";");
        // The model is added only on release builds (codename "REL"). Build/id is added whenever
        // the id is not empty.
        if ("REL".equals(Build.VERSION.CODENAME)) {
            final String model = Build.MODEL;
            if (model.length() > 0) {
                buffer.append(" ");
                buffer.append(model);
            }
        }
        final String id = Build.ID;
        if (id.length() > 0) {
            buffer.append(" Build/");
            buffer.append(id);
        }
        String mobile = "Mobile";
        String webUserAgentPhone = null;
        String webUserAgent = null;
        try {
            Resources res = Resources.getSystem();
            // The system "android" resource package is looked up by name. A missing resource gives
            // id 0 and is skipped, and any lookup error is ignored, which leaves the defaults in
            // place.
            final int phoneContentPhoneId = res.getIdentifier("web_user_agent_target_content", "string", "android");
            if (phoneContentPhoneId != 0) {
                webUserAgentPhone = context.getString(phoneContentPhoneId);
            }

            final int phoneUserAgentPhoneId = res.getIdentifier("web_user_agent", "string", "android");
            if (phoneUserAgentPhoneId != 0) {
                webUserAgent = context.getString(phoneUserAgentPhoneId);
            }
        } catch (Exception e) {
        }

        if (webUserAgentPhone != null && !"".equals(webUserAgentPhone)) {
            mobile = webUserAgentPhone;
        }

        // The fallback template has two %s slots, filled in order with the platform part and the
        // "Mobile" token.
        if (webUserAgent == null || "".equals(webUserAgent)) {
            webUserAgent = "Mozilla/5.0 (Linux; U; Android %s) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 %s Safari/534.30";
        }

        return String.format(webUserAgent, buffer, mobile);
    }


    /**
     * Maps the three obsolete ISO 639 codes that Locale may report to their current codes. Every
     * other code, and null, is returned unchanged.
     */
    private static String convertObsoleteLanguageCodeToNew(String languageCode) {
        if (languageCode == null) {
            return null;
        }
        if ("iw".equals(languageCode)) {
            // Hebrew
            return "he";
        } else if ("in".equals(languageCode)) {
            // Indonesian
            return "id";
        } else if ("ji".equals(languageCode)) {
            // Yiddish
            return "yi";
        }
        return languageCode;
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased at run time, so the original checked exception is thrown as
        // it is.
        throw (T) thrown;
    }

    /**
     * Lets HttpClient open TLS sockets from a chosen SSLContext, while keeping the inherited
     * hostname check.
     */
    static class CustomSSLSocketFactory extends SSLSocketFactory {

        /**
         * The field initializer runs before either constructor body. The SSLContext constructor
         * then replaces this context with the one passed in.
         */
        SSLContext sslContext = SSLContext.getInstance("TLS");

        public CustomSSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException,
                UnrecoverableKeyException {
            super(truststore);

            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(truststore);
            // Trust managers come from the given KeyStore, and no key managers or random source
            // are set.
            sslContext.init(null, tmf.getTrustManagers(), null);
        }

        public CustomSSLSocketFactory(SSLContext ctx) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException,
                UnrecoverableKeyException {
            super((KeyStore) null);
            sslContext = ctx;
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
            // Wraps an already-connected socket in TLS for the given host. The inherited verifier
            // then checks the host name against the session and throws if it does not match.
            SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
            getHostnameVerifier().verify(host, sslSocket);
            return sslSocket;
        }

        @Override
        public Socket createSocket() throws IOException {
            return sslContext.getSocketFactory().createSocket();
        }
    }

    /**
     * X.509の空実装
     */
    public static class CustomX509TrustManager implements X509TrustManager {

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
            // no check
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {
            // no check
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }
    }

    /**
     * Progress comes through onPercentUpdate as 0 to 100, or -1 when the length is unknown.
     * Success or failure is reported once at the end. All calls come from the download thread.
     */
    public interface DownloadCallback {
        public void onPercentUpdate(String url, int progress);
        public void onDownloadSuccess(String url, String path);
        public void onDownloadFailed(String url, String path);
    }
}
