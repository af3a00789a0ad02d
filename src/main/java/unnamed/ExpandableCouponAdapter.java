/*
 * Serves group titles and coupon lines from two lists that match by index, making a new padded
 * TextView for every row instead of reusing convertView.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;

/** Groups of coupons, each group a title over its coupon lines. */
public class ExpandableCouponAdapter extends BaseExpandableListAdapter {
	private final Context context;
	private final List<String> groups;
	/**
	 * children must hold a list for every group index, since children.get(i) gives the lines under
	 * groups.get(i).
	 */
	private final List<List<String>> children;

	public ExpandableCouponAdapter(Context context, List<String> groups, List<List<String>> children) {
		this.context = context;
		this.groups = groups;
		this.children = children;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int group) {
		return children.get(group).size();
	}

	@Override
	public Object getGroup(int group) {
		return groups.get(group);
	}

	@Override
	public Object getChild(int group, int child) {
		return children.get(group).get(child);
	}

	@Override
	public long getGroupId(int group) {
		return group;
	}

	@Override
	public long getChildId(int group, int child) {
		// Ids are plain indices: a child's id is its index inside its group, so children of
		// different groups share ids.
		return child;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int group, boolean expanded, View convertView, ViewGroup parent) {
		// Left padding of 60 for titles and 90 for coupon lines sets the children further in.
		return row(groups.get(group), 60);
	}

	@Override
	public View getChildView(int group, int child, boolean last, View convertView, ViewGroup parent) {
		return row(children.get(group).get(child), 90);
	}

	@Override
	public boolean isChildSelectable(int group, int child) {
		return true;
	}

	private TextView row(String text, int indent) {
		TextView row = new TextView(context);
		row.setText(text);
		row.setTextSize(17);
		row.setPadding(indent, 20, 10, 20);
		return row;
	}
}
