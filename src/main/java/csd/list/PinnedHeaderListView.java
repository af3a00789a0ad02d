/*
 * Draws a section header over the top of the list after the children are drawn, and only when the
 * adapter set is a TestSectionedAdapter. Each frame it asks the adapter for the header of the
 * first visible row's section, passing back the previous view for reuse, measures it to the list's
 * inner width and draws it at the top, pushed up as the next section's header arrives.
 */
package csd.list;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 顶部固定显示当前分组标题的 ListView, 下一组标题到达顶部时把它推上去
 */
public class PinnedHeaderListView extends ListView {
	private TestSectionedAdapter mAdapter;
	private View mHeader;

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// Any other adapter leaves mAdapter null, which turns the pinned header off and also
		// clears the item click listener.
		mAdapter = (adapter instanceof TestSectionedAdapter) ? (TestSectionedAdapter) adapter : null;
		// Dropped so a header view made by the previous adapter is not handed to the new one for
		// reuse.
		mHeader = null;
		setOnItemClickListener(mAdapter);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Nothing to pin with an empty adapter or before any row is laid out.
		if (mAdapter == null || mAdapter.getCount() == 0 || getChildCount() == 0) {
			return;
		}
		int first = getFirstVisiblePosition();
		mHeader = mAdapter.getSectionHeaderView(mAdapter.getSectionForPosition(first), mHeader, this);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		// Exact inner width with unbounded height, so the header takes its natural height.
		mHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int headerHeight = mHeader.getMeasuredHeight();
		mHeader.layout(0, 0, width, headerHeight);

		int offset = 0;
		// Child 1 is the row at first+1; when that row starts a new section, it pushes the pinned
		// header up.
		if (first + 1 < mAdapter.getCount() && mAdapter.isSectionHeader(first + 1) && getChildCount() > 1) {
			int nextTop = getChildAt(1).getTop();
			if (nextTop < headerHeight) {
				// Shift up by the overlap: header 40 px and next top 25 px give offset -15, so
				// only 25 px of the header stay visible.
				offset = nextTop - headerHeight;
			}
		}
		// Save and restore keep the translation from affecting anything drawn later on this
		// canvas.
		canvas.save();
		canvas.translate(getPaddingLeft(), offset);
		mHeader.draw(canvas);
		canvas.restore();
	}
}
