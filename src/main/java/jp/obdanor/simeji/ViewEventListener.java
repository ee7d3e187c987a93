/*
 * Callback through which a view hands a FeedbackManager.FeedbackEvent to the code that decides on
 * feedback.
 */
package jp.obdanor.simeji;

public interface ViewEventListener {

    void onFireFeedbackEvent(FeedbackManager.FeedbackEvent event);

}
