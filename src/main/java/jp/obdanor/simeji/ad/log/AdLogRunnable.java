/*
 * Drains AdLog's operator queue into its counters, then calls getUserData to persist totals and
 * clear memory.
 */
package jp.obdanor.simeji.ad.log;

class AdLogRunnable implements Runnable {

    final AdLog adLog;

    AdLogRunnable(AdLog adLog) {
        this.adLog = adLog;
    }

    public void run() {
        AdLogOperator operator = null;
        while ((operator = adLog.mOperatorQueue.poll()) != null) {
            switch (operator.type) {
                case AdLogOperator.OP_ADD:
                    // A non-null viceParam marks the addCount(index, count) form.
                    if (operator.viceParam != null) {
                        adLog.add(((Integer) operator.param).intValue(), ((Integer) operator.viceParam).intValue());
                    } else {
                        adLog.add(((Integer)operator.param).intValue());
                    }
                    break;

                default:
                        break;
            }
        }
        adLog.getUserData();
    }

}
