/*
 * Runnable that StampProvider.onUpdateTheme passes to PlusManager's runOnUiThread, so that
 * updateTheme runs there.
 */
package jp.obdanor.simeji.stamp.data;

class StampThemeUpdateTask implements Runnable {
    final StampProvider provider;

    StampThemeUpdateTask(StampProvider stampprovider) {
        provider = stampprovider;
    }
    public void run(){
        provider.updateTheme();
    }

}
