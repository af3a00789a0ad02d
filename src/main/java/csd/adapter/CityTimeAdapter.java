/*
 * Shows a one-column list of entries taken from a map of city names or, when that map is null,
 * from a CharSequence array. Each bind gives the row a new state-list background, built by
 * newSelector, that switches between white and red colour resources with touch and focus state.
 * getKeyByValue finds the keys that map to a given value.
 */
package csd.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import csd.ui.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CityTimeAdapter extends BaseAdapter{//获取城市中的数据
    private LayoutInflater inflater;
	private Context  context;
	
	private CharSequence[] citytime;
	private  Map<Integer,String> citys;
	
	
	 public CityTimeAdapter(Context context,CharSequence[] citytime,Map<Integer,String> citys) {
		
		 inflater=LayoutInflater.from(context);
		 this.context=context;
		 this.citytime=citytime;
		 this.citys=citys;
	}
	 
	@Override
	public int getCount() {
		
		// When the map is present it sets the row count; when it is null, the array must not be
		// null.
		return citys==null?citytime.length : citys.size();
	}

	@Override
	public Object getItem(int position) {
		
		return citys;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
	 	 if(convertView == null){
		     convertView = inflater.inflate(R.layout.citytime_list_item, null);
		     holder = new ViewHolder();
		     holder.ct_listtitle=(TextView)convertView.findViewById(R.id.listviewitem_text);
		     convertView.setTag(holder);
		     
		 }else{
			holder = (ViewHolder)convertView.getTag();
		}
	 	 
	 
	 	// The selector is rebuilt on every bind, recycled rows included. It is white normally and
	 	// when the window is focused, and red when the row is pressed or focused.
	 	holder.ct_listtitle.setBackgroundDrawable(newSelector(context,R.color.white,R.color.redg,R.color.redg,R.color.white));
		if(citys==null){
			holder.ct_listtitle.setText(citytime[position]);
		}else{
			
		    // Rows follow the order of the map's values(), copied into an array on each bind. A
		    // TreeMap gives key order, so {1:"A", 2:"B"} shows "B" at position 1, while a HashMap
		    // gives no set order.
		    String cityName = citys.values().toArray()[position].toString();
		    holder.ct_listtitle.setText(cityName);
		    getKeyByValue(citys, cityName);//查找该城市名对应的 key
		}
		return convertView;
	}

	
	private  int  getBackgound(int position){
		int bg;
	    // The last array position gets the second background, and all others get the first. For
	    // example, with three entries position 2 gets bg2.
	    if (position==citytime.length-1) {
		     bg = R.drawable.background_login_div_bg2;
	    }else{
		     bg = R.drawable.background_login_div_bg1;
		}		
		return bg; 
	}
	

	class ViewHolder{
		TextView ct_listtitle;
	 }
	
	/** 
	 * 创建Selector 
	 *  
	 * @param context 
	 * @param idNormal 
	 *            正常状态显示的图片 
	 * @param idPressed 
	 *            触摸按下状态的图片 
	 * @param idFocused 
	 *            焦点状态的图片 
	 * @param idUnable 
	 *            不可用状态的图片 
	 */
	public static StateListDrawable newSelector(Context context, int idNormal,
			int idPressed, int idFocused, int idUnable) {
		// A StateListDrawable uses the first added state set that the view's state satisfies.
		// Pressed+enabled must therefore come before plain enabled, and the empty set added last
		// acts as the fallback.
		StateListDrawable bg = new StateListDrawable();
		// A resource id of -1 leaves that state with a null drawable.
		Drawable normal = idNormal == -1 ? null : context.getResources()
				.getDrawable(idNormal);
		Drawable pressed = idPressed == -1 ? null : context.getResources()
				.getDrawable(idPressed);
		Drawable focused = idFocused == -1 ? null : context.getResources()
				.getDrawable(idFocused);
		Drawable unable = idUnable == -1 ? null : context.getResources()
				.getDrawable(idUnable);
		// View.PRESSED_ENABLED_STATE_SET
		bg.addState(new int[] { android.R.attr.state_pressed,
				android.R.attr.state_enabled }, pressed);
		// View.ENABLED_FOCUSED_STATE_SET
		bg.addState(new int[] { android.R.attr.state_enabled,
				android.R.attr.state_focused }, focused);
		// View.ENABLED_STATE_SET
		bg.addState(new int[] { android.R.attr.state_enabled }, normal);
		// View.FOCUSED_STATE_SET
		bg.addState(new int[] { android.R.attr.state_focused }, focused);
		// View.WINDOW_FOCUSED_STATE_SET
		bg.addState(new int[] { android.R.attr.state_window_focused }, unable);
		// View.EMPTY_STATE_SET
		bg.addState(new int[] {}, normal);
		return bg;
	}
	
	/**
     * 通过Map的value值查询对应的key值
     * @param map
     * @param value
     * @return
     */
    protected List getKeyByValue(Map map, Object value) {
        // Walks every entry and collects each key whose value equals the given one, so a value
        // stored under several keys returns all of them. Null values never match, and a value that
        // is not found gives an empty list.
        List keyList = new ArrayList();
        for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            Object obj = entry.getValue();
            if (obj != null && obj.equals(value)) {
                keyList.add(entry.getKey());
            }
        }
        return keyList;
    }

}
