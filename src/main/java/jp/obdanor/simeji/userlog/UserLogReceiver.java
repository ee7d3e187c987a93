package jp.obdanor.simeji.userlog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Collection;

/**
 * Main-process end of UserLogExtenal: applies the operations that another process of the app
 * queued and sent as "extenal_userlog_broadcast".
 */
public class UserLogReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Object operators = intent.getSerializableExtra("extenal_userlog_map");
        if (!(operators instanceof Collection)) {
            return;
        }
        for (Object item : (Collection<?>) operators) {
            if (!(item instanceof UserLogOperator)) {
                continue;
            }
            UserLogOperator operator = (UserLogOperator) item;
            if (operator.type == UserLogOperator.OP_ADD && operator.param instanceof String) {
                UserLogMain.getInstance().addCount((String) operator.param);
            } else if (operator.type == UserLogOperator.OP_SET_STATUS && operator.param instanceof UserLogValue) {
                UserLogValue value = (UserLogValue) operator.param;
                UserLogMain.getInstance().setStatus(value.key, value.value);
            }
        }
    }
}
