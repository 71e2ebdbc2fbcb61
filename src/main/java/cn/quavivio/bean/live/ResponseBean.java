/*
 * Holds only an int code and a message, read-only, with no data object.
 */
package cn.quavivio.bean.live;

/**
 * 通用的接口回复
 */
public class ResponseBean {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
