/*
 * Shows the saved OCR items in a grid, or a guide view with an add button when there are none.
 * Items are loaded from OcrDataOperator on a background AsyncTask whenever the activity is created
 * and again on every resume, using the shared mSortNew order. The top-bar icon opens a popup menu
 * for switching the sort order or entering select mode. Select mode shows a footer with select-all
 * and delete, and the top-bar text ends it. initView must run before initTopView and the first
 * loadData, because loading needs mOperater, and the result handler uses mTopbar and both content
 * views.
 */
package jp.obdanor.simeji.cloudservices.ocr;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.ArrayList;
import java.util.List;

import jp.obdanor.simeji.cloudservices.ocr.data.OcrDataOperator;
import jp.obdanor.simeji.newsetting.SettingTopView;
import jp.obdanor.simeji.util.DensityUtil;

public class OcrAllItemFragment extends Fragment {

    private SettingTopView mTopbar;

    PopupWindow menu;

    GridView mGridView;
    OcrAllItemAdapter mAdapter;

    /**
     * Sort order passed to every load, including the reload on resume; only the menu's sort entry
     * changes it, so the chosen order survives leaving and returning.
     */
    boolean mSortNew = true;

    private boolean mGuideMode = true;

    private View mAllListView;
    private View mUserGuideView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ocr_main_layout, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView(getView());
        initTopView(getView());
        // Runs after both init calls because the load uses mOperater and its result handler
        // touches mTopbar and both content views.
        loadData(mSortNew);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads whenever the fragment resumes, so the grid is rebuilt from the store after
        // returning from another screen such as the result activity; on first display this follows
        // the load in onActivityCreated.
        loadData(mSortNew);
    }

    protected void initTopView(View rootView) {
        mTopbar = (SettingTopView) rootView.findViewById(R.id.top);
        mTopbar.setRightText(getResources().getText(R.string.ocr_menu_finish));
        mTopbar.getRightText().setTextSize(16);
        ViewGroup.LayoutParams params = mTopbar.getRightIcon().getLayoutParams();
        params.width = DensityUtil.dp2px(getActivity(), 48);
        params.height = DensityUtil.dp2px(getActivity(), 48);
        mTopbar.getRightIcon().setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mTopbar.setRightIcon(getResources().getDrawable(R.drawable.icon_topbar_right_setting));
        mTopbar.setRightIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is given the opposite of the current order: with mSortNew true it
                // receives false, labels its entry with the old-order string and, if tapped, sets
                // mSortNew to false before reloading.
                showMenu(!mSortNew);
            }
        });
        mTopbar.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right-hand text is visible only in select mode, so tapping it ends that
                // mode.
                changeToSelectMode(false);
            }
        });
        View backView = mTopbar.findViewById(R.id.setting_title_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Goes back through the activity's own back handling; skipped once the fragment is detached
     * and getActivity returns null.
     */
    public void finish() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    private void initView(View rootView) {
        mAllListView = rootView.findViewById(R.id.all_list);
        mUserGuideView = rootView.findViewById(R.id.user_guide);
        rootView.findViewById(R.id.add_img).setOnClickListener(mOnClickListener);

        initFooterView(rootView);
        mGridView = (GridView) rootView.findViewById(R.id.gridview);

        mOperater = new OcrDataOperator(getActivity());
        // The footer stays hidden until select mode is entered.
        mFooterView.setVisibility(View.GONE);
    }

    final void loadData(final boolean sortNew) {
        // Both content views stay hidden until the background load finishes and changeViewMode
        // reveals one of them.
        mAllListView.setVisibility(View.INVISIBLE);
        mUserGuideView.setVisibility(View.INVISIBLE);
        AsyncTask<Object, Object, List<OcrItem>> task = new AsyncTask<Object, Object, List<OcrItem>>() {

            @Override
            protected List<OcrItem> doInBackground(Object... params) {
                return getAllItem(sortNew);
            }

            @Override
            protected void onPostExecute(List<OcrItem> result) {
                // getAllItem never returns null, so an empty store lands here and shows the guide.
                if (result == null || result.size() <= 0) {
                    changeViewMode(true);
                } else {
                    // A new adapter is built on every load, so any earlier selection state is
                    // dropped.
                    mAdapter = new OcrAllItemAdapter(getActivity());
                    mAdapter.setOcrList(result);
                    mAdapter.setClickListener(mOcrItemClikListener);
                    mAdapter.setLongClickListener(mOcrItemLongClickListener);
                    mGridView.setAdapter(mAdapter);
                    changeViewMode(false);
                }
            }
        };
        task.execute();
    }

    /**
     * Guide mode hides both the top-bar icon and text, and list mode shows only the menu icon. The
     * footer is hidden in both, so a reload also closes select mode's footer.
     */
    final void changeViewMode(boolean isGuide) {
        mGuideMode = isGuide;
        if (!isGuide) {
            mTopbar.getRightIcon().setVisibility(View.VISIBLE);
            mTopbar.getRightText().setVisibility(View.GONE);
            mAllListView.setVisibility(View.VISIBLE);
            mUserGuideView.setVisibility(View.INVISIBLE);
        } else {
            mTopbar.getRightIcon().setVisibility(View.GONE);
            mTopbar.getRightText().setVisibility(View.GONE);
            mAllListView.setVisibility(View.INVISIBLE);
            mUserGuideView.setVisibility(View.VISIBLE);
        }

        if (mFooterView != null) {
            mFooterView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the background thread; a null from the store becomes an empty list, so the caller
     * only has to check the size.
     */
    final List<OcrItem> getAllItem(boolean sortNew) {
        List<OcrItem> l = mOperater.getAllOcrItem(sortNew);
        if (l == null) {
            l = new ArrayList<OcrItem>();
        }
        return l;
    }

    private View mFooterView;

    private OcrDataOperator mOperater;

    private void initFooterView(View rootView) {
        mFooterView = rootView.findViewById(R.id.footer);
        mFooterView.findViewById(R.id.footer_stamp_local_select_all).setOnClickListener(mOnClickListener);
        mFooterView.findViewById(R.id.footer_stamp_local_delete).setOnClickListener(mOnClickListener);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.footer_stamp_local_select_all:
                    if (mAdapter != null) {
                        mAdapter.selectAllItem();
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                case R.id.footer_stamp_local_delete:
                    if (mAdapter != null) {
                        final List<OcrItem> selectList = mAdapter.getSelectList();
                        final OcrDataOperator operator = new OcrDataOperator(getActivity());

                        for (OcrItem item : selectList) {
                            // Each selected item is deleted from the store by name before the
                            // adapter drops it, so the grid matches what was deleted.
                            operator.deleteOcrItem(item.name);
                        }
                        mAdapter.removeSelectList(selectList);
                        mAdapter.setSelectMode(false);
                        // If the adapter reports add mode after the removal the guide view is
                        // shown; otherwise the grid stays and only select mode is left.
                        if (mAdapter.isAddMode()) {
                            changeViewMode(true);
                        } else {
                            changeToSelectMode(false);
                        }
                    }
                    break;
                case R.id.add_img:
                    UserLog.addCount(getActivity(), 2192);
                    showAddDialog();
                    break;
            }
        }

    };

    View.OnClickListener mOcrItemClikListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag is the adapter's ViewHolder, whose position indexes the adapter's items.
            OcrAllItemAdapter.ViewHolder holder = (OcrAllItemAdapter.ViewHolder) v.getTag();

            // In select mode a tap only updates the selection for that position and redraws; no
            // screen is opened.
            if (mAdapter.isSelectMode()) {
                mAdapter.setSelectItem(holder.position);
                mAdapter.notifyDataSetChanged();
            } else {
                Object item = mAdapter.getItem(holder.position);
                if (item instanceof OcrAllItemAdapter.AddItem) {
                    showAddDialog();
                } else if (item instanceof OcrItem) {
                    // The tapped OcrItem travels to the result screen as a parcel under the
                    // "ocritem" key.
                    Intent intent = new Intent(getActivity(), OcrResultActivity.class);
                    intent.putExtra("ocritem", (OcrItem) item);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
            // Logged after every tap, whichever branch ran.
            UserLog.addCount(getActivity(), 2202);
        }
    };

    private OcrAddPhotoDialog mAddDialog;

    final void showAddDialog() {
        // A new dialog is made only when none is showing, so repeated taps do not stack dialogs.
        if (mAddDialog == null || !mAddDialog.isShowing()) {
            mAddDialog = new OcrAddPhotoDialog(getActivity());
            mAddDialog.show();
        }
    }

    View.OnLongClickListener mOcrItemLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            OcrAllItemAdapter.ViewHolder holder = (OcrAllItemAdapter.ViewHolder) v.getTag();
            Object item = mAdapter.getItem(holder.position);

            // Only real items are preselected; a long press on any other entry still switches to
            // select mode below, with nothing newly selected.
            if (item instanceof OcrItem) {
                mAdapter.setSelectMode(true);
                mAdapter.setSelectItem((OcrItem) item, true);
                mAdapter.notifyDataSetChanged();
            }
            changeToSelectMode(true);
            UserLog.addCount(getActivity(), 2203);
            // Returning true consumes the press, so the click listener does not also fire.
            return true;
        }
    };

    public void showMenu(final boolean sort) {
        // While a menu is showing, calling this closes it instead of opening a second one, so the icon
        // toggles the menu.
        if (menu != null && menu.isShowing()) {
            if (menu.isShowing()) {
                menu.dismiss();
            }
            menu = null;
            return;
        }

        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.ocr_menu_layout, null);
        TextView sortText = (TextView) contentView.findViewById(R.id.sort);
        if (sort) {
            sortText.setText(R.string.ocr_menu_sort_new);
        } else {
            sortText.setText(R.string.ocr_menu_sort_old);
        }
        sortText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen order is stored before reloading so later resumes keep it.
                mSortNew = sort;
                loadData(sort);
                // The menu field is assigned before the popup is shown, so it is set by the time
                // this runs.
                menu.dismiss();
                UserLog.addCount(getActivity(), 2204);

            }
        });
        TextView edit = (TextView) contentView.findViewById(R.id.edit);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeToSelectMode(true);
                menu.dismiss();
                UserLog.addCount(getActivity(), 2205);

            }
        });

        menu = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        menu.setTouchable(true);
        menu.setOutsideTouchable(true);
        // Focusable, so a tap outside, on the icon too, only closes the menu.
        menu.setFocusable(true);
        menu.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        menu.showAsDropDown(mTopbar.getRightIcon());
    }

    /**
     * Does nothing until a load with items has created an adapter. Entering select mode shows the
     * footer and swaps the menu icon for the finish text; leaving reverses both.
     */
    protected void changeToSelectMode(boolean select) {
        if (mAdapter != null) {
            if (select) {
                if (mFooterView != null) {
                    mFooterView.setVisibility(View.VISIBLE);
                }
                mAdapter.setSelectMode(true);
                mAdapter.notifyDataSetChanged();

                mTopbar.getRightIcon().setVisibility(View.GONE);
                mTopbar.getRightText().setVisibility(View.VISIBLE);
            } else {
                if (mFooterView != null) {
                    mFooterView.setVisibility(View.GONE);
                }
                mAdapter.setSelectMode(false);
                mAdapter.notifyDataSetChanged();

                mTopbar.getRightIcon().setVisibility(View.VISIBLE);
                mTopbar.getRightText().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns false when this press was used to leave select mode, and true when nothing was
     * handled here, leaving the caller to decide whether to go back.
     */
    public boolean onBackPress() {
        if (mAdapter != null && mAdapter.isSelectMode()) {
            changeToSelectMode(false);
            return false;
        }
        return true;
    }
}
