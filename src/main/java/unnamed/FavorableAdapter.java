/*
 * Fills TwoLineAdapter's lines for each offer: title and ￥ amount, then state and the 有效期至 end
 * date.
 */
package unnamed;

import android.content.Context;

import java.util.List;

/** The member's offers. */
public class FavorableAdapter extends TwoLineAdapter<Favorable> {

	public FavorableAdapter(Context context, List<Favorable> offers) {
		super(context, offers);
	}

	@Override
	CharSequence line1(Favorable offer) {
		return offer.title + "  ￥" + offer.money;
	}

	@Override
	CharSequence line2(Favorable offer) {
		return offer.state + "  有效期至" + offer.endDate;
	}
}
