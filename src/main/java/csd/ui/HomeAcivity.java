/*
 * Shows a list of home activities loaded from the server. onCreate wires the views, queues one
 * MyCustomRequest that parses the reply into HomeAcitity, and attaches HomeAdapter to listHome.
 * Volley delivers responses on the main thread, so the adapter is attached before the callback
 * runs. The callback swaps in the new listBean and refreshes the adapter. Tapping a row passes
 * that row's detail image URL to HomeDataActivity under "urlImageData".
 */
package csd.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;

import csd.bean.HomeAcitity;
import csd.bean.HomeAcitityBean;
import csd.utils.DialgoPressUtils;
import csd.utils.MyCustomRequest;
import csd.utils.MyImageCache;

import java.util.ArrayList;
import java.util.List;

public class HomeAcivity extends Activity {
	private ImageButton imBtnArro;      //返回按钮
	private NetworkImageView netImag;   //网络图片
	private ListView listHome;          //列表
	private HomeAdapter adapter;        //适配器
	private RequestQueue queue;         //请求队列
	private ImageLoader loader;          //图片缓存
	/**
	 * Starts empty so the list shows no rows until data arrives. The response replaces the list
	 * object, and the adapter always reads the field, so it sees the new list.
	 */
	private List<HomeAcitityBean> listBean=new ArrayList<>();//集合

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_acitity);
		findView();
		registerListener();
		tasklll();
		adapter=new HomeAdapter();
		listHome.setAdapter(adapter);
	}

	//监听
	private void registerListener() {
		//返回按钮
		imBtnArro.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//监听item
		listHome.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent(HomeAcivity.this,HomeDataActivity.class);
				intent.putExtra("urlImageData",listBean.get(position).getDetailImg());
				startActivity(intent);
			}
		});
	}

	//获取控件
	private void findView() {
		listHome= (ListView) findViewById(R.id.list_home);
		imBtnArro= (ImageButton) findViewById(R.id.imbtn_home_arrwo);
	}

	//网络加载数据
	private void tasklll(){
		// A progress dialog is shown here. It is dismissed on a non-empty reply, an empty reply or
		// an error.
		DialgoPressUtils.show(this);
		String url="http://203.0.113.10:8090/API/APPOrder/GetHomeAcitityList?access_token=YOUR_ACCESS_TOKEN";
		queue= Volley.newRequestQueue(this);
		// This loader, backed by the MyImageCache instance, is what getView hands to each row's
		// NetworkImageView.
		loader=new ImageLoader(queue,MyImageCache.getInstance());

		Response.Listener<HomeAcitity> response=new Response.Listener<HomeAcitity>() {
			@Override
			public void onResponse(HomeAcitity acitity) {
				// On an empty data list only the dialog closes, and the current rows stay as they
				// are.
				if (acitity.getData().size()>0){
					DialgoPressUtils.dismiss();
					listBean=acitity.getData();
					adapter.notifyDataSetChanged();
				}else {
					DialgoPressUtils.dismiss();
				}
			}
		};
		Response.ErrorListener errorListener=new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				DialgoPressUtils.dismiss();
				Toast.makeText(HomeAcivity.this,"没网啊亲",Toast.LENGTH_SHORT).show();
			}
		};
		// MyCustomRequest is given HomeAcitity.class as the type to turn the reply into.
		MyCustomRequest<HomeAcitity> request=new MyCustomRequest<HomeAcitity>(url,response,errorListener,HomeAcitity.class);
		queue.add(request);
	}

	//适配器
	private class HomeAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return listBean.size();
		}

		@Override
		public Object getItem(int position) {
			return listBean.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated only when there is none to reuse. Its child views are
			// cached in a ViewHodler stored as the tag, so recycled rows skip findViewById.
			ViewHodler hodler;
			if (convertView==null){
				hodler=new ViewHodler();
				convertView=View.inflate(HomeAcivity.this,R.layout.item_home_list,null);
				hodler.netImag= (NetworkImageView) convertView.findViewById(R.id.netimg_item);
				hodler.tvTetle= (TextView) convertView.findViewById(R.id.tv_item_title);
				hodler.tvTime= (TextView) convertView.findViewById(R.id.tv_item_time);
				hodler.tvkeystr= (TextView) convertView.findViewById(R.id.tv_item_keystr);
				hodler.tvCont= (TextView) convertView.findViewById(R.id.tv_item_cont);
				hodler.tvTvalue= (TextView) convertView.findViewById(R.id.tv_item_tvalue);
				convertView.setTag(hodler);
			}else {
				hodler= (ViewHodler) convertView.getTag();
			}
			HomeAcitityBean hoem=listBean.get(position);
			hodler.tvTetle.setText(hoem.getTitle());
			// Only the label is set for the time field; no value from the bean follows it.
			hodler.tvTime.setText("时间：");
			hodler.tvkeystr.setText("地点："+hoem.getKeystr());
			hodler.tvCont.setText("简介："+hoem.getContent());
			// The URL is set first, then the placeholder and error images used while loading or on
			// failure.
			hodler.netImag.setImageUrl(hoem.getListImg(),loader);
			hodler.netImag.setDefaultImageResId(R.drawable.avder_defaul);
			hodler.netImag.setErrorImageResId(R.drawable.avder_defaul);
			hodler.tvTvalue.setText(hoem.getShorttitle().trim());
			return convertView;
		}

		private class ViewHodler{
			public NetworkImageView netImag;
			public TextView tvTetle,tvkeystr,tvTime,tvCont,tvTvalue;
		}
	}
}
