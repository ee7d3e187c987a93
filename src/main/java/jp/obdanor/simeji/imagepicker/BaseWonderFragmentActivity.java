package jp.obdanor.simeji.imagepicker;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the picker's activities.
 */
public class BaseWonderFragmentActivity extends FragmentActivity {
}
