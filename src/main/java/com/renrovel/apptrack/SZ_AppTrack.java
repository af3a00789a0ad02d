/*
 * Collects app-usage analytics and reports each event as an HTTP GET to a configured endpoint.
 * onResume and onPause count the activities in the foreground and call countAppOpen again once the
 * app comes back after staying in the background longer than an interval. countAppOpen loads or
 * creates a persisted device ID and timestamps in monitor_SZ.txt. countView, countClick,
 * countEvent and countError refuse to send until OPEN_TIME is non-zero, then build URLs from the
 * shared static state under the class lock and hand them to requestURL, which sends them on its
 * own thread. Setters fill static maps and buffers that later hits carry, and a WebView bridge and
 * a recommendation query feed the same state.
 */
package com.renrovel.apptrack;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;


public class SZ_AppTrack{
	/**
	 * Base endpoint URLs stay empty until the protected setters fill them; every hit URL is one of
	 * them, then "?", then positional fields joined by "&".
	 */
	private static String _VIEW_URL_ = "";
	private static String _CLICK_URL_ = "";
	private static String _ERROR_URL_ = "";
	private static String _EVENT_URL_ = "";
	private static String _RECOMMEND_URL_ = "";
		
    /**
     * The log call runs after the assignment, so this message appears only when logging is being
     * switched on.
     */
    public static void setShowLog(boolean isLogShow){
		SHOWLOG = isLogShow;
		log("i", "setShowLog\t\t"+isLogShow);
	}
	private static boolean SHOWLOG = false;
	/**
	 * Allows a single open hit: countAppOpen clears it once the URL is built, and only onResume
	 * sets it again, after a long enough background stay.
	 */
	private static boolean SEND_OPEN = true;
	/**
	 * Cleared once onResume or onPause finds unpaired calls; from then on both methods only empty
	 * activeActivityMap and log.
	 */
	private static boolean USE_BACKGROUND_COUNT = true;
	/**
	 * Sent as logIdx; getSysExtParams increments it once per hit URL it helps build.
	 */
	private static int REQUEST_IDX = 1;
	/**
	 * Numbers clicks within one view from 1 up to MAX_CLICK_TIMES_PER_VIEW; countView and
	 * countError reset it to 1.
	 */
	private static int CLICKNUM = 1;
	/**
	 * Resumes minus pauses across all tracked activities; 0 means none is in the foreground.
	 */
	private static int IN_FRONT = 0;
	/**
	 * Upper bound on the "&"-separated entries kept in ozVerHistory.
	 */
	private static int MAX_VERSION_NUM = 10;
	
	
	/**
	 * Generated on first run by initTimeUserId and reloaded from monitor_SZ.txt afterwards.
	 */
	private static String DEVICE_ID = "-";
    private static String DEVICE_INFO_WITH_ACTIVITY = "-";
	/**
	 * ACTIVATE_TIME, LAST_OPEN_TIME, OPEN_TIME and NOW_TIME hold Unix seconds once initTimeUserId
	 * has finished; BACK_TIME holds milliseconds and is 0 while an activity is in the foreground.
	 */
	private static long ACTIVATE_TIME = 0;
	private static long LAST_OPEN_TIME = 0;
	private static long OPEN_TIME = 0;
	private static long NOW_TIME = 0;
	private static long BACK_TIME = 0;

	/**
	 * MAX_RESUME_TIMES only triggers a warning in onResume; OPEN_INTERVAL_MSEC defaults to 30000
	 * ms, that is 30 seconds.
	 */
	private static long MAX_RESUME_TIMES = 10;
	private static long MAX_CLICK_TIMES_PER_VIEW = 50;
	private static long OPEN_INTERVAL_MSEC = 30000;
	
	/**
	 * "-" is what gets sent while no value has been set; the setters store values already
	 * URL-encoded.
	 */
	private static String ozav = "-";
	private static String ozVerHistory = "-";
	private static String ozch = "-";
	private static String deviceIdSetByUser = "-";
	private static String ozsyspara = "-";
	/**
	 * Topic of the last view or click, reused as the page field of error hits.
	 */
	private static String prePageTopic = "-";
	
	/**
	 * Pending SKU and order fragments; indexes number them sp_sku1, sp_sku2 and so on until
	 * clearSkuInfo or clearOrderInfo resets them to 1.
	 */
	private static int skuIndex = 1;
	private static int orderIndex = 1;
	private static StringBuffer skuList = new StringBuffer("");
	private static StringBuffer orderList = new StringBuffer("");
	/**
	 * Application context captured by initTimeUserId; getDeviceInfo, getNetType and
	 * getLastVisitTime depend on it being set.
	 */
	private static Context context = null;
	private static TelephonyManager tManager = null;
	private static Random random = new Random();
	/**
	 * Maps an activity class name to its number of resumes not yet matched by a pause.
	 */
	private static HashMap<String,Integer> activeActivityMap = new HashMap<String,Integer>();
	/**
	 * Extra system parameters added to every hit until overwritten or removed by setOpenUrl;
	 * writes take the class lock.
	 */
	private static HashMap<String,String> sysParaMap = new HashMap<String,String>();
	/**
	 * Page parameters added to the next hit only, because getOzprm clears the map after reading
	 * it.
	 */
	private static HashMap<String,String> ozprmParaMap = new HashMap<String,String>();
	
