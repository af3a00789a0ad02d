/*
 * Shows a loading dialog and fetches the place list off the main thread. Back on the UI thread it
 * either shows an alert on failure or fills the list with one two-line row per place.
 */
package csd.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import csd.common.ActivityHelper;
import csd.common.DialogUtil;
import csd.common.JsonFetcher;

/** 服务网点 (the home menu's m_saddr): the stores with their address, phone and opening hours. */
public class Services extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.citytime_list1);
		new ActivityHelper(this);
		((TextView) findViewById(R.id.m_title_text)).setText("服务网点");
		findViewById(R.id.m_title_back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		final ProgressDialog dialog = DialogUtil.fullProgressDialog(this);
		dialog.show();
		new Thread() {
			@Override
			public void run() {
				final JSONObject json = new JsonFetcher()
						.validateLocalLogin("http://203.0.113.10:8055/api/Place/GetPlaceList");
				// Dismissing the dialog and touching the ListView must happen on the UI thread, so
				// the result is posted back to it.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
						// A missing answer and an answer without a Places array both reach
						// showPlaces as null.
						showPlaces(json == null ? null : json.optJSONArray("Places"));
					}
				});
			}
		}.start();
	}

	private void showPlaces(JSONArray places) {
		if (places == null) {
			DialogUtil.AlertDialog("加载网络信息失败，请检查网络是否可用!", this);
			return;
		}
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		// Rows keep the order of the Places array.
		for (int i = 0; i < places.length(); i++) {
			JSONObject place = places.optJSONObject(i);
			Map<String, String> row = new HashMap<String, String>();
			row.put("name", place.optString("TPName"));
			// optInt gives 0 for a missing hour, so STime 9 and ETime 21 read 9:00-21:00, and
			// missing hours read 0:00-0:00.
			row.put("info", place.optString("Address") + "\n电话：" + place.optString("StoreTelephone") + "  营业时间："
					+ place.optInt("STime") + ":00-" + place.optInt("ETime") + ":00");
			rows.add(row);
		}
		((ListView) findViewById(R.id.listview_store)).setAdapter(new SimpleAdapter(this, rows,
				android.R.layout.simple_list_item_2, new String[] { "name", "info" },
				new int[] { android.R.id.text1, android.R.id.text2 }));
	}
}
