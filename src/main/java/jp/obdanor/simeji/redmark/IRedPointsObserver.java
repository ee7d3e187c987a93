/*
 * Callback that receives a red point's new shown state after changes.
 */
package jp.obdanor.simeji.redmark;

public interface IRedPointsObserver {
    public void notifyRedPointChange(boolean add);
}
