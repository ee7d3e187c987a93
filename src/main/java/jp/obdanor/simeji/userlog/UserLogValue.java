package jp.obdanor.simeji.userlog;

import java.io.Serializable;

/**
 * A key and the status value set for it, carried by UserLogOperator.OP_SET_STATUS.
 */
public class UserLogValue implements Serializable {
    private static final long serialVersionUID = 1000072L;

    public String key;
    public String value;
}
