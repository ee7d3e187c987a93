/*
 * Shared integer request and result codes for activity-result exchanges.
 */
package jp.obdanor.simeji.cloudservices;

public class InfoConstanceUtils {
    public static final int REQUEST_CODE = 100;

    public static final int DICTDETAIL_RESULT_CODE = 25;
}
