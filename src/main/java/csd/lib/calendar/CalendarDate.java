/*
 * Date value whose fields are set once in the constructor; the constructor does no range checks,
 * so any numbers are accepted.
 */
package csd.lib.calendar;

/**
 * 日历上的一天, 月份从 1 开始
 */
public class CalendarDate {
	private int year;
	private int month;
	private int dayOfMonth;

	public CalendarDate(int year, int month, int dayOfMonth) {
		this.year = year;
		this.month = month;
		this.dayOfMonth = dayOfMonth;
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDayOfMonth() {
		return dayOfMonth;
	}
}
