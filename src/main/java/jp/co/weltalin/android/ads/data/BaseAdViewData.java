/*
 * Base for banner ad data, holding an ad unit ID and a status string; the app banner view
 * factories build a view only when the status equals "isad".
 */
package jp.co.weltalin.android.ads.data;

public class BaseAdViewData {
    private String adUnitId;
    private String status;
    
    public BaseAdViewData(){
        adUnitId = null;
        status = null;
    }
    public String getAdUnitId() {
        return adUnitId;
    }
    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }
    public String getStatus() {
        return status;
    }
    public void setStatus(String status) {
        this.status = status;
    }
}
