/*
 * Shows the user's invite code and shares it through the WeChat SDK. onCreate binds views, then
 * initData creates the Volley queue, registers the API with APPI_ID and reads the phone from the
 * "savePaw" preferences. initTask then fetches the code for that phone and shows the response's
 * "data" field. The share button opens a dialog only once a non-empty code is held. Its two
 * choices call shareWx with 1 for a chat session or 0 for the timeline. onDestroy unregisters the
 * API and stops the queue created in initData.
 */
package csd.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import csd.common.Util;
import csd.utils.DialgoPressUtils;
import csd.utils.MyShowDialgo;
import csd.utils.ShowToask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请码分享
 */
public class FenxiangActivity extends Activity {
	private ImageButton banButton;
	private SharedPreferences sPreferences;
	private String phone;
	private IWXAPI api;
	private Button btnSsub;
	private RequestQueue queue;
	private String InviUrl = "http://203.0.113.10:8090/API/APPOrder"
			+ "/GetSelfInviteCode?access_token=YOUR_ACCESS_TOKEN";
	private String inviteCode;
	private TextView tvCode;

	public static final String APPI_ID = "YOUR_WX_APP_ID";
	/**
	 * The minimum value of getWXAppSupportAPI() that shareWx accepts; lower values show an upgrade
	 * prompt instead of sending.
	 */
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fenxiang);

		findViews();
		initData();
		initTask();
		register();

	}

	private void initTask() {
		DialgoPressUtils.show(this);
		String url = InviUrl;
		// The phone is appended unencoded; with nothing saved it is sent as an empty value.
		url += "&phone=" + phone;
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				if (response != null) {
					// The dialog is closed only for a non-null response; if "data" is missing, the
					// exception is logged and inviteCode keeps its earlier value.
					DialgoPressUtils.dismiss();
					try {
						inviteCode = response.getString("data");
						tvCode.setText(inviteCode);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				DialgoPressUtils.dismiss();
				ShowToask.show(FenxiangActivity.this, "网络访问失败");

			}
		};

		JsonObjectRequest request = new JsonObjectRequest(url, listener,
				errorListener);
		queue.add(request);

	}

	private void initData() {

		queue = Volley.newRequestQueue(this);
		// The third argument asks the SDK to check the app signature; registerApp must follow
		// before any request is sent.
		api = WXAPIFactory.createWXAPI(this, APPI_ID, true);
		api.registerApp(APPI_ID);
		sPreferences = getSharedPreferences("savePaw", Context.MODE_PRIVATE);
		phone = sPreferences.getString("name", "");

	}

	private void register() {
		banButton.setOnClickListener(new ImageButton.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				finish();
			}
		});

		btnSsub.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// inviteCode stays null until a successful load, so pressing share earlier reaches
				// the else branch and shows a message dialog.
				if (!"".equals(inviteCode) && inviteCode != null) {

					View view = View.inflate(FenxiangActivity.this,
							R.layout.share_dialog, null);
					final Dialog dialog = new Dialog(FenxiangActivity.this,
							R.style.dialog);
					// Tapping outside the dialog closes it without sharing.
					dialog.setCanceledOnTouchOutside(true);
					dialog.getWindow().setGravity(Gravity.CENTER);
					dialog.getWindow().setContentView(view);
					dialog.show();
					view.findViewById(R.id.share_wx).setOnClickListener(
							new ImageButton.OnClickListener() {

								@Override
								public void onClick(View v) {
									// The scene argument in shareWx maps 1 to a chat session and
									// any other value to the timeline.
									shareWx(1, inviteCode);
									dialog.dismiss();
								}
							});
					view.findViewById(R.id.share_friend).setOnClickListener(
							new ImageButton.OnClickListener() {

								@Override
								public void onClick(View v) {
									shareWx(0, inviteCode);
									dialog.dismiss();
								}
							});

				} else {
					MyShowDialgo myShowDialgo = new MyShowDialgo();
					myShowDialgo.show(FenxiangActivity.this, "没有邀请码不能分享");
				}

			}
		});
	}

	private void findViews() {
		tvCode = (TextView) findViewById(R.id.tv_fenx_code);
		btnSsub = (Button) findViewById(R.id.btn_fenx_sub);
		banButton = (ImageButton) findViewById(R.id.fenxiang_banck);

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerApp in initData; queue.stop shuts down the dispatcher threads that
		// Volley.newRequestQueue started.
		api.unregisterApp();
		queue.stop();
	}

	private void shareWx(int wx, String txt) {
		// 获取要分享的图片位图实例
		Bitmap bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.logo_fenxiang);
		// 生成一个缩略位图
		Bitmap thumb = Bitmap.createScaledBitmap(bmp, 150, 150, true);
		// Only the scaled thumbnail is used after this point, so the full-size decoded bitmap is
		// released at once.
		bmp.recycle();
		// 获取微信当前的API版本
		int wxSdkVersion = api.getWXAppSupportAPI();
		// 判断手机上是否安装微信
		if (api.isWXAppInstalled()) {

			// Checked only after the install test, so a device without WeChat gets the install
			// prompt rather than the upgrade one.
			if (wxSdkVersion >= TIMELINE_SUPPORTED_VERSION) {
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = "http://w.share.example/?g=Wap&m=Online&a=accountRecharge";
				WXMediaMessage msg = new WXMediaMessage(webpage);

				// Timeline shares put the code into the title as well, while session shares use
				// the short title and carry the code in the description.
				if (wx != 1) {
					msg.title = "易达出行 " + " " + txt + " 充值时输入邀请码，两人一起拿返利";
				} else {
					msg.title = "易达出行";
				}
				msg.description = txt + " " + "充值时输入邀请码，两人一起拿返利";
				msg.thumbData = Util.bmpToByteArray(thumb, true);

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// The current time in milliseconds tags this request with a transaction id.
				req.transaction = String.valueOf(System.currentTimeMillis());
				req.message = msg;
				req.scene = wx == 1 ? SendMessageToWX.Req.WXSceneSession
						: SendMessageToWX.Req.WXSceneTimeline;
				api.sendReq(req);

			} else {
				ShowToask.show(this, "微信版本过低，请升级后再分享");
			}
		} else {
			ShowToask.show(this, "您没有安装微信，请安装微信");
		}
	}

}