	/**
	 * Exposes countView, countClick and setOzSysParamKV to page JavaScript under the name
	 * oa_AppTrack; page values are tagged with the WebView topic as oawt.
	 */
	public static void initWebView(final WebView webView) {
		log("i", "initWebView\t\t"+webView);
		webView.addJavascriptInterface(new Object(){
			@JavascriptInterface
			public void countView(String pageTopic, String pageTitle, String pageOzprm, String webViewTopic) {
				// For pageOzprm "a=1" and webViewTopic "w" this sends "oawt=w&a=1"; a leading "&"
				// in pageOzprm stops a second one being inserted.
				SZ_AppTrack.countView(pageTopic, pageTitle, "oawt="+webViewTopic+(pageOzprm.startsWith("&") ? "" : "&") + pageOzprm);
			}
			@JavascriptInterface
			public void countClick(String pageTopic, String pageTitle, String clkObjName, String pageOzprm, String extParameters) {
				// extParameters packs the WebView topic and optional click parameters around the
				// "@^_^@" separator, so "home@^_^@k=v" gives topic "home" and clickOzprm "k=v".
				String[] extParaArray = extParameters.split("@\\^_\\^@");
				String webViewTopic = extParaArray[0];
				String clickOzprm = "";
				if(extParaArray.length > 1) {
					clickOzprm = extParaArray[1];
				}
				SZ_AppTrack.countClick(pageTopic, pageTitle, "oawt="+webViewTopic+(pageOzprm.startsWith("&") ? "" : "&") + pageOzprm, clkObjName, clickOzprm);
			}
			@JavascriptInterface
			public void setOzSysParamKV(String key, String value){
				SZ_AppTrack.setOzSysParamKV(key, value);
			}
		}, "oa_AppTrack");
	}
	
	/**
	 * Reads attribution values from a launch URL; the four keys are removed first so values from
	 * an earlier open URL do not carry over.
	 */
	public static void setOpenUrl(String openUrl) {
		log("i", "setOpenUrl\t\t"+openUrl);
		sysParaMap.remove("ozaid");
		sysParaMap.remove("ozat");
		sysParaMap.remove("ozsuid");
		sysParaMap.remove("ozadtype");
		String ozaid = getParameter(openUrl, "ozaid");
		String ozsuid = getParameter(openUrl, "ozsuid");
		// An ozsuid of at least two characters marks ad type 1 and stores ozsuid; otherwise type 2
		// is set only when ozaid is present, and with neither the four keys stay removed.
		if(ozsuid == null || ozsuid.length() <= 1){
			if(ozaid != null){
				setOzaid(ozaid);
				setOzSysParamKV("ozadtype", "2");
			}
		}else {
			setOzSysParamKV("ozadtype", "1");
			setOzSysParamKV("ozsuid", ozsuid);
			setOzaid(ozaid);
		}
	}
	
	/**
	 * Stores the encoded value sent as devid; an empty string leaves the previous value in place.
	 */
	public static void setDeviceId(String deviceId) {
		log("i", "setDeviceId\t\t"+deviceId);
		if(!"".equals(deviceId)){
			deviceIdSetByUser = encodeStr(deviceId).replaceAll("\\+", "%20");
		}
	}

	public static void setOzAppVer(String version){
		log("i", "setOzAppVer\t\t" + version);
		if(!"".equals(version)){
			ozav = encodeStr(version).replaceAll("\\+", "%20");
		}
	}
	
	/**
	 * Null or empty channels are ignored, keeping the previous value, "-" by default.
	 */
	public static void setOzChannel(String channel){
		log("i", "setOzChannel\t\t"+channel);
		if(channel != null && !"".equals(channel)){
			ozch = encodeStr(channel).replaceAll("\\+", "%20");
		}
	}
	
	public static void setOzSource(String openSource){
		log("i", "setOzSource\t\t"+openSource);
		if(openSource != null && !"".equals(openSource)){
			setOzSysParamKV("ozopensrc", encodeStr(openSource).replaceAll("\\+", "%20"));
		}
	}
	
	public static void setOzaid(String ozaid) {
		log("i", "setOzaid\t\t"+ozaid);
		// An empty or null ozaid is recorded as "-", and ozat stamps the call in Unix seconds.
		setOzSysParamKV("ozaid", encodeStr(ozaid == null || ozaid.length() == 0 ? "-" : ozaid).replaceAll("\\+", "%20"));
		setOzSysParamKV("ozat", System.currentTimeMillis()/1000+"");
	}
	
	/**
	 * Key and value are encoded unless null or empty, and the pair rides on the next view or click
	 * hit only.
	 */
	public static void setOzprmKV(String key, String value){
		log("i", "setOzprmKV\t\t"+key+"\t\t"+value);
		if(key != null && !"".equals(key)){
			key = encodeStr(key).replaceAll("\\+", "%20");
		}
		if(value != null && !"".equals(value)){
			value = encodeStr(value).replaceAll("\\+", "%20");
		}
		ozprmParaMap.put(key, value);
	}
	
	/**
	 * Unlike setOzprmKV, these pairs persist and go out with every hit; the lock pairs with
	 * callers of getSysExtParams, which read the map while holding the same class lock.
	 */
	public static void setOzSysParamKV(String key, String value){
		log("i", "setOzSysParamKV\t\t"+key+"\t\t"+value);
		if(key != null && !"".equals(key)){
			key = encodeStr(key).replaceAll("\\+", "%20");
		}
		if(value != null && !"".equals(value)){
			value = encodeStr(value).replaceAll("\\+", "%20");
		}
		synchronized (SZ_AppTrack.class) {
			sysParaMap.put(key,value);
		}
	}
	
	/**
	 * Stored raw and appended after all sysParaMap entries; an empty string keeps the previous
	 * value.
	 */
	public static void setOzSysPara(String syspara){
		log("i", "setOzSysPara\t\t"+syspara);
		if(!"".equals(syspara)){
			ozsyspara = syspara;
		}
	}
 
