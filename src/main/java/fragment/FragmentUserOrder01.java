/*
 * Lists the user's orders of type 1 and state 0, fetched from a server, and turns a tap on a row
 * into an Intent for OrderDetailActivity. The Intent is handed to whoever registered through
 * setIntseten rather than being started here. Each view creation makes a queue and builds a new
 * adapter around the current listData. It then either fetches or redraws, and hooks up the row
 * clicks. A response swaps the adapter's data in place and calls notifyDataSetChanged, instead of
 * building a new adapter.
 */
package fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

import csd.adapter.UserOrderAdapter;
import csd.bean.UserOrderList;
import csd.bean.UserOrderListBean;
import csd.ui.OrderDetailActivity;
import csd.ui.R;
import csd.utils.DialgoPressUtils;
import csd.utils.MyCustomRequest;
import csd.utils.ShowToask;

import java.util.List;

public class FragmentUserOrder01 extends Fragment {
	private ListView lvlist;
	private UserOrderAdapter adapter;// 适配器
	/**
	 * Set only after a response with data, and read by onViewCreated to skip the request on later
	 * view creations.
	 */
	private boolean isTask = false;// 是否加载过数据
	public List<UserOrderListBean> listData;// 数据源
	/**
	 * ordertype and orderstate are sent as query parameters, which with phone 123 gives
	 * &phone=123&ordertype=1&orderstate=0.
	 */
	private int ordertype = 1;// 订单状态
	private int orderstate = 0;// 确定状态
	/**
	 * Receives the detail Intent from a row click. It must be set through setIntseten before any
	 * row is tapped, because it is used without a check.
	 */
	private Fragment01Listener listener;
	private ImageView imgNor;// 没有数据图标
	private RequestQueue queue;
	private String phone;
	private String userUrl;

	private Context context;

	/**
	 * This constructor sets no arguments, so phone and userUrl stay unset here and in onCreate.
	 */
	public FragmentUserOrder01(Context context) {
		super();
		this.context = context;
	}

	public FragmentUserOrder01() {
	}

	/**
	 * Phone and userUrl are stored both in fields and in arguments, so a fragment that the system
	 * re-creates can get them back in onCreate.
	 */
	public FragmentUserOrder01(String phone, String userUrl, Context context) {
		super();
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
		// The host activity replaces any context passed to a constructor.
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_user_order01, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		queue = Volley.newRequestQueue(context);
		findViews(view);
		// The adapter is rebuilt on every view creation. On the first pass listData is still null,
		// and the response later fills the adapter in place.
		adapter = new UserOrderAdapter(listData, context);
		lvlist.setAdapter(adapter);
		if (!isTask) {
			intiDast();
		} else {
			lvlist.setAdapter(adapter);
			show();
		}
		register();
	}

	private void register() {
		lvlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context, OrderDetailActivity.class);
				// The position indexes listData directly, so rows map one to one onto the list
				// that the adapter was last given.
				String orderID = listData.get(position).getOrderID();
				String CheTime = listData.get(position).getBingDate();
				String HuanTime = listData.get(position).getEndDate();
				String YuDTime = listData.get(position).getOrderBeginDate();
				intent.putExtra("orderID", orderID);
				intent.putExtra("CheTime", CheTime);
				intent.putExtra("HuanTime", HuanTime);
				intent.putExtra("YuDTime", YuDTime);
				listener.onChang(intent);
			}
		});

	}

	private void findViews(View view) {
		lvlist = (ListView) view.findViewById(R.id.lv_frgm_order01);
		imgNor = (ImageView) view.findViewById(R.id.img_frgm_order);
	}

	/**
	 * Public, so a caller can send the request again. It reuses the queue and the adapter made by
	 * the latest onViewCreated, which must have run first.
	 */
	public void intiDast() {
		DialgoPressUtils.show(context);
		String url = userUrl;
		url += "&phone=" + phone + "&ordertype=" + ordertype + "&orderstate="
				+ orderstate;
		Response.Listener<UserOrderList> listener = new Response.Listener<UserOrderList>() {
			@Override
			public void onResponse(UserOrderList res) {
				if (res.getData() != null) {
					listData = res.getData();
					// The adapter keeps the same object as listData, so both refer to one list.
					adapter.listData = listData;
					adapter.notifyDataSetChanged();
					show();
					isTask = true;
					DialgoPressUtils.dismiss();
				}else{
					DialgoPressUtils.dismiss();
					// With null data the list is cleared and the picture is shown, but isTask
					// keeps its previous value.
					listData=null;
					show();
				}

			}
		};
		Response.ErrorListener errorlistener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				DialgoPressUtils.dismiss();
				ShowToask.show(context, "网络请求失败");
			}
		};
		MyCustomRequest<UserOrderList> request = new MyCustomRequest<UserOrderList>(
				url, listener, errorlistener, UserOrderList.class);
		queue.add(request);
	}

	/**
	 * Null and an empty list both count as nothing to show.
	 */
	private void show() {
		if (listData == null || listData.size() == 0) {
			imgNor.setVisibility(View.VISIBLE);
			lvlist.setVisibility(View.GONE);
		} else {
			imgNor.setVisibility(View.GONE);
			lvlist.setVisibility(View.VISIBLE);
		}

	}

	/** 跳转调页面 */
	public void setIntseten(Fragment01Listener listener) {
		this.listener = listener;
	}

	public interface Fragment01Listener {
		void onChang(Intent intent);
	}
}
