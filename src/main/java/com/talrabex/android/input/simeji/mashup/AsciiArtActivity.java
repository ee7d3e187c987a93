/*
 * Shows ASCII-art palettes as pages of a ViewPager, matched with a horizontal strip of tab
 * buttons. Page i is built from FILES[i]: PagerAdapter calls loadAas, which splits the file on the
 * SEPARATOR line, keeps the result in a soft cache, and passes the array to a
 * ConpaneAaPaletteFragment. Tab clicks call setCurrentItem, and page selection calls selectTab, so
 * the strip and the pager stay in step. Both paths store System.nanoTime() in the static time
 * field. The back and icon views act like a Back key press.
 */
package com.talrabex.android.input.simeji.mashup;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;

import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

@Deprecated
public class AsciiArtActivity extends FragmentActivity {

	private static final String SEPARATOR = "====----****----====";

	private static final int WHAT_SCROLL_TAB = 1;

	private static final int WHAT_SET_ADAPTER = 2;

	public static long time = 0;

	/**
	 * Each position is one page, and the 20 entries match MAX_NUMBER_OF_TAB; loadAas reads the
	 * first and last entries from app-private storage and the rest from assets, so the private
	 * entries must stay at both ends.
	 */
	static final String[] FILES = {
	"aas_history",

	"aa18.dat",

	"aa01.dat",

	"aa02.dat",

	"aa03.dat",

	"aa04.dat",

	"aa05.dat",

	"aa06.dat",

	"aa07.dat",

	"aa08.dat",

	"aa09.dat",

	"aa10.dat",

	"aa11.dat",

	"aa12.dat",

	"aa13.dat",

	"aa14.dat",

	"aa15.dat",

	"aa16.dat",

	"aa17.dat",

	"textstamp.dat", // 最後尾固定(削除しないこと)

	};

	private String[] historyFlag;
	