	/**
	 * Builds one SKU fragment: {id=7} becomes "&id=7", is encoded again and appended to skuList as
	 * "&sp_sku1=…", after which skuIndex moves to 2.
	 */
	public static void setSku(Map<String, String> skuAttrMap){
		StringBuffer skuStrBuffer = new StringBuffer("");
		for(Map.Entry<String, String> entry : skuAttrMap.entrySet()){
			skuStrBuffer.append("&" + entry.getKey() + "=" + encodeStr(entry.getValue()));
		}
		skuList.append("&sp_sku" + skuIndex + "=" + encodeStr(skuStrBuffer.toString()));
		log("i", "setSku\t\t"+skuList);
		skuIndex++;
	}
	
	/**
	 * Wraps the order attributes together with every SKU gathered so far into "&sp_orderN=…";
	 * orderList is sent and cleared by the next countView.
	 */
	public static void setOrder(Map<String, String> orderAttrMap){
		StringBuffer orderStrBuffer = new StringBuffer("");
		for(Map.Entry<String, String> entry : orderAttrMap.entrySet()){
			orderStrBuffer.append("&" + entry.getKey() + "=" + encodeStr(entry.getValue()));
		}
		orderStrBuffer.append("&skulist=" + encodeStr(skuList.toString()));
		orderList.append("&sp_order" + orderIndex + "=" + encodeStr(orderStrBuffer.toString()));
		orderIndex++;
		log("i", "setOrder\t\t"+orderList);
		// SKUs already folded into this order are dropped so the next order starts from sp_sku1.
		clearSkuInfo();
	}
	
	/**
	 * Queries the recommendation endpoint and fills recoResult; a null recoResult is logged, and
	 * getRecoProductsFromServer then fails and logs inside its own try.
	 */
	public static void initRecoProducts(final RecoResult recoResult, final Handler handler){
		log("i", "initRecoProducts\t\t"+recoResult+"\t\t"+handler);
		if(recoResult == null){
			log("e", "Param recoResult can not be null");
		}
		// Without a handler the request runs on the caller's thread; with one it runs on a new
		// thread and the handler receives an empty Message when a reply line arrives.
		if(handler == null){
			getRecoProductsFromServer(handler, recoResult);
		}else{
			new Thread(){
				public void run() {
					super.run();
					getRecoProductsFromServer(handler, recoResult);
				}
			}.start();
		}
	}
	
	/**
	 * Converts seconds to milliseconds, so 60 becomes 60000.
	 */
	public static void setOpenIntervalSecond(long openIntervalSecond){
		log("i", "setOpenIntervalSecond\t\t"+openIntervalSecond);
		OPEN_INTERVAL_MSEC = 1000*openIntervalSecond;
	}
	
	/**
	 * Counts this activity as resumed and decides whether the return to the foreground is a new
	 * app open.
	 */
	public static void onResume(Activity activity){
		log("i", "onResume\t\t"+activity);
		if(USE_BACKGROUND_COUNT){
			String activityName = activity.getClass().getName();
			Integer actNum = activeActivityMap.get(activityName);
			// Only a warning: more than MAX_RESUME_TIMES unpaired resumes of one class suggests
			// missing onPause calls.
			if(actNum != null && actNum > MAX_RESUME_TIMES){
				log("w", "You may not use onResume and onPause in pairs at "+activityName);
			}
			// No foreground count yet entries still in the map means the pairs are broken; one
			// error hit is sent and background counting is switched off.
			if(IN_FRONT == 0 && activeActivityMap.size() > 0){
				Exception exception = new SZ_AppTrackException("You don't use onResume and onPause in pairs!");
				countError(Thread.currentThread(), exception);
				USE_BACKGROUND_COUNT = false;
			}else{				
				// BACK_TIME > 0 skips the very first resume; for example, paused at 100000 ms and
				// resumed at 140000 ms gives 40000 > 30000, so a new open hit is sent.
				if(IN_FRONT == 0 && activeActivityMap.size() ==0 && BACK_TIME > 0 && System.currentTimeMillis() - BACK_TIME > OPEN_INTERVAL_MSEC){
					SEND_OPEN = true;
					countAppOpen(activity);
				}
				if(actNum==null){
					activeActivityMap.put(activityName, 1);
				}else{
					activeActivityMap.put(activityName, actNum + 1);
				}
				// Clearing BACK_TIME marks the app as in the foreground again.
				IN_FRONT++;
				BACK_TIME = 0;
				log("i", "onResume : " + activity.getClass().getName());
			}
		}else{
			activeActivityMap.clear();
			log("e", "You don't use onResume and onPause in pairs!");
		}
	}
	
	/**
	 * Undoes one resume of this activity, dropping the class from the map when its count reaches
	 * 0.
	 */
	public static void onPause(Activity activity){
		log("i", "onPause\t\t"+activity);
		if(USE_BACKGROUND_COUNT){
			String activityName = activity.getClass().getName();
			Integer actNum = activeActivityMap.get(activityName);
			if(actNum != null && actNum > 0){
				if(actNum > 1){
					activeActivityMap.put(activityName, actNum - 1);
				}else{
					activeActivityMap.remove(activityName);
				}
				IN_FRONT --;
				// The moment the last activity leaves is stored for onResume's interval check.
				if(activeActivityMap.size() == 0 && IN_FRONT == 0){
					BACK_TIME = System.currentTimeMillis();
				}
				log("i", "onPause : "+activityName);
			}else {
				// A pause with no matching resume breaks the pairing, so an error is reported and
				// background counting stops.
				Exception exception = new SZ_AppTrackException("You don't use onResume and onPause in pairs at "+activityName);
				countError(Thread.currentThread(), exception);
				USE_BACKGROUND_COUNT = false;
			}
		}else{
			activeActivityMap.clear();
			log("e", "You don't use onResume and onPause in pairs!");
		}
	}
	
