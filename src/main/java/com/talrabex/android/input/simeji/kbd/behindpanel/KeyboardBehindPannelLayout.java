/*
 * Hosts a three-column grid of items shown behind the keyboard and builds the item list lazily on
 * the first open from preferences, fixed system items and activities that match an intercept
 * intent. onOpen loads data if needed, adjusts the toolbox and ad items, sorts items by descending
 * launch count, attaches a fresh adapter and tells each item it opened. While the list exists,
 * preference changes add or remove single items, and an ad-load callback swaps in a new ad item.
 * Closing takes two steps: setCloseFlag marks the panel closed, and onClose posts work whose
 * handler tears the adapter down only if that flag is still set. init must supply the
 * OpenWnnSimeji before the first onOpen, because items are built with it.
 */
package com.talrabex.android.input.simeji.kbd.behindpanel;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.OpenWnnSimeji;
import com.talrabex.android.input.simeji.OpenWnnSimejiEvent;
import com.talrabex.android.input.simeji.framework.memory.IMemoryManager;
import com.talrabex.android.input.simeji.kbd.behindpanel.item.AAInnerMushroomPannelItem;
import com.talrabex.android.input.simeji.kbd.behindpanel.item.AdPannelItem;
import com.talrabex.android.input.simeji.kbd.behindpanel.item.BasePannelItem;
import com.talrabex.android.input.simeji.kbd.behindpanel.item.CloudServicePannelItem;
import com.talrabex.android.input.simeji.kbd.behindpanel.item.ContactPickerExtPannelItem;
import com.talrabex.android.input.simeji.kbd.behindpanel.item.CopySystemPannelItem;
import com.talrabex.android.input.simeji.kbd.behindpanel.item.InfoSystemPannelItem;
import com.talrabex.android.input.simeji.kbd.behindpanel.item.InnerMushroomPannelItem;
import com.talrabex.android.input.simeji.kbd.behindpanel.item.MushroomPannelItem;
import com.talrabex.android.input.simeji.kbd.behindpanel.item.NumSystemPannelItem;
import com.talrabex.android.input.simeji.kbd.behindpanel.item.OperationPannelItem;
import com.talrabex.android.input.simeji.kbd.behindpanel.item.RankingSystemPannelItem;
import com.talrabex.android.input.simeji.kbd.behindpanel.item.RecordInputExtPannelItem;
import com.talrabex.android.input.simeji.kbd.behindpanel.item.SimejiEnglishPannelItem;
import com.talrabex.android.input.simeji.kbd.behindpanel.item.SkinSystemPannelItem;
import com.talrabex.android.input.simeji.kbd.behindpanel.item.SystemPannelItem;
import com.talrabex.android.input.simeji.kbd.behindpanel.item.ToolboxAdPannelItem;
import com.talrabex.android.input.simeji.mashup.AsciiArtActivity;
import com.talrabex.android.input.simeji.util.Logging;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import jp.obdanor.simeji.ad.ToolboxFacade;
import jp.obdanor.simeji.ad.core.AdMainProvider;
import jp.obdanor.simeji.ad.core.IAdEvent;
import jp.obdanor.simeji.redmark.MainProcessRedPointManager;
import jp.obdanor.simeji.redmark.RedPointData;

public class KeyboardBehindPannelLayout extends FrameLayout implements SharedPreferences.OnSharedPreferenceChangeListener, AbsListView.OnScrollListener, IMemoryManager {
	/**
	 * Message codes for updateBarHandler: the open-load code re-inserts the ad item and the close
	 * code finishes teardown.
	 */
	private static final int FLAG_OPEN_LOAD_AD_MSG = 1001;
	private static final int FLAG_CLOSE_REFESH_MSG = 1002;

	private static final int FLAG_LOADOTHER_AD_MSG = 1003;

	private static final int ITEM_COLUMNS_NUM = 3;

	GridView containerLayout;

	PannelAdapter adapter;

	/**
	 * Live item list shared by the adapter, the handler and the preference listener; it is null
	 * until the first loadData, and trimMemory empties it.
	 */
	List<IPannelItem> items;

