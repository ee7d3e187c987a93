package co.valmetro.anynet;

/**
 * Zero is success. DATA_INVAILD is set by the handler when a bean's isValid returns false.
 */
interface ResultCode {
    int SUCCEED = 0;
    int FAILURE = -100;
    int REPEAT_COMMIT = -101;
    int AUTH_REEOR = -102;
    int NO_CONTENT = -103;
    int NET_FAILURE = -200;
    int DATA_INVAILD = -300;
}
