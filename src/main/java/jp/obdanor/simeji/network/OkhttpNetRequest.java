package jp.obdanor.simeji.network;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.NameValuePair;

/**
 * NetRequest over OkHttp. Like SimejiNetRequest, each call blocks and returns the body of a
 * successful reply, or null on any failure.
 */
public class OkhttpNetRequest implements NetRequest {

    private final OkHttpClient mClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    @Override
    public String doHttpGet(final String url, final List<NameValuePair> headers, final boolean sslCheck) {
        Request.Builder builder = new Request.Builder().url(url);
        if (headers != null) {
            for (NameValuePair header : headers) {
                builder.header(header.getName(), header.getValue());
            }
        }
        return execute(builder);
    }

    @Override
    public String doHttpPost(String url, List<NameValuePair> paramList) {
        FormBody.Builder form = new FormBody.Builder();
        if (paramList != null) {
            for (NameValuePair pair : paramList) {
                form.add(pair.getName(), pair.getValue() == null ? "" : pair.getValue());
            }
        }
        return execute(new Request.Builder().url(url).post(form.build()));
    }

    @Override
    public String postImage(String url, Map<String, String> paramList, String path, String type) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (paramList != null) {
            for (Map.Entry<String, String> entry : paramList.entrySet()) {
                body.addFormDataPart(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        File file = new File(path);
        body.addFormDataPart(type, file.getName(), RequestBody.create(MediaType.parse("image/png"), file));
        return execute(new Request.Builder().url(url).post(body.build()));
    }

    @Override
    public String postString(String url, String encoded) {
        RequestBody body = RequestBody.create(MediaType.parse("text/plain; charset=ISO-8859-1"), encoded);
        return execute(new Request.Builder().url(url).post(body));
    }

    private String execute(Request.Builder builder) {
        Response response = null;
        try {
            response = mClient.newCall(builder.build()).execute();
            return response.isSuccessful() && response.body() != null ? response.body().string() : null;
        } catch (IOException | IllegalArgumentException e) {
            return null;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }
}
