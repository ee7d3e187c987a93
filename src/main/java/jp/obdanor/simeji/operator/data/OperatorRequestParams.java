/*
 * Public fields for request parameters; only mDevice has a default value, "android".
 */
package jp.obdanor.simeji.operator.data;

public class OperatorRequestParams {

    public String mAppVersion;
    public String mDevice = "android";
    public String mPixel;
    public String mSystemVersion;
    public String mLp;
}
