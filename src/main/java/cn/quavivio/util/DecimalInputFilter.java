/*
 * Android input filter that lets a text field take only digits and one decimal point, with at most
 * two digits after the point and a value no greater than 100. Each keystroke or paste goes through
 * filter, which returns the text that replaces the dest range being edited; returning that range
 * itself rejects the input. A shared instance comes from getInstance.
 */
package cn.quavivio.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 输入过滤器：
 * 1、过滤CharSequence为非数字或小数点
 * 2、限定数值不大于100
 * 3、首位输入小数点时补为"0."
 * 4、限定小数点后最多两位
 */
public class DecimalInputFilter implements InputFilter {
	Pattern pattern = Pattern.compile("([0-9]|\\.)*");
	
	// 单例模式
	static DecimalInputFilter instance;
	public static DecimalInputFilter getInstance() {
		if (instance == null) {//避免多线程重复锁定  
			synchronized(DecimalInputFilter.class) {
				if (instance == null) {
					instance = new DecimalInputFilter();
				}
			}
		}
		return instance;
	}
	
	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		// 除了删除键，将追加的键转成字符串
		String sourceText = source.toString();
		
		// 已存在的字符串
		String destText = dest.toString();

		CharSequence modify;
		// 删除键不做限定
		if (TextUtils.isEmpty(sourceText)) {
			modify = "";
		} else {
			// 只允许数字与小数点
			Matcher matcher = pattern.matcher(source);
			//如果包含了小数点，有那么操作后就不能包含小数点
			if (destText.contains(".")) {
				if (!matcher.matches()) {
					return "";
				} else {
					if (".".equals(sourceText)) {
						return "";
					}
				}
				// 验证小数点精度，保证小数点后只能输入两位
				int dotIndex = destText.indexOf(".");
				// This is the distance from the dot to the end of the replaced range. With dest
				// "1.23" and the cursor at the end, dotIndex is 1 and dend is 4, giving 3, so a
				// third decimal is refused.
				int len = dend - dotIndex;
				if (len > 2) {
					return dest.subSequence(dstart, dend);
				}
			} else {
				// 如果没有包含了小数点，有那么操作后可以包含小数点
				if (!matcher.matches()) {
					return "";
				} else {
					if ("0".equals(sourceText) && TextUtils.isEmpty(destText)) {
						return "0";
					}
					if ((".".equals(sourceText)) && TextUtils.isEmpty(destText)) {
						return "0.";
					}
				}
			}
			// The check appends the source to the end of dest, whatever the cursor position. With
			// dest "99" and source "9", the value 999 exceeds 100, so the existing range is kept
			// unchanged.
			if (Double.parseDouble(destText + sourceText) > 100) {//不能大于100
				modify = dest.subSequence(dstart, dend);
			} else {
				modify = dest.subSequence(dstart, dend) + sourceText;
			}
		}
		return modify;
	}
}
