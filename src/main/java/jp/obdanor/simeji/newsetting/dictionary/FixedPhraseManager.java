package jp.obdanor.simeji.newsetting.dictionary;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's own fixed phrases, kept in the app-private file fixedPhrase.dat that the keyboard's
 * fixed-phrase page reads as its dictionary page. Each change is reported to the listener.
 */
public class FixedPhraseManager {

    public interface Callback {
        void onDataChanged();
    }

    /** The file read by FixedPhraseSymbolDataManager as its dictionary. */
    public static final String FILE_NAME = "fixedPhrase.dat";

    private static FixedPhraseManager sInstance;

    private final Context mContext;

    private List<String> mPhrases = new ArrayList<String>();

    private Callback mListener;

    private boolean mFromPage;

    private FixedPhraseManager(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized FixedPhraseManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FixedPhraseManager(context);
        }
        return sInstance;
    }

    /** Whether the screen was opened from the keyboard's fixed-phrase page. */
    public void setFromPage(boolean fromPage) {
        mFromPage = fromPage;
    }

    public boolean isFromPage() {
        return mFromPage;
    }

    public void setOnDataChangeListener(Callback listener) {
        mListener = listener;
    }

    public void loadDataFromFile() {
        mPhrases = PhraseFile.read(mContext, FILE_NAME);
        notifyChanged();
    }

    public void saveDataToFile() {
        PhraseFile.write(mContext, FILE_NAME, mPhrases);
    }

    /** Drops the shared instance; the next getInstance starts afresh. */
    public void release() {
        synchronized (FixedPhraseManager.class) {
            if (sInstance == this) {
                sInstance = null;
            }
        }
        mListener = null;
    }

    public List<String> getUserDictionary() {
        return new ArrayList<String>(mPhrases);
    }

    public String getFixPhraseAtPosition(int position) {
        if (position < 0 || position >= mPhrases.size()) {
            return null;
        }
        return mPhrases.get(position);
    }

    public void addFixedPhrase(String phrase) {
        mPhrases.add(phrase);
        notifyChanged();
    }

    public void editFixedPhrase(int position, String phrase) {
        if (position >= 0 && position < mPhrases.size()) {
            mPhrases.set(position, phrase);
            notifyChanged();
        }
    }

    public void removeFixedPhrase(int position) {
        if (position >= 0 && position < mPhrases.size()) {
            mPhrases.remove(position);
            notifyChanged();
        }
    }

    private void notifyChanged() {
        if (mListener != null) {
            mListener.onDataChanged();
        }
    }
}
