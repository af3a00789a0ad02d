package com.renrovel.apptrack;

import android.app.Activity;
import android.os.Handler;
import android.webkit.WebView;

import java.util.Map;

public class AppTrack_1996 {

    // 埋点数据上报地址
	static String _VIEW_URL_ = "http://1996.oadz.com/acnt;A1;1996;*;tkYEPqPG4jIDgUDH8F53buHztnc=;";
	static String _CLICK_URL_ = "http://1996.oadz.com/ajcnt;A1;1996;*;kbEr9n8vbAdQKs9nqRO2RxuFgvg=;";
	static String _ERROR_URL_ = "http://1996.oadz.com/aerr;A1;1996;*;zOrtEGb9ECbua9vYWnqDuzbB8U8=;";
	// 推荐数据上报地址
	static String _RECOMMEND_URL_ = "http://p.oadz.com/arec;C1;1996;*;s0eLi+06oM5iYjsReoTPSfNDaYg=;";

    static{
        // The static block runs once, on first use of this class, so every wrapper below reaches
        // SZ_AppTrack only after the four report URLs have been passed to it.
        SZ_AppTrack.set_VIEW_URL_(_VIEW_URL_);
        SZ_AppTrack.set_CLICK_URL_(_CLICK_URL_);
        SZ_AppTrack.set_ERROR_URL_(_ERROR_URL_);
        SZ_AppTrack.set_RECOMMEND_URL(_RECOMMEND_URL_);
    }
	
    /**
     * 自定义是否开启调试信息的显示
     * 
     * @param _SHOW 是否开启
     */
    public static void setShowLog(boolean _SHOW){
    	SZ_AppTrack.setShowLog(_SHOW);
    }
	
    /**
     * 自定义栈顶页面访问信息
     * 
     * @param _OPEN_URL 栈顶页面的访问跟踪地址
     */
    public static void setOpenUrl(String _OPEN_URL){
    	SZ_AppTrack.setOpenUrl(_OPEN_URL);
    }
    
    /**
     * 设置设备唯一 Id
     * 
     * @param _DEVICE_ID 设备唯一 Id
     */
    public static void setDeviceId(String _DEVICE_ID){
    	SZ_AppTrack.setDeviceId(_DEVICE_ID);
    }
    
    /**
     * 标记当前 APP 的版本号
     * 
     * @param _APPVER 当前 APP 的版本号
     * */
    public static void setOzAppVer(String _APPVER){
    	SZ_AppTrack.setOzAppVer(_APPVER);
    }
	
    /**
     * 标记当前 APP 的自定义渠道号
     * 
     * @param _CHANNEL 渠道号
     */
    public static void setOzChannel(String _CHANNEL){
    	SZ_AppTrack.setOzChannel(_CHANNEL);
    }
	
    /**
     * 标记当前 App 的来源
     * 
     * @param _SOURCE APP 来源
     */
    public static void setOzSource(String _SOURCE){
    	SZ_AppTrack.setOzSource(_SOURCE);
    }
    
    /**
     * 设置用以标识代理或用户 Id 的参数
     * 
     * @param _OZAID 代理/用户的 Id
     */
    public static void setOzaid(String _OZAID){
    	SZ_AppTrack.setOzaid(_OZAID);
    }
	
    /**
     * 设置系统层级的自定义 key-value 键值对
     * 
     * @param _KEY 系统层级自定义键值对的健
     * @param _VALUE 系统层级自定义键值对的值
     */
    public static void setOzSysParamKV(String _KEY, String _VALUE){
    	SZ_AppTrack.setOzSysParamKV(_KEY, _VALUE);
    }
	
    /**
     * 设置自定义系统参数信息
     * 
     * @param _SYS_PARAMS 自定义信息
     */
    public static void setOzSysPara(String _SYS_PARAMS){
    	SZ_AppTrack.setOzSysPara(_SYS_PARAMS);
    }
    
    /**
     * 设定 SKU 所在结构的属性值
     * 
     * @param _SKU_MAP SKU 集
     */
    public static void setSku(Map<String, String> _SKU_MAP){
    	SZ_AppTrack.setSku(_SKU_MAP);
    }
    
    /**
     * 设定 ORDER 所在结构的属性值
     * 
     * @param _ORDER_MAP ORDER 集
     */
    public static void setOrder(Map<String, String> _ORDER_MAP){
    	SZ_AppTrack.setOrder(_ORDER_MAP);
    }
    
