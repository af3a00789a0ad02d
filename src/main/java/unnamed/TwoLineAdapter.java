package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/** A list of items, each shown as a row of two lines. */
abstract class TwoLineAdapter<T> extends ArrayAdapter<T> {

	TwoLineAdapter(Context context, List<T> items) {
		// Naming text1 makes the base adapter fill it with toString(); getView then overwrites
		// both lines.
		super(context, android.R.layout.simple_list_item_2, android.R.id.text1, items);
	}

	abstract CharSequence line1(T item);

	abstract CharSequence line2(T item);

	/** Adds a row at the end (a further page). */
	public void AddItem(T item) {
		// add() appends the item and, by default, refreshes the list.
		add(item);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		((TextView) row.findViewById(android.R.id.text1)).setText(line1(getItem(position)));
		((TextView) row.findViewById(android.R.id.text2)).setText(line2(getItem(position)));
		return row;
	}
}
