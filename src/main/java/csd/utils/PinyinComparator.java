/*
 * Uses String.compareTo on getfPinyin, so the order is by character code and case-sensitive.
 */
package csd.utils;

import java.util.Comparator;

import csd.bean.CityBean;

/** Orders cities by their pinyin. */
public class PinyinComparator implements Comparator<CityBean> {

	@Override
	public int compare(CityBean o1, CityBean o2) {
		return o1.getfPinyin().compareTo(o2.getfPinyin());
	}
}
