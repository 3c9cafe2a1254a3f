/*
 * Sorts PreSite items by py with the same letters-first rule, by calling
 * PinyinComparatorDestInfo.comparePy.
 */
package com.fenrotro.pycomparator;

import com.fenrotro.bean.PreSite;

import java.util.Comparator;

/**
 * 按拼音分组 py 排序，规则同 PinyinComparatorDestInfo。
 */
public class PinyinComparatorPreSite implements Comparator<PreSite> {

	@Override
	public int compare(PreSite o1, PreSite o2) {
		return PinyinComparatorDestInfo.comparePy(o1.getPy(), o2.getPy());
	}
}
