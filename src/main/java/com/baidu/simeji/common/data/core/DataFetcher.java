package com.baidu.simeji.common.data.core;

/**
 * A source of data of one type; each call of fetch() fetches anew and may block.
 */
public interface DataFetcher<T> {
    T fetch();
}
