/*
 * Adds a centered text header to a ListView and follows touch gestures. A press arms a pull only
 * when the list's first position is visible. Moves then switch the header hint, and lifting beyond
 * the pull distance calls the listener and shows 正在刷新... until onRefreshComplete restores the
 * hint. Every event is still passed to ListView, so normal scrolling keeps working.
 */
package csd.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

/** A list that asks its listener to refresh when it is pulled down from its top past a header line. */
public class PullToRefreshListView extends ListView {
	private final TextView header;
	private final float pullDistance;
	private OnRefreshListener listener;
	/**
	 * -1 means no pull is armed; a non-negative value is the Y where an armed press began.
	 */
	private float downY = -1;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 60 dp in pixels, e.g. 120 px at density 2.0.
		pullDistance = 60 * context.getResources().getDisplayMetrics().density;
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setPadding(0, 15, 0, 15);
		header.setText("下拉刷新");
		// With false the header is not selectable, so taps on it do not act as item clicks.
		addHeaderView(header, null, false);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	/** Called by the owner when the refreshed data is shown. */
	public void onRefreshComplete() {
		header.setText("下拉刷新");
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Position 0 is the header itself, so a pull arms only when the list is scrolled fully
			// to the top.
			downY = getFirstVisiblePosition() == 0 ? event.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (downY >= 0) {
				header.setText(event.getY() - downY > pullDistance ? "松开刷新" : "下拉刷新");
			}
			break;
		case MotionEvent.ACTION_UP:
			// The distance is checked again at release, so pulling back above the line before
			// lifting cancels the refresh.
			if (downY >= 0 && event.getY() - downY > pullDistance && listener != null) {
				header.setText("正在刷新...");
				listener.onRefresh();
			}
			// Reset on every release so the next gesture has to arm again.
			downY = -1;
			break;
		}
		return super.onTouchEvent(event);
	}
}
