/*
 * Adds a pixel rectangle to a date; CalendarView fills bound in makeCells and checks taps against
 * it.
 */
package csd.lib.calendar;

import android.graphics.Rect;

/**
 * 日历格子: 一天和它在 CalendarView 上占的区域
 */
public class Cell extends CalendarDate {
	Rect bound;

	public Cell(int year, int month, int dayOfMonth, Rect bound) {
		super(year, month, dayOfMonth);
		this.bound = bound;
	}
}
