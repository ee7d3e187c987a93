/*
 * Contract between the cloud services screen and its data source: callers register a
 * CloudDataListening, then request the list or an item status change, and results come back
 * through that listening's callbacks.
 */
package jp.obdanor.simeji.cloudservices;

import java.util.LinkedList;

import jp.obdanor.simeji.util.SimejiRunnable;

public interface CloudServicesListener extends SimejiRunnable.Listener {

    void getCloudServicesData(String fileName, String version);

    void updateCloudDataStatus(CloudDataListItem item, String fileName, String version);

    void setDataListening(CloudDataListening dataListening);

    void release();

    static interface CloudDataListening {
        void onRefreshList(String fileName, String version, LinkedList<CloudDataListItem> cList);

        void onUpdateCloudItem(String fileName, String version, boolean status, CloudDataListItem item);

        void onFailDownload();
    }
}
