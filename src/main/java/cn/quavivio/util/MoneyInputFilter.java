/*
 * Restricts EditText input to a money amount with no upper limit; one shared instance comes from
 * getInstance.
 */
package cn.quavivio.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * 输入过滤器（金额）：
 * 1、只允许数字与一个小数点
 * 2、首位输入小数点时补为"0."
 * 3、限定小数点后最多两位
 * 与 DecimalInputFilter 不同，数值没有上限
 */
public class MoneyInputFilter implements InputFilter {
	private static final Pattern MONEY = Pattern.compile("[0-9]*(\\.[0-9]{0,2})?");

	private static MoneyInputFilter instance;

	public static synchronized MoneyInputFilter getInstance() {
		if (instance == null) {
			instance = new MoneyInputFilter();
		}
		return instance;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		CharSequence inserted = source.subSequence(start, end);
		// Builds the text as it would read after the edit: "5" after "12.3" gives "12.35", which
		// matches; one more digit gives "12.356", rejected.
		String result = dest.subSequence(0, dstart).toString() + inserted + dest.subSequence(dend, dest.length());
		if (MONEY.matcher(result).matches()) {
			// 首位输入小数点时补为"0."
			if (result.startsWith(".") && dstart == 0 && inserted.length() > 0) {
				return "0" + inserted;
			}
			return null;
		}
		// 拒绝本次输入，保留原有内容
		return dest.subSequence(dstart, dend);
	}
}