    /**
     * 以 WebView 方式初始化访问跟踪
     * 
     * @param WebV 被跟踪的 WebView
     */
	public static void initWebView(WebView WebV){
    	SZ_AppTrack.initWebView(WebV);
    }
	
    /**
     * 初始化推荐商品的结果及其处理器
     * 
     * @param RecoRes 推荐结果
     * @param handle 处理推荐结果的 Handler
     */
    public static void initRecoProducts(RecoResult RecoRes, Handler handle){
    	SZ_AppTrack.initRecoProducts(RecoRes, handle);
    }

    /**
     * 设置触发 Exit 事件的时长，单位为秒
     * 
     * @param _OPEN_INTERVAL_SO 触发 Exit 事件设定的时长
     */
    public static void setOpenIntervalSecond(long _OPEN_INTERVAL_SO){
    	SZ_AppTrack.setOpenIntervalSecond(_OPEN_INTERVAL_SO);
    }
    
    /**
     * 注：onResume 和 onPause 需配对使用
     * 
     * @param activity 继承自 android.app 命名空间的所有 Activity
     */
    public static void onResume(Activity activity){
    	SZ_AppTrack.onResume(activity);
    }
    
    /**
     * 注：onResume 和 onPause 需配对使用
     * 
     * @param activity 继承自 android.app 命名空间的所有 Activity
     */
    public static void onPause(Activity activity){
    	SZ_AppTrack.onPause(activity);
    }
	
    /**
     * 在入口页面调用，发送 Open 事件
     * 
     * @param activity 继承自 android.app 命名空间的所有 Activity
     */
    public static void countAppOpen(Activity activity){
    	SZ_AppTrack.countAppOpen(activity);
    }
	
    /**
     * 标记 View 事件，此函数参数仅标注选项卡名
     * 
     * @param _PAGE_TOPIC 选项卡名
     */
    public static void countView(String _PAGE_TOPIC){
    	// Sends empty strings for the title and Ozp parameter, so this call is the same as the
    	// three-argument form with "" in both places.
    	SZ_AppTrack.countView(_PAGE_TOPIC, "", "");
    }
	
    /**
     * 标记 View 事件，此函数参数仅标注选项卡名，标题，Ozp参数
     * 
     * @param _PAGE_TOPIC 选项卡名
     * @param _PAGE_TITLE 标题
     * @param _PAGE_OZPRM Ozp参数
     */
    public static void countView(String _PAGE_TOPIC, String _PAGE_TITLE, String _PAGE_OZPRM){
    	SZ_AppTrack.countView(_PAGE_TOPIC, _PAGE_TITLE, _PAGE_OZPRM);
    }
	
    /**
     * 标记 Click 事件，此函数参数仅标注选项卡名，事件名
     * 
     * @param _PAGE_TOPIC 选项卡名
     * @param _CK_STR_ID 事件名
     */
    public static void countClick(String _PAGE_TOPIC, String _CK_STR_ID){
    	// Sends empty strings for the page title, the page Ozp parameter and the click Ozp
    	// parameter. Only the tab name and the event name are reported.
    	SZ_AppTrack.countClick(_PAGE_TOPIC, "", "", _CK_STR_ID, "");
    }
    
    /**
     * 标记 Click 事件
     * 
     * @param _PAGE_TOPIC 选项卡名
     * @param _PAGE_TITLE 点击当前所处整个页面的标题
     * @param _PAGE_OZPRM 点击当前所处整个页面的Ozp参数
     * @param _CK_STR_ID 事件名
     * @param _CLICK_OZPRM 触发的事件Ozp参数
     */
    public static void countClick(String _PAGE_TOPIC, String _PAGE_TITLE, String _PAGE_OZPRM, String _CK_STR_ID, String _CLICK_OZPRM){
    	SZ_AppTrack.countClick(_PAGE_TOPIC, _PAGE_TITLE, _PAGE_OZPRM, _CK_STR_ID, _CLICK_OZPRM);
    }
    
    /**
     * 通知发生了异常
     * 
     * @param t 发生异常的线程
     * @param e 异常
     */
    public static void countError(Thread t, Throwable e){
    	SZ_AppTrack.countError(t, e);
    }

}
