package cn.quavivio.third.http;

/**
 * The same helper as {@link DensityUtil}, under the name some callers use.
 */
public class DensityUtil2 extends DensityUtil {
}
