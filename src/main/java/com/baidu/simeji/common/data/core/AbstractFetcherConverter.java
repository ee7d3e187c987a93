package com.baidu.simeji.common.data.core;

/**
 * A fetcher that fetches from another fetcher and converts what it gives.
 */
public abstract class AbstractFetcherConverter<S, T> implements DataFetcher<T> {

    private final DataFetcher<S> mFetcher;

    public AbstractFetcherConverter(DataFetcher<S> fetcher) {
        mFetcher = fetcher;
    }

    @Override
    public T fetch() {
        return convert(mFetcher != null ? mFetcher.fetch() : null);
    }

    protected abstract T convert(S src);
}
