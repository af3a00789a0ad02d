/*
 * Lets the user pick extra services and one discount activity for an order, optionally fill in
 * invoice details and redeem an activation code, then saves every choice to the "information"
 * preferences and opens order confirmation. onCreate wires the views and calls
 * showProgressDialog(1), whose worker thread fetches services and activities into optionsResult
 * and posts message 1 so that populateOptions builds check boxes and radio buttons on the main
 * thread. Code redemption goes through showProgressDialog(2), which stores activationResult and
 * posts message 2; a successful redemption reloads the options. The next-step click reads the
 * choices back through the view ids populateOptions assigned.
 */
package csd.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import csd.common.Crypto;
import csd.common.DialogUtil;
import csd.common.HttpUtil;
import csd.common.NetworkUtil;
import csd.common.PhoneValidator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Favorable extends Activity {
	RadioGroup favorRadioGroup;

	EditText favorNumberInput;

	private SharedPreferences preferences;

	private LinearLayout billLayout;

	/**
	 * Discount activities from the last successful load; radio button id i+1 stands for element i.
	 * Null until populateOptions accepts a response.
	 */
	JSONArray activityArray = null;

	/**
	 * Services from the last successful load; each numeric CodeID is also the view id of its check
	 * box.
	 */
	JSONArray serviceArray = null;

	private TextView backText;

	private TextView nextText;

	/**
	 * Response to the last code redemption, written by the worker thread and read in handleMessage
	 * after message 2; null when the request or its parsing failed.
	 */
	JSONObject activationResult = null;

	/**
	 * Response to the last options request, written by the worker thread and read by
	 * populateOptions; null on any request or parse error.
	 */
	JSONObject optionsResult = null;

	/**
	 * Step number taken from the launching intent, at least 1, passed to NavigationBar.
	 */
	int maxIndex;

	/**
	 * Id and tag of the radio button last accepted, 0 for the opt-out button; used to restore the
	 * check when an unavailable activity is tapped.
	 */
	int selectedFavorIndex;

	RadioButton selectedFavorRadio;

	/**
	 * Created with the activity on the main thread, so worker threads only set the result fields
	 * and post a what code here before any view is touched. What 1 rebuilds the option views, what
	 * 2 reports a redemption.
	 */
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				populateOptions();

			} else if (msg.what == 2) {
				// The code field is cleared whatever the outcome, so a rejected code must be typed
				// again.
				favorNumberInput.setText("");

				if (activationResult == null) {
					DialogUtil.AlertDialog("数据加截失败!", Favorable.this);
				} else {
					try {
						// Status 0 is success; only then does the alert's callback call
						// showProgressDialog(1), fetching services and activities again after the
						// user closes the alert.
						if (activationResult.getInt("Status") == 0) {
							DialogUtil.AlertDialog(activationResult
									.getString("Msg"), Favorable.this,
									new DialogUtil.DialogCallback() {
										@Override
										public void run() {
											showProgressDialog(1);
										}
									});
						} else {
							DialogUtil.AlertDialog(activationResult
									.getString("Msg"), Favorable.this);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.favorable);

		// Only warns; the loading below still starts and reports its own failure.
		if (!NetworkUtil.hasNetWork(this)) {
			DialogUtil.AlertDialog("网络连接错误！", this);
		}

		preferences = this.getSharedPreferences("information", MODE_PRIVATE);

		favorRadioGroup = (RadioGroup) findViewById(R.id.radio_group);

		favorNumberInput = (EditText) findViewById(R.id.favor_number);

		billLayout = (LinearLayout) findViewById(R.id.bill_layout);

		Intent intent = getIntent();

		// A missing extra or any value of 1 or less becomes 1; for example 3 stays 3 and 0 becomes
		// 1.
		maxIndex = (intent.getIntExtra("maxIndex", 1) > 1) ? intent
				.getIntExtra("maxIndex", 1) : 1;

		NavigationBar nav = new NavigationBar(1, maxIndex, this);

		nav.set();

		TextView title = (TextView) findViewById(R.id.all_title_text);

		title.setText("服务优惠");

		RelativeLayout foot = (RelativeLayout) findViewById(R.id.foot_layout1);

		backText = (TextView) foot.findViewById(R.id.foot_back);

		nextText = (TextView) foot.findViewById(R.id.foot_next);

		nextText.setText("订单确认");

		backText.setText("选择车型");

		// Restores the invoice form from the last saved order when "1" was stored; otherwise the
		// form is hidden with INVISIBLE, which keeps its space in the layout.
		String isInvoice = preferences.getString("IsInvoice", "0");

		if (isInvoice.equals("1")) {
			CheckBox checkbox1 = (CheckBox) findViewById(R.id.checkBox1);
			checkbox1.setChecked(true);

			EditText receivePersion = (EditText) findViewById(R.id.receive_persion);
			receivePersion.setText(preferences.getString("ReceivePersion", ""));

			EditText invoiceTitle = (EditText) findViewById(R.id.invoice_title);
			invoiceTitle.setText(preferences.getString("InvoiceTitle", ""));

			EditText refAddress = (EditText) findViewById(R.id.ref_address);
			refAddress.setText(preferences.getString("RefAddress", ""));

			EditText zipCode = (EditText) findViewById(R.id.zip_code);
			zipCode.setText(preferences.getString("ZipCode", ""));

			billLayout.setVisibility(View.VISIBLE);

		} else {
			billLayout.setVisibility(View.INVISIBLE);
		}

		backText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				returnToCarTypes();
			}
		});

		nextText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Changes are collected in this editor and committed only at the end, so any early
				// return after a validation alert discards them and nothing partial is saved.
				SharedPreferences.Editor edit = getSharedPreferences(
						"information", Context.MODE_PRIVATE).edit();

				String ServiceIDs = "";

				try {
					// Finds each service's check box by its CodeID view id; checked ids form a
					// comma list, e.g. CodeIDs 5 and 8 checked give "5,8," which is trimmed below
					// to "5,8". If serviceArray is null or a CodeID is not numeric, the catch
					// keeps the ids gathered so far.
					for (int i = 0; i < serviceArray.length(); i++) {

						JSONObject objectS = serviceArray.getJSONObject(i);

						CheckBox cb = (CheckBox) findViewById(Integer
								.parseInt(objectS.getString("CodeID")));

						if (cb != null && cb.isChecked()) {
							ServiceIDs += objectS.getString("CodeID") + ",";
						}
					}
				} catch (Exception e) {
					edit.putString("ServiceIDs", ServiceIDs);
				}

				if (ServiceIDs.length() > 0) {

					ServiceIDs = ServiceIDs.substring(0,
							ServiceIDs.length() - 1);
				}

				edit.putString("ServiceIDs", ServiceIDs);

				// Returns -1 when no button is checked; the opt-out button has id 0, so both cases
				// reach the else branch and clear the discount.
				int radioId = favorRadioGroup.getCheckedRadioButtonId();

				if (radioId > 0) {
					JSONObject object = null;

					try {
						// Button ids are index plus one, so radioId 2 selects element 1; object is
						// reset after each miss so it stays null if nothing matches.
						for (int i = 0; i < activityArray.length(); i++) {
							object = activityArray.getJSONObject(i);

							if (radioId == (i + 1)) {
								break;
							}
							object = null;
						}

						if (object != null) {
							// A decrypted Flag of 0 marks an unusable activity: its FlagMsg is
							// shown and the whole save is abandoned. Flag 1 stores the activity's
							// id, money and title; any other value leaves the earlier discount
							// keys as they were.
							if (Integer.parseInt(Crypto.Decrypt(object
									.getString("Flag"))) == 0) {
								DialogUtil.AlertDialog(
										"选择的优惠活动："
												+ Crypto.Decrypt(object
														.getString("FlagMsg")),
										Favorable.this);
								return;
							} else if (Integer.parseInt(Crypto.Decrypt(object
									.getString("Flag"))) == 1) {

								edit.putInt("IsFavor", 1);
								edit.putString("FavorId", Crypto.Decrypt(object
										.getString("Fid")));
								edit.putString("FavorMoney", Crypto
										.Decrypt(object.getString("Money")));
								edit.putString("FavorTitle", Crypto
										.Decrypt(object.getString("Title")));

							}
						}
					} catch (JSONException e) {
						// A missing or mistyped JSON field falls back to no discount.
						edit.putInt("IsFavor", 0);
						edit.putString("FavorId", "0");
						edit.putString("FavorMoney", "0");
						edit.putString("FavorTitle", "");

						e.printStackTrace();
					}

				} else {
					edit.putInt("IsFavor", 0);
					edit.putString("FavorId", "0");
					edit.putString("FavorMoney", "0");
					edit.putString("FavorTitle", "");
				}

				// Invoice fields are required only while the box is checked; the zip check is on
				// length alone, so a five-character entry is rejected and a six-character one
				// passes.
				final CheckBox checkbox = (CheckBox) findViewById(R.id.checkBox1);
				if (checkbox.isChecked()) {
					String Zip = ((EditText) findViewById(R.id.zip_code))
							.getText().toString();

					String Recipient = ((EditText) findViewById(R.id.receive_persion))
							.getText().toString();

					String Payable = ((EditText) findViewById(R.id.invoice_title))
							.getText().toString();

					String Address = ((EditText) findViewById(R.id.ref_address))
							.getText().toString();
					if (Recipient.length() == 0) {
						DialogUtil.AlertDialog("请输入收件人!", Favorable.this);
						return;
					} else if (Payable.length() == 0) {
						DialogUtil.AlertDialog("请输入发票抬头!", Favorable.this);
						return;
					} else if (Address.length() == 0) {
						DialogUtil.AlertDialog("请输入联系地址!", Favorable.this);
						return;
					} else if (Zip.length() == 0) {
						DialogUtil.AlertDialog("请输入邮编!", Favorable.this);
						return;
					} else if (Zip.length() != 6) {
						DialogUtil.AlertDialog("邮编必须为6位数字!", Favorable.this);
						return;
					}

					edit.putString("IsInvoice", "1");

					edit.putString("ReceivePersion", ((EditText) findViewById(R.id.receive_persion))
							.getText().toString());

					edit.putString("InvoiceTitle", ((EditText) findViewById(R.id.invoice_title))
							.getText().toString());

					edit.putString("RefAddress", ((EditText) findViewById(R.id.ref_address))
							.getText().toString());

					edit.putString("ZipCode", ((EditText) findViewById(R.id.zip_code))
							.getText().toString());

				} else {
					// Unchecking clears the saved invoice fields, so the form starts empty next
					// time.
					edit.putString("IsInvoice", "0");
					edit.putString("ReceivePersion", "");
					edit.putString("InvoiceTitle", "");
					edit.putString("RefAddress", "");
					edit.putString("ZipCode", "");

				}

				edit.commit();

				Intent in = new Intent();

				in.setClass(Favorable.this, OrderConfirmActivity.class);

				startActivity(in);

				// Finishing after starting the next screen removes this step from the back stack;
				// the transition animation is set after both calls.
				Favorable.this.finish();

				overridePendingTransition(R.anim.list_anim1, R.anim.list_anim2);

			}
		});

		// Toggles the invoice form only; its contents are validated and saved by the next-step
		// click.
		final CheckBox checkbox = (CheckBox) findViewById(R.id.checkBox1);

		checkbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkbox.isChecked()) {
					billLayout.setVisibility(View.VISIBLE);
				} else {
					billLayout.setVisibility(View.INVISIBLE);
				}
			}
		});

		Button activity = (Button) findViewById(R.id.btn_activity);

		activity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty code stops at an alert; otherwise the redemption request runs.
				if (favorNumberInput.getText().toString().length() > 0) {
					showProgressDialog(2);
				} else {
					DialogUtil.AlertDialog("激活码不能为空!", Favorable.this);
				}
			}
		});

		// Options are loaded every time the activity is created, before any choice can be made.
		showProgressDialog(1);

	}

	/**
	 * Shows a progress dialog and starts a worker thread for the request id: 1 fetches services
	 * and activities, 2 redeems the code in favorNumberInput. Each thread posts its result message
	 * before dismissing the dialog.
	 */
	public void showProgressDialog(int id) {
		final ProgressDialog dialog = DialogUtil.fullProgressDialog(this);

		dialog.show();

		switch (id) {
		case 1: {
			new Thread() {
				@Override
				public void run() {
					try {

						// The query reuses booking values saved in "information" by earlier steps;
						// pick-up and return date and time are joined with a space, and text
						// values go through PhoneValidator.encode. Missing keys fall back to
						// defaults such as city 1 and car type 0.
						String url = "http://203.0.113.10:8055/api/Order/GetServAndAct?memberid="
								+ preferences.getString("MId", "")
								+ "&cityid="
								+ preferences.getInt("CityId", 1)
								+ "&cartypeid="
								+ preferences.getInt("CarTypeId", 0)
								+ "&taketime="
								+ PhoneValidator.encode(preferences.getString(
										"TakeDate", "")
										+ " "
										+ preferences.getString("TakeTime",
												""))
								+ "&returntime="
								+ PhoneValidator
										.encode(preferences.getString(
												"ReturnDate", "")
												+ " "
												+ preferences.getString(
														"ReturnTime", ""))
								+ "&takeplace="
								+ PhoneValidator.encode(preferences.getString(
										"TakePlcaeName", ""))
								+ "&returnplace="
								+ PhoneValidator.encode(preferences.getString(
										"ReturnPlaceName", ""))
								+ "&istake="
								+ preferences.getInt("IsTakeSend", 0)
								+ "&isres="
								+ preferences.getInt("IsReturnSend", 0);

						// Any network or parse error leaves optionsResult null, which
						// populateOptions reports as a load failure.
						optionsResult = new JSONObject(HttpUtil.HttpGet(url));

					} catch (Exception e) {
						e.printStackTrace();
						optionsResult = null;

					}

					// Posted on success and failure alike, so the handler always runs and the
					// dialog is always dismissed.
					Message m1 = new Message();
					m1.what = 1;
					messageHandler.sendMessage(m1);

					dialog.dismiss();
				}
			}.start();
		}
			break;

		case 2: {

			new Thread() {
				@Override
				public void run() {
					try {

						// Reads the code text from the worker thread; the field is only cleared
						// later by the handler.
						String url = "http://203.0.113.10:8055/api/Member/ActivityActivation?memberid="
								+ preferences.getString("MId", "")
								+ "&couponnumber="
								+ PhoneValidator.encode(favorNumberInput
										.getText().toString());

						activationResult = new JSONObject(HttpUtil
								.HttpGet(url));

					} catch (Exception e) {
						e.printStackTrace();
						activationResult = null;

					}

					Message m1 = new Message();
					m1.what = 2;
					messageHandler.sendMessage(m1);

					dialog.dismiss();
				}
			}.start();
		}
			break;
		}
	}

	/**
	 * Rebuilds the service check boxes and activity radio buttons from optionsResult, pre-checking
	 * what the saved ServiceIDs and FavorId select. A Status other than 0 or a missing array shows
	 * an alert and returns before any view is cleared, leaving the previous options on screen.
	 */
	private void populateOptions() {
		if (optionsResult != null) {
			try {
				if (Integer.parseInt(optionsResult.getString("Status")) == 0) {
					activityArray = optionsResult.getJSONArray("Activitys");
					serviceArray = optionsResult.getJSONArray("Service");
				} else {
					DialogUtil.AlertDialog("数据加截失败!", Favorable.this);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
				DialogUtil.AlertDialog("数据转换失败!", Favorable.this);
				return;
			}

			LinearLayout service_layout = (LinearLayout) findViewById(R.id.service_layout);

			// Cleared first because a successful redemption reloads and rebuilds this list.
			service_layout.removeAllViews();

			LinearLayout.LayoutParams lineLayout = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			LinearLayout.LayoutParams checkBoxLayout = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			checkBoxLayout.topMargin = 3;

			checkBoxLayout.bottomMargin = 3;

			// Height 1 with a top margin of 10 turns lineLayout into a thin separator rule.
			lineLayout.height = 1;

			lineLayout.topMargin = 10;

			View vTopLine = new View(this);

			vTopLine.setBackgroundColor(Color.parseColor("#cccccc"));

			service_layout.addView(vTopLine, lineLayout);

			// This value is only logged; the checks below read the key again with an empty
			// default.
			String serv = preferences.getString("ServiceIDs", "0");

			Log.e("ServiceIDs:", serv);

			try {
				for (int i = 0; i < serviceArray.length(); i++) {
					final JSONObject object = serviceArray.getJSONObject(i);

					// Services marked "M" become independent check boxes added straight to the
					// list; all others are grouped by Reserved2.
					if (object.getString("Reserved1").equals("M")) {
						CheckBox cb = new CheckBox(this);
						cb.setText(object.getString("CHName"));
						cb.setTextColor(Color.parseColor("#333333"));
						cb.setTextSize(18);
						cb.setId(Integer.parseInt(object.getString("CodeID")));

						// Saved ids "5,8" split into "5" and "8", so the box whose CodeID is 8
						// starts checked.
						if (!preferences.getString("ServiceIDs", "").equals("")) {
							String[] ServiceIds = preferences.getString(
									"ServiceIDs", "").split(",");
							for (int ii = 0; ii < ServiceIds.length; ii++) {
								if (object.getString("CodeID").equals(
										ServiceIds[ii])) {
									cb.setChecked(true);
									break;
								}
							}
						}

						service_layout.addView(cb, checkBoxLayout);
					} else {
						// Services sharing a "Reserved2" value form one group in their own layout
						if (i == 0
								|| !serviceArray
										.getJSONObject(i - 1)
										.getString("Reserved2")
										.equals(object.getString("Reserved2"))) {
							// A new group layout starts at the first entry or whenever Reserved2
							// differs from the previous entry's, so members of a group must be
							// adjacent in the array; values 3,3,4 make two groups.
							View vLine = new View(this);

							vLine.setBackgroundColor(Color.parseColor("#cccccc"));

							service_layout.addView(vLine, lineLayout);

							LinearLayout cbLayout = new LinearLayout(this);
							cbLayout.setOrientation(LinearLayout.VERTICAL);
							// The group's numeric Reserved2 becomes its view id, which the lookup
							// below uses to place each check box.
							cbLayout.setId(Integer.parseInt(object
									.getString("Reserved2")));

							service_layout.addView(cbLayout, checkBoxLayout);
						}

						CheckBox cb = new CheckBox(this);
						cb.setText(object.getString("CHName"));
						cb.setTextColor(Color.parseColor("#333333"));
						cb.setTextSize(18);
						cb.setId(Integer.parseInt(object.getString("CodeID")));

						if (!preferences.getString("ServiceIDs", "").equals("")) {
							String[] ServiceIds = preferences.getString(
									"ServiceIDs", "").split(",");
							for (int ii = 0; ii < ServiceIds.length; ii++) {
								if (object.getString("CodeID").equals(
										ServiceIds[ii])) {
									cb.setChecked(true);
									break;
								}
							}
						}

						// Only one check box within a group may stay checked
						cb.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The parent is the group layout, so every other box in it is
								// unchecked; tapping a checked box unchecks it, leaving the group
								// empty.
								LinearLayout group = (LinearLayout) v
										.getParent();

								for (int i = 0; i < group.getChildCount(); i++) {
									CheckBox c = (CheckBox) group.getChildAt(i);
									if (c != v) {
										c.setChecked(false);
									}
								}

							}
						});

						// Searches the whole service list for the group layout; if none is found
						// the check box is not added.
						LinearLayout ll = (LinearLayout) service_layout
								.findViewById(Integer.parseInt(object
										.getString("Reserved2")));

						if (ll != null) {
							ll.addView(cb, checkBoxLayout);
						}
					}
				}
			} catch (JSONException e2) {
				e2.printStackTrace();
			}

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.topMargin = 10;
			lp.bottomMargin = 5;

			// Cleared for the same reload reason as the service list.
			favorRadioGroup.removeAllViews();

			// Shared by every radio button; the opt-out button's id 0 matches no element, so it is
			// always accepted and recorded.
			View.OnClickListener myClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RadioButton r = (RadioButton) v;
					int radioId = r.getId();
					JSONObject object = null;

					try {
						for (int i = 0; i < activityArray.length(); i++) {
							object = activityArray.getJSONObject(i);

							if (radioId == (i + 1)) {
								break;
							}
							object = null;
						}

						if (object != null) {
							// An unavailable activity falls back to the previous selection
							if (Integer.parseInt(Crypto.Decrypt(object
									.getString("Flag"))) == 0) {
								r.setChecked(false);

								// Tags were set as Integer values, so the boxed selectedFavorIndex
								// matches by equals; e.g. index 0 restores the opt-out button.
								selectedFavorRadio = (RadioButton) favorRadioGroup
										.findViewWithTag(selectedFavorIndex);

								selectedFavorRadio.setChecked(true);

								DialogUtil.AlertDialog(
										"选择的优惠活动："
												+ Crypto.Decrypt(object
														.getString("FlagMsg")),
										Favorable.this);
								return;
							}

						}
						// Reached only for an accepted selection, which later rejections fall back
						// to.
						selectedFavorIndex = radioId;

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			};

			for (int i = 0; i < activityArray.length(); i++) {
				try {
					JSONObject item = activityArray.getJSONObject(i);

					RadioButton rb = new RadioButton(this);

					// The decrypted Fid must parse as an integer, otherwise the catch below skips
					// this activity's button entirely.
					int fid = Integer.parseInt(Crypto.Decrypt(item
							.getString("Fid")));

					// Ids start at 1, leaving 0 for the opt-out button and keeping activity ids
					// positive for the radioId > 0 test when saving.
					rb.setId(i + 1);
					rb.setTag(i + 1);
					// Title is rendered as HTML with the discount amount shown in red.
					rb.setText(Html.fromHtml(Crypto.Decrypt(item
							.getString("Title"))
							+ "<font color=\"red\">(优惠"
							+ Crypto.Decrypt(item.getString("Money"))
							+ "元)</font>"));
					rb.setTextColor(Color.parseColor("#333333"));
					rb.setTextSize(18);

					rb.setLayoutParams(lp);

					// The button whose Fid equals the saved FavorId starts checked and becomes the
					// fallback selection.
					if (fid == Integer.parseInt(preferences.getString(
							"FavorId", "0"))) {
						rb.setChecked(true);

						selectedFavorIndex = i + 1;
					}

					rb.setOnClickListener(myClickListener);

					favorRadioGroup.addView(rb);
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}

			RadioButton rb = new RadioButton(this);

			rb.setText("暂不参加以上活动");
			rb.setId(0);
			rb.setTag(0);
			rb.setTextColor(Color.parseColor("#333333"));
			rb.setTextSize(18);

			rb.setLayoutParams(lp);

			// A FavorId of 0, including when none was ever saved, pre-checks the opt-out button.
			if (Integer.parseInt(preferences.getString("FavorId", "0")) == 0) {
				rb.setChecked(true);

				selectedFavorIndex = 0;
			}

			rb.setOnClickListener(myClickListener);

			favorRadioGroup.addView(rb);

		} else {
			DialogUtil.AlertDialog("数据加截失败!", Favorable.this);
		}
	}

	// Goes back to the car type list
	private void returnToCarTypes() {
		Intent in = new Intent();

		in.setClass(Favorable.this, CarTypeList.class);

		startActivity(in);

		// Finishing keeps this step off the back stack once the car type list is shown.
		Favorable.this.finish();
	}

	/**
	 * Only the first Back press (repeat count 0) goes to the car type list; returning false for
	 * every key leaves the default handling in place.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			returnToCarTypes();
		}
		return false;
	}
}