	/**
	 * Sends the open hit when SEND_OPEN allows it; the activity supplies the context and screen
	 * size used by all later hits.
	 */
	public static void countAppOpen(Activity activity){
		log("i", "countAppOpen\t\t"+activity);
		try{
			String monitorUrl;
			if(SEND_OPEN){
				if(activity==null){
					log("e", "Please init SZ_AppTrack with the param \"Activity\"");
					// Thrown only to reach the catch below, which logs the message and stack
					// trace.
					throw new RuntimeException();
				}
				synchronized(SZ_AppTrack.class){
					// Refreshes DEVICE_ID and the times from monitor_SZ.txt, which leaves NOW_TIME
					// and OPEN_TIME in seconds before they are appended.
					initAppMonitor(activity);
					StringBuffer urlBuffer = new StringBuffer(_VIEW_URL_+"?");
					
					urlBuffer.append(DEVICE_ID);
					urlBuffer.append("&"+NOW_TIME);
					urlBuffer.append("&"+getLastVisitTime(NOW_TIME));
					urlBuffer.append("&"+OPEN_TIME);
					urlBuffer.append("&"+ACTIVATE_TIME);
					// An open hit has no page topic, so "-" fills that position.
					urlBuffer.append("&"+getNotNullEncodedStr("-"));
					urlBuffer.append("&"+getDeviceInfo());
					urlBuffer.append("&"+getSysExtParams(null));
					urlBuffer.append("&"+getOzprm("", ""));
					
					monitorUrl = urlBuffer.toString();
					// Cleared under the lock so a concurrent caller cannot build a second open
					// hit.
					SEND_OPEN = false; 
				}
				requestURL(monitorUrl);
			}
		}catch (Exception e) {
			log("e", e.getMessage());
						StackTraceElement[] stackTraceElements = e.getStackTrace();
			for(int i=0;i<stackTraceElements.length;i++){
				log("e", "\tat "+stackTraceElements[i].toString()+"\r\n");
			}
		}
	}
	
	/**
	 * Sends a page-view hit, carrying any pending orders in its page parameters and starting a new
	 * click sequence.
	 */
	public static void countView(String pageTopic, String pageTitle, String pageOzprm){
		log("i", "countView\t\t"+pageTopic+"\t\t"+pageTitle+"\t\t"+pageOzprm);
		String monitorUrl;
		try{
			// OPEN_TIME stays 0 until initTimeUserId has run, so views before the first open are
			// only logged.
			if (OPEN_TIME == 0) {
				Log.e("SZ_AppTrack", "Please init SZ_AppTrack with the method \"countAppOpen\"");
				throw new RuntimeException();
			}
			synchronized (SZ_AppTrack.class) {
				NOW_TIME = System.currentTimeMillis()/1000;
				
				// Pending order fragments are appended; with an empty pageOzprm the order list
				// alone is used.
				if (pageOzprm == null||pageOzprm.equals("")){
					pageOzprm = orderList.toString();
				}else {
					pageOzprm += "&"+orderList.toString();
				}
				
				StringBuffer urlBuffer = new StringBuffer(_VIEW_URL_+"?");
					urlBuffer.append(DEVICE_ID);
					urlBuffer.append("&"+NOW_TIME);
					urlBuffer.append("&"+getLastVisitTime(NOW_TIME));
					urlBuffer.append("&"+OPEN_TIME);
					urlBuffer.append("&"+ACTIVATE_TIME);
					urlBuffer.append("&"+getNotNullEncodedStr(pageTopic));
					urlBuffer.append("&"+getDeviceInfo());
					urlBuffer.append("&"+getSysExtParams(null));				
					urlBuffer.append("&"+getOzprm(pageOzprm, pageTitle));
				
				monitorUrl = urlBuffer.toString();
				prePageTopic = pageTopic;
				// A new view restarts click numbering at 1 and becomes the page for later error
				// hits.
				CLICKNUM = 1;
			}
				requestURL(monitorUrl);
			} catch (Exception e) {
				log("e", e.getMessage());
				StackTraceElement[] stackTraceElements = e.getStackTrace();
				for (int i = 0; i < stackTraceElements.length; i++) {
					log("e", "\tat "+stackTraceElements[i].toString()+"\r\n");
				}
			}
			// Runs after the try, so pending orders are discarded even when building or sending
			// the hit failed.
			clearOrderInfo();
	}
	
	/**
	 * Sends a click hit numbered within the current view; clickOzprm goes into the system
	 * parameters as ozClickPrm.
	 */
	public static void countClick(String pageTopic, String pageTitle, String pageOzprm, String clkObjName, String clickOzprm){
		log("i", "countClick\t\t"+pageTopic+"\t\t"+pageTitle+"\t\t"+clkObjName+"\t\t"+pageOzprm);
		String monitorUrl = "";
		try{
			if (OPEN_TIME == 0) {
				Log.e("SZ_AppTrack", "Please init SZ_AppTrack with the method \"countAppOpen\"");
				throw new RuntimeException();
			}
			synchronized (SZ_AppTrack.class) {
				NOW_TIME = System.currentTimeMillis()/1000;
				StringBuffer urlBuffer = new StringBuffer(_CLICK_URL_+"?");
				// Beyond 50 clicks in one view no URL is built, and the empty monitorUrl is still
				// passed to requestURL.
				if(CLICKNUM <= MAX_CLICK_TIMES_PER_VIEW){
					// The click number leads the query and is incremented after use, so the first
					// click sends 1.
					urlBuffer.append(CLICKNUM++);
						urlBuffer.append("&"+DEVICE_ID);
						urlBuffer.append("&"+NOW_TIME);
						urlBuffer.append("&"+getLastVisitTime(NOW_TIME));
						urlBuffer.append("&"+OPEN_TIME);
						urlBuffer.append("&"+ACTIVATE_TIME);
						urlBuffer.append("&"+getNotNullEncodedStr(pageTopic));
						urlBuffer.append("&"+getClkObjDesc(clkObjName));
						urlBuffer.append("&"+getDeviceInfo());
						urlBuffer.append("&"+getSysExtParams(clickOzprm));
						urlBuffer.append("&"+getOzprm(pageOzprm, pageTitle));
					
					monitorUrl = urlBuffer.toString();
					prePageTopic = pageTopic;
				}
			}
				requestURL(monitorUrl);
			} catch (Exception e) {
				log("e", e.getMessage());
				StackTraceElement[] stackTraceElements = e.getStackTrace();
				for (int i = 0; i < stackTraceElements.length; i++) {
					log("e", "\tat "+stackTraceElements[i].toString()+"\r\n");
				}
			}
	}
	
