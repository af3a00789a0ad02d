/*
 * Shows the list for order status 2, fetched from a server, in the same layout used for status 1,
 * with a picture when the list is empty. The first view creation sends the request. After a
 * response with data, isTask is set and later view creations reattach the kept adapter and redraw
 * the visibility. No progress dialog is shown, and a failed request only raises a toast.
 */
package fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import csd.utils.MyCustomRequest;
import csd.utils.ShowToask;

import java.util.ArrayList;
import java.util.List;

public class FragmentMycsdDis02 extends Fragment{
	private ListView lvlist;
	private ImageView imgNor;//没有数据图标
	/**
	 * Starts as an empty list instead of null, and is replaced by the response's list once data
	 * arrives.
	 */
	private List<MycsdDisBean> listData=new ArrayList<MycsdDisBean>();
	private MycsdDisAdapter adapter;
	/**
	 * Sent as the flag query parameter, and the adapter is given the same value 2.
	 */
	private int flag=2;
	private boolean isTask=false;
	private RequestQueue queue;
	private String phone;
	private String userUrl;
	private Context context;
	
	
	public FragmentMycsdDis02() {
	}

	/**
	 * The arguments set here carry phone and userUrl to a fragment that the system re-creates
	 * through the empty constructor.
	 */
	public FragmentMycsdDis02(String phone, String userUrl,Context context) {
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
		// Arguments take precedence over the constructor fields, and the host activity replaces
		// any context passed to the constructor.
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
		// A new queue is made on each view creation. Unlike the status 1 list, it is not stopped
		// when the view goes away.
		queue=Volley.newRequestQueue(context);
		lvlist = (ListView) view.findViewById(R.id.lv_frgm_dis01);
		imgNor=(ImageView) view.findViewById(R.id.img_frag_dis);
		// isTask turns true only after data arrives, so a view created before that sends the
		// request again.
		if(!isTask){
			intiDast();
		}else{
			lvlist.setAdapter(adapter);
			show();
		}
		
	}

	private void intiDast() {
		String url=userUrl;
		// Parameters are appended with '&', so userUrl must already contain a query string. With
		// phone 123 the tail is &phone=123&flag=2.
		url+="&phone="+phone+"&flag="+flag;
		Response.Listener<MycsdDis> listener = new Response.Listener<MycsdDis>() {
			@Override
			public void onResponse(MycsdDis res) {
				// When data is null nothing changes: isTask stays false and the visibility is not
				// updated.
				if(res.getData()!=null){
					listData = res.getData();
					adapter = new MycsdDisAdapter(listData, context);
					adapter.flag=2;
					lvlist.setAdapter(adapter);
					show();
					isTask=true;
				}
		
			}
		};
		Response.ErrorListener errorlistener=new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ShowToask.show(context, "网络请求失败");
			}
		};
		MyCustomRequest<MycsdDis> request=new MyCustomRequest<MycsdDis>(url, listener, errorlistener, MycsdDis.class);
		queue.add(request);
		
	}
	private void show() {
		if(listData==null || listData.size()==0){
			imgNor.setVisibility(View.VISIBLE);
			lvlist.setVisibility(View.GONE);
		}else{
			imgNor.setVisibility(View.GONE);
			lvlist.setVisibility(View.VISIBLE);
		}
		
	}
}
