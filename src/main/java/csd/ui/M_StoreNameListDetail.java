/*
 * Shows one store's address, traffic note, phone and hours from the "singlestorebean" extra and
 * returns the user's decision to M_StoreNameList. The yes button answers with result 12 and echoes
 * back the storename and storeid extras it was started with; the no button answers 13 with no
 * data.
 */
package csd.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import unnamed.StoreBean;
import unnamed.StoreNameAdapter;

public class M_StoreNameListDetail extends Activity {

	private Button backButton;
	private Button yesButton;
	private Button noButton;
	private TextView titleText;
	private TextView addressView;
	private TextView timeView;
	private TextView telephoneView;
	// 车主电话
	private TextView ownerTelephoneView;
	private TextView trafficView;

	private StoreNameAdapter adapter;
	// 门店名称
	private ArrayList<String> names;
	private ArrayList<Integer> ids;
	private StoreBean currentStore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m_citytime_storedetail);

		initViews();
	}

	private void initViews() {
		titleText = (TextView) findViewById(R.id.m_title_text);
		addressView = (TextView) findViewById(R.id.store_address);
		timeView = (TextView) findViewById(R.id.store_time);
		telephoneView = (TextView) findViewById(R.id.store_telephone);
		ownerTelephoneView = (TextView) findViewById(R.id.storeowner_telephone);
		trafficView = (TextView) findViewById(R.id.traffic_note);
		backButton = (Button) findViewById(R.id.m_title_back_btn);
		yesButton = (Button) findViewById(R.id.store_yes);
		noButton = (Button) findViewById(R.id.store_no);
		backButton.setVisibility(View.GONE);

		// Set by M_StoreNameList from the tapped row; the store id itself comes from the separate
		// storeid extra, read with a default of 0.
		currentStore = (StoreBean) getIntent().getSerializableExtra(
				"singlestorebean");

		titleText.setText(getIntent().getStringExtra("storename"));
		addressView.setText(currentStore.Address);
		trafficView.setText(currentStore.Tracffic);
		telephoneView
				.setText(Html.fromHtml(currentStore.StoreTelephone+"</font>(门店)"));
		ownerTelephoneView.setVisibility(View.GONE);

		// Only PlaceType 1 relabels the yes button; other types keep the text from the layout.
		if(currentStore.PlaceType==1){
			yesButton.setText("选择此服务点");
		}
		
		// The start and end values each get ":00" appended, so an STime of 8 and an ETime of 20
		// show "8:00-20:00".
		timeView.setText(currentStore.STime + ":00-" + currentStore.ETime
				+ ":00");

		yesButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 设置返回的参数
				Intent in = new Intent();
				in.setClass(M_StoreNameListDetail.this, M_StoreNameList.class);
				in.putExtra("storename",
						getIntent().getStringExtra("storename"));
				in.putExtra("storeid", getIntent().getIntExtra("storeid", 0));
				setResult(12, in);
				// 关闭当前Activity
				finish();
			}
		});
		noButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent();
				in.setClass(M_StoreNameListDetail.this, M_StoreNameList.class);
				setResult(13, in);
				// 关闭当前Activity
				finish();
			}
		});
	}
}