	/**
	 * Sends a named event hit; the parameters are encoded before the OPEN_TIME check and are
	 * logged even when nothing is sent.
	 */
	public static void countEvent(String eventId, Map<String,String> parameters){
		String eventParameters = getEventParameters(parameters);
		log("i", "countEvent\t\t"+eventId+"\t\t"+eventParameters);
		String monitorUrl;
		try{
			if (OPEN_TIME == 0) {
				Log.e("SZ_AppTrack", "Please init SZ_AppTrack with the method \"countAppOpen\"");
				throw new RuntimeException();
			}
			synchronized (SZ_AppTrack.class) {
				NOW_TIME = System.currentTimeMillis()/1000;
				StringBuffer urlBuffer = new StringBuffer(_EVENT_URL_+"?");
					urlBuffer.append(DEVICE_ID);
					urlBuffer.append("&"+NOW_TIME);
					urlBuffer.append("&"+getLastVisitTime(NOW_TIME));
					urlBuffer.append("&"+OPEN_TIME);
					urlBuffer.append("&"+ACTIVATE_TIME);
					urlBuffer.append("&"+getNotNullEncodedStr(eventId));
					urlBuffer.append("&"+getDeviceInfo());
					urlBuffer.append("&"+getSysExtParams(null));
					urlBuffer.append("&"+eventParameters);
				monitorUrl = urlBuffer.toString();
			}
				requestURL(monitorUrl);
			} catch (Exception e) {
				log("e", e.getMessage());
				StackTraceElement[] stackTraceElements = e.getStackTrace();
				for (int i = 0; i < stackTraceElements.length; i++) {
					log("e", "\tat "+stackTraceElements[i].toString()+"\r\n");
				}
			}
	}
	
	/**
	 * Reports an exception with its type, message and stack; onResume and onPause use it for
	 * pairing errors, which are not sent while OPEN_TIME is 0.
	 */
	public static void countError(Thread thread, Throwable exception){
		log("i", "countError\t\t"+thread+"\t\t"+exception);
		String monitorUrl;
		try{
			if (OPEN_TIME == 0) {
				Log.e("SZ_AppTrack", "Please init SZ_AppTrack with the method \"countAppOpen\"");
				throw new RuntimeException();
			}
			synchronized (SZ_AppTrack.class) {
				NOW_TIME = System.currentTimeMillis()/1000;
				StringBuffer urlBuffer = new StringBuffer(_ERROR_URL_+"?");
					urlBuffer.append(DEVICE_ID);
					urlBuffer.append("&"+NOW_TIME);
					urlBuffer.append("&"+getLastVisitTime(NOW_TIME));
					urlBuffer.append("&"+OPEN_TIME);
					urlBuffer.append("&"+ACTIVATE_TIME);
					// Errors carry the topic of the last view or click, not a topic of their own.
					urlBuffer.append("&"+getNotNullEncodedStr(prePageTopic));
					urlBuffer.append("&"+getDeviceInfo());
					urlBuffer.append("&"+getSysExtParams(null));
					urlBuffer.append("&"+getErrorMessage(thread, exception));
				monitorUrl = urlBuffer.toString();
				CLICKNUM = 1;
			}
				requestURL(monitorUrl);
			} catch (Exception e) {
				log("e", e.getMessage());
				StackTraceElement[] stackTraceElements = e.getStackTrace();
				for (int i = 0; i < stackTraceElements.length; i++) {
					log("e", "\tat "+stackTraceElements[i].toString()+"\r\n");
				}
			}
	}

	/**
	 * Pluses become %2B so that requestURL's later "+" to "%20" replacement does not turn them
	 * into spaces.
	 */
	protected static void set_VIEW_URL_(String _VIEW_URL_) {
		SZ_AppTrack._VIEW_URL_ = _VIEW_URL_.replaceAll("\\+", "%2B");
	}

	protected static void set_CLICK_URL_(String _CLICK_URL_) {
		SZ_AppTrack._CLICK_URL_ = _CLICK_URL_.replaceAll("\\+", "%2B");
	}

	protected static void set_ERROR_URL_(String _ERROR_URL_) {
		SZ_AppTrack._ERROR_URL_ = _ERROR_URL_.replaceAll("\\+", "%2B");
	}

	protected static void set_EVENT_URL_(String _EVENT_URL_) {
		SZ_AppTrack._EVENT_URL_ = _EVENT_URL_.replaceAll("\\+", "%2B");
	}

	protected static void set_RECOMMEND_URL(String _RECOMMEND_URL_) {
		SZ_AppTrack._RECOMMEND_URL_ = _RECOMMEND_URL_.replaceAll("\\+", "%2B");
	}

	/**
	 * Time and ID setup runs before the screen size is read; both happen on every countAppOpen
	 * call.
	 */
	private static void initAppMonitor(Activity activity){
		initTimeUserId(activity);
		initDeviceInfo(activity);
	}
	
