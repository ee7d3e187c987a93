/*
 * Builds the first guide page. It has a checkbox restored from and saved to a preference, disagree
 * and agree buttons sharing one AgreementClickListener, and agreement text whose '#'-delimited
 * stretches become tappable links.
 */
package jp.obdanor.simeji.guiding;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.ArrayList;
import java.util.List;

import jp.obdanor.simeji.widget.SimejiURLSpan;

public class AgreementFragment extends GuidingBaseFragment {

    ImageView mCheckboxIv;

    /**
     * Checkbox state, overwritten from the saved preference each time the view is built.
     */
    boolean mIsChecked = false;

    View.OnClickListener listener = new AgreementClickListener(this);

    public static final Fragment newInstance() {
        return new AgreementFragment();
    }

    @Override
    protected View onContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.instruction_agreement, null);
        mCheckboxIv = (ImageView) view.findViewById(R.id.checkbox);
        mIsChecked = SimejiPreference.getLogSessionSetting(getActivity());
        mCheckboxIv.setSelected(mIsChecked);

        TextView btnCancel = (TextView) view.findViewById(R.id.disagree);
        Button btnSubmit = (Button) view.findViewById(R.id.agree);

        mCheckboxIv.setOnClickListener(listener);
        btnCancel.setOnClickListener(listener);
        btnSubmit.setOnClickListener(listener);

        TextView tv = (TextView) view.findViewById(R.id.content_text);
        String strContent = getResources().getString(R.string.agreement);
        // positions of the '#' markers, adjusted for the markers removed before them
        List<Integer> indexList = new ArrayList<Integer>();
        int fromIndex = 0;
        while (true) {
            fromIndex = strContent.indexOf("#", fromIndex);
            if (fromIndex == -1) {
                break;
            }
            // Subtracting the markers already found gives the index in the text after every '#' is
            // removed; for "ab#cd#ef#gh#" the raw hits 2, 5, 8, 11 become 2, 4, 6, 8.
            indexList.add(fromIndex - indexList.size());
            fromIndex++;
        }
        strContent = strContent.replace("#", "");
        SpannableString content = new SpannableString(strContent);

        String[] urls = new String[]{
            "http://www.company.example/terms/#privacy",
            "http://www.company.example/terms/#privacy",
            "http://links.example/STCL/STCL.html"
        };
        // Markers are taken in pairs, each pair spanning the link text for the next URL; indices
        // 2, 4, 6, 8 give spans [2,4) and [6,8), and an odd trailing marker is ignored.
        for (int i = 0, j = indexList.size() / 2; i < j; i++) {
            content.setSpan(new SimejiURLSpan(urls[i]), indexList.get(2 * i), indexList.get(2 * i + 1), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        tv.setText(content);
        // Without LinkMovementMethod the TextView would not pass taps on to the URL spans.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        return view;
    }
}
