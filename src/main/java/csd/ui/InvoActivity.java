/*
 * Shows the logged-in member's invoices in a list and hands an invoice choice back to the screen
 * that launched it. onCreate binds the views, creates a Volley queue, reads the stored phone and
 * wires listeners, then fetches invoices. The response replaces the adapter's list and toggles an
 * empty-state image. Tapping a row returns that invoice's fields with isXuan true. The add button
 * opens AddInvoActivity, whose result triggers a reload and is kept in fields that both the back
 * button and the back key later send back.
 */
package csd.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import csd.adapter.InvoAdapter;
import csd.bean.Invoice;
import csd.bean.InvoiceBean;
import csd.utils.DialgoPressUtils;
import csd.utils.MyCustomRequest;
import csd.utils.MyShowDialgo;

import java.util.List;

public class InvoActivity extends Activity{
	private ListView lvInvo;
	private ImageView imgNor;
	private Button addInvo;
	private InvoAdapter adapter;
	private ImageButton btnBank;
	private List<InvoiceBean> listData;//存储发票列表数据
	//网络请求队列
	private RequestQueue queue;
	/**
	 * Matches the AddInvoActivity result in onActivityResult; any other request code is ignored
	 * there.
	 */
	private static final int REQUEST_INVO_CODE=20;
	private SharedPreferences sPreferences;
	//请求网络接口地址
	private String invoUrl="http://203.0.113.10:8090/API/APPOrder/GetMemberInvoice?access_token=YOUR_ACCESS_TOKEN";
	private String phone;
	/**
	 * Invoice id received from the add screen; null or "0" means there is no added invoice to hand
	 * back.
	 */
	private String dalataID;
	//发票详情
	private String payable;
	private String address;
	private String recipient;
	private String inPhone;
	private String zip;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invo);
		//获取控件
		fidViews();
		//初始化数据
		intData();
		//注册监听
		registerListener();
		//网络请求
		intTack();
	}
	//获取控件
	private void fidViews() {
		lvInvo=(ListView) findViewById(R.id.invo_list);
		imgNor=(ImageView) findViewById(R.id.img_invo_nor);
		addInvo=(Button) findViewById(R.id.btn_invo_add);
		btnBank=(ImageButton) findViewById(R.id.invo_banck);
	}
	//初始化数据
	private void intData() {
		queue=Volley.newRequestQueue(this);
		//获取登录用户保存的用户名
		sPreferences = getSharedPreferences("savePaw", Context.MODE_PRIVATE);
		//设置数据
		adapter = new InvoAdapter(this, listData);
		lvInvo.setAdapter(adapter);
		//获取手机号
		phone = sPreferences.getString("name", "");
	}
	//注册监听
	private void registerListener() {
		InvoClickListener clickListener=new InvoClickListener();
		addInvo.setOnClickListener(clickListener);
		btnBank.setOnClickListener(clickListener);
		lvInvo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reuses the launching intent rather than a new one, so extras the caller put in
				// travel back together with the selected invoice's fields.
				final Intent intent=getIntent();
				InvoiceBean invoiceBean=listData.get(position);
				//发票id
				intent.putExtra("invoId",invoiceBean.getInvoiceID());
				//发票抬头
				intent.putExtra("payable", invoiceBean.getPayable());
				//详细地址
				intent.putExtra("address",invoiceBean.getAddress());
				//收件人名字
				intent.putExtra("recipient",invoiceBean.getRecipient());
				//收件人电话
				intent.putExtra("inPhone", invoiceBean.getInPhone());
				//邮编
				intent.putExtra("zip", invoiceBean.getZip());
				//当前发票是选中状态
				intent.putExtra("isXuan", true);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
	//初始化网络请求
	private void intTack() {
		//显示加载对话框
		DialgoPressUtils.show(InvoActivity.this);
		//将手机号添加到URL后面
		String url=invoUrl+"&phone="+phone;
		//发送数据，获得返回值
		MyCustomRequest<Invoice> request=new MyCustomRequest<Invoice>(url, new Response.Listener<Invoice>() {

			@Override
			public void onResponse(Invoice res) {
				// A null body skips the list update, so only the loading dialog is closed.
				if(res!=null){
					//获取数据集合
					listData = res.getData();
					// The activity and the adapter share one list, so the position in onItemClick
					// indexes exactly what is displayed.
					adapter.listData = listData;
					//判断显示哪一个布局
					if(listData==null||listData.size()==0){
						// The empty-state image is shown when the data is null or has zero
						// entries, and hidden otherwise.
						imgNor.setVisibility(View.VISIBLE);
					}else{
						imgNor.setVisibility(View.GONE);
					}
					//通知适配器更新
					adapter.notifyDataSetChanged();
					//关闭显示
					DialgoPressUtils.dismiss();
				}else{

					DialgoPressUtils.dismiss();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// The loading dialog is dismissed before the error dialog opens, so the two never
				// stack.
				DialgoPressUtils.dismiss();
				MyShowDialgo showDialgo = new MyShowDialgo();
				showDialgo.show(InvoActivity.this, "下载出错");
			}
		}, Invoice.class);
		// The request runs asynchronously; its listeners fire later on the main thread, after
		// onCreate has returned.
		queue.add(request);
	}
	private class InvoClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.invo_banck:
				final Intent intent1=getIntent();
				intent1.putExtra("dalataID", dalataID);
				// If no invoice was added here, isXuan false tells the caller that nothing is
				// selected; the null or "0" id is still put.
				if(dalataID==null||"0".equals(dalataID)){
					intent1.putExtra("isXuan", false);
				}else{
					//发票抬头
					intent1.putExtra("payable", payable);
					//详细地址
					intent1.putExtra("address",address);
					//收件人名字
					intent1.putExtra("recipient",recipient);
					//收件人电话
					intent1.putExtra("inPhone", inPhone);
					//邮编
					intent1.putExtra("zip", zip);
				}
				setResult(RESULT_OK, intent1);
				finish();
				break;
			case R.id.btn_invo_add:
				Intent intent=new Intent(InvoActivity.this,AddInvoActivity.class);
				startActivityForResult(intent, REQUEST_INVO_CODE);
				break;
			default:
				break;
			}
		}
	}
	//添加发票后的返回结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The list is reloaded so the new invoice appears, while its fields are kept for the back
		// paths.
		if(requestCode==REQUEST_INVO_CODE&&resultCode==RESULT_OK){
			//重新加载数据
			intTack();
			//发票ID
			dalataID=data.getStringExtra("invoiceid");
			//发票抬头
			payable=data.getStringExtra("payable");
			//详细地址
			address=data.getStringExtra("address");
			//收件人名字
			recipient=data.getStringExtra("recipient");
			//收件人电话
			inPhone=data.getStringExtra("inPhone");
			//邮编
			zip=data.getStringExtra("zip");
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys other than back keep their default handling.
		if(keyCode!=KeyEvent.KEYCODE_BACK){
			return super.onKeyDown(keyCode, event);
		}
		// Same result-building as the back button, so leaving by either path gives the caller
		// identical extras.
		final Intent intent1=getIntent();
		intent1.putExtra("dalataID", dalataID);
		if(dalataID==null||"0".equals(dalataID)){
			intent1.putExtra("isXuan", false);
		}else{
			//发票抬头
			intent1.putExtra("payable", payable);
			//详细地址
			intent1.putExtra("address",address);
			//收件人名字
			intent1.putExtra("recipient",recipient);
			//收件人电话
			intent1.putExtra("inPhone", inPhone);
			//邮编
			intent1.putExtra("zip", zip);
		}
		setResult(RESULT_OK, intent1);
		finish();
		// Returning true consumes the key, so the default back handling does not run after finish.
		return true;
	}
	
}
