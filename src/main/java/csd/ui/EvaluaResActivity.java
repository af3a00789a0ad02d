/*
 * Shows the user's own submitted review of one order. The order ID comes from the launching
 * intent's "OrderID" extra and the phone from the "savePaw" preferences. Both go into one GET
 * request, and its parsed response fills the rating labels and scores. A progress dialog covers
 * the request and is closed on both response and error.
 */
package csd.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import csd.bean.EvaluaREsBean;
import csd.bean.EvaluaRes;
import csd.utils.DialgoPressUtils;
import csd.utils.MyCustomRequest;
import csd.utils.ShowToask;

public class EvaluaResActivity extends Activity {

	private ImageButton btnBank;
	private TextView tvTime; //点评时间
	private TextView tvTimeCount;
	private TextView tvZongh; //综合
	private TextView tvZonghCount;
	private TextView tvYud;
	private TextView tvYudCont;
	private TextView tvChuche;//出车
	private TextView tvChucheCount;
	private TextView tvMend;//门店
	private TextView tvMendConte;
	private TextView tvClear;//清洁
	private TextView tvClearCont;
	private TextView tvTuij;//推荐
	private TextView tvTuijCont;
	private TextView tvEdcont;//总的点评内容
	private RequestQueue queue;
	private String evresUrl = "http://203.0.113.10:8090/API/APPOrder/GetEvaluationInfoBySelf?access_token=YOUR_ACCESS_TOKEN";
	
	private SharedPreferences sPreferences;
	private String orderID;
	private String phone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evalua_res);
		findViews();
		// findViews runs first so showInti has its views ready. intiData creates the queue and
		// reads phone and orderID, so it must run before IntiTask.
		intiData();
		IntiTask();
		register();
	}
	private void intiData() {
		
		queue  = Volley.newRequestQueue(this);
		sPreferences = getSharedPreferences("savePaw", MODE_PRIVATE);
		phone = sPreferences.getString("name", "");
		Intent intent = getIntent();
		// If the extra is absent this is null, and string concatenation in IntiTask then puts the
		// text "null" into the query.
		orderID = intent.getStringExtra("OrderID");
	}
	private void findViews() {
		tvTime = (TextView)findViewById(R.id.tv_res_time);
		tvTimeCount = (TextView)findViewById(R.id.tv_res_timecont);
		tvZongh = (TextView)findViewById(R.id.tv_res_zongh);
		tvZonghCount = (TextView)findViewById(R.id.tv_res_zonghcont);
		tvYud = (TextView)findViewById(R.id.tv_res_yudin);
		tvYudCont = (TextView)findViewById(R.id.tv_res_yudincont);
		tvChuche = (TextView)findViewById(R.id.tv_res_chese);
		tvChucheCount = (TextView)findViewById(R.id.tv_res_chesecont);
		tvMend = (TextView)findViewById(R.id.tv_res_taid);
		tvMendConte = (TextView)findViewById(R.id.tv_res_taidcont);
		tvClear = (TextView)findViewById(R.id.tv_res_clenr);
		tvClearCont = (TextView)findViewById(R.id.tv_res_clenrcont);
		tvTuij = (TextView)findViewById(R.id.tv_res_tuij);
		tvTuijCont = (TextView)findViewById(R.id.tv_res_tuijcont);
		tvEdcont = (TextView)findViewById(R.id.tv_res_edcont);
		btnBank = (ImageButton)findViewById(R.id.imbtn_res_bank);
	}
	/**
	 * 初始化界面
	 * @param esBean
	 */
	private void showInti(EvaluaREsBean esBean){
		tvTimeCount.setText(esBean.getCreated());
		tvZongh.setText(esBean.getCompositeName());
		// Each score line is the getter's value followed by a fixed score-unit suffix.
		tvZonghCount.setText(esBean.getComposite()+"分");
		tvYud.setText(esBean.getConvenientName());
		tvYudCont.setText(esBean.getConvenientComposite()+"分");
		tvChuche.setText(esBean.getSpeedName());
		tvChucheCount.setText(esBean.getSpeedComposite()+"分");
		// This label is fixed text, while the other labels come from the response.
		tvMend.setText("门店人员服务态度");
		tvMendConte.setText(esBean.getServiceComposite()+"分");
		tvClear.setText(esBean.getCleanName());
		tvClearCont.setText(esBean.getCleanComposite()+"分");
		tvTuij.setText(esBean.getRecommendName());
		tvTuijCont.setText(esBean.getRecommendComposite()+"分");
		// When the review has no text, tvEdcont keeps whatever the layout set.
		if(esBean.getContent()!=null && !"".equals(esBean.getContent())){
			tvEdcont.setText("点评内容 : "+esBean.getContent());
		}
	}
	
	private void register() {
		btnBank.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void IntiTask(){
		DialgoPressUtils.show(this);
		// Neither value is URL-encoded before being appended.
		String url = evresUrl +"&phone="+phone+"&orderID="+orderID;
		Response.Listener<EvaluaRes> listener = new Response.Listener<EvaluaRes>() {

			@Override
			public void onResponse(EvaluaRes res) {
				// The dialog is closed before the null check, so the dismiss in the else branch
				// only repeats it.
				DialgoPressUtils.dismiss();
				if(res != null){
					EvaluaREsBean esBean = res.getData();
					showInti(esBean);
				}else{
					DialgoPressUtils.dismiss();
				}
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				// After a failed load, the screen keeps the layout's placeholder texts and only
				// the back button acts.
				DialgoPressUtils.dismiss();
				ShowToask.show(EvaluaResActivity.this, "网络下载失误");
			}
		};
		MyCustomRequest<EvaluaRes> request = new MyCustomRequest<EvaluaRes>(url, listener, errorListener, EvaluaRes.class);
		queue.add(request);
	}
	
}
