/*
 * Orders DestInfo items by their pinyin group through the shared comparePy, which
 * PinyinComparatorPreSite also calls.
 */
package com.fenrotro.pycomparator;

import com.fenrotro.db.entity.DestInfo;

import java.util.Comparator;

/**
 * 按拼音分组 py 排序：以字母开头的组按字母顺序在前，
 * 其余组（"#"、"所有"等）在后，同组保持原来的顺序。
 */
public class PinyinComparatorDestInfo implements Comparator<DestInfo> {

	@Override
	public int compare(DestInfo o1, DestInfo o2) {
		return comparePy(o1.getPy(), o2.getPy());
	}

	/**
	 * 两个拼音分组的先后，PinyinComparatorPreSite 也用它。
	 */
	static int comparePy(String p1, String p2) {
		// A null group counts as "#", and upper-casing makes the comparison ignore case.
		String py1 = p1 == null ? "#" : p1.toUpperCase();
		String py2 = p2 == null ? "#" : p2.toUpperCase();
		boolean letter1 = isLetter(py1);
		boolean letter2 = isLetter(py2);
		if (letter1 && !letter2) {
			return -1;
		}
		if (!letter1 && letter2) {
			return 1;
		}
		// When both groups are letters, or neither is, plain String order decides: "A" sorts
		// before "B", and "#" sorts before "所有". An empty group counts as a non-letter.
		return py1.compareTo(py2);
	}

	private static boolean isLetter(String py) {
		return py.length() > 0 && py.charAt(0) >= 'A' && py.charAt(0) <= 'Z';
	}
}
