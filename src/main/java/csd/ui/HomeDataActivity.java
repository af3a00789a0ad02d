/*
 * Shows one detail image whose URL arrives in the "urlImageData" extra. onCreate records the
 * screen width in pixels and then calls imgaView, which downloads the bitmap with Volley. It
 * scales the bitmap by screen width divided by bitmap width, so the image fills the screen width
 * with its aspect ratio kept. A progress dialog covers the download, and a default image replaces
 * a null result or an error.
 */
package csd.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;

import csd.utils.DialgoPressUtils;
import csd.utils.MyImageCache;
import csd.utils.ShowToask;

public class HomeDataActivity extends Activity {
	private ImageButton imaBtn;     //返回按钮
	private NetworkImageView netIamg;
	private RequestQueue queue;
	private ImageView iv;
	/**
	 * Screen width in pixels; set in onCreate before imgaView, because the response listener
	 * divides by it.
	 */
	private float width;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_data);
		imaBtn= (ImageButton) findViewById(R.id.imbtn_home_data);
		imaBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		iv= (ImageView) findViewById(R.id.iv_home_data);
		DisplayMetrics dm=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width=dm.widthPixels;
		imgaView();
	}

	private void initImag(){
		String url=getIntent().getStringExtra("urlImageData");
		RequestQueue queue=Volley.newRequestQueue(this);
		ImageLoader loader=new ImageLoader(queue,MyImageCache.getInstance());
		netIamg.setImageUrl(url,loader);
	}

	//获取Bitmap
	private void imgaView(){
		DialgoPressUtils.show(this);
		queue=Volley.newRequestQueue(this);
		String url=getIntent().getStringExtra("urlImageData");
		Response.Listener<Bitmap> listener=new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap res) {
				if (res != null) {
					//按屏幕宽度计算缩放比例
					float ben =width /res.getWidth();
					Bitmap bitmap=small(res,ben);
					iv.setImageBitmap(bitmap);
					DialgoPressUtils.dismiss();
				}else {
					iv.setImageResource(R.drawable.avder_defaul);
					DialgoPressUtils.dismiss();
				}
			}
		};
		Response.ErrorListener errorListener=new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError rError) {
				iv.setImageResource(R.drawable.avder_defaul);
				DialgoPressUtils.dismiss();
				ShowToask.show(HomeDataActivity.this,"网络请求失败");
			}
		};
		// A max width and height of 0 tell Volley to decode at full size, so small does all of the
		// scaling.
		ImageRequest request=new ImageRequest(
				url,
				listener,
				0,
				0,
				ImageView.ScaleType.FIT_START,
				Bitmap.Config.ARGB_8888,
				errorListener
		);
		queue.add(request);
	}

	/**
	 * The same factor is applied to both axes, which keeps the aspect ratio. The filter flag
	 * smooths the resampled pixels.
	 */
	public Bitmap small(Bitmap bitmap,float ben){
		Matrix matrix=new Matrix();
		matrix.postScale(ben,ben);
		return Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),
				matrix,true);
	}
}
