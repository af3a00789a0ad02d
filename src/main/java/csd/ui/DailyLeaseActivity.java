/*
 * Shows per-day prices for one car type over the rental period saved in shared preferences.
 * initViews fills the date range header and shows the loading dialog. Showing it makes
 * onPrepareDialog start a background thread, which fetches a JSON array with the stored dates,
 * times, city and store id plus the car type id from the intent, and keeps it in priceArray. The
 * thread then posts to handler, which builds the list on the activity thread.
 */
package csd.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import csd.common.Crypto;
import csd.common.DialogUtil;
import csd.common.HttpUtil;
import csd.common.PhoneValidator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.DayPrice;
import unnamed.DayPriceAdapter;

/**
 * 日租参考价格
 * 
 * */
public class DailyLeaseActivity extends Activity {
	ProgressDialog progressDialog;
	private Button backButton;
	private ListView dayListView;
	private TextView dateRangeView;
	private DayPriceAdapter listAdapter;
	private CharSequence[] weekNames;
	private SharedPreferences prefs;
	JSONArray priceArray = null;
	/**
	 * A final int with an initializer is a constant, so it can serve as a switch case label below.
	 */
	final int loadingDialogId = 274;
	String carTypeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.daily_lease);
		prefs = getSharedPreferences("information", Context.MODE_PRIVATE);
		initViews();
	}

	private void initViews() {
		this.backButton = (Button) findViewById(R.id.back);
		this.dateRangeView = (TextView) findViewById(R.id.daily_lease_zz);
		Resources res = getResources();
		carTypeId = getIntent().getStringExtra("carTypeId");
		// The take and return dates are joined and passed through the daily_lease_zz resource by
		// String.format; missing dates become empty strings.
		String date = prefs.getString("TakeDate", "") + "至"
				+ prefs.getString("ReturnDate", "");
		String text = String.format(res.getString(R.string.daily_lease_zz),
				date);
		this.dateRangeView.setText(text);
		this.backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// showDialog calls onCreateDialog and then onPrepareDialog, and onPrepareDialog starts the
		// price fetch.
		showDialog(loadingDialogId);
	}

	@Override
	public Dialog onCreateDialog(int id, Bundle status) {
		switch (id) {
		case loadingDialogId:
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("数据加载中...");
			progressDialog.setCancelable(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setIndeterminate(false);
			break;
		default:
			break;
		}
		return progressDialog;
	}

	@Override
	public void onPrepareDialog(int id, final Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		switch (id) {
		case loadingDialogId:
			new Thread() {
				public void run() {
					try {

						// Each date and its time are joined with a space before
						// PhoneValidator.encode. CityId falls back to 0, and the other stored
						// values fall back to empty strings.
						String carListUrl = "http://203.0.113.10:8055/api/"
								+ "CarList/GetOneCar?begintime="
								+ PhoneValidator.encode(prefs.getString(
										"TakeDate", "")
										+ " "
										+ prefs.getString("TakeTime", ""))
								+ "&endtime="
								+ PhoneValidator.encode(prefs.getString(
										"ReturnDate", "")
										+ " "
										+ prefs.getString("ReturnTime", ""))
								+ "&cityid="
								+ prefs.getInt("CityId", 0)
								+ "&tempstrockid="
								+ prefs.getString("TempStrockId", "")
								+ "&cartypid=" + carTypeId;
						// If the request or the JSON parse throws, priceArray keeps its earlier
						// value, which is null on the first load.
						priceArray = new JSONArray(HttpUtil.HttpGet(carListUrl));
					} catch (Exception e) {
						e.printStackTrace();
					}
					// These run whether or not the fetch succeeded, so the handler always runs and
					// tells success only by priceArray being non-null.
					dialog.dismiss();
					handler.sendMessage(new Message());
				}
			}.start();
			break;
		default:
			break;
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msgs) {
			if (priceArray != null) {
				List<DayPrice> dataArray = new ArrayList<DayPrice>();
				for (int i = 0; i < priceArray.length(); i++) {
					DayPrice dayPrice = new DayPrice();
					try {
						weekNames = getResources().getTextArray(R.array.week);
						JSONObject object = priceArray.getJSONObject(i);
						// The decrypted Week text is parsed as an index into the week array, so
						// "0" picks its first name. An entry that fails to decrypt or parse is
						// skipped, and the rest are still listed.
						dayPrice.week = weekNames[Integer.parseInt(Crypto
								.Decrypt(object.getString("Week")))].toString();
						dayPrice.price = Crypto.Decrypt(object
								.getString("Price"));
						dayPrice.today = Crypto.Decrypt(object
								.getString("Today"));
						dataArray.add(dayPrice);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				ListView listView = (ListView) findViewById(R.id.daily_lease_list);
				DayPriceAdapter adapter = new DayPriceAdapter(
						DailyLeaseActivity.this, dataArray);
				listView.setAdapter(adapter);
			} else {
				DialogUtil.AlertDialog("数据加载失败...", DailyLeaseActivity.this);
			}
		}
	};
}
