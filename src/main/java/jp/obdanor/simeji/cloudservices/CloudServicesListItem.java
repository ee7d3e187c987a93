/*
 * Mutable data for one row of CloudServicesListAdapter; rows default to Normal, and zero icon ids
 * or null or empty text make the adapter hide those parts.
 */
package jp.obdanor.simeji.cloudservices;

import android.content.Intent;
import android.view.View;

public class CloudServicesListItem {

    /**
     * Text还是开关btn
     */
    public static enum CSType {
        Normal, Checkbox
    }

    public int iconLeft;
    public int iconRight;
    public String title;
    public String summary;
    public CSType type = CSType.Normal;

    public int switchStatus;
    public Intent intent;
    public String iconPath;
    public View.OnClickListener click;

}
