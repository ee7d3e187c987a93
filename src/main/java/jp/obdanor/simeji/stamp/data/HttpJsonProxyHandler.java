package jp.obdanor.simeji.stamp.data;

import co.valmetro.anynet.NetBean;
import co.valmetro.anynet.NetHandler;
import co.valmetro.anynet.NetResult;

/**
 * A NetHandler that hands a reply on as a bean when its result code is 0, and as a
 * NetProxyException otherwise.
 */
public abstract class HttpJsonProxyHandler<T extends NetBean> extends NetHandler<T> {

    protected final Class<T> mBeanClass;

    public HttpJsonProxyHandler(Class<T> beanClass) {
        super();
        mBeanClass = beanClass;
    }

    @Override
    public void onSuccess(NetResult result, T bean, Object tag) {
        if (result == null || result.getCode() == 0) {
            onSuccess(bean);
        } else {
            onFailed(new NetProxyException(result));
        }
    }

    @Override
    public void onFailure(NetResult result, Object tag) {
        onFailed(new NetProxyException(result));
    }

    protected void onSuccess(T bean) {
    }

    protected void onFailed(NetProxyException exception) {
    }
}
