/*
 * While the delete key repeats, each tick asks the plus connector to delete one unit, and the
 * callback returns true on every call.
 */
package jp.obdanor.simeji.stamp.data;

import com.talrabex.android.input.simeji.symbol.SymbolDeleteView;

class StampDeleteRepeatCallback implements SymbolDeleteView.OnRepeatCallback {
    final StampProvider provider;

    StampDeleteRepeatCallback(StampProvider stampprovider) {
        provider = stampprovider;
    }
    @Override
    public boolean onRepeat() {
        provider.getPlusManager().getPlusConnector().delete(1);
        return true;
    }
}
