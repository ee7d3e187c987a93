package jp.co.cymera.openwnn;

/**
 * One key touch: a label with touch-down and touch-up coordinates, all final and set only in the
 * constructor.
 */
class InputOperation {
    /** Key top label */
    public final String mLabel;
    /** Value of the X-coordinate for the touch-down event */
    public final int mDownX;
    /** Value of the Y-coordinate for the touch-down event */
    public final int mDownY;
    /** Value of the X-coordinate for the touch-up event */
    public final int mUpX;
    /** Value of the Y-coordinate for the touch-up event */
    public final int mUpY;
    
    /**
     * Constructor
     * 
     * @param label     Key top label
     * @param x         Value of the X-coordinate for the touch-down event.
     * @param y         Value of the Y-coordinate for the touch-down event.
     * @param ux        Value of the X-coordinate for the touch-up event.
     * @param uy        Value of the Y-coordinate for the touch-up event.
     */
    public InputOperation(String label, int x, int y, int ux, int uy) {
        mLabel = label;
        mDownX = x;
        mDownY = y;
        mUpX = ux;
        mUpY = uy;
    }
    
    @Override
    public String toString() {
        // Example: label "a", down (10,20), up (12,22) gives "keya/dX10/dY20/uX12/uY22".
        return "key" + mLabel + "/dX" + mDownX + "/dY" + mDownY + "/uX" + mUpX + "/uY" + mUpY;
    }
}
