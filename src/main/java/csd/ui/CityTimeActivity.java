/*
 * Lets the user choose a rental city, pickup and return stores, and pickup and return dates and
 * times, then checks the choice with the server and opens CarModelActivity. onCreate binds views,
 * builds a time-list dialog and a calendar dialog, and registers one click listener. It then reads
 * the saved city from the "City" preferences and requests that city's default store. Store and
 * city changes come back through onActivityResult, keyed by request code. The shared field
 * whichSelectCalendar tells both dialogs whether a pick goes to the pickup or the return field. On
 * submit the selections are saved to two preference files before the check request is sent.
 */
package csd.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.renrovel.apptrack.AppTrack_1996;

import csd.adapter.CityTimeAdapter;
import csd.common.MyApplication;
import csd.lib.calendar.CalendarLayout;
import csd.lib.calendar.CalendarView;
import csd.lib.calendar.Cell;
import csd.utils.DialgoPressUtils;
import csd.utils.MyShowDialgo;
import csd.utils.ShowToask;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线预订 城市 站点 时间选择页面
 * 
 */
public class CityTimeActivity extends Activity implements
		CalendarView.OnMonthChangeListener, CalendarLayout.OnDayClickListener {

	private ImageButton imgBtnbank;
	private TextView tvDate, tvTime, tvDateyet, tvTimeyet;
	private TextView tvOptionCity;
	private TextView tvOptionStore;
	private TextView tvOptionStoreyet;
	private Button btnStoreSubcar;

	/**
	 * Time labels from the R.array.time resource; a list position indexes straight into this array
	 * in showTime.
	 */
	private CharSequence[] times;
	/**
	 * vi is the inflated calendar layout, reused as the content of dialog1 for both date fields;
	 * citytime_View is the time-list layout shown in dialog.
	 */
	private View vi, citytime_View;
	private LinearLayout.LayoutParams lin_parm;
	private LayoutInflater inflater;

	/**
	 * Base query for the default store; initStores appends cityID plus longitude and latitude,
	 * which are empty unless poifalg is set.
	 */
	private String StoresUrl = "http://203.0.113.10:8090/API/APPOrder/GetTradarea?access_token=YOUR_ACCESS_TOKEN";
	/**
	 * Base query for the return-store list; the current cityID and pickup placeid are appended, so
	 * the list depends on the pickup store chosen.
	 */
	private String StoresUrlYet = "http://203.0.113.10:8090/API/APPOrder/GetTradareaByMgrPlace?access_token=YOUR_ACCESS_TOKEN";
	/**
	 * Base query for the server-side check of the whole selection; see the submit branch for the
	 * parameters appended.
	 */
	private String checkckooseUrl = "http://203.0.113.10:8090/API/APPOrder/CheckChooseInfo?access_token=YOUR_ACCESS_TOKEN";
	private String qucehelistUrl = "http://203.0.113.10:8090/API/APPOrder/GetTradareaAndDistrict?access_token=YOUR_ACCESS_TOKEN";// 取车站点

	/**
	 * 0 routes a calendar or time pick to the pickup fields, 1 to the return fields; every date or
	 * time click sets it before its dialog opens.
	 */
	private int whichSelectCalendar = 0;
	private RequestQueue queue;
	private TextView ctListtitle;
	private ListView listview_time;
	private Dialog dialog;
	private Dialog dialog1;
	/**
	 * Size of the time dialog, filled in by initData from the screen width.
	 */
	private int width;
	private int height;
	private String Clongitude, Clatitude;
	private int cId;
	private String cName;
	private String placeName;

	private SharedPreferences sPreferences;
	/**
	 * Both ids stay 0 until a store response or an activity result sets them; placeid also feeds
	 * the return-store query.
	 */
	private int placeid;
	private int returnplaceid;
	private String beginTime;
	private String endTime;
	private String tel = "";
	private String returnpName;
	/**
	 * Decides whether the saved coordinates are sent with the store queries.
	 */
	private boolean poifalg;
	private CityTimeAdapter citytadapter;
	private CalendarLayout mCalendarLayout;
	private CalendarView mView;
	private TextView month;

	/**
	 * Last valid calendar cell; kept across dialog openings, so submitting again without a new tap
	 * reapplies it.
	 */
	private Cell select_day;

	/**
	 * Holds the server's msg from the last default-store reply and is shown when no store was
	 * found.
	 */
	private String msg = "未找到相关门店";
	private Dialog dialogCity;
	/**
	 * True after a non-zero store status; it blocks both store pickers until a later store load
	 * succeeds.
	 */
	private boolean isnull = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// finViews must run before initCalendar and reisterListener, which write to the bound
		// TextViews. The queue must exist before initTask, because initStores adds a request to
		// it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_time);
		MyApplication.getInstance().addActivity(this);
		finViews();

		initData();
		initCalendar();

		reisterListener();
		queue = Volley.newRequestQueue(this);

		initTask();

	}

	/**
	 * initCity has to run first, since initStores builds its query from the cId it loads.
	 */
	private void initTask() {
		initCity();

		initStores();

	}

	/**
	 * Shows a progress dialog and asks for the current city's stores; both listeners dismiss it.
	 */
	private void initStores() {

		DialgoPressUtils.show(this);
		String url = StoresUrl;
		url += "&cityID=" + cId;
		// With poifalg false the parameters are still sent, just with empty values.
		if (poifalg) {
			url = url + "&longitude=" + Clongitude + "&latitude=" + Clatitude;

		} else {
			url = url + "&longitude=" + "" + "&latitude=" + "";
		}

		Log.i("oye", url);
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject res) {
				DialgoPressUtils.dismiss();
				if (res != null) {
					Log.i("oye", res.toString());
					try {
						int status = res.getInt("status");
						msg = res.getString("msg");
						if (status == 0) {

							// Takes the first entry of data as the default, used for both pickup
							// and return. An empty array throws JSONException, which the catch
							// only prints.
							JSONObject obj = res.getJSONArray("data")
									.getJSONObject(0);
							String name = obj.getString("name");
							int id = Integer.valueOf(obj
									.getString("TradareaID"));
							tel = obj.getString("tel");
							placeid = id;
							returnplaceid = id;
							placeName = name;
							returnpName = name;
							tvOptionStore.setText(name);
							tvOptionStoreyet.setText(name);
							// Clears the block set by an earlier failed load.
							isnull = false;

						} else {
							MyShowDialgo myShowDialgo = new MyShowDialgo();
							myShowDialgo.show(CityTimeActivity.this, msg,
									"温馨提示");

							// Empties both store fields so no old store from a previous city stays
							// visible.
							tvOptionStore.setText("");
							tvOptionStoreyet.setText("");

							isnull = true;
						}
					} catch (JSONException e) {

						e.printStackTrace();
					}

				}

			}
		};

		// On a network failure, isnull and the store fields keep their previous values.
		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {

				DialgoPressUtils.dismiss();
				ShowToask.show(CityTimeActivity.this, "网络请求失败!");

			}
		};
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url,
				listener, errorListener);

		queue.add(request);

	}

	/**
	 * 取城市id
	 */
	private void initCity() {
		// With nothing saved, the city id falls back to "1" and the coordinates to empty strings;
		// the id string must parse as an integer.
		sPreferences = getSharedPreferences("City", MODE_PRIVATE);
		cId = Integer
				.valueOf(sPreferences.getString("Cidchos", "1"));
		cName = sPreferences.getString("Ctiychos", "上海");
		Clatitude = sPreferences.getString("Clatitude", "");
		Clongitude = sPreferences.getString("Clongitude", "");
		tvOptionCity.setText(cName);
	}

	private void initData() {
		// dialog hosts the time list; tapping outside closes it without changing the time.
		dialog = new Dialog(this, R.style.dialog);
		dialog.setCanceledOnTouchOutside(true);

		inflater = LayoutInflater.from(this);
		citytime_View = inflater.inflate(R.layout.citytime_list, null);
		times = getResources().getTextArray(R.array.time);
		citytadapter = new CityTimeAdapter(this, times, null);

		ctListtitle = (TextView) citytime_View.findViewById(R.id.ct_listtitle);
		listview_time = (ListView) citytime_View.findViewById(R.id.listview_time);

		// For example, on a display 1080 px wide: width = floor(864.0) = 864 and height =
		// (int)(864 × 1.6) = 1382.
		width = (int) Math.floor((getWindowManager().getDefaultDisplay()
				.getWidth() * 0.8));
		height = (int) (width * 1.6);
	}

	/**
	 * Also presets both times to "10:00", so validNull passes unless a time text is emptied.
	 */
	private void reisterListener() {
		MyOnclickListener myOnclickListener = new MyOnclickListener();
		imgBtnbank.setOnClickListener(myOnclickListener);
		tvDate.setOnClickListener(myOnclickListener);
		tvTime.setOnClickListener(myOnclickListener);
		tvTime.setText("10:00");
		tvDateyet.setOnClickListener(myOnclickListener);
		tvTimeyet.setOnClickListener(myOnclickListener);
		tvTimeyet.setText("10:00");
		tvOptionCity.setOnClickListener(myOnclickListener);
		tvOptionStore.setOnClickListener(myOnclickListener);
		tvOptionStoreyet.setOnClickListener(myOnclickListener);
		btnStoreSubcar.setOnClickListener(myOnclickListener);
	}

	private class MyOnclickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// One listener serves every control, and the view id picks the branch.
			switch (v.getId()) {
			case R.id.imbtn_option_left:
				CityTimeActivity.this.finish();
				break;
			case R.id.tv_option_date:
				whichSelectCalendar = 0;
				// Both date fields open the same calendar view; only whichSelectCalendar tells the
				// submit button which field to fill.
				dialog1.getWindow().setContentView(vi);
				dialog1.show();
				break;
			case R.id.tv_option_time:
				whichSelectCalendar = 0;
				ctListtitle.setText("取车时间");
				showTime(ctListtitle);
				break;
			case R.id.tv_option_dateyet:
				dialog1.getWindow().setContentView(vi);
				whichSelectCalendar = 1;
				dialog1.show();

				break;
			case R.id.tv_option_timeyet:
				ctListtitle.setText("还车时间");
				whichSelectCalendar = 1;
				showTime(ctListtitle);
				break;
			case R.id.tv_option_city:
				Intent intent = new Intent(CityTimeActivity.this,
						CityChooseActivity.class);
				startActivityForResult(intent, REQUEST_CITY_CODE);
				break;
			// The pickup-store screen gets a ready-made query, and its pick returns through
			// REQUEST_STOR_CODE.
			case R.id.tv_option_store:// 取车门店
				if (isnull) {
					MyShowDialgo myShowDialgo = new MyShowDialgo();
					myShowDialgo.show(CityTimeActivity.this, "未找到相关门店",
							"温馨提示");

				} else {
					Intent intentstore = new Intent(CityTimeActivity.this,
							QucheMendActivity.class);
					String url = qucehelistUrl;
					url += "&cityID=" + cId;
					if (poifalg) {
						url = url + "&longitude=" + Clongitude + "&latitude="
								+ Clatitude;
					} else {
						url = url + "&longitude=" + "" + "&latitude=" + "";
					}
					intentstore.putExtra("url", url);
					CityTimeActivity.this.startActivityForResult(intentstore, REQUEST_STOR_CODE);
				}
				break;

			case R.id.tv_option_storeyet:// 还车门店
				if (isnull) {
					MyShowDialgo myShowDialgo = new MyShowDialgo();
					myShowDialgo.show(CityTimeActivity.this, "未找到相关门店",
							"温馨提示");

				} else {
					Intent intentstoreyet = new Intent(CityTimeActivity.this,
							StoreActivity.class);
					String urlyet = StoresUrlYet;
					// Passes the current pickup placeid, so the return-store list is queried
					// relative to the pickup store.
					urlyet += "&cityID=" + cId + "&placeid=" + placeid;
					if (poifalg) {
						urlyet = urlyet + "&longitude=" + Clongitude + "&latitude=" + Clatitude;

					} else {
						urlyet = urlyet + "&longitude=" + "" + "&latitude=" + "";
					}
					intentstoreyet.putExtra("url", urlyet);
					CityTimeActivity.this.startActivityForResult(intentstoreyet, REQUEST_STORYET_CODE);
				}
				break;
			case R.id.btn_store_subcar:
				AppTrack_1996.countClick("在线预定", "选车页面", "",
						"立即选车", "");
				// Only the time texts are checked here; the dates always hold text from
				// initCalendar or the calendar.
				if (validNull()) {
					String checkurl = checkckooseUrl;
					String date = tvDate.getText().toString();
					String time = tvTime.getText().toString();
					String dateYet = tvDateyet.getText().toString();
					String timeYet = tvTimeyet.getText().toString();
					// %20 encodes the space between date and time, for example the date text
					// followed by "%2010:00".
					checkurl = checkurl + "&beginTime=" + date + "%20" + time
							+ "&endTime=" + dateYet + "%20" + timeYet
							+ "&cityid=" + cId + "&takeplaceid=" + placeid + "&returnplaceid=" + returnplaceid;

					beginTime = date + "%20" + time;
					endTime = dateYet + "%20" + timeYet;

					// Selections are saved before the check, so they persist even if the server
					// rejects them.
					savrSp();
					infoTastk(checkurl);
				}
				break;

			default:
				break;
			}

		}

	}

	private void finViews() {

		imgBtnbank = (ImageButton) findViewById(R.id.imbtn_option_left);
		tvDate = (TextView) findViewById(R.id.tv_option_date);
		tvTime = (TextView) findViewById(R.id.tv_option_time);
		tvDateyet = (TextView) findViewById(R.id.tv_option_dateyet);
		tvTimeyet = (TextView) findViewById(R.id.tv_option_timeyet);
		tvOptionCity = (TextView) findViewById(R.id.tv_option_city);
		tvOptionStore = (TextView) findViewById(R.id.tv_option_store);
		tvOptionStoreyet = (TextView) findViewById(R.id.tv_option_storeyet);// 还车门店
		btnStoreSubcar = (Button) findViewById(R.id.btn_store_subcar);



	}

	public void initCalendar() {

		// Defaults are built from clones of now, so adding one and two days handles month and year
		// rollover.
		Calendar todayDay = Calendar.getInstance();
		// 默认取车日期为明天，还车日期为后天
		Calendar takeDay = (Calendar) todayDay.clone();
		takeDay.add(Calendar.DAY_OF_MONTH, 1);
		Calendar returnDay = (Calendar) todayDay.clone();
		returnDay.add(Calendar.DAY_OF_MONTH, 2);

		// Calendar.MONTH is zero-based, hence the +1 before padding to two digits.
		tvDate.setText(takeDay.get(Calendar.YEAR) + "-"
				+ changeMMdd(takeDay.get(Calendar.MONTH) + 1) + "-"
				+ changeMMdd(takeDay.get(Calendar.DAY_OF_MONTH)).trim());
		tvDateyet.setText(returnDay.get(Calendar.YEAR) + "-"
				+ changeMMdd(returnDay.get(Calendar.MONTH) + 1) + "-"
				+ changeMMdd(returnDay.get(Calendar.DAY_OF_MONTH)).trim());

		vi = getLayoutInflater().inflate(R.layout.part_select_calendar, null);// 嵌套日历
		lin_parm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT, 1f);

		// Dialog
		dialog1 = new Dialog(this, R.style.dialog);
		dialog1.setCanceledOnTouchOutside(true);

		mCalendarLayout = (CalendarLayout) vi.findViewById(R.id.myCalendar);
		mView = this.mCalendarLayout.getMainView();
		mView.setMonthChangeListener(this);
		mCalendarLayout.setDayClickListener(this);

		month = (TextView) vi.findViewById(R.id.month);
		// mView.getMonth() is shown without +1, unlike Calendar.MONTH, so the view's month is
		// one-based.
		month.setText(mView.getYear() + "年" + mView.getMonth() + "月");

		ImageButton prevBtn = (ImageButton) vi.findViewById(R.id.prevBtn);
		prevBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCalendarLayout.prev();
			}
		});

		ImageButton nextBtn = (ImageButton) vi.findViewById(R.id.nextBtn);
		nextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCalendarLayout.next();
			}
		});

		/**
		 * 点击日历提交事件
		 */
		ImageButton submitCalendarBtn = (ImageButton) vi
				.findViewById(R.id.submitCalendarBtn);
		submitCalendarBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rejected past dates set select_day to null in onDayClick, so they land in this
				// branch.
				if (select_day == null) {
					ShowToask.show(CityTimeActivity.this, "选择的日期不能为空！");
				} else {
					Calendar nextDay = Calendar
							.getInstance();
					nextDay.set(select_day.getYear(),
							select_day.getMonth() - 1,
							select_day.getDayOfMonth());
					nextDay.add(Calendar.DATE, 1);
					// The cell's month is one-based, so no +1 here; for example, month 3 and day 7
					// give "-03-07".
					String txtDay = select_day.getYear() + "-"
							+ changeMMdd(select_day.getMonth()) + "-"
							+ changeMMdd(select_day.getDayOfMonth());

					if (whichSelectCalendar == 0) {
						tvDate.setText(txtDay);
					} else {
						tvDateyet.setText(txtDay);
					}
					dialog1.dismiss();
				}

			}
		});

	}

	/**
	 * Pads to at least two digits: 7 gives "07", and 12 stays "12".
	 */
	public String changeMMdd(int md) {
		String temp = String.valueOf(md);
		if (temp.length() == 1) {
			temp = "0" + temp;
		}

		return temp;
	}

	/**
	 * 选中日期早于当前时间时清除选择
	 */
	@Override
	public void onDayClick() {

		// Runs on every day tap; the cell it reads becomes the candidate that submit uses.
		select_day = this.mView.getmTouchedCell();

		if (null != select_day) {
			Calendar selectDate = Calendar.getInstance();
			Calendar today = Calendar.getInstance();
			// The chosen day is set to 23:59, so today stays selectable until nearly midnight
			// while yesterday is rejected. The cell's one-based month gets −1 for Calendar.
			selectDate.set(select_day.getYear(), select_day.getMonth() - 1,
					select_day.getDayOfMonth(), 23, 59);
			if (today.after(selectDate)) {
				ShowToask.show(CityTimeActivity.this, "选择的日期不能小于当前日期！");
				mView.setmTouchedCell(null);
				select_day = null;
			}

		}

	}

	@Override
	public void onMonthChanged() {
		// Keeps the header in step after prev or next changes the month.
		month.setText(mView.getYear() + "年" + mView.getMonth() + "月");
	}

	private void savrSp() {
		// Re-points sPreferences from the "City" file to "Car". commit writes synchronously before
		// the check request is queued.
		sPreferences = getSharedPreferences("Car", MODE_PRIVATE);
		SharedPreferences.Editor editor = sPreferences.edit();
		editor.putInt("cityID", cId);
		editor.putInt("tplaceid", placeid);
		editor.putInt("returnplaceid", returnplaceid);
		editor.putString("beginTime", beginTime);
		editor.putString("endTime", endTime);
		editor.putString("cityName", cName);
		editor.putString("placeName", placeName);
		editor.putString("tel", tel);
		editor.putString("returnpName", returnpName);
		editor.commit();
		// Mirrors the same selection into the "information" file under other keys, storing the raw
		// date and time texts instead of the %20-joined values.
		getSharedPreferences("information", MODE_PRIVATE).edit().putInt("CityId", cId).putString("CityName", cName)
				.putString("TakeDate", tvDate.getText().toString()).putString("TakeTime", tvTime.getText().toString())
				.putString("ReturnDate", tvDateyet.getText().toString()).putString("ReturnTime", tvTimeyet.getText().toString())
				.putInt("TakePalceId", placeid).putInt("ReturnPlaceId", returnplaceid).putString("TakePlcaeName", placeName)
				.putString("ReturnPlaceName", returnpName).commit();
	}

	/**
	 * Sends the check query; only status 0 continues to CarModelActivity.
	 */
	private void infoTastk(String checkurl) {
		Log.i("oye", checkurl);
		Log.i("oye", StoresUrl);

		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject res) {
				if (res != null) {
					// If parsing throws, status keeps this sentinel value, so the else branch
					// shows msg, which is empty if it was never read.
					int status = -10086;
					Log.i("oye", "gggg:" + res.toString());
					String msg = "";
					try {
						status = Integer.valueOf(res.getString("status"));
						msg = res.getString("msg");
					} catch (JSONException e) {

						e.printStackTrace();
					}
					if (status == 0) {
						savaSp();

						Intent intent = new Intent(CityTimeActivity.this, CarModelActivity.class);
						startActivity(intent);
					} else {
						ShowToask.show(CityTimeActivity.this, msg);
					}

				}
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				ShowToask.show(CityTimeActivity.this, "网络错误!");

			}
		};
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, checkurl, listener, errorListener);
		queue.add(request);
	}

	private void savaSp() {

	}

	/**
	 * Request codes tying each startActivityForResult call to its branch in onActivityResult.
	 */
	private static final int REQUEST_CITY_CODE = 2;
	private static final int REQUEST_STOR_CODE = 3;
	private static final int REQUEST_STORYET_CODE = 4;

	private boolean validNull() {
		boolean flag = false;
		// The chain needs both time texts to be non-empty and shows a toast naming the first one
		// missing.
		if (null != tvTime.getText().toString() && !"".equals(tvTime.getText().toString())) {

			if (null != tvTimeyet.getText().toString() && !"".equals(tvTimeyet.getText().toString())) {

				flag = true;
			} else {

				ShowToask.show(this, "请选择还车时间");
			}
		} else {
			ShowToask.show(this, "请选择取车时间");
		}
		return flag;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results count only with RESULT_OK and the "flag" extra set; a missing chosid falls back
		// to 1. The new city then reloads the default store, which resets both stores.
		if (requestCode == REQUEST_CITY_CODE && resultCode == RESULT_OK) {
			boolean flag = data.getBooleanExtra("flag", false);
			if (flag) {
				cName = data.getStringExtra("chosName");
				tvOptionCity.setText(cName);
				cId = data.getIntExtra("chosid", 1);
				initStores();
			}
		} else if (requestCode == REQUEST_STOR_CODE && resultCode == RESULT_OK) {// 取车站点选择

			boolean flag = data.getBooleanExtra("flag", false);
			// "".equals(null) is false, so a null tname gets past the first check and is stopped
			// by the null check.
			if (flag && !"".equals(data.getStringExtra("tname"))
					&& null != data.getStringExtra("tname")) {
				// A pickup pick also overwrites the return store, so a separate return store must
				// be chosen after the pickup. The tid extra must parse as an integer.
				placeid = Integer.valueOf(data.getStringExtra("tid"));
				returnplaceid = Integer.valueOf(data.getStringExtra("tid"));
				placeName = data.getStringExtra("tname");
				tel = data.getStringExtra("tel");
				returnpName = data.getStringExtra("tname");
				tvOptionStore.setText(data.getStringExtra("tname"));
				tvOptionStoreyet.setText(data.getStringExtra("tname"));

			}

		} else if (requestCode == REQUEST_STORYET_CODE
				&& resultCode == RESULT_OK) {// 还车站点选择
			boolean flag = data.getBooleanExtra("flag", false);
			if (flag && !"".equals(data.getStringExtra("tname"))
					&& null != data.getStringExtra("tname")) {
				// Changes only the return fields; the pickup store is kept.
				returnpName = data.getStringExtra("tname");
				tvOptionStoreyet.setText(data.getStringExtra("tname"));
				returnplaceid = Integer.valueOf(data.getStringExtra("tid"));
			}

		}

	}

	private void showTime(TextView ctListtitle) {

		// The adapter and listener are set again on every opening; the listener reads
		// whichSelectCalendar when an item is tapped, not when it was set.
		listview_time.setAdapter(citytadapter);

		listview_time.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (whichSelectCalendar == 0) {
					tvTime.setText(times[position]);
				} else {
					tvTimeyet.setText(times[position]);
				}
				dialog.dismiss();
			}

		});
		// The window is sized and given its content after show.
		dialog.show();
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.getWindow().setLayout(width, height);
		dialog.getWindow().setContentView(citytime_View);
	}
}
