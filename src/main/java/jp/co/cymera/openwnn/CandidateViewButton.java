package jp.co.cymera.openwnn;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

/**
 * The class of the button for CandidateView.
 */
public class CandidateViewButton extends Button {
    /** Default state */
    private int[] mUpState;

    /**
     * Constructor
     * 
     * @param context           The context
     */
    public CandidateViewButton(Context context) {
        super(context);
    }

    /**
     * Constructor
     * 
     * @param context           The context
     * @param attr              The attribute set
     */
    public CandidateViewButton(Context context, AttributeSet attr) {
        super(context, attr);
    }
    
    /**
     * Event handler for the touch panel. (Override from View)
     * 
     * @param event     The motion event
     * @return          true if the listener has consumed the event; false otherwise
     * @see android.view.View#onTouchEvent
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Button handles the event first; its return value is kept and the background state is set
        // afterwards.
        boolean ret = super.onTouchEvent(event);

        Drawable d = getBackground();
        switch (event.getAction()) {
        case MotionEvent.ACTION_UP :
        case MotionEvent.ACTION_CANCEL :
            d.setState(mUpState);
            break;
        case MotionEvent.ACTION_DOWN :
            // Save the background's state before forcing the pressed look, so later events can
            // restore it.
            mUpState = d.getState();
            d.setState(View.PRESSED_ENABLED_SELECTED_WINDOW_FOCUSED_STATE_SET);
            break;
        default :
            // Any other action, such as a move, also restores the saved state, so the pressed look
            // is kept only on the down event.
            d.setState(mUpState);
        }
        return ret;
    }
}
