package com.baidu.simeji.common.data.impl.fetchers;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.baidu.simeji.common.data.core.DataFetcher;

/**
 * Queries all rows of a content URI, in the order set by setOrderBy if any; the caller closes the cursor.
 */
public class CursorFetcher implements DataFetcher<Cursor> {

    private final ContentResolver mResolver;
    private final Uri mUri;
    private String mOrderBy;

    public CursorFetcher(ContentResolver resolver, Uri uri) {
        mResolver = resolver;
        mUri = uri;
    }

    /** The sort order of the query, as an SQL ORDER BY clause without the keywords. */
    public void setOrderBy(String orderBy) {
        mOrderBy = orderBy;
    }

    @Override
    public Cursor fetch() {
        try {
            return mResolver.query(mUri, null, null, null, mOrderBy);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
