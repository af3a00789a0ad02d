/*
 * Shows the list for order status 1, fetched from a server, with a picture in place of the list
 * when there is nothing to show. onCreate takes phone and userUrl back from the arguments and uses
 * the host activity as context. onViewCreated makes a Volley queue, finds the views, and then
 * either sends the request or, once a request has brought data, reattaches the kept adapter. A
 * progress dialog covers the request and is dismissed on data, on null data and on error.
 */
package fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import csd.adapter.MycsdDisAdapter;
import csd.bean.MycsdDis;
import csd.bean.MycsdDisBean;
import csd.ui.R;
import csd.utils.DialgoPressUtils;
import csd.utils.MyCustomRequest;
import csd.utils.ShowToask;

import java.util.List;

public class FragmentMycsdDis01 extends Fragment {
	private ListView lvlist;
	/**
	 * Null until a response carries data; show() treats null and empty alike and shows the
	 * picture.
	 */
	public List<MycsdDisBean> listData;
	private MycsdDisAdapter adapter;
	private ImageView imgNor;//没有数据图标
	/**
	 * Sent as the flag query parameter, and the adapter is given the same value 1.
	 */
	private int flag=1;//订单状态
	/**
	 * Set only after a response with data. The fragment instance outlives its view, so
	 * onViewCreated reads this flag to choose between fetching and reusing the adapter.
	 */
	private boolean isTask=false;
	private RequestQueue queue;
	private String phone;
	private String userUrl;
	private Context context;

	/**
	 * A fragment re-created by the system comes through here, so its fields are filled only from
	 * the arguments in onCreate.
	 */
	public FragmentMycsdDis01() {
	}

	public FragmentMycsdDis01(String phone, String userUrl,Context context) {
		super();
		this.phone = phone;
		this.userUrl = userUrl;
		this.context=context;
		// Also kept as arguments, which the system hands back to the fragment it re-creates
		// through the constructor without arguments.
		Bundle args=new Bundle();
		args.putString("phone", phone);
		args.putString("userUrl", userUrl);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments win over the constructor fields, and context becomes the host activity,
		// because a re-created fragment went through the empty constructor.
		if(getArguments()!=null){
			phone=getArguments().getString("phone");
			userUrl=getArguments().getString("userUrl");
		}
		context=getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_mycsd_dis01, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// A new request queue is made each time the view is created, and stopped when it is
		// destroyed.
		queue=Volley.newRequestQueue(context);
		findViews(view);
		if(!isTask){
			intiDast();
		}else{
			lvlist.setAdapter(adapter);
			show();
		}
		
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops this view's queue; onViewCreated makes a fresh one the next time the view is
		// built.
		queue.stop();
	}

	private void findViews(View view) {
		lvlist = (ListView) view.findViewById(R.id.lv_frgm_dis01);
		imgNor=(ImageView) view.findViewById(R.id.img_frag_dis);
	}

	private void intiDast() {
		DialgoPressUtils.show(context);
		String url=userUrl;
		// userUrl must already hold a query string, since the parameters are appended with '&'.
		// With phone 123 the tail is &phone=123&flag=1.
		url+="&phone="+phone+"&flag="+flag;
		Log.i("oye", url);
		Response.Listener<MycsdDis> listener = new Response.Listener<MycsdDis>() {
			@Override
			public void onResponse(MycsdDis res) {
				// With null data the list, isTask and the picture stay as they were, so the next
				// view creation sends the request again.
				if(res.getData()!=null){
					listData = res.getData();
					adapter = new MycsdDisAdapter(listData, context);
					adapter.flag=1;
					lvlist.setAdapter(adapter);
					show();
					isTask=true;
					DialgoPressUtils.dismiss();
				}else{
					DialgoPressUtils.dismiss();
				}
				
			}
		};
		Response.ErrorListener errorlistener=new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				DialgoPressUtils.dismiss();
				ShowToask.show(context, "网络请求失败");
			}
		};
		MyCustomRequest<MycsdDis> request=new MyCustomRequest<MycsdDis>(url, listener,errorlistener, MycsdDis.class);
		queue.add(request);

		
	}
	private void show() {
		if(listData ==null|| listData.size()==0){
			imgNor.setVisibility(View.VISIBLE);
			lvlist.setVisibility(View.GONE);
		}else{
			imgNor.setVisibility(View.GONE);
			lvlist.setVisibility(View.VISIBLE);
		}
	}

}
