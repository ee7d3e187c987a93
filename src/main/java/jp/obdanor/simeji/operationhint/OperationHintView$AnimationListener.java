package jp.obdanor.simeji.operationhint;

/**
 * onAnimationEnd is posted 50 ms after the final frame.
 */
public interface OperationHintView$AnimationListener {
    public void onAnimationStart();
    public void onAnimationEnd();
}
