/*
 * Shows the signed-in member's orders in a pull-to-refresh list, ten at a time, with each page
 * fetched by an OrderListTask. onCreate reads the member id from preferences and three filter
 * values from the intent extras, then starts the first task. Each task runs onPreExecute, then
 * loadOrders off the UI thread, then showOrders, and the shared loadingMore flag decides whether
 * page one replaces the adapter or the next page is appended to it. The total count on the first
 * item of page one sets the page count and whether the load-more footer is shown.
 */
package csd.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import csd.common.ActivityHelper;
import csd.common.DialogUtil;
import csd.common.NetworkUtil;
import csd.common.PullToRefreshListView;

import java.util.List;

import unnamed.Order;
import unnamed.OrderDao;
import unnamed.OrderListAdapter;

@SuppressWarnings("rawtypes")
public class M_MyOrderListActivity extends Activity {
	private TextView titleView;
	private PullToRefreshListView listView;
	private OrderListAdapter adapter;
	private String orderStatusText,orderStateId,getCarTime,returnCarTime;
	private String pageSizeLabel;
	private String totalText,totalCount;
	private String pageText;
	private int pageCount;
	private String memberId;
	private Dialog loadingDialog;
	private View loadMoreView;
	private ProgressBar loadMoreProgress;
	/**
	 * Must agree with pageSizeText: the request sends the text, while the page-count arithmetic
	 * divides by this int.
	 */
	private int pageSize = 10;
	private String pageSizeText="10";
	/**
	 * 1-based number of the last requested page; pull-to-refresh resets it to 1 and each load-more
	 * raises it before the request.
	 */
	int pageIndex=1;
	TextView noticeView;
	
