/*
 * A badge's mutable state and links to its parent, related badge and child badges, addressed by
 * string id.
 */
package jp.obdanor.simeji.redmark;

import java.util.HashSet;

public class RedPointData {
    public String parentRedPoint;
    public String relativeRedPoint;
    public HashSet<String> subPageRedPoints;
    public String id;
    public int crashType;
    /**
     * 记录该红点是否应该显示的真实状态
     */
    public boolean canShow;
    /**
     * 是否在界面上正真的显示了
     */
    public boolean reallyShow;
    /**
     * 是否是显示的带数字的红点
     */
    public boolean isShowNum = false;
    /**
     * Stays -1 until the diff-pattern pass stores the badge's position in its same-class array.
     */
    public int index = -1;
    public String[] sameClassRedPointsArrays;
}
