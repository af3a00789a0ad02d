/*
 * Shared string constants: a server base, API path segments, an access-token query suffix, a
 * preferences name and image locations.
 */
package csd.dao;

public class BaseDao {
	public static final String WEIXING_URL="http://203.0.113.10:8090/";
	public static final String WEIXING_API="API/APPOrder/";
	public static final String WEIXING_URL_LOCATION="http://203.0.113.10:8090/API/APPOrder/";
	public static final String PAY_API="API/Alipay/";
	/**
	 * Starts with "?", so URLs that append it add further parameters with "&".
	 */
	public static final String ACCESS_TOKEN="?access_token=YOUR_ACCESS_TOKEN";
	public static final String FILENAME="information";
	public static final String BaseImagesDir="/mnt/sdcard/csd/images/";
	public static final String CARURL="http://www.carimages.example/images/carTypeimage/ScarTypeimage/";
}
