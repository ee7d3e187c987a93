/*
 * Hosts three inflated intro panels and shows one at a time: a cloud-engine prompt, an
 * extension-dictionary prompt, and a paged new-feature guide. The constructor's isNew flag picks
 * the guide or the cloud prompt. Skipping the cloud prompt swaps in the dictionary prompt only
 * when isNeedExtDict() says one is needed. Every other choice saves preferences, logs a count, or
 * pages forward, and the final choice calls close(). close() runs the registered IPopupWindowClose
 * callback and then drops the views and lists, so an instance is not meant to be shown again
 * afterwards.
 */
package jp.obdanor.simeji.popupsetting;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrabex.android.input.simeji.OpenWnnSimeji;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.ArrayList;
import java.util.List;

import jp.obdanor.ime.engine.BaiduImeEngine;
import jp.obdanor.simeji.extdic.ExtDictUpdateAsyncTask.ICloudDictFinish;
import jp.obdanor.simeji.extdic.ExtDictUpdateAsyncTask.IExtDictFilter;
import jp.obdanor.simeji.extdic.ExtendDictUtils;
import jp.obdanor.simeji.extdic.ExtendDictionary;
import jp.co.cymera.openwnn.TextCandidatesViewManager;

public class PopupSettingIntroduction extends LinearLayout {
	private View cloudIntro;
	private Button enbleCloud;
	private Button skipCloud;
	
	
	
	private View extDictIntro;
	private Button enbleExtdict;
	private Button skipExtdict;
	
	private View newIntro;
	ViewPager newIntroPager;
	LinearLayout pointGroup;
	Button btnNext;
	private ImageView btnClose;
	
	TextView tvTitle;
	TextView tvSummary;
	/**
	 * One ImageView per imageIds entry, built in init and served by the pager adapter; it is null
	 * after close(), and getCount then reports 0.
	 */
	List<View> imageViews = null;
	/**
	 * imageIds, titleIds and summaryIds are parallel arrays indexed by page position, so
	 * onPageSelected needs all three to have the same length.
	 */
	private final int[] imageIds = {
			R.drawable.img_new_feature_01
	};
	final int[] titleIds = {
			R.string.new_guide_popup_text1
	};
	final int[] summaryIds = {
			R.string.new_guide_popup_summary1
	};
	Context mContext;
	/**
	 * Called first in close(); if it is left null, closing only tears down this view's own state.
	 */
	private IPopupWindowClose iClose = null;
	
	public interface IPopupWindowClose {
		public void close();
	}
	
	public void setPopupWindowClose(IPopupWindowClose iClose) {
		this.iClose = iClose;
	}
	
	public PopupSettingIntroduction(Context context) {
		this(context, false);
	}
	public PopupSettingIntroduction(Context context, boolean isNew) {
		super(context);
		mContext = context;
		init(context, isNew);
	}
	
	/**
	 * Builds one grey page-indicator dot with 10-pixel side margins; init adds one per page to
	 * pointGroup, and the selected page's dot is switched to the blue image.
	 */
	private ImageView getPointView(Context context) {
		ImageView iv = new ImageView(context);
		iv.setImageResource(R.drawable.img_new_feature_greypoint);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = 10;
		params.rightMargin = 10;
		iv.setLayoutParams(params);
		return iv;
	}
	
