/*
 * Fills TwoLineAdapter's two lines for each day: date and weekday, then the price prefixed with
 * 日租价格：￥.
 */
package unnamed;

import android.content.Context;

import java.util.List;

/** The days of a rental with their prices. */
public class DayPriceAdapter extends TwoLineAdapter<DayPrice> {

	public DayPriceAdapter(Context context, List<DayPrice> days) {
		super(context, days);
	}

	@Override
	CharSequence line1(DayPrice day) {
		return day.today + " " + day.week;
	}

	@Override
	CharSequence line2(DayPrice day) {
		return "日租价格：￥" + day.price;
	}
}
