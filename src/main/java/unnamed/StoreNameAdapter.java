package unnamed;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/** The names of the stores to choose from. */
public class StoreNameAdapter extends ArrayAdapter<String> {

	public StoreNameAdapter(Context context, ArrayList<String> names) {
		// names is used as the adapter's backing list.
		super(context, android.R.layout.simple_list_item_1, names);
	}
}
