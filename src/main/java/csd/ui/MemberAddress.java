/*
 * Shows the member's saved addresses as a paged list, with a "more" footer and a delete button on
 * each non-default row. Each network call runs on its own thread, stores its result in a shared
 * field (addressResult or deleteResult), and then posts a message code to the handler: 1 for the
 * first page, 2 for a later page, 3 for a delete. The handler runs on the UI thread and is the
 * only place that changes the list, the footer and the page counter. A successful delete restarts
 * this screen, so the list reloads from page 1.
 */
package csd.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import csd.common.ActivityHelper;
import csd.common.ActivityNavigator;
import csd.common.DialogUtil;
import csd.common.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.AddressItem;
import unnamed.AddressListResult;
import unnamed.ApiResult;
import unnamed.MemberApi;

public class MemberAddress extends Activity {
	Activity activity = this;
	SharedPreferences prefs;
	ListView listView;
	View footerView;
    ProgressBar moreProgressBar;
	AddressAdapter adapter;
	/**
	 * Cleared as soon as a "more" request starts and set back to true only when another page
	 * remains, so repeated taps cannot start overlapping requests.
	 */
	boolean canLoadMore = true;
	/**
	 * 1-based page number sent to the server; the handler advances it after each loaded page that
	 * still leaves more, so it always names the next page to fetch.
	 */
	int page = 1;
	List<AddressItem> addresses = new ArrayList<AddressItem>();
	AddressListResult addressResult;
	ApiResult deleteResult;
	ProgressDialog progressDialog;
	/**
	 * Id of the address to delete; a row's delete button sets it before the confirm dialog, and
	 * the delete thread reads it.
	 */
	String selectedId = "0";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_address);
		// Without a network only the alert is shown; prefs and views stay unset and nothing is
		// loaded.
		if(!NetworkUtil.hasNetWork(this)){
			DialogUtil.AlertDialog("网络连接错误！", this);
		}else{
			@SuppressWarnings("unused")
			ActivityHelper helper = new ActivityHelper(this);
			prefs = getSharedPreferences("information", Context.MODE_PRIVATE);
			//标题
			Button btnBack = (Button) this.findViewById(R.id.m_title_back_btn);
			btnBack.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					onBackPressed();
				}
			});
			TextView titleText = (TextView) this.findViewById(R.id.m_title_text);
			titleText.setText("常用地址");
			listView = (ListView) this.findViewById(R.id.listView1);
			// The footer is inflated once and reused for every page; it stays hidden until the
			// first page shows that more rows exist.
			footerView = this.getLayoutInflater().inflate(R.layout.loadmoreview, null);
            moreProgressBar = (ProgressBar) footerView.findViewById(R.id.more_progressBar);
            moreProgressBar.setVisibility(View.INVISIBLE);
			footerView.setVisibility(View.GONE);
			TextView btnMore = (TextView) footerView.findViewById(R.id.btnmore);
			btnMore.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if(canLoadMore){
						// The flag is cleared before the thread starts, so a second tap during the
						// request is ignored.
						canLoadMore = false;
						moreProgressBar.setVisibility(View.VISIBLE);
						new Thread(){
							public void run(){
								// page was already advanced by the handler, so this fetches the
								// following page.
								addressResult = MemberApi.getAddressList(prefs.getString("MId", ""), page);
								Message m = new Message();
								m.what = 2;
								handler.sendMessage(m);
							}
						}.start();
					}
				}
			});
			// Starts the first-page load under a full-screen progress dialog.
			showProgressDialog(1);
		}
	}
	//ProgressDialog
	public void showProgressDialog(int id){
		// The dialog is dismissed by the handler on messages 1 and 3; "more" loads (message 2) use
		// the footer's progress bar instead.
		progressDialog = DialogUtil.fullProgressDialog(this);
		progressDialog.show();
		switch(id){
		case 1:
			new Thread(){
				public void run(){
					addressResult = MemberApi.getAddressList(prefs.getString("MId", ""), page);
					Message m = new Message();
					m.what = 1;
					handler.sendMessage(m);
				}
			}.start();
			break;
		case 3:
			new Thread(){
				public void run(){
					// The delete is a GET request with the selected address id appended to the
					// query string.
					String url = "http://203.0.113.10:8055/api/Member/DeleteAdd?addid=" + selectedId;
					deleteResult = ActivityNavigator.getResult(url);
					Message m = new Message();
					m.what = 3;
					handler.sendMessage(m);
				}
			}.start();
		}
	}
	
	/**
	 * Built on the thread that creates the activity, so handleMessage runs on the UI thread, where
	 * touching the views is allowed.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				progressDialog.dismiss();
				// A code of 0 means success; any other code shows the server's message and leaves
				// the list empty.
				if(addressResult.code == 0){//服务器返回数据
					List<AddressItem> ads = addressResult.addresses;
					for(AddressItem addr : ads){
						// Each row is copied field by field into a new item, which is then
						// appended to the list the adapter shares.
						AddressItem address = new AddressItem();
						address.addressId = addr.addressId;
						address.addressText = addr.addressText;
						address.price = addr.price;
						address.defaultFlag = addr.defaultFlag;
						addresses.add(address);
					}
					adapter = new AddressAdapter(MemberAddress.this, addresses, listView);
					// When there are no rows, a red notice is added as a footer instead of the
					// "more" footer.
					if(addresses.size() == 0){//无记录
						TextView no_data = new TextView(MemberAddress.this);
						no_data.setTextSize(18);
						no_data.setTextColor(Color.RED);
						no_data.setGravity(Gravity.CENTER);
						no_data.setText("暂时没有常用地址信息！");
						listView.addFooterView(no_data);
					}else{//有数据
						// Example with totalCount 14: page 1 gives 14 > 6 and 6 < 14, so the
						// footer is shown and page becomes 2.
						if(isShowFooter(page, addressResult.totalCount)){
							page++;
							listView.addFooterView(footerView);
							footerView.setVisibility(View.VISIBLE);
							
						}
					}
					listView.setAdapter(adapter);
				}else{
					DialogUtil.AlertDialog(addressResult.message, MemberAddress.this);
				}
			}else if(msg.what == 2){//追加数据
				if(addressResult.code == 0){//服务器返回数据
					List<AddressItem> ads = addressResult.addresses;
					for(AddressItem addr : ads){
						AddressItem address = new AddressItem();
						address.addressId = addr.addressId;
						address.addressText = addr.addressText;
						address.price = addr.price;
						address.defaultFlag = addr.defaultFlag;
						addresses.add(address);
					}
				}else{
					DialogUtil.AlertDialog(addressResult.message, MemberAddress.this);
				}
				// This check runs even after a failed page. With totalCount 14: at page 2, 12 < 14
				// holds, so page becomes 3; at page 3, 18 < 14 fails, so the footer is removed.
				if(isShowFooter(page, addressResult.totalCount)){
					page++;
					moreProgressBar.setVisibility(View.INVISIBLE);
					// The adapter is told about the appended rows here, and canLoadMore is
					// restored for the next tap.
					adapter.notifyDataSetChanged();
					canLoadMore = true;
				}else{
					moreProgressBar.setVisibility(View.INVISIBLE);
					footerView.setVisibility(View.GONE);
					listView.removeFooterView(footerView);
				}
			}else if(msg.what == 3){//删除地址
				progressDialog.dismiss();
				if(deleteResult.code == 0){
					// On success the screen starts a fresh copy of itself and finishes, so the
					// list reloads from page 1 with the deleted row gone.
					DialogUtil.AlertDialog("操作成功！", MemberAddress.this, new DialogUtil.DialogCallback() {
						public void run() {
							ActivityNavigator.startActivity(MemberAddress.this, MemberAddress.class);
							MemberAddress.this.finish();
						}
					});
				}else{
					DialogUtil.AlertDialog(deleteResult.message, MemberAddress.this);
				}
			}
		}
	};
	
	//判断是否需要显示更多按钮
	public boolean isShowFooter(int index, int count){
		// Assumes six addresses per page; the footer shows only when more than one page exists and
		// the pages loaded so far do not yet cover count.
		int prePage = 6;
		if(count > prePage && index * prePage < count){
			return true;
		}
		return false;
	}
	
	/**
	 * Backed by the same list object the handler appends to, so new rows show after
	 * notifyDataSetChanged.
	 */
	class AddressAdapter extends ArrayAdapter<AddressItem>{
		LayoutInflater inflater;
		List<AddressItem> addresses;
		public AddressAdapter(Activity activity, List<AddressItem> addressList, ListView listView) {
			super(activity, 0, addressList);
			this.addresses = addressList;
			inflater = activity.getLayoutInflater();
		}
        public int getCount() {
            return addresses.size();
        }
        public AddressItem getItem(int position) {
            return addresses.get(position);
        }
        public long getItemId(int position){
            // The row position doubles as the item id.
            return position;
        }
        public View getView(int position, View convertView, ViewGroup parent) {
        	final AddressItem item = getItem(position);
        	ViewHolder holder;
        	// Recycled rows keep their child views in a ViewHolder tag, so findViewById runs only
        	// when a row view is first inflated.
        	if(convertView == null){
        		convertView = inflater.inflate(R.layout.part_member_address, null);
        		holder = new ViewHolder();
        		holder.addressText = (TextView) convertView.findViewById(R.id.textView1);
        		holder.checkIcon = (ImageView) convertView.findViewById(R.id.imageView1);
        		holder.deleteButton = (Button) convertView.findViewById(R.id.button1);
        		convertView.setTag(holder);
        	}else{
        		holder = (ViewHolder) convertView.getTag();
        	}
        	StringBuilder result = new StringBuilder();
        	// defaultFlag must not be null. The default address ("1") gets a check icon and cannot
        	// be deleted.
        	if(item.defaultFlag.equals("1")){
        		holder.deleteButton.setVisibility(View.GONE);
        		holder.checkIcon.setVisibility(View.VISIBLE);
        	}else{
        		holder.deleteButton.setVisibility(View.VISIBLE);
                // The listener is reattached on every bind, so a recycled row always deletes the
                // item it currently shows.
                holder.deleteButton.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						selectedId = item.addressId;
						DialogUtil.confirmDialog("确实要删除！", activity, new DialogUtil.DialogCallback() {
							public void run() {
								showProgressDialog(3);
							}
						});
					}
				});
        		holder.checkIcon.setVisibility(View.GONE);
        	}
        	result.append("地址：" + item.addressText + "<br/>");
        	result.append("价格：" + item.price + "元");
        	// Html.fromHtml turns the br tag into a line break, so the address and the price sit
        	// on separate lines.
        	holder.addressText.setText(Html.fromHtml(result.toString()));
			return convertView;
        }
        
        class ViewHolder{
        	TextView addressText;
        	ImageView checkIcon;
        	Button deleteButton;
        	String addressId;
        }
	}
	
}
