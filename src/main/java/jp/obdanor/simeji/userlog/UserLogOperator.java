/*
 * One queued user-log action: a type code plus a parameter. The parameter is either the key string
 * or a UserLogValue holding a key and a value. It is Serializable so a queue of these can travel
 * in an Intent extra.
 */
package jp.obdanor.simeji.userlog;

import java.io.Serializable;

public class UserLogOperator implements Serializable {
    private static final long 	serialVersionUID = 1000071L;

    public static final int OP_ADD = 1;
    public static final int OP_SET_STATUS = 2;
    
    public int    type;
    public Object param;

    public UserLogOperator (int type, Object object) {
        this.type = type;
        param = object;
    }

    /**
     * Wraps key and value in one object so both fit the single param field.
     */
    public UserLogOperator (int type, String key, String value) {
        UserLogValue param = new UserLogValue();
        param.key = key;
        param.value = value;

        this.type = type;
        this.param = param;
    }
}
