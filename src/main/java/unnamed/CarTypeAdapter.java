/*
 * Builds a fresh row view on every getView call, ignoring convertView, and sends each button to
 * another screen or back into CarTypeList. selected, set through changeBg, decides together with
 * selectBitmap which single row shows the mark. Booking stores the car's id, name and description
 * in the screen, then either shows the screen's progress dialog or opens login.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import csd.common.AsyncImageLoader;
import csd.ui.CarTypeList;
import csd.ui.ChangeCarShop;
import csd.ui.DailyLeaseActivity;
import csd.ui.M_LoginActivity;

/**
 * The car types of CarTypeList. A row shows the car, its price and discounts; the picked row gets
 * selectBitmap. Its buttons book the car (holding it for a member, else logging in first), show its
 * day prices, and, where other stores have it (isShow "1"), change the store. status "0": none left here.
 */
public class CarTypeAdapter extends BaseAdapter {
	public Bitmap selectBitmap;
	private final CarTypeList screen;
	private final List<CarType> carTypes;
	private final AsyncImageLoader images = new AsyncImageLoader();
	/**
	 * -1 means no row is picked.
	 */
	private int selected = -1;

	public CarTypeAdapter(CarTypeList screen, List<CarType> carTypes, ListView listView) {
		this.screen = screen;
		this.carTypes = carTypes;
	}

	/** Marks the picked row. */
	public void changeBg(int position) {
		selected = position;
		// Redraws all rows so the mark moves to the new position.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return carTypes.size();
	}

	@Override
	public Object getItem(int position) {
		return carTypes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final CarType car = carTypes.get(position);
		LinearLayout row = new LinearLayout(screen);
		row.setOrientation(LinearLayout.VERTICAL);
		row.setPadding(10, 10, 10, 10);
		LinearLayout top = new LinearLayout(screen);
		ImageView image = new ImageView(screen);
		// When the loader reports a finished drawable the list is redrawn, so getView asks the
		// loader again for that car's image.
		Drawable drawable = images.loadDrawable(car.img, "", new AsyncImageLoader.ImageLoadListener() {
			@Override
			public void imageLoaded(Drawable imageDrawable, String imageUrl, String status) {
				if (imageDrawable != null) {
					notifyDataSetChanged();
				}
			}
		});
		image.setImageDrawable(drawable);
		top.addView(image, new LinearLayout.LayoutParams(160, 100));
		TextView text = new TextView(screen);
		// fiveDiscount and fifteenDiscount must not be null. An empty one drops its text, so
		// fiveDiscount 9 and fifteenDiscount 8 add 满5天9折  满15天8折.
		text.setText(car.carTypeName + "  ￥" + car.price + "/天\n" + car.description + "  " + car.contain
				+ (car.fiveDiscount.length() > 0 ? "\n满5天" + car.fiveDiscount + "折" : "")
				+ (car.fifteenDiscount.length() > 0 ? "  满15天" + car.fifteenDiscount + "折" : ""));
		top.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		if (position == selected && selectBitmap != null) {
			ImageView mark = new ImageView(screen);
			mark.setImageBitmap(selectBitmap);
			top.addView(mark);
		}
		row.addView(top);
		LinearLayout buttons = new LinearLayout(screen);
		// status "0" both relabels the button and disables it, so a full car cannot be booked.
		Button book = button(buttons, car.status.equals("0") ? "已订满" : "预订");
		book.setEnabled(!car.status.equals("0"));
		book.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row is marked before booking, even if the network check then stops it.
				changeBg(position);
				book(car);
			}
		});
		button(buttons, "日租价格").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The two screens are started with different key spellings: carTypeId here and
				// CarTypeId for the store change.
				screen.startActivity(new Intent(screen, DailyLeaseActivity.class).putExtra("carTypeId", car.carTypeId));
			}
		});
		// isShow must not be null; only "1" adds the change-store button.
		if (car.isShow.equals("1")) {
			button(buttons, "换店看看").setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					screen.startActivity(new Intent(screen, ChangeCarShop.class).putExtra("CarTypeId", car.carTypeId));
				}
			});
		}
		row.addView(buttons);
		return row;
	}

	private Button button(LinearLayout buttons, String text) {
		Button button = new Button(screen);
		button.setText(text);
		buttons.addView(button);
		return button;
	}

	/** Holds the car for a logged-in member; else logging in goes on with the booking. */
	private void book(CarType car) {
		if (!screen.checkNetWork()) {
			return;
		}
		// carTypeId must be a decimal integer string; otherwise parseInt throws
		// NumberFormatException.
		screen.carTypeId = Integer.parseInt(car.carTypeId);
		screen.carTypeName = car.carTypeName;
		screen.shareWriteDescription(car.description);
		if (MemberApi.isLogin(screen)) {
			screen.showProgressDialog(272);
		} else {
			// The extras keys CarTypeId and CarTypeName, with that capitalisation, are what the
			// login screen receives.
			screen.startActivity(new Intent(screen, M_LoginActivity.class).putExtra("CarTypeId", car.carTypeId)
					.putExtra("CarTypeName", car.carTypeName));
		}
	}
}
