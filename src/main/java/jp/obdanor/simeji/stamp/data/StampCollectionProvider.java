/*
 * Keeps the user's collected stamps, each as a row in the stamp content provider's COLLECTION
 * table plus an image file under the stamp directory's collections folder. refresh reads the table
 * through StampConverter, which drops and deletes rows with an empty id or missing file, and
 * registers a ContentObserver so later table changes trigger a new read. save downloads the image,
 * then StampCollectionCallback votes on the server and inserts the row unless the vote is
 * rejected. delete, isExist and isVoted query or remove rows by id, and file paths pass through
 * buildStampPath and isInCollectionDir.
 */
package jp.obdanor.simeji.stamp.data;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import co.valmetro.anycache.utils.MD5Utils;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.ExternalStrageUtil;
import com.talrabex.android.input.simeji.util.SimejiMutiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.baidu.simeji.common.data.core.AbstractFetcherConverter;
import com.baidu.simeji.common.data.core.DataFetcher;
import com.baidu.simeji.common.data.impl.AbstractDataProvider;
import com.baidu.simeji.common.data.impl.fetchers.CursorFetcher;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import jp.obdanor.simeji.data.impl.fetchers.HttpPostFetcher;
import jp.obdanor.simeji.util.Callback;
import jp.obdanor.simeji.util.FileUtil;
import jp.obdanor.simeji.util.HttpUtil;
import jp.obdanor.simeji.util.UserLogIntent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StampCollectionProvider extends AbstractDataProvider<JSONArray>{

    public static final String KEY = StampCollectionProvider.class.getSimpleName() +"_collection";

    ContentResolver mContentResolver;
    private ContentObserver mContentObserver;

    Uri mUri;

    private DataFetcher<JSONArray> mFetcher;

    public StampCollectionProvider(){
        mContentResolver = App.instance.getContentResolver();
        mUri = Uri.parse("content://com.talrabex.android.input.simeji.stamp.provider/COLLECTION");
        mFetcher = new StampConverter(new CursorFetcher(mContentResolver, mUri));
    }

    @Override
    public void refresh() {
        if(mFetcher != null) {
            // The observer is created and registered at most once, checked again under the lock;
            // recycle clears it so the next refresh registers a new one.
            if(mContentObserver == null) {
                synchronized (StampCustomProvider.class) {
                    if (mContentObserver == null) {
                        // Registered with descendants included, so a change to mUri or any URI
                        // below it re-runs the whole fetch.
                        mContentObserver = new ContentObserver(sHandler) {
                            @Override
                            public void onChange(boolean selfChange) {
                                super.onChange(selfChange);
                                refresh();
                            }
                        };
                        mContentResolver.registerContentObserver(mUri, true, mContentObserver);
                    }
                }
            }
            // The fetch itself runs on the calling thread; only the resulting array is handed over
            // through setDataOnUiThread.
            setDataOnUiThread(mFetcher.fetch());
        }
    }

    @Override
    public void recycle() {
        // After unregistering, table changes no longer call refresh; nulling the field lets a
        // later refresh register again.
        if(mContentObserver != null) {
            mContentResolver.unregisterContentObserver(mContentObserver);
            mContentObserver = null;
        }
        super.recycle();
    }

    /**
     * Needs "id", "format" and the download URL in "stamp". The file goes to <stamp
     * dir>/collections/<id>.<format>, e.g. id 42 and format gif give .../collections/42.gif. A
     * path that leaves that folder is refused through callback.onError with no download.
     */
    public void save(final JSONObject stamp, Callback callback){
        if (mUri != null && stamp != null) {
            final String format = stamp.optString("format");
            UserLog.addCount(App.instance, 1190);
            String path = buildStampPath(stamp.optString("id"), format);
            if (!isInCollectionDir(path)) {
                if (callback != null) {
                    callback.onError();
                }
                return;
            }
            // The callback, not this method, writes the table row, so nothing is inserted if the
            // download or the vote fails.
            HttpUtil.asyncDownloadFile(stamp.optString("stamp"), path, new StampCollectionCallback(stamp, callback));
        }
    }

    /**
     * Removes every stamp in the array with one batch. A file is deleted only when its path lies
     * inside the collections folder, but a row delete by _id is queued for each readable element
     * either way. Elements that are not objects are printed and skipped.
     */
    public void delete(JSONArray array){
        if(array != null && mUri != null){
            Uri uri = mUri;
            ArrayList<ContentProviderOperation> ops = new ArrayList<>();
            for(int i=0; i<array.length(); i++){
                UserLogIntent.sendUserLogItentByBroadcast(App.instance, 1219);
                try {
                    JSONObject stamp = array.getJSONObject(i);
                    String id = stamp.optString("id");
                    String path = buildStampPath(id, stamp.optString("format"));
                    if (isInCollectionDir(path)) {
                        FileUtil.delete(path);
                    }
                    ops.add(ContentProviderOperation.newDelete(uri).withSelection("_id = ?",new String[]{id}).build());

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            try {
                // All queued deletes go in one call; if it throws, the exception is only printed,
                // and files already deleted above stay deleted.
                mContentResolver.applyBatch("com.talrabex.android.input.simeji.stamp.provider",ops);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Single-stamp form of delete(JSONArray) that deletes the row directly instead of batching it.
     */
    public void delete(JSONObject stamp){
        if(stamp != null && mUri != null){
            Uri uri = mUri;
            UserLogIntent.sendUserLogItentByBroadcast(App.instance, 1219);
            String id = stamp.optString("id");
            String path = buildStampPath(id, stamp.optString("format"));
            if (isInCollectionDir(path)) {
                FileUtil.delete(path);
            }
            mContentResolver.delete(uri, "_id = ?",new String[]{id});
        }
    }

    public boolean isExist(String stampName) {
        // Expects exactly "<id>.<format>": "123.gif" queries _id 123 with format gif, while
        // "a.b.gif" or a name with no dot returns false without querying.
        String[] nameSplit = stampName.split("\\.");
        if (nameSplit.length == 2) {
            Cursor c = mContentResolver.query(mUri, null, "_id=? and format =?", new String[]{nameSplit[0], nameSplit[1]}, null);
            if(c!=null){
                boolean result = c.getCount() > 0;
                c.close();
                return result;
            }
        }

        return false;
    }

    public boolean isVoted(JSONObject stamp) {
        if(stamp !=null) {
            // Matches on id alone, so a stamp counts as voted whenever a row with its id exists,
            // whatever its format.
            Cursor c = mContentResolver.query(mUri, null, "_id=?", new String[]{stamp.optString("id")}, null);
            if(c!=null){
                boolean result = c.getCount() > 0;
                c.close();
                return result;
            }
        }
        return false;
    }

    /**
     * Id and format are appended unchanged after /collections; callers check the result with
     * isInCollectionDir before touching the file.
     */
    final String buildStampPath(String id, String format){
        return new StringBuilder(ExternalStrageUtil.createStampDir().getAbsolutePath())
                .append("/collections")
                .append(File.separator)
                .append(id)
                .append(".").append(format)
                .toString();
    }

    /**
     * Compares canonical paths, so ".." segments and links are resolved first: id "../x" with
     * format gif resolves to <stamp dir>/x.gif, lacks the "<base>/" prefix and gives false. The
     * trailing separator keeps a sibling such as collections2 from matching, and any IOException
     * also yields false.
     */
    private boolean isInCollectionDir(String path) {
        try {
            File base = new File(ExternalStrageUtil.createStampDir().getAbsolutePath() + "/collections").getCanonicalFile();
            File target = new File(path).getCanonicalFile();
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Turns the COLLECTION cursor into a JSONArray of stamp objects, keeping rows with a non-empty
     * id and an existing file inside the folder; a null cursor yields null rather than an empty
     * array.
     */
    public class StampConverter extends AbstractFetcherConverter<Cursor, JSONArray>{

        public StampConverter(DataFetcher fetcher){
            super(fetcher);
        }

        @Override
        protected JSONArray convert(Cursor cursor) {
            JSONArray json = null;
            if (cursor != null) {
                int idIndex = cursor.getColumnIndex("_id");
                int timeIndex = cursor.getColumnIndex("time");
                int formatIndex = cursor.getColumnIndex("format");
                int portraitIndex = cursor.getColumnIndex("portrait");
                int uploaderIndex = cursor.getColumnIndex("uploader");
                int voteIndex = cursor.getColumnIndex("vote");
                int dtagIndex = cursor.getColumnIndex("dtag");
                int ctagIndex = cursor.getColumnIndex("ctag");
                json = new JSONArray();
                JSONArray removeIds = new JSONArray();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    JSONObject stamp = new JSONObject();
                    try {
                        String id = cursor.getString(idIndex);
                        long time = cursor.getLong(timeIndex);
                        String format = cursor.getString(formatIndex);

                        stamp.put("id", id);
                        stamp.put("time", time);
                        stamp.put("format", format);

                        String dtag = cursor.getString(dtagIndex);
                        String ctag = cursor.getString(ctagIndex);
                        stamp.put("dtag", dtag);
                        stamp.put("ctag", ctag);

                        String portrait = cursor.getString(portraitIndex);
                        stamp.put("portrait", portrait);
                        String uploader = cursor.getString(uploaderIndex);
                        stamp.put("uploader", uploader);
                        int vote = cursor.getInt(voteIndex);
                        stamp.put("vote", vote);
                        stamp.put("path", File.separator + "/collections" + File.separator + id +"." +format);
                        //delete file not available
                        boolean needRemove = false;
                        if(TextUtils.isEmpty(id)){
                            needRemove = true;
                        }
                        String path = buildStampPath(id, format);
                        File f = new File(path);
                        // A row goes to removeIds when its id is empty, its path leaves the
                        // collections folder or its file no longer exists, e.g. a row whose image
                        // was removed from storage.
                        if(!isInCollectionDir(path) || !f.exists()){
                            needRemove = true;
                        }
                        if(needRemove){
                            removeIds.put(stamp);
                        }else {
                            json.put(stamp);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    cursor.moveToNext();
                }
                cursor.close();

                if(removeIds.length()>0){
                    // The cursor is closed before the dropped rows are removed through
                    // delete(JSONArray), so the next read no longer returns them.
                    delete(removeIds);
                }
            }

            return json;
        }
    }

    /**
     * Finishes a save after HttpUtil's download: onDownloadSuccess votes for the stamp and then
     * inserts the row, while each failure path ends in mCallback.onError posted to sHandler.
     */
    public class StampCollectionCallback implements HttpUtil.DownloadCallback{

        JSONObject mStamp;
        Callback mCallback;
        public StampCollectionCallback(JSONObject stamp, Callback callback){
            mStamp = stamp;
            mCallback = callback;
        }

        @Override
        public void onPercentUpdate(String url, int percent) { }

        private void notifyError() {
            // Removes the downloaded file only when the stamp has no row yet, so a stamp already
            // in the collection keeps its image.
            if (!isVoted(mStamp)) {
                FileUtil.delete(buildStampPath(mStamp.optString("id"), mStamp.optString("format")));
            }
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(mCallback != null){
                        mCallback.onError();
                    }
                }
            });
        }

        @Override
        public void onDownloadSuccess(String unitId, String pathName) {

            // Votes +1 for the stamp id; the uuid and umd5 fields are added only when a user id is
            // stored.
            Map<String, String> params = HttpPostFetcher.createDefaultParams();
            params.put("action","vote");
            params.put("id", mStamp.optString("id"));
            params.put("vote", String.valueOf(1));
            String uuid = SimejiMutiPreference.getUserId(App.instance);
            if(!TextUtils.isEmpty(uuid)){
                params.put("uuid",uuid);
                // salted hash of the user id
                params.put("umd5", MD5Utils.MD5Encode(uuid+"SALT_PLACEHOLDER"));
            }
            try {
                String res = HttpUtil.post("http://stamp-server.example/passport/stamp/stamp", params, null);
                // An empty response, or a body whose "error" is 0 or absent, counts as success; a
                // non-zero error, an unparsable body or an IOException ends the save through
                // notifyError.
                if(!TextUtils.isEmpty(res)){
                    JSONObject vote = new JSONObject(res);
                    int error = vote.optInt("error");
                    if(error != 0){
                        notifyError();

                        return;
                    }
                }
            } catch (FileNotFoundException e){
                e.printStackTrace();
                notifyError();
                return;
            }catch (IOException e) {
                e.printStackTrace();
                notifyError();
                return;
            } catch (JSONException e) {
                e.printStackTrace();
                notifyError();
                return;
            }

            // The row is inserted on sHandler's thread before onSuccess; "time" is stored in
            // seconds, e.g. 12345678 ms becomes 12345.
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    Uri uri = mUri;
                    ContentValues v = new ContentValues();
                    v.put("_id", mStamp.optString("id"));
                    long time = System.currentTimeMillis() / 1000;
                    v.put("time", time);
                    v.put("format", mStamp.optString("format"));
                    v.put("portrait", mStamp.optString("portrait"));
                    v.put("uploader", mStamp.optString("uploader"));
                    v.put("vote", mStamp.optInt("vote"));
                    v.put("dtag", mStamp.optString("dtag"));
                    v.put("ctag", mStamp.optString("ctag"));
                    mContentResolver.insert(uri, v);

                    if (mCallback != null) {
                        mCallback.onSuccess();
                    }

                }
            });
        }

        @Override
        public void onDownloadFailed(String url, String headers) {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(mCallback != null){
                        mCallback.onError();
                    }
                }
            });
        }
    }
}
