/*
 * Feeds a list view with the user's locally stored stamps, arranged as sections that each pair a
 * header row with content rows. Callers hand in JSON arrays through the setters, and every setter
 * and toggle ends in notifyDataSetChanged, which recomputes the row count before the base adapter
 * redraws. getItemViewType, getItemCategory and getDownloadedPosition each work out a row's
 * meaning from its position by walking the same fixed order: custom first, then upload and
 * collection only when non-empty, then downloaded. In delete mode each stamp shows a selection
 * mark backed by a per-section boolean array, and the getSelected methods read those arrays back
 * against the matching data.
 */
package jp.obdanor.simeji.stamp.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.Arrays;

import jp.obdanor.simeji.stamp.data.StampDataManager;
import jp.obdanor.simeji.stamp.data.StampImageHelper;
import jp.obdanor.simeji.widget.AbstractHolderAdapter;
import jp.obdanor.simeji.widget.AbstractHolderAdapter.ViewHolder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Three view types are used: section headers, four-slot stamp rows and one row per downloaded
 * stamp. createViewHolder picks the layout and bindView fills it, both from the same position
 * mapping.
 */
public class StampLocalAdapter extends AbstractHolderAdapter<AbstractHolderAdapter.ViewHolder> {

    /**
     * Section ids are also the category stored in each LocalStampPreview tag and in the header's
     * more-button tag, and the key accepted by changeSelected and getDataByCategory.
     */
    public static final int CATEGORY_CUSTOM = 0;

    public static final int CATEGORY_UPLOAD = 1;

    public static final int CATEGORY_COLLECTION = 2;

    public static final int CATEGORY_DOWNLOADED = 3;

    /**
     * Only getDataByCategory uses this id, to return the merged custom-plus-collection list.
     */
    public static final int CATEGORY_NEW_CUSTOM = 4;

    /**
     * Slots per stamp row, matching the four views the row holder looks up. In the custom row slot
     * 0 holds the add tile, so only three stamps fit there.
     */
    private static final int ROW_COUNT = 4;

    /**
     * View types returned by getItemViewType; getViewTypeCount reports three to match.
     */
    private static final int ITEM_TYPE_CATEGORY = 0;

    private static final int ITEM_TYPE_LOCAL = 1;

    private static final int ITEM_TYPE_DOWNLOADED = 2;

    private Context mContext;

    /**
     * Number of list rows, cached by computeCount on every notifyDataSetChanged.
     */
    private int mCount;

    private JSONArray mCustomData;

    private JSONArray mUploadData;

    private JSONArray mCollectionData;

    private JSONArray mDownloadData;

    /**
     * Custom entries followed by mNewCollectionData entries, rebuilt by setNewCustomData; the
     * custom row and its selection flags index into this list.
     */
    private JSONArray mNewCustomData;

    /**
     * Collection entries passed to setCollectionData; they are shown inside the custom section,
     * not in a section of their own.
     */
    private JSONArray mNewCollectionData;

    /**
     * Toggled by setDeleteMode; binding reads it to show or hide the selection marks on stamp
     * tiles and download rows.
     */
    private boolean mIsDeleteMode;

    private boolean[] mCustomSelections;

    /**
     * One flag per custom-row slot after the add tile, so at most three; flag i belongs to
     * mNewCustomData entry i.
     */
    private boolean[] mNewCustomSelections;

    /**
     * At most four flags, one per slot of the single upload row.
     */
    private boolean[] mUploadSelections;

    private boolean[] mCollectionSelections;

    /**
     * One flag per downloaded entry, since each downloaded stamp has its own row.
     */
    private boolean[] mDownloadSelections;

    /**
     * Shared by every stamp tile; the listener can read the tile's LocalStampPreview tag, which is
     * null for the add tile.
     */
    private View.OnClickListener mLocalStampListener;

    private View.OnLongClickListener mLocalStampLongListener;

    private StampDataManager mManager;

    public StampLocalAdapter(Context context, StampDataManager manager) {
        super();
        mContext = context;
        mManager = manager;
    }


    /**
     * The merged list and its selection flags are rebuilt as well, so the custom row shows the new
     * data.
     */
    public void setCustomData(JSONArray customData) {
        mCustomData = customData;
        setNewCustomData();
    }

