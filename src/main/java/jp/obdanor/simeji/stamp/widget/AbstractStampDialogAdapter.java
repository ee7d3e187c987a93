package jp.obdanor.simeji.stamp.widget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import jp.obdanor.simeji.stamp.data.StampContentProvider;
import jp.obdanor.simeji.widget.FancyCoverFlowAdapter;

import org.json.JSONObject;

/**
 * The adapter of the stamp preview's cover flow: one image a stamp. Subclasses load the images
 * and tell each stamp's path (relative to the stamp directory) and tags.
 */
@SuppressWarnings("deprecation")
public abstract class AbstractStampDialogAdapter extends FancyCoverFlowAdapter {

    protected Context mContext;

    public AbstractStampDialogAdapter(Context context) {
        mContext = context;
    }

    @Override
    public View getCoverFlowItem(int position, View reusableView, ViewGroup parent) {
        if (reusableView == null) {
            ImageView view = new ImageView(mContext);
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            int size = (int) (160 * mContext.getResources().getDisplayMetrics().density);
            view.setLayoutParams(new Gallery.LayoutParams(size, size));
            reusableView = view;
        }
        bindView(reusableView, position);
        return reusableView;
    }

    /** Sends the stamp at the position as an image, to the app of the package or to any app. */
    public void share(Context context, int position, String packageName) {
        String path = getPath(position);
        if (TextUtils.isEmpty(path)) {
            return;
        }
        Uri uri = StampContentProvider.getFileUri(path);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(path.toLowerCase().endsWith(".gif") ? "image/gif" : "image/png");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (packageName != null) {
            intent.setPackage(packageName);
        } else {
            intent = Intent.createChooser(intent, null);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    protected abstract void bindView(View view, int position);

    @Override
    public JSONObject getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public abstract String getPath(int position);

    public abstract String[] getDtag(int position);

    public abstract String[] getCtag(int position);
}
