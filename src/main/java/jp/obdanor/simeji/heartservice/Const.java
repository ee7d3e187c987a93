/*
 * Shared constants: paired internal and external intent actions for heartbeat, start and stop,
 * plus one integer message code.
 */
package jp.obdanor.simeji.heartservice;

interface Const {
    String ACTION_HEARTBEAT = "com.baidu.input.action.HEARTBEAT";
    String ACTION_HEARTBEAT_EXTERNAL = "com.baidu.input.action.HEARTBEAT_EXTERNAL";
    String ACTION_START_HEART = "com.baidu.input.action.STARTPUSH";
    String ACTION_START_HEART_EXTERNAL = "com.baidu.input.action.STARTPUSH_EXTERNAL";
    String ACTION_STOP_HEART = "com.baidu.input.action.STOPPUSH";
    String ACTION_STOP_HEART_EXTERNAL = "com.baidu.input.action.STOPPUSH_EXTERNAL";
    int PUSH_MSG = 100;
}
