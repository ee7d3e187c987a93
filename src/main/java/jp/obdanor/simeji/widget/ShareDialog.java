/*
 * Shows a dialog of share buttons for Twitter, Facebook and LINE, each of which sends the stored
 * text message to one installed app. The constructor that takes a message calls init, which
 * inflates the root layout, has buildEntries fill it and then adds it as the dialog content.
 * buildEntries asks the PackageManager which activities accept a text/plain ACTION_SEND and keeps
 * the one matching each known package. Each entry's click handler launches that exact activity,
 * dismisses the dialog and then notifies the optional OnItemClickListener. An entry whose app was
 * not found still appears, but clicking it does nothing.
 */
package jp.obdanor.simeji.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrabex.android.input.simeji.util.Logging;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class ShareDialog extends Dialog{

	/**
	 * These package names are matched with contains against each resolved activity's package name,
	 * and the same strings serve as keys in the lookup map built by buildEntries.
	 */
	public static final String TWITTER_PLATEFORM = "com.twitter.android";
	public static final String FACEBOOK_PLATEFORM = "com.facebook.katana";
	public static final String FACEBOOK_MASSENGER = "com.facebook.orca";
	public static final String LINE_PLATEFORM = "jp.naver.line.android";

	/**
	 * Filled by buildEntries in the fixed order Twitter, Facebook, LINE, and that order decides
	 * where each entry lands in the two-column grid.
	 */
	private ArrayList<ShareEntry> mShareEntries;
	Context mContext;
	String mMessage;
	private Uri mUri;
	private OnItemClickListener mOnItemClickListener;

	/**
	 * The message must be set before init runs, because both the activity query and every click
	 * intent carry mMessage as EXTRA_TEXT.
	 */
	public ShareDialog(Context context, String message, Uri uri) {
		super(context, R.style.setting_dialog);
		mContext = context;
		mMessage = message;
		mUri = uri;
		init();
	}
	/**
	 * Stores only the context: mMessage and mUri stay null, and no content is built because init
	 * is not called.
	 */
	public ShareDialog(Context context) {
		super(context, R.style.setting_dialog);
		mContext = context;
	}

	/**
	 * The listener runs only after a matching app has been launched and the dialog dismissed,
	 * never for an entry with no installed target.
	 */
	public void setItemClickListener( OnItemClickListener listener)
	{
		mOnItemClickListener = listener;
	}

	private ViewGroup mRootView;
	
	/**
	 * Inflating with a null parent drops the XML root's own layout attributes, so the wrap_content
	 * parameters passed to addContentView decide the root's size.
	 */
	@SuppressWarnings("deprecation")
	public void init ()
    {
		Context context = getContext();
		final LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mRootView = (ViewGroup) inflater.inflate(R.layout.dialog_share_layout, null);
        // This runs after mRootView is inflated, because buildEntries looks up the view holder
        // inside it.
        buildEntries();
        
        final DisplayMetrics metrics = new DisplayMetrics();

        RelativeLayout.LayoutParams wrapLayoutParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        addContentView(mRootView, wrapLayoutParam);
    }

    
    
    /**
     * Returns early with no entries when there is no context, so the dialog then shows only the
     * bare inflated layout.
     */
    private void buildEntries()
    {
        if( mContext == null)
        {
            return;
        }
        
        PackageManager pm = mContext.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, mMessage);
        intent.setType("text/plain");

        // MATCH_DEFAULT_ONLY restricts the result to activities that declare the default category,
        // which are the ones an implicit startActivity could reach.
        List<ResolveInfo> targets = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        
        Map<String, ResolveInfo>infos = new HashMap<String, ResolveInfo>();
        // The three checks are independent, and a later match for the same key overwrites an
        // earlier one. For example, if one package offers two SEND activities, the one listed last
        // is kept.
        for (ResolveInfo info : targets )
        {

            Logging.D( info.activityInfo.name );
            if( info.activityInfo.packageName.contains(TWITTER_PLATEFORM)){
                infos.put( TWITTER_PLATEFORM, info );
            }
            if( info.activityInfo.packageName.contains(FACEBOOK_MASSENGER ) ) {
            	infos.put( FACEBOOK_MASSENGER, info );
            } 
            if( info.activityInfo.packageName.contains( LINE_PLATEFORM  ) ) {
            	infos.put( LINE_PLATEFORM, info );
            }
        }

        Resources r = mContext.getResources();


        mShareEntries = new ArrayList<ShareEntry>();
        // infos.get returns null for an app that is not installed, and the entry is still added
        // with a listener that ignores clicks.
        mShareEntries.add(new
        	     ShareEntry(this, r.getDrawable(R.drawable.setting_icon_tw),
        	       r.getString(R.string.dialog_share_by_twitter), 
        	       buildOnClickListener(infos.get(TWITTER_PLATEFORM),TWITTER_PLATEFORM)));        

        mShareEntries.add(new
        	       ShareEntry(this, r.getDrawable(R.drawable.setting_icon_fb), 
        	      r.getString(R.string.dialog_share_by_facebook),
        	      
        	      buildOnClickListener(infos.get(FACEBOOK_MASSENGER),FACEBOOK_MASSENGER)));

        mShareEntries.add(new
         	       ShareEntry(this, r.getDrawable(R.drawable.setting_icon_line), 
        	       r.getString(R.string.dialog_share_by_line), 
         	       buildOnClickListener(infos.get(LINE_PLATEFORM),LINE_PLATEFORM))); 	       
        
        	       
        final LinearLayout viewHolder = (LinearLayout)mRootView.findViewById(R.id.dialog_share_view_holder);
        
        final int size = mShareEntries.size();
        if( size == 0 )
        {
        	TextView tvPrompt = new TextView(mContext);
        	tvPrompt.setText(R.string.shared_tools_no_found );
        	tvPrompt.setTextSize(12);
        	LinearLayout.LayoutParams layoutParamsPrompt = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        	layoutParamsPrompt.gravity = Gravity.CENTER;
            viewHolder.addView(tvPrompt);
        }
        
        LinearLayout layoutItem = null;
        // Entries are laid out in rows of two, and a new themed row starts at each even index.
        for( int i = 0; i < size ; ++i) {

            // two entries per row
            if (i % 2 == 0) {
                layoutItem = new LinearLayout( new ContextThemeWrapper( mContext, R.style.dialog_share_item_view_holder_style) );
                layoutItem.setGravity(Gravity.CENTER);
            	viewHolder.addView(layoutItem);
            }
            // With three entries, row one holds entries 0 and 1 built normally, and row two holds
            // entry 2 with its top padding removed.
            if (i >= 2 ) {
                layoutItem.addView( mShareEntries.get(i).buildWithNoTopPadding() );
            } else { 
                layoutItem.addView( mShareEntries.get(i).buildView() );
            }
        }
    }

    /**
     * Each click builds a fresh explicit intent instead of reusing the query intent, so the
     * message is read at click time.
     */
    private View.OnClickListener buildOnClickListener( final ResolveInfo target, String plateForm )
    {
        final View.OnClickListener listener = new View.OnClickListener() {
            public void onClick(View v) {
                if (target == null) {
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, mMessage);
                // NEW_TASK is needed because mContext may not be an Activity, and starting an
                // activity from a non-Activity context requires that flag.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                intent.setType("text/plain");
                // Naming the exact package and activity launches that app directly and skips the
                // system chooser.
                intent.setClassName(target.activityInfo.packageName, target.activityInfo.name);
                mContext.startActivity(intent);
                // The dialog is dismissed before the custom callback runs, so the callback sees it
                // already closed.
                dismiss();

                performCustomOnClickListener();
                return;
            }
        };
        return listener;
    }
    
    final void performCustomOnClickListener()
    {
        if( mOnItemClickListener != null )
        {
            mOnItemClickListener.onClick();
        }
    }

	public interface OnItemClickListener {
		
		public void onClick();

	}

	/**
	 * Holds one button's icon, title and click listener, and turns them into a view on demand.
	 */
	static class ShareEntry {
		
		private Drawable mIcon;
		private String mTitle;
		private View.OnClickListener mListener;
		final ShareDialog dialog;
		
		ShareEntry(ShareDialog dialog, Drawable icon, String title, View.OnClickListener listener)
		{
			this.dialog = dialog;
			mIcon = icon;
			mTitle = title;
			mListener = listener;
		}
		
		
		/**
		 * Inflates a new item view on every call, so each call returns a separate view. The
		 * listener goes on the whole item, which makes both the icon and the title clickable.
		 */
		final View buildView()
		{
			View item;
			
			Context context = dialog.getContext();
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			item = inflater.inflate(R.layout.icon_title_item_layout, null);
			item.setOnClickListener(mListener);
			ImageView img = (ImageView) item.findViewById(R.id.icon_title_layout_icon);
			img.setImageDrawable(mIcon);
			TextView tv = (TextView)item.findViewById(R.id.icon_title_layout_title);
			tv.setText(mTitle);
			
			return item;
		}

		/**
		 * Sets only the top padding to zero and keeps the inflated left, right and bottom padding.
		 */
		final View buildWithNoTopPadding() {
			View view = buildView();

			view.setPadding(view.getPaddingLeft(), 0, view.getPaddingRight(),
					view.getPaddingBottom());

			return view;
		}

	}
}
