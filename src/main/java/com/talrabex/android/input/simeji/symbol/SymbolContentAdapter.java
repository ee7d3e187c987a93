/*
 * Feeds a ViewPager with symbol pages from an ISymbolPage list, optionally inserting one extra ad
 * page at mAdPosition. A page item is the ISymbolPage itself, its display view tagged with that
 * page so isViewFromObject can match them, while the ad page item is a plain View. Pager positions
 * after the ad slot map to the list index one lower. For ASCII art the ad is not a page but a
 * header added to the first page through mAdLayout, and onAdViewChanged and clearData update
 * either form before asking the pager to refresh.
 */
package com.talrabex.android.input.simeji.symbol;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.talrabex.android.input.simeji.App;

import java.util.List;

import jp.obdanor.simeji.util.DensityUtil;

public class SymbolContentAdapter extends PagerAdapter implements SymbolManagerImpl.OnDataChangedListener {

    private List<ISymbolPage> mData;

    private View.OnClickListener mOnClickListener;

    /**
     * The page at pager position 0, kept so onHistoryChanged can refresh it.
     */
    private ISymbolPage mHistoryPage;

    private Context mContext;

    private int mType;

    private View mAdView;

    /**
     * Header that holds the ad on the ASCII art history page.
     */
    private RelativeLayout mAdLayout;

    /**
     * Pager position of the ad page, or -1 for none; onAdViewChanged sets it only for face and
     * emoji types.
     */
    private int mAdPosition = -1;

    public SymbolContentAdapter(Context ctx) {
        mContext = ctx;
    }

    public void setData(List<ISymbolPage> datas) {
        // Compared by identity, so passing the same list after changing its contents does not
        // refresh the pager.
        if (mData != datas) {
            mData = datas;
            notifyDataSetChanged();
        }
    }

    public void setOnClickListener(View.OnClickListener clickListener) {
        this.mOnClickListener = clickListener;
    }

    public void setType(int type) {
        this.mType = type;
    }

    /**
     * One extra item when an ad slot is set, e.g. 5 pages with an ad gives 6.
     */
    @Override
    public int getCount() {
        if (mData != null) {
            int count = mData.size();
            if (mAdPosition != -1) {
                count += 1;
            }
            return count;
        }
        return 0;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        boolean result = false;
        if (arg1 instanceof View) {
            result = arg0 == (View) arg1;
        } else if (arg1 instanceof ISymbolPage && mData != null) {
            // Page views carry their page as tag, set in instantiateItem.
            result = arg0.getTag() == arg1;
        }

        return result;
    }

    /**
     * Reports each page's pager position shifted past the ad slot, e.g. with the ad at 2 list page
     * 3 sits at 4. Pages no longer in the list, and the ad View item, return POSITION_NONE, so the
     * pager removes them after notifyDataSetChanged.
     */
    @Override
    public int getItemPosition(Object object) {
        if (object instanceof ISymbolPage && mData != null) {
            int index = mData.indexOf(object);
            if (index >= 0) {
                if (mAdPosition != -1 && index >= mAdPosition) {
                    return index + 1;
                }
                return index;
            }
        }

        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) {
            container.removeView((View) object);
        }

        if (object instanceof AbstractCachePage) {
            View view = ((AbstractCachePage) object).getRefView();
            if (view != null) {
                container.removeView(view);
            }
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object result;
        int index = position;
        // Map the pager position to a list index, e.g. with the ad at 2, position 3 reads index 2
        // while positions 0 and 1 read the same index.
        if (mAdPosition != -1 && mAdPosition < position) {
            index = position - 1;
        } else if (mAdPosition != -1 && mAdPosition > position) {
            index = position;
        } else if (mAdPosition == position) {
            index = -1;
        }

        // The ad slot gets a fresh wrapper around the shared ad view.
        if (position == mAdPosition && mType != SymbolDataContent.SYMBOL_TYPE_ASCIIART) {
            View view = getAdLayout();
            result = view;
            container.addView(view);
        } else {
            final ISymbolPage page = mData.get(index);
            result = page;
            final View view = page.getDisplayView(mContext, mOnClickListener);
            // The first page is treated as the history page.
            if (position == 0) {
                mHistoryPage = page;
                // hook for history page ad
                if (mType == SymbolDataContent.SYMBOL_TYPE_ASCIIART && mHistoryPage instanceof AaSymbolPage) {
                    // A header is added only when the page reports its ad view is not shown yet;
                    // the wrapper uses a fixed background color and 8dp margins on the left, top
                    // and right.
                    if (((AaSymbolPage) mHistoryPage).adViewNotDisplay()) {
                        mAdLayout = new RelativeLayout(App.instance);
                        AbsListView.LayoutParams rlp = new AbsListView.LayoutParams(
                                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
                        mAdLayout.setLayoutParams(rlp);
                        int color = 0xfffff8dc;
                        mAdLayout.setBackgroundColor(color);
                        if (mAdView != null) {
                            // A View can have only one parent, so its old layout is cleared before
                            // it moves here.
                            if (mAdView.getParent() instanceof RelativeLayout) {
                                ((RelativeLayout) mAdView.getParent()).removeAllViews();
                            }
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.MATCH_PARENT,
                                    RelativeLayout.LayoutParams.WRAP_CONTENT);
                            int margin = DensityUtil.dp2px(App.instance, 8.0F);
                            layoutParams.setMargins(margin, margin, margin, 0);
                            mAdLayout.addView(mAdView, layoutParams);
                        }
                        if (mHistoryPage instanceof AaSymbolPage) {
                            ((AaSymbolPage) mHistoryPage).addAdHeader(mAdLayout);
                        }
                    }
                }
            }
            // A page may hand back the view it returned before; it must leave its old parent
            // first, since addView throws for a child that already has one.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            view.setTag(result);
        }

        return result;
    }

    /**
     * Wraps the ad view to fill the page; with no ad view yet the page is empty.
     */
    private View getAdLayout() {
        RelativeLayout layout = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        if (mAdView != null) {
            if (mAdView.getParent() != null) {
                ((RelativeLayout) mAdView.getParent()).removeAllViews();
            }
            layout.addView(mAdView, rp);
        }

        return layout;
    }

    @Override
    public void onHistoryChanged() {
        if (mHistoryPage != null) {
            mHistoryPage.notifyDataSetChanged();
        }
    }

    /**
     * Face and emoji show the ad as its own page at the given position; other types drop the ad
     * page and move the view into the history header, if one exists.
     */
    @Override
    public void onAdViewChanged(View adView, int position) {
        if (mType == SymbolDataContent.SYMBOL_TYPE_FACE || mType == SymbolDataContent.SYMBOL_TYPE_EMOJI) {
            mAdPosition = position;
            mAdView = adView;
        } else {
            mAdPosition = -1;
            mAdView = adView;
            if (mAdLayout != null) {
                mAdLayout.removeAllViews();
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                int margin = DensityUtil.dp2px(App.instance, 8.0F);
                layoutParams.setMargins(margin, margin, margin, 0);
                if (mAdView != null && mAdView.getParent() instanceof RelativeLayout) {
                    ((RelativeLayout) mAdView.getParent()).removeAllViews();
                }
                mAdLayout.addView(mAdView, layoutParams);
            }
        }
        // Refresh so getCount and getItemPosition pick up the new slot.
        notifyDataSetChanged();
    }

    /**
     * Drops the ad in both its page and header forms.
     */
    @Override
    public void clearData() {
        mAdView = null;
        mAdPosition = -1;
        if (mAdLayout != null) {
            mAdLayout.removeAllViews();
        }
        notifyDataSetChanged();
    }

}
