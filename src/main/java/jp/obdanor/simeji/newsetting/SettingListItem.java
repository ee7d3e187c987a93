/*
 * Data for one settings row, which SettingListAdapter reads to fill and wire that row.
 */
package jp.obdanor.simeji.newsetting;

import android.content.Intent;
import android.view.View;

public class SettingListItem {
    int iconLeft;
    String title;
    String summary;
    int iconRight;
    String iconPath;
    Intent intent;
    View.OnClickListener click;
    boolean isShowNewMark = false;
}
