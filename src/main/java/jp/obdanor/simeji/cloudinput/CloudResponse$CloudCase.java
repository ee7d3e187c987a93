package jp.obdanor.simeji.cloudinput;

import java.util.List;

/**
 * The candidates returned for one hira reading, tied to the response that holds them.
 */
public class CloudResponse$CloudCase {
    public String hira;
    public List<CloudResponse$CloudCandidate> candidates;
    final CloudResponse response;

    public CloudResponse$CloudCase(CloudResponse cloudResponse) {
        super();
        this.response=cloudResponse;
    }
}
