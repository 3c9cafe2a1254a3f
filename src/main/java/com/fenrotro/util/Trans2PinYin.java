/*
 * Maps the first character of a string to an uppercase initial letter. ASCII letters and digits
 * are returned as they are, upper-cased. Any other character is encoded as GB2312 and its two
 * bytes are turned into a section-position number. That number is looked up in the sorted boundary
 * table, and anything outside the table gives "#".
 */
package com.fenrotro.util;

import java.io.UnsupportedEncodingException;

/**
 * 取拼音首字母。汉字按 GB2312 区位码查首字母边界表（一级汉字按拼音排序，
 * 1601～5589 区位）；字母、数字原样转大写返回；其余（二级汉字、繁体字、符号）返回 "#"。
 */
public class Trans2PinYin {

	/** 各首字母的起始区位码，最后一项为一级汉字的结束位置 */
	private static final int[] SEC_POS = { 1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106,
			3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590 };
	/** 与 SEC_POS 对应的首字母（没有 I、U、V 开头的拼音） */
	private static final String LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";

	/**
	 * 第一个字符的拼音首字母（大写 A～Z），数字原样返回，不能识别时为 "#"。
	 */
	public static String trans2PinYinOne(String str) {
		if (str == null || str.trim().length() == 0) {
			return "#";
		}
		// Leading spaces are skipped, so " b" gives "B".
		char c = str.trim().charAt(0);
		if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
			return String.valueOf(c).toUpperCase();
		}

		byte[] bytes;
		try {
			bytes = String.valueOf(c).getBytes("GB2312");
		} catch (UnsupportedEncodingException e) {
			return "#";
		}
		// A character GB2312 cannot map comes out as a single replacement byte, so it fails this
		// check along with any one-byte encoding.
		if (bytes.length != 2) {
			return "#";
		}
		// 区位码 = (高字节 - 160) * 100 + (低字节 - 160)
		int secPos = ((bytes[0] & 0xff) - 160) * 100 + ((bytes[1] & 0xff) - 160);
		// Entry i covers the range from SEC_POS[i] up to but not including SEC_POS[i+1]; LETTERS
		// has one entry fewer than SEC_POS, so i+1 stays in bounds. For example, 1700 falls in
		// [1637, 1833), so i is 1 and the result is "B".
		for (int i = 0; i < LETTERS.length(); i++) {
			if (secPos >= SEC_POS[i] && secPos < SEC_POS[i + 1]) {
				return String.valueOf(LETTERS.charAt(i));
			}
		}
		return "#";
	}
}
