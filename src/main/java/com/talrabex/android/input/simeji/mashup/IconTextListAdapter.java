/*
 * Base list adapter that turns resolved activities into icon-and-label rows and forwards taps to a
 * subclass. The constructor filters the resolved list against shared preferences, loads each label
 * and icon, and sorts the items by a stored use count before any row is drawn. getView binds one
 * item per row and puts the same click listener on the row, its icon and its label, so a tap
 * anywhere on the row calls clickItem. Subclasses decide what a tap does.
 */
package com.talrabex.android.input.simeji.mashup;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

abstract class IconTextListAdapter extends BaseAdapter {
	final MushroomProxyActivity activity;
	protected final Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Filled and sorted only in the constructor; getView, getItem and getContent all index into
	 * this fixed order.
	 */
	protected final ArrayList<MushroomItem> mContents;

	public IconTextListAdapter(MushroomProxyActivity activity, final Context context, final PackageManager pm,
			final List<ResolveInfo> list) {
		super();
		this.activity = activity;
		mContext = context;
		mContents = new ArrayList<MushroomItem>();
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		for (final ResolveInfo resolve : list) {
			final String label = resolve.loadLabel(pm).toString();
			final String pack = resolve.activityInfo.packageName;
			final String clazz = resolve.activityInfo.name;

			// Components whose package or class name contains this substring are skipped unless
			// the matching preference is on; it defaults to false, so they are hidden unless
			// enabled.
			if ((pack.contains("justoneplanet") || clazz.contains("justoneplanet"))
					&& !SimejiPreference.getBooleanPreference(mContext,
							"key_mushroom_justoneplanet", false)) {
				continue;
			}

			// Skips the component implemented by AsciiArtActivity in this app.
			if (clazz.equals(AsciiArtActivity.class.getCanonicalName())) {
				continue;
			}

			// A per-class boolean preference hides the entry when false; a missing key counts as
			// shown.
			if (!prefs.getBoolean(clazz, true)) {
				continue;
			}

			// Use count stored under the class name plus "_val", 0 when absent;
			// MushroomListAdapter increments it on each tap.
			final int value = prefs.getInt(clazz
					+ "_val", 0);

			final Intent intent = new Intent();
			intent.setClassName(pack, clazz);
			Drawable drawable;
			try {
				drawable = pm.getActivityIcon(intent);
			} catch (final PackageManager.NameNotFoundException e) {
				drawable = mContext.getResources().getDrawable(
						android.R.drawable.sym_def_app_icon);
			}
			mContents.add(new MushroomItem(activity, label, pack, clazz, drawable, value));
		}

		// Most used first
		Collections.sort(mContents, new Comparator<MushroomItem>() {
			@Override
			public int compare(final MushroomItem object1, final MushroomItem object2) {
				return object2.value - object1.value;
			}
		});
	}

	@Override
	public int getCount() {
		return mContents.size();
	}

	@Override
	public Object getItem(final int position) {
		return mContents.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		// Reuses a recycled row when one is given; otherwise inflates a new row without attaching
		// it to parent.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.mushroom_list_item, parent, false);
		}
		final MushroomItem item = mContents.get(position);
		// A new listener is built on each bind, so a recycled row always refers to the item at its
		// current position.
		final View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				v.setBackgroundResource(android.R.drawable.list_selector_background);
				clickItem(item);
			}
		};
		convertView.setOnClickListener(listener);

		final ImageView image = (ImageView) convertView
				.findViewById(R.id.mushroom_icon);
		image.setImageDrawable(item.icon);
		image.setOnClickListener(listener);

		final TextView label = (TextView) convertView
				.findViewById(R.id.mushroom_label);
		label.setText(item.label);
		label.setOnClickListener(listener);

		// Switches the row background as focus moves, for non-touch navigation, and reapplies the
		// padding after each background change.
		convertView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(final View v, final boolean hasFocus) {
				if (hasFocus) {
					v
							.setBackgroundResource(android.R.drawable.list_selector_background);
				} else {
					v.setBackgroundColor(0xFFFFFF);
				}
				v.setPadding(8, 8, 8, 8);
			}
		});

		return convertView;
	}

	/**
	 * True when at least one component survived the constructor's filters; callers use it to
	 * decide whether to show a chooser.
	 */
	public boolean isEnable() {
		return mContents.size() > 0;
	}

	/**
	 * Returns null for an index at or past the size; a negative index still throws from ArrayList.
	 */
	public MushroomItem getContent(final int index) {
		if(index<mContents.size()) return mContents.get(index);
		return null;
	}
	
	/**
	 * Called from the row listener with the item bound to the tapped position.
	 */
	protected abstract void clickItem(MushroomItem item);
}
