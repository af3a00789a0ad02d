/*
 * Collects a review of a rental order. It loads the rating items and the rental-purpose options
 * from two server endpoints into two list views. On submit it checks that every rating row has a
 * non-zero rating and that a purpose is chosen, then sends everything as query parameters.
 * onCreate binds the views and reads the phone from the "savePaw" preferences and the order and
 * place ids from the launching Intent. It then starts both loads under one progress dialog and
 * wires the buttons. getFenshu fills the five score fields and getMisID fills msid before subTask
 * reads them.
 */
package csd.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RatingBar;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import csd.adapter.EvaluaAdapter;
import csd.adapter.MeketAdapter;
import csd.bean.Evaluation;
import csd.bean.EvaluationBean;
import csd.bean.Market;
import csd.bean.MarketBean;
import csd.utils.DialgoPressUtils;
import csd.utils.MyCustomRequest;
import csd.utils.ShowToask;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交评论页面
 */
public class EvaluationActivity extends Activity {
	private ImageButton btnBank;
	private ListView lvMeket;
	private MeketAdapter adapter;
	private EvaluaAdapter adapter2;
	private List<MarketBean> listData;
	private List<EvaluationBean> listEvalua;
	private ListView lvEvlua;
	private Button btnSub;
	private EditText edContext;
	private RequestQueue queue;
	private SharedPreferences sPreferences;
	private String phone;
	private String orderID;
	private String tplaceid;
	private String msid;
	private String Content;
	private double convenient;
	private double speed;
	private double service;
	private double clean;
	private double recommend;

