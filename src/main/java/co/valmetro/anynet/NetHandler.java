package co.valmetro.anynet;

import android.os.Looper;

import co.valmetro.anynet.async.http.AsyncHttpResponseHandler;
import co.valmetro.anynet.async.http.RequestParams;
import co.valmetro.anynet.async.http.TextHttpResponseHandler;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

/**
 * Turns a text response into a NetResult plus a bean of type T. Each stage goes to the attached
 * callbacks before this class's own onSuccess or onFailure hook.
 */
public abstract class NetHandler<T extends NetBean> extends TextHttpResponseHandler implements ICacheable, IParsable {

    private final static int NET_PACKAGE_HEADER = 0;
    private final static int NET_PACKAGE_BODY = 1;
    private String cacheKey = null;
    Type beanType = null;
    Object tag = null;

    private RequestParams requestParams = null;
    private String url = null;
    private int method = -1;

    public NetHandler(Object tag, ICallback callback) {

        super("UTF-8");

        // T is read from the direct superclass, so a subclass must extend NetHandler<SomeBean>
        // directly; otherwise this throws.
        beanType = getSuperclassTypeParameter(getClass());
        // The list has to exist before addCallback, which uses it without a null check.
        callbacks = new ArrayList<ICallback>();
        addCallback(callback);
        this.tag = tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setRequestParams(RequestParams requestParams) {
        this.requestParams = requestParams;
    }

    public NetHandler<T> reborn() {

        // A new responder handler is made only when the calling thread has a Looper; otherwise the
        // previous handler stays in place.
        if (Looper.myLooper() != null) {
            setResponderHandler(new AsyncHttpResponseHandler.ResponderHandler(this));
        }
        return this;
    }

    @Override
    public boolean isDebug() {
        // Debug mode is on whenever a tag is set.
        return tag != null;
    }

    public NetHandler(Object tag) {
        this(tag, null);
    }

    public NetHandler(ICallback callback) {
        this(null, callback);
    }

    public NetHandler() {
        this(null, null);
    }

    List<ICallback> callbacks = null;

    public void addCallback(ICallback callback) {

        // Null and duplicate callbacks are ignored, so onAttachToHandler fires once per distinct
        // callback.
        if (callback != null && !this.callbacks.contains(callback)) {
            this.callbacks.add(callback);
            callback.onAttachToHandler(this);
        }
    }

    public void removeCallback(ICallback callback) {

        callbacks.remove(callback);
    }

    public void clearCallback() {

        callbacks.clear();
    }

    /**
     * For class Foo extends NetHandler<UserBean>, this returns UserBean. Only the direct
     * superclass is checked, so a raw subclass or a subclass of Foo throws.
     */
    static Type getSuperclassTypeParameter(Class<?> subclass) {

        Type superclass = subclass.getGenericSuperclass();
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType parameterized = (ParameterizedType) superclass;
        return parameterized.getActualTypeArguments()[0];
    }

    /**
     * Order: onDispatchResult to all, then parser checks, then bean validity, then success or
     * failure (callbacks before the subclass hook), then onDispatchedResult with the possibly
     * replaced result.
     */
    final void dispatchResult(NetResult result, Object body, Header[] headers, String responseString) {

        boolean dispatchOut = true;

        if (callbacks != null) {

            // 分发结果传递阶段
            for (ICallback callback : callbacks) {
                callback.onDispatchResult(this, result, body, headers, responseString);
            }

            // 进行数据可用性检测
            for (ICallback callback : callbacks) {
                // Only NetParser callbacks vote. The first one whose isSuccess returns false stops
                // the loop and forces failure.
                if (callback instanceof NetParser) {
                    dispatchOut = ((NetParser) callback).isSuccess(result);
                    if (!dispatchOut) {
                        break;
                    }
                }
            }
        }

        // A null body skips the validity check, so success can be dispatched with a null bean.
        if (dispatchOut && body != null) {
            if (!((NetBean) body).isValid()) {
                dispatchOut = false;
                // The replaced result is what onFailure and onDispatchedResult receive.
                result = new NetResult(ResultCode.DATA_INVAILD, "DATA_INVAILD");
            }
        }

        // 根据结果最终可用性进行派发
        if (dispatchOut) {

            if (callbacks != null) {
                for (ICallback callback : callbacks) {
                    callback.onSuccess(this, result, body, headers, responseString);
                }
            }

            if (body == null) {
                onSuccess(result, null, tag);
            } else {
                onSuccess(result, (T) body, tag);
            }
        } else {

            if (callbacks != null) {
                for (ICallback callback : callbacks) {
                    callback.onFailure(this, result, headers, responseString);
                }
            }

            onFailure(result, tag);
        }

        if (callbacks != null) {
            for (ICallback callback : callbacks) {
                callback.onDispatchedResult(this, result, body, headers, responseString);
            }
        }
    }

    public void onStart(Object tag) {
    }

    public void onFinish(Object tag) {
    }

    public void onCacheHited(T bean, Object tag) {
    }

    @Override
    public final void onFinish() {
        super.onFinish();
        onFinish(tag);
        if (callbacks != null) {
            for (ICallback callback : callbacks) {
                callback.onFinish(this);
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        onStart(tag);
        if (callbacks != null) {
            for (ICallback callback : callbacks) {
                callback.onStart(this);
            }
        }
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        super.onFailure(statusCode, headers, responseBody, error);
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        super.onSuccess(statusCode, headers, responseBody);
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {

        // The body is always null here. A status of 404 gives a message like "[404]" followed by
        // the error's message.
        dispatchResult(
                new NetResult(ResultCode.NET_FAILURE, "[" + statusCode + "]" + error.getMessage()),
                null,
                headers,
                responseString
        );
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, String responseString) {

        if (callbacks != null) {
            for (ICallback callback : callbacks) {
                // Callbacks may rewrite the text in attach order; each receives the previous one's
                // output.
                responseString = callback.onParseJson(this, responseString);
            }
        }

        // A 204 skips conversion and is reported as NO_CONTENT.
        if (statusCode != HttpStatus.SC_NO_CONTENT) {

            List<Object> packages = null;
            // The order of these types must match the NET_PACKAGE_HEADER and NET_PACKAGE_BODY
            // indices used to read packages.
            Type[] types = new Type[]{NetResult.class, beanType};

            try {
                packages = JSON.parseArray(responseString, types);
            } catch (Exception e) {
                // An exception leaves packages null, which falls through to the FAILURE result
                // below.
                e.printStackTrace();
            }
            // Only a missing header counts as a conversion error; a missing body is passed on as
            // null.
            if (packages == null || packages.get(NET_PACKAGE_HEADER) == null) {
                dispatchResult(
                        new NetResult(ResultCode.FAILURE, "JSON convert to Object error"),
                        null,
                        headers,
                        responseString);
            } else {
                dispatchResult(
                        (NetResult) packages.get(NET_PACKAGE_HEADER),
                        packages.get(NET_PACKAGE_BODY),
                        headers,
                        responseString);
            }
        } else {
            dispatchResult(
                    new NetResult(ResultCode.NO_CONTENT, "Unexpected response without content"),
                    null,
                    headers,
                    responseString);
        }
    }

    @Override
    public void addParser(NetParser parser) {
        addCallback(parser);
    }

    private NetCacher cacher = null;

    @Override
    public boolean setCacher(NetCacher cacher, String cacheKey) {

        boolean ret = true;
        if (this.cacher != null) {
            ret = false;
        } else {
            this.cacheKey = cacheKey;
            this.cacher = cacher;
            addCallback(cacher);
        }

        return ret;
    }

    @Override
    public String getKey() {
        return cacheKey;
    }

    @Override
    public final void hitCache(String cacheData) {

        if (cacheData != null) {
            // Null cacheData means no hit, and onCacheHited is not called.
            onCacheHited((T) JSON.parseObject(cacheData, beanType), tag);
        }
    }

    public void setMethod(int method) {
        this.method = method;
    }

    /**
     * Re-sends using the stored url, params and method. Any method value not listed, including the
     * initial -1, sends nothing; DELETE sends no params.
     */
    public void resend(NetClient client) {

        // 0 GET, 1 POST, 2 PUT, 3 HEAD, 4 DELETE
        switch (this.method) {
            case 0:
                client.get(url, requestParams, reborn());
                break;
            case 1:
                client.post(url, requestParams, reborn());
                break;
            case 4:
                client.delete(url, reborn());
                break;
            case 3:
                client.head(url, requestParams, reborn());
                break;
            case 2:
                client.put(url, requestParams, reborn());
                break;

        }
    }

    /**
     * bean is null when the response carried no body.
     */
    public abstract void onSuccess(NetResult result, T bean, Object tag);

    public abstract void onFailure(NetResult result, Object tag);
}