	/**
	 * monitor_SZ.txt holds "deviceId&activateTime&openTime" on its first line and the version
	 * history on its second; each open rewrites it with the new open time.
	 */
	private static void initTimeUserId(Activity activity){
		try{
			context = activity.getApplicationContext();
			if (context != null) {
				NOW_TIME = System.currentTimeMillis();
				File activateFile = context.getFileStreamPath("monitor_SZ.txt");
				if (!activateFile.exists()) {
					if (activateFile.createNewFile()) {
						// Seconds minus one, the same offset used for OPEN_TIME on later runs.
						ACTIVATE_TIME = NOW_TIME/1000-1;
						OPEN_TIME = NOW_TIME/1000-1;
						// The ID is "u", the hex of the milliseconds times 1000, a dot and a
						// number below 1000; for NOW_TIME 4096 that is "u3e8000." plus the random
						// part.
						DEVICE_ID = "u"+Long.toHexString(NOW_TIME*1000)+"."+random.nextInt(1000);
						ozVerHistory = ozav + "|" + OPEN_TIME;
						BufferedWriter bw = new BufferedWriter(new FileWriter(activateFile));
						bw.write(DEVICE_ID + "&" + ACTIVATE_TIME + "&" + OPEN_TIME + "\n" + ozVerHistory);
						bw.flush();
						bw.close();
					}
				} else {
					BufferedReader br = new BufferedReader(new FileReader(activateFile));
					String deviceInfo = br.readLine();
					if(deviceInfo != null && !"".equals(deviceInfo)){
						String[] deviceFields = deviceInfo.split("&");
						DEVICE_ID = deviceFields[0];
						// The third field is optional; when present it becomes LAST_OPEN_TIME, the
						// open time stored by the previous run.
						ACTIVATE_TIME = Long.parseLong(deviceFields[1]);
						if(deviceFields.length>=3){
							LAST_OPEN_TIME = Long.parseLong(deviceFields[2]);
						}
						OPEN_TIME = NOW_TIME/1000-1;
					}
					
					String versionInfo = br.readLine();
					if(versionInfo != null && !"".equals(versionInfo)){
						String[] versions = versionInfo.split("&");
						// Only the version of the last entry matters; "1.0|100&1.1|200" yields
						// "1.1".
						String [] versionComponents = versions[versions.length-1].split("\\|");
						if(!ozav.equals(versionComponents[0])){
							// With ozav "1.2" and OPEN_TIME 300 the history becomes
							// "1.0|100&1.1|200|300&1.2|300": the previous entry gets an end time
							// and a new entry starts.
							versionInfo = versionInfo + "|"+OPEN_TIME+"&" + ozav + "|"+OPEN_TIME;
						}
					}else{
						versionInfo = ozav+"|"+ACTIVATE_TIME;
					}
					br.close();
					// ozVerHistory, which getSysExtParams sends, keeps the last MAX_VERSION_NUM
					// entries; with 12 entries it takes indexes 2 through 11.
					if(versionInfo.split("&").length <= MAX_VERSION_NUM){
						ozVerHistory = versionInfo;
					}else{
						String [] verArray = versionInfo.split("&");
						int length = verArray.length;
						ozVerHistory = verArray[length-MAX_VERSION_NUM];
						for(int i=MAX_VERSION_NUM-1;i>0;i--){
							ozVerHistory += "&"+verArray[length-i];
						}
					}
					BufferedWriter bw = new BufferedWriter(new FileWriter(activateFile));
					// The file gets the full versionInfo, not the trimmed ozVerHistory.
					bw.write(DEVICE_ID + "&" + ACTIVATE_TIME + "&" + OPEN_TIME + "\n" + versionInfo + "\n"); 
					bw.flush();
					bw.close();
				}
				// Leaves NOW_TIME in seconds minus one, matching OPEN_TIME.
				NOW_TIME = NOW_TIME / 1000-1;
			}
		}catch(Exception e){
			log("e", e.getMessage());
			StackTraceElement[] stackTraceElements = e.getStackTrace();
			for (int i = 0; i < stackTraceElements.length; i++) {
				log("e", "\tat "+stackTraceElements[i].toString()+"\r\n");
			}
		}
	}

	/**
	 * Swaps the stored visit time: returns the value from SESSION_INFO.txt, 0 when absent or
	 * empty, and writes vitTime in its place.
	 */
	private static long getLastVisitTime(long vitTime){
		long lastVisitTime = 0;		
		try{
			if (context != null) {
				synchronized (SZ_AppTrack.class) {
					File sessionFile = context.getFileStreamPath("SESSION_INFO.txt");
					if (!sessionFile.exists()) {	
							sessionFile.createNewFile();		
					} else {
						BufferedReader br = new BufferedReader(new FileReader(sessionFile));
							String info = br.readLine();
							if (info != null) {
								lastVisitTime = Long.parseLong(info);
							} 
							br.close();					
					}
					// Also runs after the file was just created, so the first call already stores
					// vitTime.
					if (sessionFile.exists()) {
						BufferedWriter bw = new BufferedWriter(new FileWriter(sessionFile));
							bw.write(""+vitTime);
							bw.flush();
							bw.close();
					}
				}
			}
		  }catch(Exception e){
			log("e", e.getMessage());
			StackTraceElement[] stackTraceElements = e.getStackTrace();
			for (int i = 0; i < stackTraceElements.length; i++) {
				log("e", "\tat "+stackTraceElements[i].toString()+"\r\n");
			}
		}
		
		return lastVisitTime;
	}
	
