/*
 * Keeps a list of activities that register themselves and finishes either every one or only those
 * of one exact class. Callers add each activity through addActivity on the shared object from
 * getInstance, and the exit methods then walk that list in the order it was filled.
 */
package csd.common;

import android.app.Activity;
import android.app.Application;

import csd.ui.CarTypeList;
import csd.ui.CityTimeActivity;
import csd.ui.M_LoginActivity;

import java.util.LinkedList;
import java.util.List;

public class MyApplication extends Application {
	/**
	 * Entries are added but never removed here, so finished activities stay in the list and a
	 * repeat exit calls finish on them again.
	 */
	private List<Activity> activities =new LinkedList<Activity>();
	private static MyApplication instance;    //应用实例
    public boolean enabled = false;    //标志位
    public MyApplication(){

    }
    /**
     * Builds the object on the first call and returns that same object on later calls.
     */
    public static MyApplication getInstance(){      //实例化应用
        if(null == instance){
            instance = new MyApplication();
        }
        return instance;
    }
    public void addActivity(Activity activity){   //添加新的活动实例到队列中
    	activities.add(activity);
    }
    public void exit(){ //结束所有活动
    	for(Activity activity: activities){
    		if(activity != null){
    			activity.finish();
    		}
    	}
    }
    /**
     * 仅结束活动M_LoginActivity
     */
    public void exitLogin(){
    	for(Activity activity:activities){
    		// Compares the exact runtime class, so a subclass of M_LoginActivity is not finished.
    		if(activity!=null&&activity.getClass().equals(M_LoginActivity.class)){
    			activity.finish();
    		}
    	}
    }
    public void exitCityTime(){
    	for(Activity activity:activities){
    		if(activity!=null&&activity.getClass().equals(CityTimeActivity.class)){
    			activity.finish();
    		}
    	}
    }
    public void exitCarTypeList(){
    	for(Activity activity:activities){
    		if(activity!=null&&activity.getClass().equals(CarTypeList.class)){
    			activity.finish();
    		}
    	}
    }
    /**
     * 仅结束activity
     * @param activityclass
     */
    public void exitActivity(Class<?> activityclass){
    	// Uses the same exact-class match as the fixed variants above; a null argument matches
    	// nothing, because getClass never returns null.
    	for(Activity activity:activities){
    		if(activity!=null&&activity.getClass().equals(activityclass)){
    			activity.finish();
    		}
    	}
    }
}
