/*
 * Handles clicks on the four share buttons of a RankingSharedDialogFragment. For each button id it
 * asks the fragment's findClient for a chooser intent, using that target's package key and the
 * fragment's image path and text. If no client matches, it shows a toast. Otherwise it logs a
 * count chosen by the emoji flag, logs one more when mbOperatorActivity is set, and starts the
 * chooser for a result with the target's request code; ids not listed are ignored.
 */
package jp.obdanor.simeji.ranking;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

class ShareClickListener implements View.OnClickListener {
    final RankingSharedDialogFragment fragment;
    ShareClickListener(RankingSharedDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The dialog may already be detached when the click arrives; nothing is done then.
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.share_twitter: {
                // The key is given as a literal, while findClient compares only against the
                // fragment's private instagram constant, so each literal here must stay equal to
                // its constant there.
                Intent intent0 = fragment.findClient("com.twitter.android", fragment.mImageUrl, fragment.mSharedText);
                if (intent0 == null) {
                    Toast.makeText(fragment.getActivity(), R.string.share_no_app, Toast.LENGTH_LONG).show();
                } else {
                    // Kaomoji and emoji shares log under separate count ids for each target.
                    if (!fragment.mIsEmoji) {
                        UserLog.addCount(fragment.getActivity(), 1280);
                    } else {
                        UserLog.addCount(fragment.getActivity(), 1284);
                    }
                    if (fragment.mbOperatorActivity) {
                        // This count is logged against App.instance rather than the activity.
                        UserLog.addCount(App.instance,
                                2121);
                    }
                    // Started from the activity, so the result carrying REQ_TW_CODE goes to the
                    // activity's onActivityResult, not to this dialog.
                    activity.startActivityForResult(intent0, RankingSharedDialogFragment.REQ_TW_CODE);
                }
            }
            break;
            case R.id.share_facebook: {
                Intent intent1 = fragment.findClient("com.facebook.katana", fragment.mImageUrl, fragment.mSharedText);
                if (intent1 == null) {
                    Toast.makeText(fragment.getActivity(), R.string.share_no_app, Toast.LENGTH_LONG).show();
                } else {
                    if (!fragment.mIsEmoji) {
                        UserLog.addCount(fragment.getActivity(), 1279);
                    } else {
                        UserLog.addCount(fragment.getActivity(), 1283);
                    }
                    if (fragment.mbOperatorActivity) {
                        UserLog.addCount(App.instance,
                                2120);
                    }
                    activity.startActivityForResult(intent1, RankingSharedDialogFragment.REQ_FB_CODE);
                }
            }
            break;
            case R.id.share_instagram: {
                // This key equals the fragment's instagram constant, so findClient shares the
                // padded square copy of the image.
                Intent intent3 = fragment.findClient("com.instagram.android", fragment.mImageUrl, fragment.mSharedText);
                if (intent3 == null) {
                    Toast.makeText(fragment.getActivity(), R.string.share_no_app, Toast.LENGTH_LONG).show();
                } else {
                    if (!fragment.mIsEmoji) {
                        UserLog.addCount(fragment.getActivity(), 1282);
                    } else {
                        UserLog.addCount(fragment.getActivity(), 1286);
                    }
                    if (fragment.mbOperatorActivity) {
                        UserLog.addCount(App.instance,
                                2122);
                    }
                    // Uses REQ_INS_CODE so the activity can tell this result from the other
                    // targets.
                    activity.startActivityForResult(intent3, RankingSharedDialogFragment.REQ_INS_CODE);
                }
            }
            break;
            case R.id.share_line: {
                Intent intent2 = fragment.findClient("naver.line.android", fragment.mImageUrl, fragment.mSharedText);
                if (intent2 == null) {
                    Toast.makeText(fragment.getActivity(), R.string.share_no_app, Toast.LENGTH_LONG).show();
                } else {
                    if (!fragment.mIsEmoji) {
                        UserLog.addCount(fragment.getActivity(), 1281);
                    } else {
                        UserLog.addCount(fragment.getActivity(), 1285);
                    }
                    if (fragment.mbOperatorActivity) {
                        UserLog.addCount(App.instance,
                                2119);
                    }
                    // Uses REQ_LINE_CODE for the last target; each target keeps its own request
                    // code.
                    activity.startActivityForResult(intent2, RankingSharedDialogFragment.REQ_LINE_CODE);
                }
            }
            break;
            default:
                break;
        }
    }
}
