/*
 * Lets the user pick a city and hands the choice back to the launching screen. On creation it
 * shows a progress dialog, puts the stored located city name on the top button and fetches the
 * city list over HTTP with Volley. The response fills two views: a grid in server order and a list
 * sorted by pinyin with letter headers. Tapping a city in either view saves its name and id to the
 * "City" preferences and returns them in the result intent with flag true. The back arrow, the
 * city button and the back key all return flag false.
 */
package csd.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import csd.bean.City;
import csd.bean.CityBean;
import csd.utils.DialgoPressUtils;
import csd.utils.MyCustomRequest;
import csd.utils.PinyinComparator;
import csd.utils.ShowToask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CityChooseActivity extends Activity implements View.OnClickListener{
	private ImageButton imBtnArrLift;  ///返回
	private Button btnCityName;  ///定位城市
	private ListView listview;  //城市列表
	private MyAdapter adapter;
	
	private RequestQueue queue;
	/**
	 * Replaced by the response's own list on success; MyAdapter reads this field on every call, so
	 * reassigning it and then notifying is enough to refresh the list.
	 */
	private List<CityBean> listCityBean = new ArrayList<CityBean>();
	private GridView gridView;
	private GridAdapter adapter2;
	private SharedPreferences sPreferences;  ////先存定位数据
	/**
	 * Filled by appending, so each successful response adds to what is already here.
	 */
	private List<CityBean> gridList = new ArrayList<CityBean>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_choose);
		// Must run before registerListener and initPreferences, since both use the views found
		// here.
		findView();
		DialgoPressUtils.show(this);
		registerListener();
		initPreferences();
		tasklll();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The queue is created only in tasklll, which onCreate always calls, so it is set by now;
		// stopping it halts its dispatchers once the screen is gone.
		queue.stop();
	}
	
	//拿到地址
	private void initPreferences() {
		sPreferences = getSharedPreferences("City", MODE_PRIVATE);
		// Falls back to 北京 when no located city has been stored under "CtiyPosi".
		String cName = sPreferences.getString("CtiyPosi", "北京");
		btnCityName.setText(cName);
	
	}
	private void registerListener() {
		btnCityName.setOnClickListener(this);
		imBtnArrLift.setOnClickListener(this);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes gridList directly, which matches the order GridAdapter
				// shows.
				String chosName = gridList.get(position).getCityName();
				int chosId = gridList.get(position).getCityId();
				
				sPreferences = getSharedPreferences("City", MODE_PRIVATE);
				SharedPreferences.Editor editor = sPreferences.edit();
				editor.putString("Ctiychos", chosName);
				editor.putString("Ctiychos", chosName);
				// The id is stored as text, so 12 becomes "12", while the intent extra below keeps
				// it as an int.
				editor.putString("Cidchos", chosId+"");
				editor.commit();
				
				// The launching intent is reused as the result, and the result code is RESULT_OK
				// on every path, so the caller tells a pick from a cancel only by "flag".
				Intent intent = getIntent();
				intent.putExtra("chosName", chosName);
				intent.putExtra("chosid", chosId);
				intent.putExtra("flag", true);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes the pinyin-sorted list, which is the order MyAdapter shows.
				String chosName = listCityBean.get(position).getCityName();
				int chosId = listCityBean.get(position).getCityId();
				
				sPreferences = getSharedPreferences("City", MODE_PRIVATE);
				SharedPreferences.Editor editor = sPreferences.edit();
				editor.putString("Ctiychos", chosName);
				editor.putString("Cidchos", chosId+"");
				editor.commit();
				
				Intent intent = getIntent();
				intent.putExtra("chosName", chosName);
				intent.putExtra("chosid", chosId);
				intent.putExtra("flag", true);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
	private void findView() {
		btnCityName = (Button) findViewById(R.id.btn_cdin_cname);
		imBtnArrLift = (ImageButton) findViewById(R.id.imbtn_arr_left);
		
		listview = (ListView) findViewById(R.id.listView);
		gridView = (GridView) findViewById(R.id.cityd_grid);
		adapter2 = new GridAdapter();
		gridView.setAdapter(adapter2);
		
		adapter = new MyAdapter();
		listview.setAdapter(adapter);
	}
	
	
	private void tasklll() {
		String url = "http://203.0.113.10:8090/API/APPOrder/getCityForPY?access_token=YOUR_ACCESS_TOKEN";
		queue = Volley.newRequestQueue(this);
		
		Response.Listener<City> listener = new Response.Listener<City>() {
			@Override
			public void onResponse(City city) {
				DialgoPressUtils.dismiss();
				// With empty data, both lists and both adapters stay as they were; the dialog is
				// already closed.
				if (city.getData().size()>0) {
					listCityBean = city.getData();
					// The grid items are copied before the sort below, so the grid keeps server
					// order while the sort reorders the list behind the list view in place.
					for (int i = 0; i < city.getData().size(); i++) {
						gridList.add(city.getData().get(i));
					}
					adapter2.notifyDataSetChanged();
					PinyinComparator pinyinComparator = new PinyinComparator();
					Collections.sort(listCityBean,pinyinComparator);
					
					adapter.notifyDataSetChanged();
				}
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				// On failure the dialog closes and both lists stay empty, so the screen shows no
				// cities.
				DialgoPressUtils.dismiss();
				ShowToask.show(CityChooseActivity.this, "请检查网络设置");
			}
		};

		// City.class is the type the response is parsed into for the listener above.
		MyCustomRequest<City> request = new MyCustomRequest<City>(url, listener, errorListener, City.class);
		queue.add(request);
	}
	
	@Override
	public void onBackPressed() {
		Intent intent = getIntent();
		// flag false tells the caller that no city was chosen.
		intent.putExtra("flag", false);
		setResult(RESULT_OK, intent);
		finish();
	}
	@Override
	public void onClick(View v) {
		// Shared by the back arrow and the city button, so both cancel just like the back key.
		Intent intent = getIntent();
		intent.putExtra("flag", false);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	
	public class GridAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return gridList.size();
		}
		@Override
		public Object getItem(int position) {
			return gridList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewhodlerGrid hodler;
			// A recycled row keeps its holder in its tag, so the child views are looked up only
			// when a row is first inflated.
			if (convertView == null) {
				convertView = View.inflate(CityChooseActivity.this, R.layout.griditem, null);
				hodler = new ViewhodlerGrid();
				hodler.btnGridItem = (TextView) convertView.findViewById(R.id.btn_grid_item);
				convertView.setTag(hodler);
			}else {
				hodler = (ViewhodlerGrid) convertView.getTag();
			}
			hodler.btnGridItem.setText(gridList.get(position).getCityName());
			
			return convertView;
		}
		
		public class ViewhodlerGrid{
			public TextView btnGridItem;
		}
	}
	
	
	public class MyAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return listCityBean.size();
		}
		@Override
		public Object getItem(int position) {
			return listCityBean.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Viewhodler hodler;
			if (convertView == null) {
				convertView = View.inflate(CityChooseActivity.this, R.layout.item, null);
				hodler = new Viewhodler();
				hodler.itemTitle = (TextView) convertView.findViewById(R.id.item_title);
				hodler.lineView = (TextView) convertView.findViewById(R.id.V_line_item);
				hodler.itemCname = (TextView) convertView.findViewById(R.id.item_cname);
				convertView.setTag(hodler);
			}else {
				hodler = (Viewhodler) convertView.getTag();
			}
			
			CityBean cityBean = listCityBean.get(position);
			// The section is the first character of the pinyin as a char code; for example "B"
			// gives 66.
			int section = getSectionForPosition(position);
			// The header is shown only on the first row whose uppercased pinyin initial equals
			// that code. In a sorted list starting with two "B" cities, row 0 shows the header and
			// row 1 hides it.
			if (position == getPositionForSection(section)) {
				hodler.itemTitle.setVisibility(View.VISIBLE);
				hodler.itemTitle.setText(cityBean.getfPinyin());
			}else {
				hodler.itemTitle.setVisibility(View.GONE);
				// Rows without a header show the separator line instead.
				hodler.lineView.setVisibility(View.VISIBLE);
			}
			hodler.itemCname.setText(cityBean.getCityName());
			return convertView;
		}

		public int getSectionForPosition(int position) {
			// Needs a non-empty pinyin string, because charAt(0) throws on an empty one.
			return listCityBean.get(position).getfPinyin().charAt(0);
		}
		
		/**
		 * A linear scan that returns the first matching row, or -1 if no row matches.
		 */
		public int getPositionForSection(int section){
			for (int i = 0; i < getCount(); i++) {
				String sortStr = listCityBean.get(i).getfPinyin();
				char firstChar = sortStr.toUpperCase().charAt(0);
				if (firstChar == section) {
					return i;
				}
			}
			return -1;
		}
		
		public class Viewhodler{
			public TextView itemTitle;
			public TextView lineView;
			public TextView itemCname;
		}
	}
}