	private void init(Context context, boolean isNew) {
		LayoutInflater mInflater = LayoutInflater.from(context);
		// Inflated without a parent so that init and the click handler can attach exactly one
		// panel at a time with addView.
		cloudIntro = mInflater.inflate(R.layout.popupsetting_cloud_introduction, null);
		extDictIntro = mInflater.inflate(R.layout.popupsetting_extdict_introduction, null);
		newIntro = mInflater.inflate(R.layout.popupsetting_new_introduction, null);
		
		enbleCloud = (Button) cloudIntro.findViewById(R.id.btnusecloud);
		enbleCloud.setOnClickListener(mClick);
		skipCloud = (Button) cloudIntro.findViewById(R.id.btnskipcloud);
		skipCloud.setOnClickListener(mClick);
		
		enbleExtdict = (Button) extDictIntro.findViewById(R.id.btnuseextdict);
		enbleExtdict.setOnClickListener(mClick);
		skipExtdict = (Button) extDictIntro.findViewById(R.id.btnskipextdict);
		skipExtdict.setOnClickListener(mClick);
	
		btnNext = (Button) newIntro.findViewById(R.id.nextbtn);
		btnNext.setOnClickListener(mClick);
		btnClose = (ImageView) newIntro.findViewById(R.id.closebtn);
		btnClose.setOnClickListener(mClick);
		newIntroPager = (ViewPager) newIntro.findViewById(R.id.slideImages);
		pointGroup = (LinearLayout) newIntro.findViewById(R.id.llpagepoint);
		tvTitle = (TextView) newIntro.findViewById(R.id.tvTitle);
		tvSummary = (TextView) newIntro.findViewById(R.id.tvSummary);
		
		// Page 0's texts are set here because the page-change listener below only updates them on
		// later selections.
		tvTitle.setText(titleIds[0]);
		tvSummary.setText(summaryIds[0]);
		imageViews = new ArrayList<View>();
		for(int i = 0 ; i < imageIds.length ; i ++){
			ImageView image = new ImageView(context);
			image.setImageResource(imageIds[i]);
			imageViews.add(image);
			pointGroup.addView(getPointView(context));
		}
		// Marks the first dot as selected; this relies on imageIds having at least one entry.
		ImageView image = (ImageView) pointGroup.getChildAt(0);
		image.setImageResource(R.drawable.img_new_feature_bluepoint);
		
		// With the single image now listed, the button reads close from the start, and the nextbtn
		// handler closes on the first press.
		if(imageIds.length > 1) {
			btnNext.setText(R.string.new_guide_popup_next);
		} else {
			btnNext.setText(R.string.popupsetting_close);
		}
		
		// instantiateItem attaches the prebuilt view from imageViews and returns that same view as
		// the page key, so isViewFromObject can compare by identity and destroyItem can detach it
		// for later reuse.
		newIntroPager.setAdapter(new PagerAdapter() {

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView((View) object);
			}
	
			@Override
			public int getCount() {
				return imageViews == null ? 0 : imageViews.size();
			}
	
			@Override
			public Object instantiateItem(View container, int position) {
				View v = imageViews.get(position);
				((ViewPager) container).addView(v, 0);
				return imageViews.get(position);
			}
	
			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
	
			@Override
			public void startUpdate(View view) {
	
			}
			@Override
			public int getItemPosition(Object object) {
				return super.getItemPosition(object);
			}
		});
		// The logged page number is one-based: 1 here, then position + 1 on each selection.
		UserLog.setNewIntroductionPageNum(1);
		newIntroPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}

			@Override
			public void onPageSelected(int position) {
				UserLog.setNewIntroductionPageNum(position + 1);
				tvTitle.setText(titleIds[position]);
				tvSummary.setText(summaryIds[position]);
				// Only the last page shows close; with three dots, positions 0 and 1 show next and
				// position 2 shows close.
				if(position < pointGroup.getChildCount() - 1) {
					btnNext.setText(R.string.new_guide_popup_next);
				} else {
					btnNext.setText(R.string.popupsetting_close);
				}
				for(int i = 0 ; i < pointGroup.getChildCount() ; i ++ ) {
					if(i == position) {
						((ImageView) pointGroup.getChildAt(i)).setImageResource(R.drawable.img_new_feature_bluepoint);
					} else {
						((ImageView) pointGroup.getChildAt(i)).setImageResource(R.drawable.img_new_feature_greypoint);
					}
				}
			}});
		// Clears any children so that only the chosen panel is shown.
		removeAllViews();
		if(isNew) {
			addView(newIntro);
		} else {
			addView(cloudIntro);
		}
	}
	
	/**
	 * One listener serves all six buttons across the three panels and dispatches on the clicked
	 * view's id.
	 */
	private View.OnClickListener mClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.btnusecloud:
				UserLog.addCount(401);
				// Turns on the cloud engine in both the saved preference and the static flag. When
				// the context is the input method service with an active editor, the engine
				// environment is updated for that editor's package; the third argument is true
				// only if both the log-session setting and key_wordlog_server are on.
				SimejiPreference.save(mContext, "opt_cloud_engine", true);
				TextCandidatesViewManager.mCloudEngine = true;
				if(mContext != null && mContext instanceof OpenWnnSimeji) {
					EditorInfo editorInfo = ((OpenWnnSimeji)mContext).getCurrentInputEditorInfo();
					if(null != editorInfo){
				    	BaiduImeEngine.setEnvironment(editorInfo.packageName, true, SimejiPreference.getLogSessionSetting(mContext) && SimejiPreference.getBooleanPreference(mContext, "key_wordlog_server", false));
				    }
				}
				close();
				break;
			case R.id.btnskipcloud:
				// Replaces the cloud panel with the dictionary panel, or closes when no dictionary
				// prompt is needed.
				removeAllViews();
				if(isNeedExtDict()) {
					addView(extDictIntro);
				} else {
					close();
				}
				break;
			case R.id.btnuseextdict: {
				UserLog.addCount(402);
				SimejiPreference.save(mContext, "key_use_extdict_on", true);
				// Flags the default dictionaries for download and starts an update whose filter
				// keeps only flagged dictionaries. The finish callback is empty, so close() does
				// not depend on the update's outcome.
				List<ExtendDictionary> list = ExtendDictUtils.getDefaultDicts(mContext, true);
				ExtendDictUtils.setNeedDown(mContext, list, true);
				ExtendDictUtils.autoUpdate(mContext, new ICloudDictFinish() {
					@Override
					public void finish() {
					}
				}, new IExtDictFilter() {
					@Override
					public boolean isAdd(ExtendDictionary dict) {
						return dict.isNeedDown();
					}
				});
				close();
				break;
			}
			case R.id.btnskipextdict:
				UserLog.addCount(403);
				SimejiPreference.save(mContext, "key_use_extdict_on", false);
				close();
				break;
			case R.id.closebtn:
				// Logs which page the guide was closed on: 416 for the first page, 417 for the
				// second, 418 for any later page.
				if(newIntroPager != null && newIntroPager.getCurrentItem() == 0) {
					UserLog.addCount(416);
				} else if(newIntroPager != null && newIntroPager.getCurrentItem() == 1) {
					UserLog.addCount(417);
				} else {
					UserLog.addCount(418);
				}
				close();
				break;
			case R.id.nextbtn:
				if(newIntroPager != null && imageViews != null) {
					// On the last page (current >= size - 1) this logs 418 and closes. Otherwise
					// it logs 419 or 420 for pages 0 or 1 and moves forward one page. With one
					// image, size - 1 is 0, so the first press closes.
					if(newIntroPager.getCurrentItem() >= imageViews.size() - 1) {
						UserLog.addCount(418);
						close();
					} else {
						if(newIntroPager.getCurrentItem() == 0) {
							UserLog.addCount(419);
						} else if(newIntroPager.getCurrentItem() == 1) {
							UserLog.addCount(420);
						}
						newIntroPager.setCurrentItem(newIntroPager.getCurrentItem() + 1);
					}
				}
				break;
			}
		}
	};
	
	/**
	 * Returns true only when key_use_extdict_on is off (missing counts as off) and no listed
	 * dictionary is both downloaded and selected. With a null context the list check is skipped
	 * and only the preference decides.
	 */
	final boolean isNeedExtDict() {
		boolean need = !SimejiPreference.getBooleanPreference(mContext,
				"key_use_extdict_on", false);
		if (need && mContext != null) {
			List<ExtendDictionary> list = ExtendDictUtils
					.getExtDictList(mContext);
			for (ExtendDictionary dict : list) {
				if (dict.isDownload() && dict.isSelected()) {
					need = false;
					break;
				}
			}
		}
		return need;
	}
	
	/**
	 * Calls the callback before tearing down. Clearing imageViews and then notifying the adapter
	 * makes the pager see a count of 0 before every view reference is dropped.
	 */
	public void close() {
		if(iClose != null) {
			iClose.close();
		}
		if(pointGroup != null) {
			pointGroup.removeAllViews();
		}
		pointGroup = null;
		if(newIntroPager != null) {
			newIntroPager.removeAllViews();
		}
		if(imageViews != null) {
			imageViews.clear();
			if(newIntroPager != null && newIntroPager.getAdapter() != null) {
				newIntroPager.getAdapter().notifyDataSetChanged();
			}
		}
		newIntroPager = null;
		imageViews = null;
		cloudIntro = null;
		extDictIntro = null;
		newIntro = null;
		
	}
}
