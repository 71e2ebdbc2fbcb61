/*
 * Wraps one string, set by the constructor and read back through getValue.
 */
package cn.quavivio.model.me.credential;

public class Credential {
    String value;

    public Credential(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
