/*
 * Returns the given code with its characters unchanged on every branch; a null code throws when
 * its length is read.
 */
package cn.quavivio.util;

public class CodeFormatter {
	public static String formatCode(String code) {
		String subCode = "";
		if (code.length() <= 6) {
			if (code.startsWith(("60"))) {
				subCode = code + "";
			} else {
				subCode = code + "";
			}
		} else {
			subCode = code;
		}
		return subCode;
	}
}
