package csd.ui;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The steps of a booking (选择车型, 服务优惠, 订单确认, 订单生成) as a bar under the screen's title: the
 * current step stands out, the steps reached so far (up to maxIndex) are marked.
 */
public class NavigationBar {
	private static final String[] STEPS = { "选择车型", "服务优惠", "订单确认", "订单生成" };
	private final int current, maxIndex;
	private final Activity activity;

	public NavigationBar(int current, int maxIndex, Activity activity) {
		this.current = current;
		this.maxIndex = maxIndex;
		this.activity = activity;
	}

	public void set() {
		int red = activity.getResources().getColor(R.color.red);
		LinearLayout bar = new LinearLayout(activity);
		bar.setBackgroundColor(Color.WHITE);
		for (int i = 0; i < STEPS.length; i++) {
			TextView step = new TextView(activity);
			step.setText((i + 1) + "." + STEPS[i]);
			step.setGravity(Gravity.CENTER);
			step.setPadding(0, 12, 0, 12);
			// The current step is white on red, steps up to max(current, maxIndex) are red, and
			// the rest are gray. With current 1 and maxIndex 2, steps 1 and 3 are red, step 2 is
			// white on red, and step 4 is gray.
			step.setTextColor(i == current ? Color.WHITE : i <= Math.max(current, maxIndex) ? red : Color.GRAY);
			if (i == current) {
				step.setBackgroundColor(red);
			}
			// Zero width with weight 1 gives the four steps equal shares of the bar.
			bar.addView(step, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		View title = activity.findViewById(R.id.all_title_text);
		ViewGroup parent = (ViewGroup) title.getParent();
		// The bar goes directly after the title. The layout must contain all_title_text, and each
		// call to set() adds another bar.
		parent.addView(bar, parent.indexOfChild(title) + 1);
	}
}
