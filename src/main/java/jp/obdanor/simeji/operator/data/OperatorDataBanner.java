/*
 * Plain data holder for one banner entry, with three public string fields and no logic.
 */
package jp.obdanor.simeji.operator.data;

public class OperatorDataBanner {

    public String text;
    public String title;
    public String banner;
}