    public void setUploadData(JSONArray uploadData) {
        mUploadData = uploadData;
        if (mUploadData == null) {
            mUploadSelections = null;
        } else {
            // Only the first four uploads are displayed, so only they can be selected; for example
            // 7 uploads give 4 flags. Replacing the data also clears earlier selections.
            mUploadSelections = new boolean[Math.min(4, mUploadData.length())];
        }
        notifyDataSetChanged();
    }

    /**
     * Collection data is merged into the custom section through setNewCustomData; mCollectionData,
     * which decides the separate collection section, is not touched here.
     */
    public void setCollectionData(JSONArray collectionData) {
        mNewCollectionData = collectionData;
        setNewCustomData();
    }

    /**
     * Copies entries one by one into a new array, custom entries first, so an index below
     * mCustomData.length() is a custom stamp. A failing get skips only that entry.
     */
    public void setNewCustomData(){
        mNewCustomData = new JSONArray();
        if (mCustomData != null) {
            for (int i = 0; i < mCustomData.length(); i++) {
                try {
                    mNewCustomData.put(mCustomData.get(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if (mNewCollectionData != null) {
            for (int i = 0; i < mNewCollectionData.length(); i++) {
                try {
                    mNewCustomData.put(mNewCollectionData.get(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // The flags match the three stamp slots of the custom row; for example 2 custom and 5
        // collection entries make 7 merged entries and 3 flags. Reallocating drops all prior
        // selections.
        mNewCustomSelections = new boolean[Math.min(3, mNewCustomData.length())];
        notifyDataSetChanged();
    }

    /**
     * Clears only the merged list. Binding then shows the custom row with just the add tile and a
     * count of 0, while mNewCustomSelections keeps its old size.
     */
    public void resetCustomData(){
        mNewCustomData = null;
        notifyDataSetChanged();
    }

    public void setDownloadData(JSONArray downloadData) {
        mDownloadData = downloadData;
        if (mDownloadData == null) {
            mDownloadSelections = null;
        } else
            mDownloadSelections = new boolean[mDownloadData.length()];
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        computeCount();
        super.notifyDataSetChanged();
    }

    public void setLocalStampClickListener(View.OnClickListener listener) {
        mLocalStampListener = listener;
    }

    public void setLocalStampLongClickListener(View.OnLongClickListener listener) {
        mLocalStampLongListener = listener;
    }

    public boolean isDeleteMode() {
        return mIsDeleteMode;
    }

    /**
     * The custom header and row are always present (2). Upload and collection each add a header
     * and one row when non-empty, and downloads add one header plus one row per entry. For example
     * 3 uploads, no collection and 4 downloads give 2 + 2 + 5 = 9 rows.
     */
    private void computeCount() {
        mCount = 2;
        if (mUploadData != null && mUploadData.length() > 0) {
            mCount += 2;
        }
        if (mCollectionData != null && mCollectionData.length() > 0) {
            mCount += 2;
        }
        if (mDownloadData != null && mDownloadData.length() > 0) {
            mCount += mDownloadData.length() + 1;
        }
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public Object getItem(int position) {
        // Rows are resolved through the position mapping rather than item objects, so no item or
        // id is exposed.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    protected AbstractHolderAdapter.ViewHolder createViewHolder(int position, ViewGroup parent) {
        AbstractHolderAdapter.ViewHolder holder = null;
        // The downloaded case ends its block and reaches the shared break; an unknown type leaves
        // holder null.
        switch (getItemViewType(position)) {
            case ITEM_TYPE_CATEGORY: {
                View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_stamp_local_category, parent, false);
                holder = new StampLocalCategoryViewHolder(this, itemView);
                break;
            }
            case ITEM_TYPE_LOCAL: {
                View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_stamp_local_stamps, parent, false);
                holder = new StampLocalStampsViewHolder(this, itemView);
                break;
            }
            case ITEM_TYPE_DOWNLOADED: {
                View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_stamp_local_download, parent, false);
                holder = new StampLocalDownloadedViewHolder(this, itemView);
            }
            break;
        }
        return holder;
    }

    @Override
    protected void bindView(AbstractHolderAdapter.ViewHolder holder, int position) {
        // Each holder is cast by the same view type that chose it in createViewHolder, so the
        // casts hold as long as both methods use getItemViewType.
        switch (getItemViewType(position)) {
            case ITEM_TYPE_CATEGORY:
                bindLocalCategory((StampLocalCategoryViewHolder) holder, position);
                break;
            case ITEM_TYPE_LOCAL:
                bindLocalStamps((StampLocalStampsViewHolder) holder, position);
                break;
            case ITEM_TYPE_DOWNLOADED: {
                StampLocalDownloadedViewHolder downloadHolder = (StampLocalDownloadedViewHolder) holder;
                try {
                    int ip;
                    JSONObject jsonObject;
                    // Translates the list position into an index into mDownloadData; the same
                    // index picks the selection flag.
                    ip = getDownloadedPosition(position);
                    jsonObject = mDownloadData.getJSONObject(ip);
                    downloadHolder.title.setText(jsonObject.optString("title"));
                    downloadHolder.subtitle.setText(jsonObject.optString("subtitle"));
                    StampImageHelper.loadStampIcon(mContext,mManager,jsonObject,downloadHolder.icon);
                    // The selection mark appears only in delete mode; GONE lets the row close the
                    // gap otherwise.
                    if (mIsDeleteMode) {
                        downloadHolder.select.setVisibility(View.VISIBLE);
                        downloadHolder.select.setSelected(mDownloadSelections[ip]);
                    } else {
                        downloadHolder.select.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;
        }
    }

    private void bindLocalStamps(StampLocalStampsViewHolder holder, int position) {
        // Only rows of type ITEM_TYPE_LOCAL reach here, so the downloaded category has no case.
        switch (getItemCategory(position)) {
            case CATEGORY_CUSTOM:
                // Slot 0 is the fixed add tile. It carries a null tag so the click listener can
                // tell it apart from a stamp, and it is never selectable.
                holder.views[0].setVisibility(View.VISIBLE);
                holder.previews[0].setImageResource(R.drawable.stamp_new);
                holder.selections[0].setVisibility(View.INVISIBLE);
                holder.views[0].setTag(null);
                holder.views[0].setOnClickListener(mLocalStampListener);
                holder.views[0].setOnLongClickListener(mLocalStampLongListener);
                for (int i = 1; i < ROW_COUNT; i++) {
                    // Slot i shows merged entry i - 1; for example with 2 entries, slots 1 and 2
                    // are filled and slot 3 is hidden.
                    if (mNewCustomData != null && i <= mNewCustomData.length()) {
                        try {
                            JSONObject jsonObject = mNewCustomData.getJSONObject(i - 1);
                            holder.views[i].setVisibility(View.VISIBLE);
                            // The tag's position is the merged index, which is what changeSelected
                            // and getSelectedCustomOrCollection use against mNewCustomSelections.
                            holder.views[i].setTag(new LocalStampPreview(CATEGORY_CUSTOM, i - 1));
                            holder.views[i].setOnClickListener(mLocalStampListener);
                            holder.views[i].setOnLongClickListener(mLocalStampLongListener);
                            // A non-empty vote field is what marks a merged entry as coming from
                            // the collection list; getSelectedCustomOrCollection relies on the
                            // same test.
                            if(!TextUtils.isEmpty(jsonObject.optString("vote"))) {
                                //collection stamp
                                StampImageHelper.loadCollectionStamp(mContext, jsonObject, mManager, holder.previews[i], false);
                            }else {
                                //custom stamp
                                StampImageHelper.loadCustomStamp(mContext, jsonObject, holder.previews[i]);
                            }
                            if (mIsDeleteMode) {
                                holder.selections[i].setVisibility(View.VISIBLE);
                                // Flag index i - 1 matches the merged entry; setNewCustomData
                                // sizes the array to min(3, length), together with the list this
                                // slot reads.
                                holder.selections[i].setSelected(mNewCustomSelections[i - 1]);
                            } else {
                                holder.selections[i].setVisibility(View.INVISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        holder.views[i].setVisibility(View.INVISIBLE);
                    }
                }
                break;
            case CATEGORY_UPLOAD:
                for (int i = 0; i < ROW_COUNT; i++) {
                    // This row exists only when mUploadData is non-empty, so the array is present
                    // here; slots beyond its length are hidden.
                    if (i < mUploadData.length()) {
                        holder.views[i].setVisibility(View.VISIBLE);
                        holder.views[i].setTag(new LocalStampPreview(CATEGORY_UPLOAD, i));
                        holder.views[i].setOnClickListener(mLocalStampListener);
                        holder.views[i].setOnLongClickListener(mLocalStampLongListener);
                        try {
                            JSONObject jsonObject = mUploadData.getJSONObject(i);
                            // The entry's stamp string is handed to Picasso as the image source
                            // and loaded into the slot.
                            Picasso.with(mContext.getApplicationContext()).load(jsonObject.optString("stamp")).into(holder.previews[i]);
                            holder.selections[i].setVisibility(View.INVISIBLE);
                            if (mIsDeleteMode) {
                                holder.selections[i].setVisibility(View.VISIBLE);
                                holder.selections[i].setSelected(mUploadSelections[i]);
                            } else {
                                holder.selections[i].setVisibility(View.INVISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        holder.views[i].setVisibility(View.INVISIBLE);
                    }
                }
                break;
            case CATEGORY_COLLECTION:
                for (int i = 0; i < ROW_COUNT; i++) {
                    // Follows the same four-slot pattern as uploads, filled from mCollectionData,
                    // whose non-empty check also decides whether this row exists.
                    if (i < mCollectionData.length()) {
                        holder.views[i].setVisibility(View.VISIBLE);
                        holder.views[i].setTag(new LocalStampPreview(CATEGORY_COLLECTION, i));
                        holder.views[i].setOnClickListener(mLocalStampListener);
                        holder.views[i].setOnLongClickListener(mLocalStampLongListener);
                        try {
                            JSONObject jsonObject = mCollectionData.getJSONObject(i);
                            StampImageHelper.loadCollectionStamp(mContext,jsonObject,mManager,holder.previews[i], false);
                            if (mIsDeleteMode) {
                                holder.selections[i].setVisibility(View.VISIBLE);
                                holder.selections[i].setSelected(mCollectionSelections[i]);
                            } else {
                                holder.selections[i].setVisibility(View.INVISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        holder.views[i].setVisibility(View.INVISIBLE);
                    }
                }
                break;
        }
    }

    private void bindLocalCategory(StampLocalCategoryViewHolder holder, int position) {
        int category = getItemCategory(position);
        // The more button's tag carries the section id, so the shared more listener can tell which
        // section was tapped.
        holder.more.setTag(Integer.valueOf(category));
        // Position 0 is the first header, which needs no divider above it.
        if (position == 0) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        switch (category) {
            case CATEGORY_CUSTOM:
                holder.title.setText(R.string.stamp_custom_title);
                // The count is taken from the merged list, so collection stamps are counted in the
                // custom section too; the more button is hidden when there is nothing to list.
                int customCount = mNewCustomData != null ? mNewCustomData.length() : 0;
                holder.count.setVisibility(View.VISIBLE);
                holder.count.setText(mContext.getResources().getString(R.string.stamp_local_count, customCount));
                if (customCount > 0) {
                    holder.more.setVisibility(View.VISIBLE);
                } else {
                    holder.more.setVisibility(View.GONE);
                }
                break;
            case CATEGORY_UPLOAD:
                holder.title.setText(R.string.stamp_upload_title);
                int uploadCount = mUploadData != null ? mUploadData.length() : 0;
                // Upload headers show no count but always offer more.
                holder.count.setVisibility(View.GONE);
                holder.more.setVisibility(View.VISIBLE);
                break;
            case CATEGORY_COLLECTION:
                holder.title.setText(R.string.stamp_collection_title);
                int collectCount = mCollectionData != null ? mCollectionData.length() : 0;
                holder.count.setVisibility(View.VISIBLE);
                holder.count.setText(mContext.getResources().getString(R.string.stamp_local_count, collectCount));
                holder.more.setVisibility(View.VISIBLE);
                break;
            case CATEGORY_DOWNLOADED:
                holder.title.setText(R.string.stamp_download_title);
                // INVISIBLE rather than GONE keeps the space of count and more while hiding them.
                holder.count.setVisibility(View.INVISIBLE);
                holder.more.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Walks the same section order as getItemViewType but answers which section a row belongs to.
     * For example, with uploads and no collection, positions 2 and 3 give upload and any later
     * position gives downloaded.
     */
    private int getItemCategory(int position) {
        int category;
        if (position <= 1) {
            category = CATEGORY_CUSTOM;
        } else {
            int offset = position - 2;
            if (mUploadData != null && mUploadData.length() > 0) {
                if (offset <= 1) {
                    return CATEGORY_UPLOAD;
                }
                offset -= 2;
            }
            if (mCollectionData != null && mCollectionData.length() > 0 && offset <= 1) {
                category = CATEGORY_COLLECTION;
            } else {
                category = CATEGORY_DOWNLOADED;
            }
        }
        return category;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the three ITEM_TYPE values so the list keeps separate recycled views for
        // each.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Within the custom, upload and collection sections, the first of their two rows (even
        // offset) is the header and the second is the stamp row. After skipping the sections
        // present, offset 0 is the downloaded header and every later offset is a downloaded entry.
        // For example, with no uploads and a collection present, position 4 gives offset 2, which
        // becomes 0 after skipping the collection, so it is a header.
        int viewType;
        if (position <= 1) {
            viewType = position % 2 == 0 ? ITEM_TYPE_CATEGORY : ITEM_TYPE_LOCAL;
        } else {
            int offset = position - 2;
            if (mUploadData != null && mUploadData.length() > 0) {
                if (offset <= 1) {
                    return offset % 2 == 0 ? ITEM_TYPE_CATEGORY : ITEM_TYPE_LOCAL;
                } else {
                    offset -= 2;
                }
            }
            if (mCollectionData != null && mCollectionData.length() > 0) {
                if (offset <= 1) {
                    return offset % 2 == 0 ? ITEM_TYPE_CATEGORY : ITEM_TYPE_LOCAL;
                } else {
                    offset -= 2;
                }
            }
            viewType = offset == 0 ? ITEM_TYPE_CATEGORY : ITEM_TYPE_DOWNLOADED;
        }
        return viewType;
    }

    /**
     * Custom returns only the custom array, and collection returns the array given to
     * setCollectionData; the merged list is reached through CATEGORY_NEW_CUSTOM. Unknown ids
     * return null.
     */
    public JSONArray getDataByCategory(int category) {
        JSONArray data = null;
        switch (category) {
            case CATEGORY_CUSTOM:
                data = mCustomData;
                break;
            case CATEGORY_UPLOAD:
                data = mUploadData;
                break;
            case CATEGORY_COLLECTION:
                data = mNewCollectionData;
                break;
            case CATEGORY_DOWNLOADED:
                data = mDownloadData;
                break;
            case CATEGORY_NEW_CUSTOM:
                data = mNewCustomData;
                break;
            default:
                break;
        }
        return data;
    }

    /**
     * Subtracts the rows that come before the first downloaded entry: 2 for custom, 2 for each
     * non-empty upload or collection section, then 1 for the downloaded header. For example, with
     * uploads only, position 5 gives 5 - 2 - 2 - 1 = 0. The result is meaningful only for
     * downloaded rows; earlier positions come out negative.
     */
    public int getDownloadedPosition(int position) {
        int ip = position - 2;
        if (mUploadData != null && mUploadData.length() > 0) {
            ip = ip - 2;
        }
        if (mCollectionData != null && mCollectionData.length() > 0) {
            ip = ip - 2;
        }
        ip = ip - 1;
        return ip;
    }

    /**
     * Sets the flags of every section at once, then redraws so the marks show the new state.
     */
    public void selectAll(boolean selectState) {
        if (mNewCustomSelections != null) {
            Arrays.fill(mNewCustomSelections, selectState);
        }
        if (mUploadSelections != null) {
            Arrays.fill(mUploadSelections, selectState);
        }
        if (mCollectionSelections != null) {
            Arrays.fill(mCollectionSelections, selectState);
        }
        if (mDownloadSelections != null) {
            Arrays.fill(mDownloadSelections, selectState);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns null when no flags array exists; otherwise returns a new array of the selected
     * merged entries, custom and collection mixed, in list order.
     */
    public JSONArray getSelectedCustomStamp() {
        JSONArray jsonArray = null;
        if (mNewCustomSelections != null) {
            jsonArray = new JSONArray();
            for (int i = 0; i < mNewCustomSelections.length; i++) {
                boolean b = mNewCustomSelections[i];
                if (b) {
                    try {
                        jsonArray.put(mNewCustomData.get(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return jsonArray;
    }

    /**
     * Follows the same pattern over the up to four displayed uploads; flag i pairs with
     * mUploadData entry i.
     */
    public JSONArray getSelectedUploadStamp() {
        JSONArray jsonArray = null;
        if (mUploadSelections != null) {
            jsonArray = new JSONArray();
            for (int i = 0; i < mUploadSelections.length; i++) {
                boolean b = mUploadSelections[i];
                if (b) {
                    try {
                        jsonArray.put(mUploadData.get(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return jsonArray;
    }

    /**
     * Covers every downloaded entry, since each one has its own flag.
     */
    public JSONArray getSelectedOnlineStamp() {
        JSONArray jsonArray = null;
        if (mDownloadSelections != null) {
            jsonArray = new JSONArray();
            for (int i = 0; i < mDownloadSelections.length; i++) {
                boolean b = mDownloadSelections[i];
                if (b) {
                    try {
                        jsonArray.put(mDownloadData.get(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return jsonArray;
    }

    public JSONArray getSelectedCollectionStamp() {
        JSONArray jsonArray = null;
        if (mCollectionSelections != null) {
            jsonArray = new JSONArray();
            for (int i = 0; i < mCollectionSelections.length; i++) {
                boolean b = mCollectionSelections[i];
                if (b) {
                    try {
                        jsonArray.put(mCollectionData.get(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return jsonArray;
    }

    /**
     * Splits the selected merged entries by the vote test used when binding: CATEGORY_CUSTOM keeps
     * those without a vote, CATEGORY_COLLECTION keeps those with one, and any other id yields an
     * empty array. Returns null only when no flags array exists.
     */
    public JSONArray getSelectedCustomOrCollection(int category){
        JSONArray jsonArray = null;
        if (mNewCustomSelections != null) {
            jsonArray = new JSONArray();
            for (int i = 0; i < mNewCustomSelections.length; i++) {
                boolean b = mNewCustomSelections[i];
                if (b) {
                    try {
                        JSONObject object = mNewCustomData.getJSONObject(i);
                        String nextModify = object.optString("vote");

                        switch (category){
                            case CATEGORY_CUSTOM:
                                if(TextUtils.isEmpty(nextModify)) {
                                    jsonArray.put(mNewCustomData.get(i));
                                }
                                break;
                            case CATEGORY_COLLECTION:
                                if(!TextUtils.isEmpty(nextModify)) {
                                    jsonArray.put(mNewCustomData.get(i));
                                }
                                break;
                             default:
                                 break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return jsonArray;
    }

    /**
     * Rebinding is needed so every visible row shows or hides its selection mark; existing flags
     * are kept.
     */
    public void setDeleteMode(boolean deleteMode) {
        mIsDeleteMode = deleteMode;
        notifyDataSetChanged();
    }

    public void clearSelect() {
        if (mNewCustomSelections != null) {
            Arrays.fill(mNewCustomSelections, false);
        }
        if (mUploadSelections != null) {
            Arrays.fill(mUploadSelections, false);
        }
        if (mCollectionSelections != null) {
            Arrays.fill(mCollectionSelections, false);
        }
        if (mDownloadSelections != null) {
            Arrays.fill(mDownloadSelections, false);
        }
        notifyDataSetChanged();
    }

    /**
     * position is the index inside the section's flags array, that is the LocalStampPreview
     * position for stamp tiles or getDownloadedPosition for download rows, and it must be below
     * that array's length. An unknown category or a missing array only triggers a redraw.
     */
    public void changeSelected(int category, int position) {
        boolean[] sel = null;
        switch (category) {
            case CATEGORY_CUSTOM:
                sel = mNewCustomSelections;
                break;
            case CATEGORY_UPLOAD:
                sel = mUploadSelections;
                break;
            case CATEGORY_COLLECTION:
                sel = mCollectionSelections;
                break;
            case CATEGORY_DOWNLOADED:
                sel = mDownloadSelections;
                break;
        }
        if (sel != null) {
            sel[position] = !sel[position];
        }
        notifyDataSetChanged();
    }

    /**
     * Looks up an entry by data index, with bounds checks; returns null for an out-of-range
     * position, missing data or a non-object entry.
     */
    public JSONObject getDownloadStamp(int position) {
        if (position >= 0 && mDownloadData != null && position < mDownloadData.length()) {
            try {
                return mDownloadData.getJSONObject(position);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Read when a header holder is built, so it must be set before headers are first created;
     * holders made earlier keep the listener they saw.
     */
    View.OnClickListener mMoreClickListener;

    public void setOnMoreClickListener(View.OnClickListener listener) {
        mMoreClickListener = listener;
    }

    /**
     * Tag object attached to each stamp tile, giving listeners the section id and the index to
     * pass to changeSelected.
     */
    public static class LocalStampPreview {
        public LocalStampPreview(int category, int position) {
            this.category = category;
            this.position = position;
        }

        public int category;

        public int position;
    }

    public static class StampLocalCategoryViewHolder extends AbstractHolderAdapter.ViewHolder {

        final StampLocalAdapter adapter;
        View divider;
        TextView title;
        TextView count;
        TextView more;

        public StampLocalCategoryViewHolder(StampLocalAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            divider = itemView.findViewById(R.id.divider);
            title = (TextView) itemView.findViewById(R.id.item_stamp_local_title);
            count = (TextView) itemView.findViewById(R.id.item_stamp_local_count);
            more = (TextView) itemView.findViewById(R.id.item_stamp_local_more);
            // Picks up the adapter's current more listener once, at creation; later calls to
            // setOnMoreClickListener do not reach this holder.
            more.setOnClickListener(adapter.mMoreClickListener);
        }
    }

    public static class StampLocalStampsViewHolder extends AbstractHolderAdapter.ViewHolder {

        final StampLocalAdapter adapter;
        /**
         * Four parallel slots, matching ROW_COUNT; index i in each array belongs to the same tile.
         */
        View[] views = new View[4];
        ImageView[] previews = new ImageView[4];
        ImageView[] selections = new ImageView[4];

        public StampLocalStampsViewHolder(StampLocalAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;

            views[0] = itemView.findViewById(R.id.item_stamp_local_0);
            previews[0] = (ImageView) views[0].findViewById(R.id.item_stamp_preview_0);
            selections[0] = (ImageView) views[0].findViewById(R.id.item_stamp_preview_select_0);

            views[1] = itemView.findViewById(R.id.item_stamp_local_1);
            previews[1] = (ImageView) views[1].findViewById(R.id.item_stamp_preview_1);
            selections[1] = (ImageView) views[1].findViewById(R.id.item_stamp_preview_select_1);

            views[2] = itemView.findViewById(R.id.item_stamp_local_2);
            previews[2] = (ImageView) views[2].findViewById(R.id.item_stamp_preview_2);
            selections[2] = (ImageView) views[2].findViewById(R.id.item_stamp_preview_select_2);

            views[3] = itemView.findViewById(R.id.item_stamp_local_3);
            previews[3] = (ImageView) views[3].findViewById(R.id.item_stamp_preview_3);
            selections[3] = (ImageView) views[3].findViewById(R.id.item_stamp_preview_select_3);
        }
    }

    public static class StampLocalDownloadedViewHolder extends AbstractHolderAdapter.ViewHolder {

        final StampLocalAdapter adapter;
        public ImageView icon;
        public ImageView select;
        public TextView title;
        public TextView subtitle;

        public StampLocalDownloadedViewHolder(StampLocalAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            icon = (ImageView) itemView.findViewById(R.id.item_stamp_local_download_icon);
            select = (ImageView) itemView.findViewById(R.id.item_stamp_local_download_select);
            title = (TextView) itemView.findViewById(R.id.item_stamp_local_download_title);
            subtitle = (TextView) itemView.findViewById(R.id.item_stamp_local_download_subtitle);
        }
    }
}
