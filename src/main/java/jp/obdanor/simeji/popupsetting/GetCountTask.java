/*
 * Fetches a share count from a remote JSON endpoint on a background thread, then shows it in the
 * owning PopupSettingDialog's count label. The dialog creates and executes the task, and the task
 * formats the number through the dialog's getShowCount.
 */
package jp.obdanor.simeji.popupsetting;

import android.os.AsyncTask;
import android.view.View;

import com.talrabex.android.input.simeji.util.Logging;
import com.talrabex.android.input.simeji.util.Web;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

class GetCountTask extends AsyncTask<Void, Void, String> {

    /**
     * The dialog whose mCount label receives the result; the task writes to it only after
     * doInBackground finishes.
     */
    final PopupSettingDialog dialog;

    GetCountTask(PopupSettingDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    protected String doInBackground(Void... params) {
        String json = null;

        try {
            json = Web.getHttpString("http://urls.api.twitter.com/1/urls/count.json?url=https:%2F%2Fplay.google.com%2Fstore%2Fapps%2Fdetails%3Fid%3Dcom.talrabex.android.input.simeji%26referrer%3Dsimeji_twitter_001");
            if (json != null) {
                JSONObject object = new JSONObject(json);
                // Returns the "count" field as a string; a missing field throws JSONException,
                // which ends up as null.
                return object.getString("count");
            }
        } catch (IOException e) {
            Logging.D("PopupSettingDialog", e.toString());
        } catch (JSONException e) {
            Logging.D("PopupSettingDialog", e.toString());
        }

        // Null means no usable count, whether from an IO error, bad JSON or a null response.
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        // Runs on the UI thread; on null the label keeps whatever visibility the layout gave it.
        if (result != null && dialog.mCount != null) {
            dialog.mCount.setVisibility(View.VISIBLE);
            dialog.mCount.setText(dialog.getShowCount(result));
        }
    }
}
