/*
 * Static entry points that start the cloud service or billing screens from any Context, each
 * adding FLAG_ACTIVITY_NEW_TASK so a non-Activity context can start them. goToBill and
 * goToBillFromAd read the key_cloud_service_direct_bill_switch preference: when it is on they open
 * the login screen with key_go_to_cloudservice set, otherwise HomeActivity.newIntent(context, 3)
 * with the billing dialog extra. The remaining helpers open that same HomeActivity intent
 * directly, with or without an extra for the billing dialog or key_show_jump_to_login.
 */
package jp.obdanor.simeji.cloudservices;

import android.content.Context;
import android.content.Intent;

import com.talrabex.android.input.simeji.util.SimejiPreference;

import jp.obdanor.simeji.home.HomeActivity;

public class CloudServiceGuide {

    public static void goToBill(Context context) {
        // Off by default, so the HomeActivity route is taken unless the switch has been stored as
        // true.
        if (SimejiPreference.getBoolean(context, "key_cloud_service_direct_bill_switch", false)) {
            directBill(context);
        } else {
            billForCloudService(context);
        }
    }

    public static void directBill(Context context) {
        Intent intent = CloudServiceLoginActivity.newIntent(context);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("key_go_to_cloudservice", true);
        context.startActivity(intent);
    }

    public static void goToBillFromAd(Context context) {
        if (SimejiPreference.getBoolean(context, "key_cloud_service_direct_bill_switch", false)) {
            Intent intent = CloudServiceLoginActivity.newIntent(context);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Unlike goToBill, both branches here also add key_isfromad.
            intent.putExtra("key_isfromad", true);
            intent.putExtra("key_go_to_cloudservice", true);
            context.startActivity(intent);
        } else {
            Intent intent = HomeActivity.newIntent(context, 3);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("extra_show_billing_dialog", true);
            intent.putExtra("key_isfromad", true);
            context.startActivity(intent);
        }
    }

    public static void billForCloudService(Context context) {
        Intent intent = HomeActivity.newIntent(context, 3);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("extra_show_billing_dialog", true);
        context.startActivity(intent);
    }

    public static void toCloudService(Context context) {
        Intent intent = HomeActivity.newIntent(context, 3);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void toCloudJumpToLogin(Context context) {
        Intent intent = HomeActivity.newIntent(context, 3);
        intent.putExtra("key_show_jump_to_login", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