	/**
	 * Each endpoint URL already carries the access token as its first query parameter, so further
	 * parameters are appended with "&".
	 */
	private String evaluaUrl = "http://203.0.113.10:8090/API/APPOrder"
			+ "/GetEvaluationItem?access_token=YOUR_ACCESS_TOKEN";
	private String marketUrl = "http://203.0.113.10:8090/API/APPOrder"
			+ "/GetMarketResearch?access_token=YOUR_ACCESS_TOKEN";
	private String saveUrl = "http://203.0.113.10:8090/API/APPOrder" + "/SaveEvaluation?access_token=YOUR_ACCESS_TOKEN";
	/**
	 * Sent with every submission; nothing in this class changes it from 0.
	 */
	private int flag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluation);

		findViews();
		intiData();
		intiTstk();
		register();
	}

	/**
	 * 绑定事件
	 */
	private void register() {
		btnSub.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The && short-circuits, so a missing rating stops the check before getMisID runs
				// and only one prompt appears; both must succeed so that the scores and msid are
				// filled before subTask reads them.
				if (getFenshu() && getMisID()) {

					Content = edContext.getText().toString();
					subTask();
				}

			}
		});

		btnBank.setOnClickListener(new ImageButton.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * 提交
	 */
	protected void subTask() {
		String url = saveUrl;
		// Only Content is URI-encoded, because free text may hold spaces, "&" or non-ASCII
		// characters that would split the query; the doubles print in Java's default form, e.g.
		// 8.0.
		url += "&phone=" + phone + "&orderID=" + orderID + "&tplaceid="
				+ tplaceid + "&convenient=" + convenient + "&speed=" + speed
				+ "&service=" + service + "&clean=" + clean + "&recommend="
				+ recommend + "&Content=" + Uri.encode(Content) + "&flag=" + flag
				+ "&msid=" + msid;
	
		Log.i("oye", url);

		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				if (response != null) {
					int status;
					try {
						status = response.getInt("status");
						String msg = response.getString("msg");
						if (status == 0) {
							// Hands back the launching Intent with RESULT_OK so the caller can
							// tell that the review was saved.
							Intent intent = getIntent();
							setResult(RESULT_OK, intent);
							finish();
						}else {
							// Any non-zero status shows the server's msg and keeps the screen open
							// so the user can resubmit.
							ShowToask.show(EvaluationActivity.this, msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ShowToask.show(EvaluationActivity.this, "网络请求失败");

			}
		};

		// This constructor, with no JSON body, sends a GET request.
		JsonObjectRequest request = new JsonObjectRequest(url, listener,
				errorListener);
		queue.add(request);

	}

	/**
	 * 获取选择的租车用途是否为空
	 * 
	 * @return 返回布尔值
	 */
	protected Boolean getMisID() {
		// Walks the positions until it meets the adapter's checked index; if that index matches no
		// position, is stays false and the prompt is shown.
		Boolean is = false;
		for (int i = 0; i < lvMeket.getCount(); i++) {
			if (i == adapter.getCheckedIndex()) {
				msid = listData.get(i).getID();
				is = true;
				break;
			} else {
				is = false;
			}
		}
		if (!is) {
			ShowToask.show(EvaluationActivity.this, "请选择租车用途");
		}
		return is;
	}

	/**
	 * 获取所有RatingBar 星星的颗树
	 */
	protected Boolean getFenshu() {

		// Starts true only when rows are laid out, so an empty or not-yet-loaded list returns
		// false without any prompt.
		Boolean isNull = lvEvlua.getChildCount() > 0;

		for (int i = 0; i < lvEvlua.getChildCount(); i++) {
			// Child views are the currently laid-out rows, and child i is paired with
			// listEvalua.get(i) for both the name and the weight.
			RatingBar rbar = (RatingBar) lvEvlua.getChildAt(i).findViewById(
					R.id.rbar_evtat);
			// The cast drops fractions, so 3.5 stars counts as 3 and anything under one star
			// counts as 0, stopping validation with a prompt naming that item.
			int rating = (int) rbar.getRating();
			if (rating == 0) {
				isNull = false;
				ShowToask.show(EvaluationActivity.this, "请评价"
						+ listEvalua.get(i).getItemName());
				break;
			} else {
				isNull = true;
			}
			// The score is the item weight times the stars, chosen by row position; e.g. weight 2
			// with 4 stars in row 1 gives speed = 8.0. Rows past index 4 are checked but not
			// stored.
			switch (i) {
			case 0:
				convenient = listEvalua.get(i).getItemScore() * rating;
				break;
			case 1:
				speed = listEvalua.get(i).getItemScore() * rating;
				break;
			case 2:
				service = listEvalua.get(i).getItemScore() * rating;
				break;
			case 3:
				clean = listEvalua.get(i).getItemScore() * rating;
				break;
			case 4:
				recommend = listEvalua.get(i).getItemScore() * rating;
				break;
			}
		}

		return isNull;
	}

	private void intiData() {

		// One queue per activity, shared by the two loads and the submission.
		queue = Volley.newRequestQueue(this);
		sPreferences = getSharedPreferences("savePaw", Context.MODE_PRIVATE);
		// Defaults to "" when no phone was saved.
		phone = sPreferences.getString("name", "");

		Intent intent = getIntent();
		orderID = intent.getStringExtra("OrderID");
		tplaceid = intent.getStringExtra("tplaceid");

	}

	/**
	 * 加载网络数据
	 */
	private void intiTstk() {
		// Only the evaluation request's callbacks dismiss this dialog; the market request's
		// outcome never touches it.
		DialgoPressUtils.show(this);

		evaluaTask();

		marketTask();
	}

	private void evaluaTask() {

		String url = evaluaUrl;
		Response.Listener<Evaluation> listener = new Response.Listener<Evaluation>() {

			@Override
			public void onResponse(Evaluation evaluation) {
				if (evaluation != null) {
					listEvalua = evaluation.getData();
					adapter2 = new EvaluaAdapter(EvaluationActivity.this,
							listEvalua);
					lvEvlua.setAdapter(adapter2);
					DialgoPressUtils.dismiss();
				} else {
					DialgoPressUtils.dismiss();
				}

			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				DialgoPressUtils.dismiss();
				ShowToask.show(EvaluationActivity.this, "网络请求失败");

			}
		};

		MyCustomRequest<Evaluation> request = new MyCustomRequest<Evaluation>(
				url, listener, errorListener, Evaluation.class);
		queue.add(request);

	}

	private void marketTask() {

		String url = marketUrl;
		Response.Listener<Market> listener = new Response.Listener<Market>() {

			@Override
			public void onResponse(Market market) {
				if (market != null) {
					listData = market.getData();
					adapter = new MeketAdapter(EvaluationActivity.this,
							listData);
					// getMisID reads the checked index from this adapter, so a purpose can only be
					// chosen after this response arrives.
					lvMeket.setAdapter(adapter);
				}

			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ShowToask.show(EvaluationActivity.this, "网络请求失败");

			}
		};

		MyCustomRequest<Market> request = new MyCustomRequest<Market>(url,
				listener, errorListener, Market.class);
		queue.add(request);

	}

	private void findViews() {
		lvMeket = (ListView) findViewById(R.id.lv_mekat);
		lvEvlua = (ListView) findViewById(R.id.lv_evalua);
		btnSub = (Button) findViewById(R.id.btn_basic_next);
		edContext = (EditText) findViewById(R.id.ed_evlua_conten);
		btnBank = (ImageButton) findViewById(R.id.evtal_banck);

	}

}
