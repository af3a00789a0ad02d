/*
 * Shows each store as a two-line row: its name, then a fixed "book at this store" label. Clicking
 * a row hands that store's id and name back to the ChangeCarShop screen the adapter was built
 * with.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import csd.ui.ChangeCarShop;

/** The stores that still have the car type; tapping one books there (ChangeCarShop.checkMember). */
public class ShopAdapter extends TwoLineAdapter<ShopItem> {
	private final ChangeCarShop screen;

	public ShopAdapter(ChangeCarShop screen, List<ShopItem> shops) {
		super(screen, shops);
		this.screen = screen;
	}

	@Override
	CharSequence line1(ShopItem shop) {
		return shop.placeName;
	}

	@Override
	CharSequence line2(ShopItem shop) {
		return "在此门店预订";
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		final ShopItem shop = getItem(position);
		// A new listener is set on every call, so a recycled row always reports the store now at
		// its position; shop is final so the anonymous listener can capture it.
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				screen.checkMember(shop.placeId, shop.placeName);
			}
		});
		return row;
	}
}
