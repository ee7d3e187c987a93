/*
 * When run, passes the stroke field and the OpenWnnSimeji instance to
 * CloudInputParser.accessCloudInputAsync; set stroke before posting it.
 */
package com.talrabex.android.input.simeji;

import jp.obdanor.simeji.cloudinput.CloudInputParser;

class AccessCloudInput implements Runnable {

    AccessCloudInput(final OpenWnnSimeji simeji) {
        this.simeji = simeji;
    }

    @Override
    public void run() {
        CloudInputParser.accessCloudInputAsync(stroke, simeji);
    }

    String stroke;

    final OpenWnnSimeji simeji;
}
