package com.baidu.simeji.common.data.impl;

/**
 * A provider of data that comes page by page; its data is the page loaded last.
 */
public abstract class PageDataProvider<T> extends AbstractDataProvider<PageDataProvider.PageData<T>> {

    public static class PageData<T> {
        public int page;
        public T data;

        public PageData(int page, T data) {
            this.page = page;
            this.data = data;
        }
    }

    /** Loads the given page (0 is the first) and sets it through setPageData. */
    public abstract void loadPage(int page);

    @Override
    public void refresh() {
        loadPage(0);
    }

    protected void setPageData(int page, T data) {
        setData(new PageData<T>(page, data));
    }
}