	/**
	 * Records the screen as long side first, so 1080 by 1920 gives "1920*1080" in either
	 * orientation.
	 */
	private static void initDeviceInfo(Activity activity){
		DisplayMetrics dmMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dmMetrics);
		String ozscr;
		if(dmMetrics.heightPixels > dmMetrics.widthPixels){
			ozscr = dmMetrics.heightPixels+"*"+dmMetrics.widthPixels;
		}else{
			ozscr = dmMetrics.widthPixels+"*"+dmMetrics.heightPixels;
		}
		DEVICE_INFO_WITH_ACTIVITY = "&ozscr="+ozscr;
	}
	
	/**
	 * Combines the screen size with brand, model, OS release, network type and operator code into
	 * one encoded field; it needs context to be set.
	 */
	private static String getDeviceInfo(){
		String ozmt = Build.BRAND+" "+Build.MODEL;
		String ozos = "Android "+Build.VERSION.RELEASE;
		String oznt = getNetType();
		tManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		String ozno = tManager.getNetworkOperator();
		return encodeStr(DEVICE_INFO_WITH_ACTIVITY+"&ozos="+ozos+"&oznt="+oznt+"&ozno="+ozno+"&ozmt="+ozmt);		
	}
	
	/**
	 * Fire-and-forget: each hit gets its own thread, and failures are only logged.
	 */
	private static void requestURL(final String urlStr){
		log("i", "requestURL\t\t"+urlStr);
		new Thread() {
			public void run() {
				try {
					// Any "+" still in the URL becomes "%20"; base URLs carry their pluses as %2B
					// so they survive this step.
					URL url = new URL(urlStr.replaceAll("\\+", "%20"));
					HttpURLConnection connection = (HttpURLConnection) url.openConnection();
					connection.setUseCaches(false);
					InputStream is = connection.getInputStream();
					// The reply is read into a 256-byte buffer and discarded.
					byte[] bytes = new byte[256];
					is.read(bytes);
					is.close();
					connection.disconnect();
					log("i", "disconnect\t\t"+url);
				}catch(Exception e){
					log("e", e.getMessage()+"\t\t"+urlStr);
					StackTraceElement[] stackTraceElements = e.getStackTrace();
					for (int i = 0; i < stackTraceElements.length; i++) {
						log("e", "\tat "+stackTraceElements[i].toString()+"\r\n");
					}
				}
			}
		}.start();
	}
	
	/**
	 * Returns the active network's type name, or "-" when there is no active network or the name
	 * is empty.
	 */
	private static String getNetType(){
		String result = "";
		ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = connManager.getActiveNetworkInfo();
		if(netInfo != null){
			result = netInfo.getTypeName();
		} 
		if(result == null || "".equals(result)){
			result = "-";
		}
		
		return result;
	}

	/**
	 * Builds the shared system-parameter block of every hit as one encoded field; sdkver is a
	 * fixed value.
	 */
	private static String getSysExtParams(String clickOzprm){
		StringBuffer sysExtParams = new StringBuffer();
			sysExtParams.append("&sdkver=160202");
			sysExtParams.append("&logIdx="+REQUEST_IDX);
			sysExtParams.append("&devid="+deviceIdSetByUser);
			sysExtParams.append("&ozav="+ozav);
			sysExtParams.append("&ozch="+ozch);
			sysExtParams.append("&ozlot="+LAST_OPEN_TIME);
			sysExtParams.append("&ozverhis="+encodeStr(ozVerHistory));
			if(clickOzprm != null && !"".equals(clickOzprm)){
				sysExtParams.append("&ozClickPrm="+encodeStr(clickOzprm));
			}
			// All callers hold the class lock here, the same lock setOzSysParamKV takes while
			// writing.
			for(String key:sysParaMap.keySet()){
				String value = sysParaMap.get(key);
				sysExtParams.append("&"+key+"="+value);
			}
			sysExtParams.append("&"+ozsyspara);
		// Incremented after use, so the first hit sends logIdx=1.
		REQUEST_IDX++;
		
		return encodeStr(sysExtParams.toString());
	}
	
	/**
	 * Combines page parameters, the title and pending setOzprmKV pairs into one "ozprm=" field.
	 */
	private static String getOzprm(String pageOzprm, String pageTitle){
		StringBuffer ozprmBuffer = new StringBuffer(pageOzprm == null ? "" : pageOzprm);
		
		if(pageTitle == null || "".equals(pageTitle)){
			pageTitle = "-";
		}
		if(pageOzprm == null || "".equals(pageOzprm)){
			pageOzprm = "";
		}
		ozprmBuffer.append("&oatitle="+pageTitle);
		for(String key:ozprmParaMap.keySet()){
			String value = ozprmParaMap.get(key);
			ozprmBuffer.append("&"+key+"="+value);
		}
		// Clearing makes setOzprmKV values apply to a single hit.
		ozprmParaMap.clear();
		
		// A leading "&" is added when pageOzprm lacks one: "a=1" with title "T" becomes
		// "&a=1&oatitle=T", then encoded.
		return !pageOzprm.startsWith("&") && !"".equals(pageOzprm) ? "ozprm="+encodeStr("&"+ozprmBuffer.toString()) : "ozprm="+encodeStr(ozprmBuffer.toString());
	}

	/**
	 * Returns "-" for no parameters; otherwise "&key=value" pairs with raw values, encoded once as
	 * a whole.
	 */
	private static String getEventParameters(Map<String,String> parameters){
		StringBuffer eventParamBuffer = new StringBuffer("");
		if(parameters ==null || parameters.size() == 0){
			eventParamBuffer.append("-");
		}else{
			for(String key:parameters.keySet()){
				String value = parameters.get(key);
				eventParamBuffer.append("&"+key+"="+value);
			}
		}
		return encodeStr(eventParamBuffer.toString());
	}

	private static String getNotNullEncodedStr(String topic) {
		return encodeStr(topic == null || "".equals(topic)?"-":topic);
	}
	
	/**
	 * Pads a description with fewer than six "*"-separated parts with a default tail, so "btn"
	 * becomes "btn*app_tag*0*0*-*-"; six or more parts are kept as given.
	 */
	private static String getClkObjDesc(String clkNameOrDesc){
		String clkObjDesc = "";
		if(clkNameOrDesc == null||"".equals(clkNameOrDesc)){
			clkObjDesc = "-*app_tag*0*0*-*-";
		}else{
			String[] stringArray = clkNameOrDesc.split("\\*");
			if(stringArray.length<6){
				clkNameOrDesc += "*app_tag*0*0*-*-";
			}
			clkObjDesc = clkNameOrDesc;
		}
		return encodeStr(clkObjDesc);
	}
	
	/**
	 * Scans every "?"-separated part for "arg=" and returns the value of the last match, or null;
	 * "a?x=1&x=2" gives "2".
	 */
	private static String getParameter(String paraValues, String arg) {
		String retStr = null;
		String s = arg + "=";
		String [] partValues = paraValues.split("\\?");
		for(int i=0;i<partValues.length;i++){
			String [] argValues = partValues[i].split("&");
			for(int j=0;j<argValues.length;j++){
				if(argValues[j].startsWith(s)){
					retStr = argValues[j].substring(s.length());
				}
			}
		}
		return retStr;
	}

	/**
	 * Each part is encoded on its own, then the whole block is encoded again, so the parts end up
	 * encoded twice.
	 */
	private static String getErrorMessage(Thread thread, Throwable exception){
		StringBuffer errorMessage = new StringBuffer();
		StringBuffer errorStackStr = new StringBuffer();
		StackTraceElement[] stackTraceElements = exception.getStackTrace();
		for (int i = 0; i < stackTraceElements.length; i++) {
			errorStackStr.append("\tat ").append(stackTraceElements[i].toString()).append("\r\n");
		}
		errorMessage.append("&ozerrmsg=").append(getNotNullEncodedStr(exception.getMessage()));
		errorMessage.append("&ozerrtype=").append(encodeStr(exception.getClass().getName()));
		errorMessage.append("&ozerrstack=").append(encodeStr(errorStackStr.toString()));
			
		return encodeStr(errorMessage.toString());
	}
	
	private static void clearSkuInfo(){
		skuList = new StringBuffer("");
		skuIndex = 1;
	}
	
	private static void clearOrderInfo(){
		clearSkuInfo();
		orderList = new StringBuffer("");
		orderIndex = 1;
	}

	/**
	 * Sends the product IDs joined by commas and fills recoResult from the reply's first line; a
	 * missing status or res_s makes parseInt throw, which is caught and logged.
	 */
	private static void getRecoProductsFromServer(Handler handler, RecoResult recoResult){
		try{
			long nowTime = new Date().getTime()/1000;
			String prodIds = "-";
			
			if(recoResult.prodIds != null){
				for(int i=0;i<recoResult.prodIds.length;i++){			
					if(i == 0){
						prodIds = recoResult.prodIds[i];
					}else{
						prodIds += ","+recoResult.prodIds[i];
					}
				}
			}
			
			URL url = new URL(_RECOMMEND_URL_+"?ozvt="+nowTime+"&ozrt="+recoResult.recoType+"&ozpid="+prodIds+"&ozrpnum="+recoResult.recoProdNum+"&ozuid="+recoResult.ozuid+"&ozvid="+DEVICE_ID);
				HttpURLConnection connection = (HttpURLConnection)url.openConnection();
				BufferedReader br = new BufferedReader (new InputStreamReader(connection.getInputStream()));
					
					String retStr = br.readLine();
					if(retStr !=null){
						String serverStatus = getParameter(retStr, "status");
						String recoStatus = getParameter(retStr, "res_s");
						recoResult.serverStatus = Integer.parseInt(serverStatus);
						recoResult.recoStatus = Integer.parseInt(recoStatus);
						if(recoResult.serverStatus == 1 && recoResult.recoStatus == 1){
							// Everything after "res_v=" is treated as "prodId=id1,id2" entries, so
							// "res_v=p1=a,b&p2=c" gives p1 with [a, b] and p2 with [c].
							String recoValue = retStr.substring(retStr.indexOf("res_v=")+6);
							String [] recoProducts = recoValue.split("&");
							for(int i=0;i<recoProducts.length;i++){
								RecoProduct recoProduct = new RecoProduct();
								String [] prodAndReco = recoProducts[i].split("=");
								recoProduct.prodId = prodAndReco[0];
								String [] recoProdIds = prodAndReco[1].split(",");
								for(int j=0;j<recoProdIds.length;j++){
									recoProduct.recoProdList.add(recoProdIds[j]);
								}
								recoResult.recoProdResultList.add(recoProduct);
							}
						}
						// The empty Message only signals completion; results are read from
						// recoResult.
						if(handler != null){
							handler.sendMessage(new Message());
						}
					}
			br.close();
			connection.disconnect();	
		}catch(Exception e){		
			log("e", e.getMessage());
			StackTraceElement[] stackTraceElements = e.getStackTrace();
			for(int i=0;i<stackTraceElements.length;i++){
				log("e", "\tat "+stackTraceElements[i].toString()+"\r\n");
			}
		}
	}
	
	/**
	 * URL-encodes as UTF-8 and writes spaces as %20 instead of "+"; on an unsupported encoding the
	 * input is returned unchanged.
	 */
	private static String encodeStr(String str){
		try {
			str = URLEncoder.encode(str, "utf8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			log("e", e.getMessage());
			StackTraceElement[] stackTraceElements = e.getStackTrace();
			for(int i=0;i<stackTraceElements.length;i++){
				log("e", "\tat "+stackTraceElements[i].toString()+"\r\n");
			}
		}
		return str;
	}
	
	/**
	 * Writes nothing unless setShowLog(true) was called; only "i", "w" and "e" map to a log level.
	 */
	private static void log(String type, String msg){
		if(SHOWLOG){
			if(type.equals("i")){
				Log.i("SZ_AppTrack", msg);
			}
			if(type.equals("w")){
				Log.w("SZ_AppTrack", msg);
			}
			if(type.equals("e")){
				// Concatenating with "" turns a null message, which getMessage() can return, into
				// the text "null".
				Log.e("SZ_AppTrack", ""+msg);
			}
		}
	}
}
