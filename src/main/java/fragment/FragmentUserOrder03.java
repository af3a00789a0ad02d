/*
 * Fetches one set of the user's orders (ordertype 2, orderstate 10) with Volley and shows them in
 * a list, or an image when there are none. The phone and base URL are read back from the arguments
 * in onCreate. onViewCreated sends the request only until a response with data has arrived, and
 * after that reuses the cached adapter. The response listener stores listData, builds the adapter
 * and calls show, which switches between the list and the image. Tapping a row opens
 * OrderDetailActivity with that order's ID and dates.
 */
package fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import csd.adapter.UserOrderAdapterYiwan;
import csd.bean.UserOrderList;
import csd.bean.UserOrderListBean;
import csd.ui.OrderDetailActivity;
import csd.ui.R;
import csd.utils.MyCustomRequest;
import csd.utils.ShowToask;

import java.util.List;

public class FragmentUserOrder03 extends Fragment {
	private ListView lvlist;
	private ImageView imgNor;
	private RequestQueue queue;

	/**
	 * Set true only after a response with non-null data, so a null-data reply or a network error
	 * leads to a new request the next time the view is created.
	 */
	private boolean isTask=false;
	private String userUrl;
	private String phone;
	private int ordertype = 2;
	private int orderstate = 10;
	/**
	 * Same list the adapter displays, so a row position indexes it directly in the item click
	 * handler.
	 */
	public List<UserOrderListBean> listData;
	private UserOrderAdapterYiwan adapter;
	private Context context;

	public FragmentUserOrder03() {
	}

	public FragmentUserOrder03(Context context) {
		this.context = context;
	}

	public FragmentUserOrder03(String phone, String userUrl, Context context) {
		this.phone = phone;
		this.userUrl = userUrl;
		this.context = context;
		// Also kept as arguments, which the system hands back to the fragment it re-creates
		// through the constructor without arguments.
		Bundle args = new Bundle();
		args.putString("phone", phone);
		args.putString("userUrl", userUrl);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			phone = getArguments().getString("phone");
			userUrl = getArguments().getString("userUrl");
		}
		// Replaces any context given to a constructor with the hosting activity, which the queue,
		// toasts and intents then use.
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_user_order01, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// A new request queue is created on every view creation, including returns where no
		// request is sent; it is stopped when the view is destroyed.
		queue = Volley.newRequestQueue(context); // 初始化队列
		findViews(view);
		if (!isTask) {
			intiDast();
		} else {
			// 若是再次进入该界面则重新设置数据源
			lvlist.setAdapter(adapter);
			show();
		}
		register();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops this view's queue and its dispatcher threads; the next onViewCreated makes a new
		// queue.
		queue.stop();
	}

	/**
	 * 注册点击事件和监听
	 */
	private void register() {
		lvlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 启动服务详细信息界面
				Intent intent = new Intent(context, OrderDetailActivity.class);
				String orderID = listData.get(position).getOrderID();
				String CheTime = listData.get(position).getBingDate();
				String HuanTime = listData.get(position).getEndDate();
				String YuDTime = listData.get(position).getOrderBeginDate();
				intent.putExtra("orderID", orderID);
				intent.putExtra("CheTime", CheTime);
				intent.putExtra("HuanTime", HuanTime);
				intent.putExtra("YuDTime", YuDTime);
				startActivity(intent);
			}
		});
	}


	/*
	 * 根据id得到view对象
	 */
	private void findViews(View view) {
		lvlist = (ListView) view.findViewById(R.id.lv_frgm_order01);
		imgNor = (ImageView) view.findViewById(R.id.img_frgm_order);
	}

	/**
	 * 请求网络数据初始化数据
	 */
	private void intiDast() {
		// 拼接地址
		String url = userUrl;
		// Appends the query parameters with '&', so userUrl must already carry a query string;
		// e.g. base "B?x=1" and phone "P" give "B?x=1&phone=P&ordertype=2&orderstate=10".
		url = url + "&phone=" + phone + "&ordertype=" + ordertype
				+ "&orderstate=" + orderstate;
		Log.i("oye",url);
		Response.Listener<UserOrderList> listener = new Response.Listener<UserOrderList>() {

			@Override
			public void onResponse(UserOrderList res) {
				// Null data shows the image and leaves isTask false; an empty list is cached like
				// any other and also shows the image.
				if (res.getData() != null) {
					listData = res.getData();
					adapter = new UserOrderAdapterYiwan(listData, context);
					// This fragment sets the adapter's flag to 0, while FragmentUserOrder04 sets
					// it to 1.
					adapter.flag=0;
					lvlist.setAdapter(adapter);
					show();
					isTask = true;
				} else {
					show();
				}

			}
		};
		Response.ErrorListener errorlistener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

				// On failure only a toast appears; show is not called, so list and image
				// visibility stay unchanged.
				ShowToask.show(context, "网络请求失败");
			}

		};
		MyCustomRequest<UserOrderList> request = new MyCustomRequest<UserOrderList>(
				url, listener, errorlistener, UserOrderList.class);
		// 请求网络对象加入网络请求队列
		queue.add(request);
	}

	/**
	 * 根据list是否为空来控制显示
	 */
	private void show() {
		// Null (nothing loaded yet) and empty both count as nothing to show.
		if (listData == null || listData.size() == 0) {
			imgNor.setVisibility(View.VISIBLE);
			lvlist.setVisibility(View.GONE);
		} else {
			imgNor.setVisibility(View.GONE);
			lvlist.setVisibility(View.VISIBLE);
		}
	}
}
