/*
 * Holds one queued counter operation: type selects the action, param the slot index, viceParam an
 * optional count.
 */
package jp.obdanor.simeji.ad.log;

class AdLogOperator {
    static final int OP_ADD = 1;
    static final int OP_NOTIFY = 2;

    int type;
    Object param;
    Object viceParam;

    public AdLogOperator(int type, Object param) {
        this.type = type;
        this.param = param;
    }

    public AdLogOperator(int type, Object param, Object viceParam) {
        this.type = type;
        this.param = param;
        this.viceParam = viceParam;
    }
}
