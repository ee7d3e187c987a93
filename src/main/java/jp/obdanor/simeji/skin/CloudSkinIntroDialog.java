/*
 * Dialog that introduces a cloud skin by name. It reads the skin title from its arguments and
 * inserts it into two string resources, colouring the title red in each. The OK button opens the
 * home screen with intent arguments that depend on pay status, and the cancel button only
 * dismisses.
 */
package jp.obdanor.simeji.skin;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.cloudservices.UserInfoHelper;
import jp.obdanor.simeji.home.HomeActivity;

public class CloudSkinIntroDialog extends SimejiDialogFragment {

	public static final String BUNDLE_KEY_THEME_TITLE = "BUNDLE_KEY_THEME_TITLE";
	private String mThemeTitle ="";

	public static CloudSkinIntroDialog newInstance(Bundle args) {
		CloudSkinIntroDialog fragment = new CloudSkinIntroDialog();
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Without arguments the title stays an empty string.
		if(getArguments() != null){
			mThemeTitle = getArguments().getString(BUNDLE_KEY_THEME_TITLE);
		}

        View v = inflater.inflate(R.layout.dialog_cloud_skin_intro, null);

        TextView theme_title = (TextView) v.findViewById(R.id.dialog_cloud_skin_intro_text);
        String tmp__format = String.format(getActivity().getString(R.string.dialog_cloud_skin_intro_text), mThemeTitle);
        // Finds the first occurrence of the title in the formatted text, for example "Use Sakura
        // now" with title "Sakura" gives start 4 and end 10. If the title text also appears
        // earlier in the template, the wrong occurrence is coloured.
        int indexStart = tmp__format.indexOf(mThemeTitle);
        int indexEnd = mThemeTitle.length() + indexStart;
        SpannableString text  = new SpannableString(tmp__format);
        text.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")),
        		indexStart, indexEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        theme_title.setText(text);

        TextView title = (TextView) v.findViewById(R.id.dialog_cloud_skin_intro_title);
        String tmp_format_title = String.format(getActivity().getString(R.string.dialog_cloud_skin_intro_title), mThemeTitle);
        int indexStart_title = tmp_format_title.indexOf(mThemeTitle);
        int indexEnd_title = mThemeTitle.length() + indexStart_title;
        SpannableString text_title  = new SpannableString(tmp_format_title);
        text_title.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")),
        		indexStart_title, indexEnd_title, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        title.setText(text_title);

        Button ok_btn = (Button)v.findViewById(R.id.dialog_cloud_skin_intro_ok_btn);
        ok_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// After the fragment is detached getActivity returns null, and the click then does
				// nothing.
				Context context = getActivity();
				if(context != null && context.getApplicationContext() != null){
					int payStatus = UserInfoHelper.getPayStatus(context.getApplicationContext());
					// Status -2 uses the three-argument intent built from the application context;
					// every other status uses the two-argument form with the activity.
					if(payStatus == -2){

						Intent intent = HomeActivity.newIntent(getActivity().getApplicationContext(),3,true);
						startActivity(intent);
						dismiss();

					}else{
						Intent intent = HomeActivity.newIntent(getActivity(),3);
						startActivity(intent);
						dismiss();
					}
				}
			}
		});
		
		Button cancel_btn = (Button)v.findViewById(R.id.dialog_cloud_skin_intro_cancel_btn);
		cancel_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

        return v;

	}


}
