/*
 * Asks the update endpoint about this client's version and turns the JSON reply into an
 * UpdateResult. It returns null when the HTTP reply is taken as empty, or when any field fails to
 * read or parse.
 */
package csd.dao;

import android.util.Log;

import csd.common.HttpHelper;
import csd.model.UpdateResult;

import org.json.JSONObject;

public class AppUpdateDao {
	public static UpdateResult GetUpdateInfo(String ver) {

		// Stays null unless parsing reaches the object's creation, and is reset to null in the
		// catch.
		UpdateResult obj = null;
		String url = BaseDao.WEIXING_URL + "api/Update/GetUpdate?type=android&version="
				+ ver;
		Log.e("升级", url);
		String json = HttpHelper.HttpGet(url);
		if (json == "") {

		} else {

			try {
				JSONObject jsonObject = new JSONObject(json);
				Log.e("csd", jsonObject.toString());

				obj = new UpdateResult();
				Log.i("oye", "LastestVersion:" + jsonObject.getString("LastestVersion"));
				// "LastestVersion" arrives as a string and is parsed to double, so a value like
				// "2.1" becomes 2.1 and a non-numeric one throws.
				obj.LastestVersion =Double.parseDouble(jsonObject.getString("LastestVersion"));
				obj.IsMust = jsonObject.getInt("IsMust");
				obj.IsUpdate = jsonObject.getInt("IsUpdate");
				// "Msg" is optional, and its absence leaves Msg as "".
				if(jsonObject.has("Msg")){
					obj.Msg=jsonObject.getString("Msg");
					Log.e("csd",obj.Msg);
				}else{
					obj.Msg="";
				}
				

			} catch (Exception ex) {
				obj = null;
				Log.e("更新异常了", json);
			}
		}
		return obj;
	}

}
