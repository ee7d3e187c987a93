package co.valmetro.anynet;

/**
 * Header of every reply: a result code (0 is success, see ResultCode) and its message. Read from
 * the JSON fields "code" and "detail".
 */
public class NetResult {

    private int code;
    private String detail;

    public NetResult() {
    }

    public NetResult(int code, String detail) {
        this.code = code;
        this.detail = detail;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    @Override
    public String toString() {
        return "NetResult[" + code + "] " + detail;
    }
}