	/**
	 * True once setupItems has run and the preference listener is registered; trimMemory clears it
	 * so the next onOpen rebuilds the list.
	 */
	private boolean mHasDataInit;

	// OpenWnn
	OpenWnnSimeji simeji;

	/**
	 * Conditional items are kept in fields so that preference changes can find and remove the same
	 * instance later.
	 */
	private InfoSystemPannelItem funInfoItem;
	private BasePannelItem exEnglishKeyboardItem;
	private ContactPickerExtPannelItem contactsPickItem;
	private ItemLauchCountComparator itemLauchCountComparator = new ItemLauchCountComparator();
	private OperationPannelItem operationItem;

	private AdMainProvider mAdProvider;

	/**
	 * Current ad item; a new instance replaces it on each onOpen that passes the provider filter
	 * and on each successful ad load.
	 */
	AdPannelItem mFbItem;

	private ToolboxAdPannelItem mToolboxItem;

	/**
	 * Set by setCloseFlag and cleared by onOpen; the queued close message acts only while it is
	 * true, and the ad re-insert is skipped while it is true.
	 */
	boolean mHasClosed = false;

	/**
	 * Handler() binds to the Looper of the thread that constructs this view, so these steps run
	 * there after any work already queued.
	 */
	Handler updateBarHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
		    super.handleMessage(msg);
		    switch(msg.what){
		    case FLAG_OPEN_LOAD_AD_MSG:
		        Logging.D("HandlerMsg", "FLAG_OPEN_LOAD_AD_MSG");
		        if (mHasClosed || mFbItem == null)
		        {
		            break;
		        }
		        
		        // Removing and then adding through addItem re-sorts the ad item into its
		        // launch-count position whenever an adapter is attached.
		        items.remove(mFbItem);
		        addItem(mFbItem);
		        
		        if(adapter != null)
                    adapter.notifyDataSetChanged();
		        break;
		    case FLAG_CLOSE_REFESH_MSG:
		        Logging.D("HandlerMsg", "FLAG_CLOSE_REFESH_MSG");
		        // Teardown runs only if the panel is still marked closed; an onOpen between
		        // onClose and this message clears the flag and keeps the panel.
		        if(mHasClosed){
		            setVisibility(GONE);
		            for(IPannelItem item : items){
		                item.onPanelclose();
		            }
		            
		            // Dropping the adapter also turns a later onClose into a no-op until onOpen
		            // builds a new adapter.
		            containerLayout.setAdapter(null);
		            adapter=null;
		            
		        }
		        break;
		    case FLAG_LOADOTHER_AD_MSG:
		        if (mFbItem == null) {
		        }
		        break;
		    }
		}
	};

	/**
	 * Posted by onClose; when it runs, it queues FLAG_CLOSE_REFESH_MSG, so teardown waits behind
	 * two turns of the handler queue.
	 */
	Runnable closeRefreshThread = new Runnable() {
		@Override
		public void run() {
			Message msg = updateBarHandler.obtainMessage();
			msg.what = FLAG_CLOSE_REFESH_MSG;
			updateBarHandler.sendMessage(msg);
		}
	};

	/**
	 * Constructor
	 * @param context
	 */
	public KeyboardBehindPannelLayout(Context context) {
		this(context, null);
	}

	public KeyboardBehindPannelLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public KeyboardBehindPannelLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		int padding = context.getResources().getDimensionPixelOffset(R.dimen.keyboard_behind_panel_padding);
		// 3-column grid view
		containerLayout = new GridView(context);
		// The grid width is 9/13 of the shorter screen side, the same in either orientation; on a
		// 1080x1920 display, 1080*9/13 is 747 pixels after integer division.
		int minDimension = Math.min(context.getResources().getDisplayMetrics().widthPixels,
				context.getResources().getDisplayMetrics().heightPixels);
		AbsListView.LayoutParams listlayout_params =
			new AbsListView.LayoutParams(minDimension*9/13, AbsListView.LayoutParams.MATCH_PARENT);

		containerLayout.setPadding(padding, padding, padding, 0);

		containerLayout.setLayoutParams(listlayout_params);

		containerLayout.setNumColumns(ITEM_COLUMNS_NUM);


		containerLayout.setScrollBarStyle(GridView.SCROLLBARS_OUTSIDE_OVERLAY);

		this.addView(containerLayout);

		// The view stays invisible but still takes layout space until onOpen shows it.
		setVisibility(INVISIBLE);

		containerLayout.setOnScrollListener(this);

	}

	/**
	 * Builds a new list on each call and drops any earlier items. Collections.sort is stable, so
	 * items with equal launch counts keep this insertion order after onOpen sorts.
	 */
	private void setupItems() {
		items = new ArrayList<IPannelItem>();

		// The info item appears if either recommendation preference is on;
		// onSharedPreferenceChanged keeps the same either-or rule.
		if (SimejiPreference.getAppRecommendationFeature(getContext()) || SimejiPreference.getAppRecommendation(getContext())) {
            funInfoItem = new InfoSystemPannelItem(getContext(), simeji);
            items.add(funInfoItem);
		}

		// The English keyboard item is offered only while the feature is on and that keyboard is
		// not installed.
		if (SimejiPreference.getExEnglishKeyboard(getContext())
		        && !SimejiPreference.getExEnglishKeyboardInstall(getContext())) {
		    exEnglishKeyboardItem = new SimejiEnglishPannelItem(getContext());
			items.add(exEnglishKeyboardItem);
		}

		items.add(new CopySystemPannelItem(getContext(), simeji));
		items.add(new NumSystemPannelItem(getContext(), simeji));
		items.add(new AAInnerMushroomPannelItem(getContext(), simeji));
		items.add(new InnerMushroomPannelItem(getContext(), R.drawable.keyboard_panel_voice_input, R.string.behind_menu_voice_input,
					"VoiceInputMushroomActivity", OpenWnnSimejiEvent.VOICE_INPUT, 116, simeji));
		items.add(new RankingSystemPannelItem(getContext(), simeji));
		items.add(new CloudServicePannelItem(getContext()));
		items.add(new RecordInputExtPannelItem(getContext(), simeji));
		items.add(new SkinSystemPannelItem(getContext(), simeji));
		items.add(new SystemPannelItem(getContext(), R.drawable.keyboard_panel_my_box,
						R.string.behind_menu_my_box, OpenWnnSimejiEvent.LAUNCH_MYSKIN_LOCALSKIN, 246, simeji, "badge_key_my_box"));
		items.add(new SystemPannelItem(getContext(), R.drawable.keyboard_panel_setting,
						R.string.behind_menu_setting, OpenWnnSimejiEvent.LAUNCH_SETTINGS, 122, simeji, "badge_key_settings"));

        // The contact picker is shown when its preference key is absent; loadMushroomItems skips
        // the same class, so it is never added twice.
        if(PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("jp.simeji.mushroom.contactpicker.ContactsMushroomActivity", true))
        {
            contactsPickItem = new ContactPickerExtPannelItem(getContext(), simeji);
            items.add(contactsPickItem);
        }

        // An operation item is added only when the stored content parses into exactly four fields.
        String content = SimejiPreference.getOperationContent(getContext());
        if(content != null) {
            operationItem = getOperationItem(content);
            if(operationItem != null) {
                items.add(operationItem);
            }

        }

		loadMushroomItems();

	}

	/**
	 * Expects four fields separated by ':::'; String.split drops trailing empty fields, so
	 * "a:::b:::on:::" yields three parts and returns null.
	 */
	private OperationPannelItem getOperationItem(String content) {
		String[] imgs = content.split(":::");
        if(imgs.length != 4) {
            return null;
        }

        // For "a:::b:::on:::d" the item gets d, a, b and true; the flag is "on".endsWith(field),
        // which is true for "on", "n" or an empty field.
        return new OperationPannelItem(getContext(), imgs[3], imgs[0], imgs[1], "on".endsWith(imgs[2]));
	}

    /**
     * Frees items under memory pressure and clears mHasDataInit, so the next onOpen rebuilds
     * through loadData; the list object itself stays non-null.
     */
    @Override
    public void trimMemory(int param) {
        if(items != null)
        {
            mHasDataInit = false;
            items.clear();
        }
    }

    /**
     * Appends one item for each installed activity that handles the intercept action with the
     * replace category and passes the filters; if the query throws, it returns and keeps only the
     * items already added.
     */
    private void loadMushroomItems() {
		Intent intent = new Intent("com.talrabex.android.simeji.ACTION_INTERCEPT");
		intent.addCategory("com.talrabex.android.simeji.REPLACE");
		PackageManager pm = getContext().getPackageManager();
		List<ResolveInfo> historyList;
		try {
			historyList = pm.queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
		} catch (Exception e) {
			return;
		}
		Iterator<ResolveInfo> iter = historyList.iterator();
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
		while (iter.hasNext()) {
			ResolveInfo info = iter.next();
			String label = info.loadLabel(pm).toString();
			Drawable iconDrawable;
			String packageName = info.activityInfo.packageName;
			String className = info.activityInfo.name;
			
			// Skips the contact picker, which has its own item, and any package or class name
			// containing justoneplanet unless key_mushroom_justoneplanet is true.
			if (!className.equals("jp.simeji.mushroom.contactpicker.ContactsMushroomActivity") && ((!packageName.contains("justoneplanet") && !className.contains("justoneplanet"))
					|| SimejiPreference.getBooleanPreference(getContext(), "key_mushroom_justoneplanet", false))) {
				
				if(className.equals(AsciiArtActivity.class.getCanonicalName())){
                    continue;
                }
				
				// Each activity can be hidden by a boolean preference keyed by its class name; a
				// missing key means shown.
				if(!sp.getBoolean(className, true)){
				    continue;
				}
				

				Intent i = new Intent();
				i.setClassName(packageName, className);
				try {
					// Falls back to the platform's default app icon when the activity cannot be
					// resolved.
					iconDrawable = pm.getActivityIcon(i);
				} catch (PackageManager.NameNotFoundException e) {
					iconDrawable = getResources().getDrawable(android.R.drawable.sym_def_app_icon);
				}
				items.add(new MushroomPannelItem(getContext(), iconDrawable, label, packageName, className, simeji));
			}
		}
	}

	/**
	 * Measures with UNSPECIFIED specs in both directions, so the result is the width the view
	 * wants without any parent limit.
	 */
	public int getVerifyWidth() {
		int size = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		this.measure(size, size);
		return this.getMeasuredWidth();
	}
	/**
	 * Must run before the first onOpen; every item built in setupItems and onOpen receives this
	 * instance.
	 */
	public void init(OpenWnnSimeji simeji) {
		Logging.D("fbad", "init------");
		this.simeji = simeji;
	}

	/**
	 * Registers for preference changes only after items exist, because the listener edits the item
	 * list.
	 */
	private void loadData() {
		setupItems();

		SimejiPreference.registerOnSharedPreferenceChangeListener(getContext(), this);
		mHasDataInit = true;
	}

	/**
	 * Builds a new adapter on every open, so the grid shows the current launch-count order each
	 * time.
	 */
	public void onOpen() {
		if (!mHasDataInit) {
			loadData();
		}
		setVisibility(VISIBLE);
		// Clearing the flag here cancels any close teardown still waiting in the handler queue.
		mHasClosed = false;

	    // The toolbox item is added or removed on each open, depending on whether it may show now.
	    if (ToolboxFacade.canShowInPannel(simeji)) {
            if (mToolboxItem == null) {
                mToolboxItem = new ToolboxAdPannelItem(getContext(), simeji);
            }
            addItem(mToolboxItem);
            UserLog.addCount(924);
	    } else if (mToolboxItem != null) {
	        removeItem(mToolboxItem);
	    }
	    
        // Ad items from a previous open are dropped before a new one is created.
        removeAdItems();
        // Ads need an SDK level above Froyo (API 8); on older devices mAdProvider stays null and
        // no ad item appears.
        if (mAdProvider == null && Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            mAdProvider = new AdMainProvider(getContext(), 10096);
        }
        
        if(mAdProvider != null && mAdProvider.filter())
        {
            mFbItem = new AdPannelItem(getContext(), simeji);
            addItem(mFbItem);
            // Pending messages are cleared so that no earlier open or close step acts on the new
            // ad item.
            updateBarHandler.removeMessages(FLAG_OPEN_LOAD_AD_MSG);
            updateBarHandler.removeMessages(FLAG_CLOSE_REFESH_MSG);
            updateBarHandler.removeMessages(FLAG_LOADOTHER_AD_MSG);
            // The callback receives a View on success, which replaces the placeholder ad item; any
            // other value marks the current ad item as failed.
            mAdProvider.registLoadedEvent(new IAdEvent() {
                @Override
                public void event(Object obj) {
                    if (obj instanceof View)
                    {
                        if (items != null && mFbItem != null)
                        {
                            items.remove(mFbItem);
                        }
                        
                        mFbItem = new AdPannelItem(getContext(), simeji);
                        mFbItem.updateView((View)obj);
                        addItem(mFbItem);
                        
                        if(adapter != null)
                            adapter.notifyDataSetChanged();
                    }
                    else
                    {
                        mFbItem.loadAdError();
                    }
                }
            });

            mAdProvider.loadAds();
        }
        
		// Sorts before the adapter is created, because addItem sorts only once an adapter exists.
		Collections.sort(items, itemLauchCountComparator);
		adapter = new PannelAdapter(getContext(), items);
		containerLayout.setAdapter(adapter);
		setVisibility(VISIBLE);
		for (IPannelItem item : items) {
			item.onPanelOpen();
		}
	}

	/**
	 * Does nothing unless an adapter is attached, and adapter is null before the first onOpen and
	 * after the close message has run.
	 */
	public void onClose() {
		if (adapter != null) {
		    updateBarHandler.removeMessages(FLAG_OPEN_LOAD_AD_MSG);
            updateBarHandler.removeMessages(FLAG_CLOSE_REFESH_MSG);
			// The real teardown is deferred to the handler and happens only if setCloseFlag has
			// been called by then.
			updateBarHandler.post(closeRefreshThread);
			if(mAdProvider != null)
			{
			    mAdProvider.releaseAds();
                mAdProvider.updateData();
			}
			
			setVisibility(GONE);
		}
	}

	/**
	 * Must be called for the deferred teardown of onClose to run; onOpen resets it.
	 */
	public void setCloseFlag(){
		mHasClosed=true;
	}

	/**
	 * Notifies the adapter only when the item was actually in the list.
	 */
	private void removeItem(IPannelItem item) {
		if (items.remove(item)) {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	public void removeAdItems()
	{
	    // Candidates are collected first, because removing from items while iterating over it
	    // would throw ConcurrentModificationException.
	    List<IPannelItem> removeList = new ArrayList<IPannelItem>();
	    for(IPannelItem it:items)
	    {
	        if(it instanceof AdPannelItem)
	        {
	            removeList.add(it);
	        }
	    }
	    
	    if(removeList!=null&&removeList.size()>0)
	    {
	        boolean needNotify = false;
	        for(IPannelItem item:removeList)
	        {
	            if(items.remove(item)) {
	                needNotify = true;
	            }
	       }
	        if(needNotify)
	        {
	            if (adapter != null) {
	                adapter.notifyDataSetChanged();
	            }
	        }
	    }
	}
	
	/**
	 * Ignores items already present by equals; sorting here matters only while an adapter is
	 * showing, since onOpen sorts before building one.
	 */
	final void addItem(IPannelItem item) {
		if (!items.contains(item)) {
			items.add(item);
			if (adapter != null) {
				Collections.sort(items, itemLauchCountComparator);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Changes that arrive before the first load are ignored; setupItems reads the preferences
		// directly later.
		if (items != null) {
			if ("key_app_recommendation_feature".equals(key)) {
				if (sharedPreferences.getBoolean(key, false)) {
					if (funInfoItem == null) {
						funInfoItem = new InfoSystemPannelItem(getContext(), simeji);
						addItem(funInfoItem);
					}
				} else {
					// Removed only if the other recommendation preference is also off, which keeps
					// the either-or rule of setupItems.
					if (funInfoItem != null && !SimejiPreference.getAppRecommendation(getContext())) {
						removeItem(funInfoItem);
						funInfoItem = null;
					}
				}
			} else if ("key_app_recommendation".equals(key)) {
				if (sharedPreferences.getBoolean(key, false)) {
					if (funInfoItem == null) {
						funInfoItem = new InfoSystemPannelItem(getContext(), simeji);
						addItem(funInfoItem);
					}
				} else {
					if (funInfoItem != null && !SimejiPreference.getAppRecommendationFeature(getContext())) {
						removeItem(funInfoItem);
						funInfoItem = null;
					}
				}
			} else if ("key_ex_english_keyboard".equals(key)) {
				// Shown only while the keyboard is enabled and not installed; every other
				// combination removes it.
				if (sharedPreferences.getBoolean(key, false)
				        && !SimejiPreference.getExEnglishKeyboardInstall(getContext())) {
					if (exEnglishKeyboardItem == null) {
						exEnglishKeyboardItem = new SimejiEnglishPannelItem(getContext());
						addItem(exEnglishKeyboardItem);
					}
				} else {
					if (exEnglishKeyboardItem != null) {
						removeItem(exEnglishKeyboardItem);
						exEnglishKeyboardItem = null;
					}
				}
			} else if ("key_ex_english_keyboard_install".equals(key)) {
				// Mirrors the previous branch, but the install flag triggers it.
				if (!sharedPreferences.getBoolean(key, false)
				        && SimejiPreference.getExEnglishKeyboard(getContext())) {
					if (exEnglishKeyboardItem == null) {
						exEnglishKeyboardItem = new SimejiEnglishPannelItem(getContext());
						addItem(exEnglishKeyboardItem);
					}
				} else {
					if (exEnglishKeyboardItem != null) {
						removeItem(exEnglishKeyboardItem);
						exEnglishKeyboardItem = null;
					}
				}
            } else if("key_operation_content".equals(key)) {
                // The old operation item is always replaced: it is removed first and then rebuilt
                // from the new content if that parses.
                String content = sharedPreferences.getString(key, null);

                if(operationItem != null) {
                    removeItem(operationItem);
                    operationItem = null;
                }

                if(content != null) {
                    operationItem = getOperationItem(content);
                    if(operationItem != null) {
                        addItem(operationItem);
                    }
                }

                // While the panel is open, the mushroom badge red point is cleared if it is
                // currently showing or set to show.
                if (!mHasClosed) {
                    RedPointData redPointData = MainProcessRedPointManager.getInstance().getRedPointData("id_mush_room_badge");
                    if (redPointData != null && (redPointData.canShow || redPointData.reallyShow)) {
                        MainProcessRedPointManager.getInstance().savePreference(App.instance, "id_mush_room_badge", false);
                    }
                }
            }else if("jp.simeji.mushroom.contactpicker.ContactsMushroomActivity".equals(key)) {
			    // The default of true matches setupItems; an existing instance is reused, and
			    // addItem skips it if it is already listed.
			    if(sharedPreferences.getBoolean(key, true)) {
			        if(contactsPickItem == null) {
			            contactsPickItem = new ContactPickerExtPannelItem(getContext(), simeji);
			        }
			        addItem(contactsPickItem);
			    } else if(contactsPickItem != null) {
			        removeItem(contactsPickItem);
                    contactsPickItem = null;
			    }
			}
		}
	}

	@Deprecated
	public void refreshList() {
		setupItems();
	}

	/**
	 * Orders items by descending launch count: compare with counts 5 and 2 returns 2 - 5 = -3, so
	 * the count-5 item comes first.
	 */
	static class ItemLauchCountComparator implements Comparator<IPannelItem> {
		@Override
		public int compare(IPannelItem i1, IPannelItem i2) {
			return i2.getLauchCount() - i1.getLauchCount();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Logs one count when scrolling stops with the last item visible; with 12 items, a last
		// visible position of 11 gives 11 + 1 = 12.
		if (scrollState == SCROLL_STATE_IDLE) {
			if (view.getLastVisiblePosition()+1 == view.getCount()) {
				UserLog.addCount(UserLog.KEYBOARD_BEHIND_PANNEL_SLIDE_TO_BOTTOM);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	/**
	 * Returns the live list, not a copy; it is null before the first open.
	 */
	public List<IPannelItem> getItems() {
		return items;
	}

}
