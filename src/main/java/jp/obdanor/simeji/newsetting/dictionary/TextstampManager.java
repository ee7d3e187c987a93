package jp.obdanor.simeji.newsetting.dictionary;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's own text stamps (text art), kept in the app-private file textstamp.dat that the
 * keyboard's text-art pages read as their last page. Changes are written by save().
 */
public class TextstampManager {

    /** The file read by AsciiArtSymbolDataManager as its user page. */
    public static final String FILE_NAME = "textstamp.dat";

    private final Context mContext;

    private final List<String> mAas;

    public TextstampManager(Context context) {
        mContext = context;
        mAas = PhraseFile.read(context, FILE_NAME);
    }

    public List<String> getAll() {
        return new ArrayList<String>(mAas);
    }

    public String getAa(int index) {
        if (index < 0 || index >= mAas.size()) {
            return null;
        }
        return mAas.get(index);
    }

    public void setAa(int index, String aa) {
        if (index >= 0 && index < mAas.size()) {
            mAas.set(index, aa);
        }
    }

    public void addAa(String aa) {
        mAas.add(aa);
    }

    public void remove(int index) {
        if (index >= 0 && index < mAas.size()) {
            mAas.remove(index);
        }
    }

    public void save() {
        PhraseFile.write(mContext, FILE_NAME, mAas);
    }
}
