/*
 * Decides whether an input event should vibrate and forwards that to a FeedbackListener with the
 * configured duration. Each FeedbackEvent carries a haptic flag and a sound effect type.
 * fireFeedback consults only the haptic flag, together with the manager's haptic switch. The sound
 * switch is just a flag that release turns off.
 */
package jp.obdanor.simeji;

import android.content.Context;

/**
 * Manages feedback based on the key-event received
 */
public class FeedbackManager {

    private boolean isHapticFeedbackEnabled = false;
    /**
     * Milliseconds handed to onVibrate; defaults to 30.
     */
    private long hapticFeedbackDuration = 30;
    private boolean isSoundFeedbackEnabled = false;
    final FeedbackListener feedbackListener;

    /**
     * The context argument is not kept.
     */
    public FeedbackManager(FeedbackListener feedbackListener, Context context) {
        this.feedbackListener = feedbackListener;
    }

    /**
     * tries to fire feedback.
     * fires when corresponding preference and flag regarding to {@code event} is true.
     *
     * @param event
     */
    public void fireFeedback(FeedbackEvent event) {

        // Both must hold: with haptics enabled, KEY_DOWN calls onVibrate(30); with haptics
        // disabled, no event vibrates. All four events declare themselves haptic targets.
        if (isHapticFeedbackEnabled && event.isHapticFeedbackTarget) {
            feedbackListener.onVibrate(hapticFeedbackDuration);
        }

    }

    public boolean isHapticFeedbackEnabled() {
        return isHapticFeedbackEnabled;
    }

    public void setHapticFeedbackEnabled(boolean isHapticFeedbackEnabled) {
        this.isHapticFeedbackEnabled = isHapticFeedbackEnabled;
    }

    long getHapticFeedbackDuration() {
        return hapticFeedbackDuration;
    }

    void setHapticFeedbackDuration(long hapticFeedbackDuration) {
        this.hapticFeedbackDuration = hapticFeedbackDuration;
    }

    public boolean isSoundFeedbackEnabled() {
        return isSoundFeedbackEnabled;
    }

    public void setSoundFeedbackEnabled(boolean isSoundFeedbackEnabled) {
        this.isSoundFeedbackEnabled = isSoundFeedbackEnabled;
    }

    /**
     * NOTE: investigate how resources should be released.
     */
    public void release() {
        setSoundFeedbackEnabled(false);
    }

    public enum FeedbackEvent {

        /**
         * The second argument is the sound effect type. Events built with the one-argument
         * constructor get NO_SOUND.
         */
        KEY_DOWN(true, 5),
        CANDIDATE_SELECTED(true, 0),
        INPUTVIEW_EXPAND(true),
        INPUTVIEW_FOLD(true);

        /**
         * Marker for events that carry no sound effect.
         */
        public static final int NO_SOUND = -1;

        /**
         * target describe wether target to apply feedback.
         */
        final boolean isHapticFeedbackTarget;
        final int soundEffectType;

        FeedbackEvent(boolean isHaptic, int sound) {
            isHapticFeedbackTarget = isHaptic;
            soundEffectType = sound;
        }

        FeedbackEvent(boolean isHaptic) {
            this(isHaptic, NO_SOUND);
        }
    }

    public interface FeedbackListener {

        void onVibrate(long milliSec);

    }
}
