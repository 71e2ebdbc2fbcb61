/*
 * Wraps one string that getWxoAuthResult returns unchanged; null is accepted.
 */
package cn.quavivio.model.live2.data;

public class StringHolder {
    String value;

    public StringHolder(String value) {
        this.value = value;
    }

    public String getWxoAuthResult() {
        return value;
    }
}
