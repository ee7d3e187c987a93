package jp.obdanor.simeji.operationhint;

/**
 * Fired when a touch is released inside the skip button's drawn bounds.
 */
public interface OperationHintView$OnSkipClickListenner {
    public void onSkip();
}
