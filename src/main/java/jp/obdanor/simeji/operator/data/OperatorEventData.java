/*
 * Small value object pairing a position and a type string with an event id.
 */
package jp.obdanor.simeji.operator.data;

public class OperatorEventData {
    public int position;
    public String type;
    public int eventId;
    
    public OperatorEventData(int position, String type, int eventId) {
        this.position = position;
        this.type = type;
        this.eventId = eventId;
    }

    /**
     * This form leaves eventId at 0, the same value an unset int field would hold.
     */
    public OperatorEventData(int position, String type) {
        this.position = position;
        this.type = type;
        this.eventId = 0;
    }
}
