/*
 * Flattens the parallel arrays sections and items into one list where each section takes a header
 * row followed by its stores, so a section of n stores uses n+1 positions. Every position lookup
 * walks the sections from the start, adding up those sizes. All header-versus-store decisions go
 * through getPositionInSection. A click on a store row passes the store's name, trade-area id and
 * phone to the registered TestListener.
 */
package csd.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import csd.bean.StoreBean;
import csd.ui.R;

/**
 * 分组列表: 每组一个区县标题行, 后面是该区县的门店
 */
public class TestSectionedAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	/**
	 * Returned by getItemViewType; they must stay within 0..getViewTypeCount()-1 so the list
	 * recycles header views and store views separately.
	 */
	private static final int TYPE_HEADER = 0;
	private static final int TYPE_ITEM = 1;

	private Context context;
	private String[] sections;
	/**
	 * items[i] holds the stores of sections[i]; both arrays must have the same length.
	 */
	private StoreBean[][] items;
	private TestListener listener;

	public TestSectionedAdapter(Context context, String[] sections, StoreBean[][] items) {
		this.context = context;
		this.sections = sections;
		this.items = items;
	}

	public void SetListener(TestListener listener) {
		this.listener = listener;
	}

	public int getCountForSection(int section) {
		return items[section].length;
	}

	/**
	 * Example with sections of 2 and 3 stores: positions 0 and 3 are headers. For position 4 the
	 * running end is 3 after section 0 and 7 after section 1, so 4 gives section 1.
	 */
	public int getSectionForPosition(int position) {
		int start = 0;
		for (int i = 0; i < sections.length; i++) {
			start += getCountForSection(i) + 1;
			if (position < start) {
				return i;
			}
		}
		return sections.length - 1;
	}

	/** 在组内的位置, 标题行为 -1 */
	private int getPositionInSection(int position) {
		int start = 0;
		for (int i = 0; i < sections.length; i++) {
			if (position < start + getCountForSection(i) + 1) {
				// Subtracts the section start and one more for the header: position 4 gives
				// 4-3-1=0, the first store of section 1, and a header position gives -1. Positions
				// past the end also give -1.
				return position - start - 1;
			}
			start += getCountForSection(i) + 1;
		}
		return -1;
	}

	public boolean isSectionHeader(int position) {
		return getPositionInSection(position) == -1;
	}

	@Override
	public int getCount() {
		int count = 0;
		for (int i = 0; i < sections.length; i++) {
			count += getCountForSection(i) + 1;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		if (isSectionHeader(position)) {
			return sections[getSectionForPosition(position)];
		}
		return items[getSectionForPosition(position)][getPositionInSection(position)];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return isSectionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Together with isEnabled, this makes header rows unclickable.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return !isSectionHeader(position);
	}

	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.pinned_section_header, null);
		}
		((TextView) convertView.findViewById(R.id.tv_section_header)).setText(sections[section]);
		return convertView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (isSectionHeader(position)) {
			return getSectionHeaderView(getSectionForPosition(position), convertView, parent);
		}
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.pinned_section_item, null);
		}
		// getItem returns a StoreBean here because header positions were handled above.
		StoreBean store = (StoreBean) getItem(position);
		((TextView) convertView.findViewById(R.id.tv_section_store_name)).setText(store.getName());
		((TextView) convertView.findViewById(R.id.tv_section_store_address)).setText(store.getAddress());
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Headers are skipped here too, since getItem returns a String for them.
		if (listener != null && !isSectionHeader(position)) {
			StoreBean store = (StoreBean) getItem(position);
			listener.onChange(store.getName(), store.getTradareaID(), store.getTel());
		}
	}

	public interface TestListener {
		void onChange(String name, String id, String tel);
	}
}
