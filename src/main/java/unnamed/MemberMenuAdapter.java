/*
 * Shows each menu text as a simple one-line row, with the icon at the same index drawn on its
 * left. icons needs at least as many entries as texts, or getView throws for the later rows.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/** The member centre's menu: each text with the icon of the same place. */
public class MemberMenuAdapter extends ArrayAdapter<CharSequence> {
	private final int[] icons;

	public MemberMenuAdapter(Context context, CharSequence[] texts, int[] icons) {
		super(context, android.R.layout.simple_list_item_1, texts);
		this.icons = icons;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) super.getView(position, convertView, parent);
		// Only the left drawable is set; the 0 ids mean no drawable on the other sides.
		row.setCompoundDrawablesWithIntrinsicBounds(icons[position], 0, 0, 0);
		row.setCompoundDrawablePadding(20);
		return row;
	}
}
