/*
 * Plain data holder for one ranking entry, with public mutable fields and no logic.
 */
package jp.obdanor.simeji.operator.data;

public class OperatorDataRanking {

    public String word;
    public String hira;
    public int votes;
    public String id;
    public boolean mark;
    public int type;
}
