/*
 * Wraps one CalendarView, created in the constructor at full width and wrap-content height, and
 * passes month paging and the day-click listener on to it.
 */
package csd.lib.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 日历容器, 持有一个 CalendarView, 负责翻月和点击回调
 */
public class CalendarLayout extends FrameLayout {
	private CalendarView mainView;

	public CalendarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mainView = new CalendarView(context);
		addView(mainView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public CalendarView getMainView() {
		return mainView;
	}

	public void setDayClickListener(OnDayClickListener listener) {
		mainView.setDayClickListener(listener);
	}

	/**
	 * Paging goes through addMonth, which rebuilds the day cells and calls the month listener.
	 */
	public void prev() {
		mainView.addMonth(-1);
	}

	public void next() {
		mainView.addMonth(1);
	}

	/**
	 * The callback carries no arguments; the chosen day is read from
	 * getMainView().getmTouchedCell().
	 */
	public interface OnDayClickListener {
		void onDayClick();
	}
}
