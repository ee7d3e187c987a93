package jp.obdanor.simeji.image;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.talrabex.android.input.simeji.App;

import java.io.File;

/**
 * The app's loader of remote and local pictures into image views, with memory and disk caching:
 * load(url).placeholder(..).resize(w, h).into(view). A path without a scheme is a local file.
 */
public class SimejiImageClient {

    private static SimejiImageClient sInstance;

    private final Picasso mPicasso;

    private SimejiImageClient() {
        mPicasso = Picasso.with(App.instance);
    }

    public static synchronized SimejiImageClient getInstance() {
        if (sInstance == null) {
            sInstance = new SimejiImageClient();
        }
        return sInstance;
    }

    public RequestCreator load(String url) {
        if (url != null && url.startsWith("/")) {
            return mPicasso.load(new File(url));
        }
        return mPicasso.load(url);
    }
}