	/**
	 * Sends a full down and up BACK pair so the activity's normal back handling runs.
	 */
	private final View.OnClickListener mClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		}
	};

	private HorizontalScrollView mHscroll;
	private ArrayList<Button> mButtons = new ArrayList<Button>();

	/**
	 * Disables the selected button and enables the others, then scrolls so the selected button is
	 * centred. For example, a 1080 px screen with 200 px buttons and i=5 gives left = 1000-540 =
	 * 460, then 460+100 = 560; negative results clamp to 0. The offset assumes all buttons are the
	 * same width.
	 */
	final void selectTab(final int position) {
		// onDestroy sets the list to null, so late calls return here.
		if (mButtons == null) {
			return;
		}
		for (int i = 0; i < mButtons.size(); i++) {
			final Button b = mButtons.get(i);
			b.setEnabled(i != position);
			if (i == position) {
				final DisplayMetrics metric = getResources().getDisplayMetrics();
				final int width = metric.widthPixels;
				final int left = b.getWidth() * i - width / 2;
				final int selectedWidth = b.getWidth();
				final int leftFix = left + selectedWidth / 2;
				mHscroll.smoothScrollTo(Math.max(0, leftFix), 0);
			}
		}
	}

	ViewPager mViewPager;
	private PagerAdapter mPagerAdapter;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conpane_aa);
		final View back = findViewById(R.id.conpane_actionbar_aa_back);
		back.setOnClickListener(mClick);
		final View icon = findViewById(R.id.conpane_actionbar_aa_icon);
		icon.setOnClickListener(mClick);

		/**
		 * setup view pager
		 */
		mPagerAdapter = new PagerAdapter(this, getSupportFragmentManager());
		mViewPager = (ViewPager) findViewById(R.id.conpane_aa_pager);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrollStateChanged(int state) {
				time = System.nanoTime();
			}
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			public void onPageSelected(int position) {
				selectTab(position);
				UserLog.addCount(position + 679);
			}
		});
		mViewPager.setAdapter(mPagerAdapter);

		mHscroll = (HorizontalScrollView) findViewById(R.id.conpane_aa_tab_group);
		ViewGroup parent = (ViewGroup) findViewById(R.id.conpane_aa_tab_items);
		final int count = parent.getChildCount();
		// index counts only Button children, so each button's tag equals its page number even when
		// other views sit between the buttons.
		for (int index = 0, i = 0; i < count; i++) {

			if (parent.getChildAt(i) instanceof Button) {
				final Button b = (Button) parent.getChildAt(i);
				b.setTag(Integer.valueOf(index));
				b.setOnClickListener(mClickTab);
				mButtons.add(b);
				index++;
			}
		}
		
		/**
		 * show view pager (Init)
		 */
		historyFlag = loadAas(FILES[0]);
	
		// Opens on page 1, the first asset file, rather than page 0.
		mViewPager.setCurrentItem(1);
	}

	private final View.OnClickListener mClickTab = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			time = System.nanoTime();
			// The tag is the Integer index set in onCreate.
			final int index = (Integer) v.getTag();
			mViewPager.setCurrentItem(index);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}


	@Override
	public void onDestroy() {
		mButtons.clear();
		// Set to null so a late selectTab call returns early.
		mButtons = null;

		mViewPager.removeAllViews();
		mPagerAdapter = null;
		super.onDestroy();
		System.gc();
	}
	
	private String[] loadAas(String aaFileName) {
		String[] aas = null;
		InputStream input = null;
		try {
			if (aaFileName.equals(FILES[0]) || aaFileName.equals(FILES[FILES.length - 1])) {
				input = getApplicationContext().openFileInput(aaFileName);
			} else {
				input = getAssets().open(aaFileName);
			}
			// On IOException, aas stays null, and getItem then passes a null array to the
			// fragment.
			aas = loadAas(input);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return aas;
	}

	private String[] loadAas(InputStream stream) {
		InputStreamReader inputStreamReader = null;
		ArrayList<String> aas = new ArrayList<String>();
		BufferedReader br = null;
		try {
			inputStreamReader = new InputStreamReader(stream);
			br = new BufferedReader(inputStreamReader);
			StringBuilder item = new StringBuilder();
			String line;
			while ((line = br.readLine()) != null) {
				// Each separator line closes the current item, and every other line is appended
				// with "\n". Text after the last separator is never added: "A", "B", separator,
				// "C" gives the single item "A\nB\n".
				if (line.equals(SEPARATOR)) {
					aas.add(item.toString());
					item.setLength(0);
				} else {
					item.append(line).append("\n");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (null != br) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (null != inputStreamReader) {
				try {
					inputStreamReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		
		return aas.toArray(new String[aas.size()]);
	}

	public static class PagerAdapter extends FragmentPagerAdapter {

		private static final int MAX_NUMBER_OF_TAB = 20;

		private final AsciiArtActivity activity;

		public PagerAdapter(AsciiArtActivity activity, FragmentManager fm) {
			super(fm);
			this.activity = activity;
		}

		/**
		 * Keys are page positions; soft references let the GC reclaim page arrays under memory
		 * pressure, and getItem then reloads the file.
		 */
		private final SparseArray<SoftReference<String[]>> mCache = new SparseArray<SoftReference<String[]>>();

		@Override
		public Fragment getItem(int position) {
			String[] aas;
			final SoftReference<String[]> item = mCache.get(position);
			// A missing entry or a cleared reference both cause a reload from the file.
			if (item == null || item.get() == null) {
				aas = activity.loadAas(FILES[position]);
				mCache.put(position, new SoftReference<String[]>(aas));
			} else {
				aas = item.get();
			}
			Fragment fragment = new ConpaneAaPaletteFragment();
			if (fragment != null) {
				Bundle args = new Bundle();
				// The fragment reads these two keys: the page position and the parsed items.
				args.putInt("arg_title_obj", position);
				args.putStringArray("aas", aas);
				fragment.setArguments(args);
			}

			return fragment;
		}

		@Override
		public int getCount() {
			return MAX_NUMBER_OF_TAB;
		}
	}

}
