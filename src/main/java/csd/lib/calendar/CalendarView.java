/*
 * Draws one month on a grid of seven rows: row 0 holds the weekday names, and the days fill rows 1
 * to 6, starting in the column of the month's first weekday. The shown calendar stays on day 1 of
 * the displayed month. makeCells turns it into Cell objects with pixel bounds whenever the size
 * changes or addMonth pages, and both onDraw and onTouchEvent read that list. A tap released
 * inside a cell stores it as the touched cell and calls the day listener.
 */
package csd.lib.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 月历: 一行星期, 下面最多六行日期, 点击某天记下该格子
 */
public class CalendarView extends View {
	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	/**
	 * Rows including the weekday header, leaving six rows for days: a 31-day month starting on
	 * Saturday puts its last day at index 6+30=36, row 36/7+1=6, the last row.
	 */
	private static final int ROWS = 7;

	private Calendar shown = Calendar.getInstance();
	private List<Cell> cells = new ArrayList<Cell>();
	private Cell mTouchedCell;
	private OnMonthChangeListener monthChangeListener;
	private CalendarLayout.OnDayClickListener dayClickListener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CalendarView(Context context) {
		super(context);
		// Pinned to the first day, so DAY_OF_WEEK in makeCells gives the first column and adding
		// months never clamps to the end of a shorter month.
		shown.set(Calendar.DAY_OF_MONTH, 1);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public int getYear() {
		return shown.get(Calendar.YEAR);
	}

	public int getMonth() {
		// Calendar counts months from 0; adding 1 matches the 1-based months of CalendarDate.
		return shown.get(Calendar.MONTH) + 1;
	}

	public Cell getmTouchedCell() {
		return mTouchedCell;
	}

	public void setmTouchedCell(Cell cell) {
		mTouchedCell = cell;
		// Redraw so the highlight moves to the new cell at once.
		invalidate();
	}

	public void setMonthChangeListener(OnMonthChangeListener listener) {
		monthChangeListener = listener;
	}

	void setDayClickListener(CalendarLayout.OnDayClickListener listener) {
		dayClickListener = listener;
	}

	void addMonth(int n) {
		shown.add(Calendar.MONTH, n);
		// Before the first layout the width is 0; onSizeChanged builds the cells then, so they are
		// skipped here.
		if (getWidth() > 0) {
			makeCells(getWidth(), getHeight());
		}
		invalidate();
		if (monthChangeListener != null) {
			monthChangeListener.onMonthChanged();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			// A parent that sets no width gets 300 dp.
			width = (int) (300 * getResources().getDisplayMetrics().density);
		}
		// Seven rows each 3/4 as tall as a column is wide: width 700 gives 700*7*3/28 = 525, rows
		// of 75 px under 100 px columns; resolveSize then applies the parent's limit.
		int height = resolveSize(width * ROWS * 3 / 28, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		makeCells(w, h);
	}

	private void makeCells(int w, int h) {
		// Cleared first, so paging replaces the previous month's cells instead of adding to them.
		cells.clear();
		int cw = w / 7;
		int ch = h / ROWS;
		int year = getYear();
		int month = getMonth();
		// Calendar gives Sunday as 1, so column 0 is Sunday, matching WEEK[0].
		int firstCol = shown.get(Calendar.DAY_OF_WEEK) - 1;
		int days = shown.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int d = 1; d <= days; d++) {
			// Example: a month starting on Wednesday has firstCol 3; day 10 gets index 12, column
			// 12%7=5 and row 12/7+1=2, below the header row.
			int index = firstCol + d - 1;
			int left = (index % 7) * cw;
			int top = (index / 7 + 1) * ch;
			cells.add(new Cell(year, month, d, new Rect(left, top, left + cw, top + ch)));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int cw = getWidth() / 7;
		int ch = getHeight() / ROWS;
		paint.setTextSize(ch * 0.4f);
		// Ascent is negative, so half of ascent plus descent moves the baseline enough to center
		// the text vertically on the given y.
		float textOffset = (paint.descent() + paint.ascent()) / 2;
		paint.setColor(Color.GRAY);
		for (int i = 0; i < 7; i++) {
			canvas.drawText(WEEK[i], i * cw + cw / 2f, ch / 2f - textOffset, paint);
		}
		Calendar today = Calendar.getInstance();
		for (Cell cell : cells) {
			Rect r = cell.bound;
			// Compared by date rather than by object, so the highlight survives cell rebuilds and
			// shows again when paging back to that month.
			if (isSameDay(mTouchedCell, cell)) {
				paint.setColor(Color.parseColor("#D32F2F"));
				canvas.drawCircle(r.exactCenterX(), r.exactCenterY(), Math.min(r.width(), r.height()) * 0.42f, paint);
				// White text on the filled circle; the today case draws red text with no circle.
				paint.setColor(Color.WHITE);
			} else if (cell.getYear() == today.get(Calendar.YEAR)
					&& cell.getMonth() == today.get(Calendar.MONTH) + 1
					&& cell.getDayOfMonth() == today.get(Calendar.DAY_OF_MONTH)) {
				paint.setColor(Color.parseColor("#D32F2F"));
			} else {
				paint.setColor(Color.BLACK);
			}
			canvas.drawText(String.valueOf(cell.getDayOfMonth()), r.exactCenterX(), r.exactCenterY() - textOffset, paint);
		}
	}

	private boolean isSameDay(Cell a, Cell b) {
		return a != null && a.getYear() == b.getYear() && a.getMonth() == b.getMonth()
				&& a.getDayOfMonth() == b.getDayOfMonth();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Returning true for the press is what makes the matching release reach this view.
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			for (Cell cell : cells) {
				// Coordinates are truncated to whole pixels; a release in the header row or in
				// empty grid cells matches no cell and changes nothing.
				if (cell.bound.contains((int) event.getX(), (int) event.getY())) {
					setmTouchedCell(cell);
					if (dayClickListener != null) {
						dayClickListener.onDayClick();
					}
					break;
				}
			}
			// The release is consumed even when it hits no day.
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Called after each addMonth, once the new cells exist, so getYear and getMonth already give
	 * the new month.
	 */
	public interface OnMonthChangeListener {
		void onMonthChanged();
	}
}
