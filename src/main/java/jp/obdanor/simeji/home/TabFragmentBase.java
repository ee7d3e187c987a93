/*
 * Empty support-library Fragment subclass that adds no behavior.
 */
package jp.obdanor.simeji.home;

import android.support.v4.app.Fragment;

public class TabFragmentBase extends Fragment {
}
