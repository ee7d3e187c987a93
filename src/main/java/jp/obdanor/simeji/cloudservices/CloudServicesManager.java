/*
 * Implements CloudServicesListener by passing each request to static CloudServicesDataParser
 * methods along with one shared parser callback, which forwards results to the CloudDataListening
 * that is set at that moment. setDataListening has to come before any request, because results
 * that arrive while no listening is set are dropped. The run hooks only log.
 */
package jp.obdanor.simeji.cloudservices;

import java.util.LinkedList;

import com.talrabex.android.input.simeji.util.Logging;

public class CloudServicesManager implements CloudServicesListener {

    /**
     * May be replaced or set to null at any time; each callback reads it when a result arrives, so
     * whichever listening is current at that moment gets the result.
     */
    CloudDataListening mDataListening;
    private static final String TAG = "CloudServicesManager";

    /**
     * One instance serves every request, so the receiver cannot tell requests apart by callback;
     * fileName and version are passed through so it can match results to requests.
     */
    private CloudServicesDataParser.CloudDataListener mCloudDataListener = new CloudServicesDataParser.CloudDataListener() {

        @Override
        public void onResult(String fileName, String version, LinkedList<CloudDataListItem> cList) {
            if (mDataListening != null) {
                mDataListening.onRefreshList(fileName, version, cList);
            }
        }

        @Override
        public void onUpdateCloudItemResult(String fileName, String version, boolean status, CloudDataListItem item) {
            if (mDataListening != null) {
                mDataListening.onUpdateCloudItem(fileName, version, status, item);
            }
        }
    };

    @Override
    public void onPreRun(String tag) {
        Logging.D(TAG, "onPreRunc" + tag);
    }

    @Override
    public void onPostRun(String tag, Object result) {
        Logging.D(TAG, "onPostRun " + tag);
    }

    @Override
    public void getCloudServicesData(String fileName, String version) {
        CloudServicesDataParser.getCloudDataAsync(fileName, version, mCloudDataListener);
    }

    @Override
    public void updateCloudDataStatus(CloudDataListItem item, String fileName, String version) {
        CloudServicesDataParser.updateCloudItemStatus(item, fileName, version, mCloudDataListener);
    }

    @Override
    public void setDataListening(CloudDataListening dataListening) {
        mDataListening = dataListening;
    }

    /**
     * Holds nothing to free here; the listening reference stays set.
     */
    @Override
    public void release() {
    }

}