	/**
	 * True when the next task should append a page instead of reloading page one; the footer click
	 * sets it and pull-to-refresh clears it.
	 */
	private boolean loadingMore = false;
	List<Order> orderList;
	Order order;
	OrderDao orderService;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m_myorder_list);	
		
		orderService = new unnamed.OrderDao();
		initViews();	

		// The first load runs with loadingMore false, so a progress dialog is shown and the
		// adapter is created.
		new OrderListTask().execute(new Void[0]);
		
	}
	private void initViews()
	{
		new ActivityHelper(M_MyOrderListActivity.this);				
		Button menu = (Button)findViewById(R.id.m_title_menu_btn);
		menu.setVisibility(View.GONE);

		SharedPreferences preferences = M_MyOrderListActivity.this.getSharedPreferences("information", MODE_PRIVATE);
		memberId = preferences.getString("MId", "");
		
		noticeView = (TextView)findViewById(R.id.title_notice);
		loadMoreView = getLayoutInflater().inflate(R.layout.loadmoreview, null);
		loadMoreView.setOnClickListener(loadMoreClickListener);
		loadMoreProgress = (ProgressBar)loadMoreView.findViewById(R.id.more_progressBar);		
		// getExtras() returns null when the intent has no extras, so this screen expects to be
		// started with these three values.
		orderStateId=getIntent().getExtras().getString("orderstateid");
		getCarTime = getIntent().getExtras().getString("getcartime");
		returnCarTime=getIntent().getExtras().getString("returncartime");
		listView = (PullToRefreshListView)findViewById(R.id.m_myorder_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
				if (NetworkUtil.hasNetWork(M_MyOrderListActivity.this)){
					Intent in=new Intent();
					
					// The order id and state id are read from the tapped row's view tags and
					// forwarded to the detail screen.
					String orderid = (String)view.getTag(R.id.tag_orderid);
					String stateid = (String)view.getTag(R.id.tag_stateid);
					
					in.putExtra("orderid", orderid);
					in.putExtra("stateid",stateid);
					in.setClass(M_MyOrderListActivity.this, M_MyOrderDetailActivity.class);
					startActivity(in);
					overridePendingTransition(R.anim.list_anim1, R.anim.list_anim2);
				}else{
					Toast.makeText(M_MyOrderListActivity.this, "网络异常！请检查网络！", Toast.LENGTH_LONG).show();
				}
			}
		});		
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				if (NetworkUtil.hasNetWork(M_MyOrderListActivity.this)){
					// The footer is removed before reloading because showOrders adds it again
					// whenever more than one page exists.
					listView.removeFooterView(loadMoreView);
					pageIndex=1;
					loadingMore = false;
					new OrderListTask().execute(new Void[0]);
				}else{
					// Ends the pull gesture even though no reload is started.
					listView.onRefreshComplete();
					Toast.makeText(M_MyOrderListActivity.this, "网络异常！请检查网络！", Toast.LENGTH_LONG).show();
				}
			}
		});
		titleView = (TextView)findViewById(R.id.m_title_text);
		titleView.setText("我的订单");
		
		Button allback = (Button)findViewById(R.id.m_title_back_btn);
		allback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				M_MyOrderListActivity.this.onBackPressed();
			}
			
			});
	}

	
	View.OnClickListener loadMoreClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (NetworkUtil.hasNetWork(M_MyOrderListActivity.this)){
				loadingMore = true;
				new OrderListTask().execute(new Void[0]);
			}else{
				Toast.makeText(M_MyOrderListActivity.this, "网络异常！请检查网络！", Toast.LENGTH_LONG).show();
			}
		}
	};
	/**
	 * Raw AsyncTask, so the loaded list travels as Object and is cast back in onPostExecute.
	 */
	private class OrderListTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object... params) {
			return loadOrders((Void[])params);
		}
		@Override
		protected void onPostExecute(Object result) {
			showOrders((List<Order>)result);
		}
		@Override
		protected void onPreExecute() {
			if (loadingMore) {
				loadMoreProgress.setVisibility(View.VISIBLE);

			} else {
				loadingDialog = ProgressDialog.show(M_MyOrderListActivity.this, "", "加载我的订单，请稍等 …", true, true);
			}
		}
		/**
		 * Runs on a background thread; for load-more, pageIndex is raised before the request, so
		 * the page after the last one shown is fetched.
		 */
		protected List<Order> loadOrders(Void... params)	
		{
			if (loadingMore) {
				pageIndex++;
				pageText =String.valueOf(pageIndex);				
				orderList=orderService.MyOrderList(memberId,orderStateId,getCarTime,returnCarTime,pageText,pageSizeText);
			} else {
				pageText=String.valueOf(pageIndex);		
				orderList=orderService.MyOrderList(memberId,orderStateId,getCarTime,returnCarTime,pageText,pageSizeText);
			}
			return orderList;
		}
		protected void showOrders(List<Order> result)	
		{
			// A non-empty reply whose first item has statusCode "3" is handled as an error:
			// indicators are cleared and that item's message is shown instead of rows.
			if(!result.isEmpty() && result.get(0).statusCode != null && result.get(0).statusCode.equals("3")){
				loadingDialog.dismiss();
				listView.onRefreshComplete();
				loadMoreProgress.setVisibility(View.GONE);
				DialogUtil.AlertDialog(result.get(0).message, M_MyOrderListActivity.this);				
			}else{
				noticeView.setVisibility(View.GONE);		
				if (loadingMore) {
					for (int i = 0; i < result.size(); i++)
					{
						order=result.get(i);
						adapter.AddItem(order);
					}
					// With totalCount "23" the page count is ceil(2.3) = 3, so the footer is
					// removed once pageIndex reaches 3.
					if(pageIndex == Math.ceil(Double.parseDouble(totalCount)/pageSize)){
						listView.removeFooterView(loadMoreView);
						loadMoreView.setVisibility(View.GONE);
						adapter.notifyDataSetChanged();
					}
					loadMoreProgress.setVisibility(View.GONE);
					adapter.notifyDataSetChanged();
					return;
				}else{
					// A first-page load builds a new adapter, which drops any rows appended from
					// earlier pages.
					adapter = new OrderListAdapter(M_MyOrderListActivity.this, result);
					listView.setAdapter(adapter);				
					if(result.isEmpty()){
						loadingDialog.dismiss();
						listView.onRefreshComplete();
						listView.removeFooterView(loadMoreView);
						noticeView.setVisibility(View.VISIBLE);
						adapter.notifyDataSetChanged();
					}else{
						order = result.get(0);
						// totalCount is taken from the first item only and kept for the later
						// load-more checks.
						totalCount=order.totalCount;
						// For example, a total of 10 gives 1 page and no footer, and 11 gives 2
						// pages and adds it.
						pageCount = (int)Math.ceil(Double.parseDouble(totalCount)/pageSize);	
						if (pageCount > 1)
						{
							listView.addFooterView(loadMoreView);
							loadMoreView.setVisibility(View.VISIBLE);
							loadMoreProgress.setVisibility(View.GONE);
						} 
						adapter.notifyDataSetChanged();
						listView.onRefreshComplete();
						loadingDialog.dismiss();
					}
				}
			}
		}
	}
}//end class
