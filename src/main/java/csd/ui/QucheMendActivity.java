/*
 * Loads districts, each with its own list of stores, from a URL passed in the starting intent, and
 * lays them out as a two-pane picker. The left list shows district names and the right
 * pinned-header list shows each district's stores as a section. Choosing a store writes its name,
 * id and phone into the starting intent, returns it as the result and closes the screen. Tapping a
 * left row jumps the right list to that section, and scrolling the right list highlights the
 * matching left row. The isScroll flag keeps the two panes from fighting over the highlight.
 */
package csd.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import csd.bean.QuchenMend;
import csd.bean.QuchenXinZhen;
import csd.bean.StoreBean;
import csd.list.PinnedHeaderListView;
import csd.list.TestSectionedAdapter;
import csd.utils.DialgoPressUtils;
import csd.utils.MyCustomRequest;
import csd.utils.ShowToask;

import java.util.List;

public class QucheMendActivity extends Activity {
/**
 * Read from the "url" extra in initData; no default is supplied, so a caller that omits it hands
 * null to the request.
 */
private String url;
private RequestQueue queue;
private List<QuchenXinZhen> listXinZhen;
private List<StoreBean> listData;
/**
 * Parallel to rightStr: leftStr[i] is the district name and rightStr[i] holds that district's
 * stores.
 */
private String[] leftStr;
private StoreBean[][] rightStr;
private ImageButton btnBank;
/**
 * Cleared by a left tap so that the onScroll fired by the resulting setSelection does not
 * re-highlight; onScroll then sets it back to true.
 */
private boolean isScroll = true;
private ListView left_listView;
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quche_mend);
		btnBank=(ImageButton)findViewById(R.id.quche_banck);
		btnBank.setOnClickListener(new View.OnClickListener() {  
			    
			public void onClick(View v) {  
				QucheMendActivity.this.finish();  
			   }   
		});
		initData();
	}
	private void initData() {
		url=getIntent().getStringExtra("url");
		queue=Volley.newRequestQueue(this);
		initTask();
	}
	private void initTask() {
		// The progress dialog opened here is closed on a null response, on a network error, or at
		// the end of fuzhiData.
		DialgoPressUtils.show(this);
		Response.Listener<QuchenMend> listener=new Response.Listener<QuchenMend>() {

			@Override
			public void onResponse(QuchenMend res) {
				// A null response only dismisses the dialog; no adapters are built, so both panes
				// stay empty.
				if(res!=null){
					Log.i("oye", res.toString());
					listXinZhen=res.getData();
					fuzhiData();
				}else {
					DialgoPressUtils.dismiss();
				}
				
			}
		};
		Response.ErrorListener errorListener=new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				DialgoPressUtils.dismiss();
				ShowToask.show(QucheMendActivity.this,"网络请求失败");
				
			}
		};
		Log.i("oye", "url"+url);
		MyCustomRequest<QuchenMend> request=new MyCustomRequest<QuchenMend>(url, listener, errorListener, QuchenMend.class);
		queue.add(request);
	}
	/**
	 * Copies each district's store list into a fixed array. For example, two districts with 3 and
	 * 1 stores give leftStr of length 2, rightStr[0] of length 3 and rightStr[1] of length 1.
	 */
	protected void fuzhiData() {
		if(listXinZhen!=null&&listXinZhen.size()>0){
			if(listXinZhen!=null&&listXinZhen.size()>0){
				leftStr=new String[listXinZhen.size()];
				rightStr=new StoreBean[listXinZhen.size()][];
			for(int i=0;i<listXinZhen.size();i++){
				StoreBean[] strs=new StoreBean[listXinZhen.get(i).getTradarea().size()];
				for (int j = 0; j < listXinZhen.get(i).getTradarea().size(); j++) {
					strs[j]=listXinZhen.get(i).getTradarea().get(j);
				}
				rightStr[i]=strs;
				leftStr[i]=listXinZhen.get(i).getDistrictName();
			}
			// The adapters are built only when data is present; the empty branch below sets empty
			// arrays but never calls initrester.
			initrester();
			}
		}else {
			leftStr=new String[0];
			rightStr=new StoreBean[0][0];
		}
		DialgoPressUtils.dismiss();
	}
	private void initrester() {
		final PinnedHeaderListView right_listview=(PinnedHeaderListView)findViewById(R.id.pinnedListView);
		
		final TestSectionedAdapter sectionedAdapter=new TestSectionedAdapter(this, leftStr, rightStr);
		sectionedAdapter.SetListener(new TestSectionedAdapter.TestListener() {
			
			@Override
			public void onChange(String name,String id,String tel) {
				// Reuses the intent that started this screen, so its existing extras, such as
				// "url", travel back along with the new ones.
				Intent intent = getIntent();
				intent.putExtra("tname", name);
				intent.putExtra("tid", id);
				intent.putExtra("tel", tel);
				intent.putExtra("flag", true);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		right_listview.setAdapter(sectionedAdapter);
		left_listView=(ListView)findViewById(R.id.left_listview);
	    LeftAdapter adapter = new LeftAdapter();
		left_listView.setAdapter(adapter);
		left_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0,
					View view, int position, long arg3) {
				isScroll = false;
				
				// Repaints only the rows currently attached as children: white for the tapped row,
				// light gray for the rest.
				for(int i=0;i<left_listView.getChildCount();i++){
					if(i==position){
						left_listView.getChildAt(i).setBackgroundColor(Color.parseColor("#ffffff"));
					}else{
						left_listView.getChildAt(i).setBackgroundColor(Color.parseColor("#f5f5f5"));
					}
				}
				
				// each preceding section takes its items plus one header row
				int rightSection = 0;
				// With sections of 3 and 2 items, tapping left position 2 gives (3+1)+(2+1)=7,
				// which is the header row of the third section.
				for (int i = 0; i < position; i++) {
					rightSection += sectionedAdapter.getCountForSection(i) + 1;					
				}
				right_listview.setSelection(rightSection);
			}
		});
		right_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Highlights the left row whose child index equals the section of the first
				// visible right item.
				if(isScroll){
					for(int i=0;i<left_listView.getChildCount();i++){
						if(i==sectionedAdapter.getSectionForPosition(firstVisibleItem)){
							left_listView.getChildAt(i).setBackgroundColor(Color.parseColor("#ffffff"));
						}else{
							left_listView.getChildAt(i).setBackgroundColor(Color.parseColor("#f5f5f5"));
						}
					}
				}else {
					// Restores the flag, so exactly one scroll callback after a left tap is
					// ignored.
					isScroll=true;
				}
			}
		});
	}
	/**
	 * Serves leftStr to the left list; each row id is its position.
	 */
	private class LeftAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Guards the window before the response arrives, when leftStr is still null.
			return (leftStr == null) ? 0 : leftStr.length;
		}

		@Override
		public Object getItem(int position) {
			return leftStr[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LeftViewHodler viewHodler;
			// Inflates a row only when there is no recycled view, keeping the text view in a
			// holder tag to skip repeated lookups.
			if(null==convertView){
				convertView=View.inflate(QucheMendActivity.this, R.layout.left_list_item, null);
				viewHodler=new LeftViewHodler();
				viewHodler.tvleft=(TextView)convertView.findViewById(R.id.left_list_item);
				convertView.setTag(viewHodler);
			}else{
				viewHodler=(LeftViewHodler)convertView.getTag();
			}
			viewHodler.tvleft.setText(leftStr[position]);
			return convertView;
		}
		private class LeftViewHodler{
			private TextView tvleft;
		}
	}
}
