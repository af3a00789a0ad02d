/*
 * Splash screen that builds a full-screen image in code and plays a scale animation on it. When
 * the animation ends it routes the user. A first launch, or a version name different from the
 * stored one, goes to WelcomeActivity. Any other launch goes to MainActivity. In both cases the
 * splash finishes itself. The "Frist" preferences hold the first-run flag and the last version
 * name seen.
 */
package csd.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

public class StartActivity extends Activity {
	private ImageView imgAnim;
	private SharedPreferences sPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The image is created in code and set as the content view, instead of being inflated from
		// a layout.
		imgAnim = new ImageView(this);
		LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		imgAnim.setLayoutParams(params);
		imgAnim.setBackgroundResource(R.drawable.start);
		imgAnim.setScaleType(ScaleType.CENTER_CROP);
		intiTaxk();
		setContentView(imgAnim);
	}

	private void findViews() {
		imgAnim = (ImageView) findViewById(R.id.img_start_anim);

	}

	private void intiTaxk() {

		Animation anim = AnimationUtils.loadAnimation(this, R.anim.myscale);
		// Keeps the last animated frame on screen while the next activity starts.
		anim.setFillAfter(true);
		anim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {

				// Routing waits for the animation to end, so the splash lasts as long as
				// R.anim.myscale.
				Jugon();

			}
		});
		imgAnim.startAnimation(anim);

	}

	/**
	 * 获取版本号
	 */
	public String getVersion() {
		// Returns the manifest versionName, or "-2" if the lookup fails.
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			return info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return "-2";
		}
	}

	protected void Jugon() {
		// The default "-1" for banCode differs from a real version name, so the welcome screen
		// also shows when nothing has been stored yet.
		sPreferences = getSharedPreferences("Frist", MODE_PRIVATE);
		boolean isFrist = sPreferences.getBoolean("isFrist", true);
		String banCode = sPreferences.getString("banCode", "-1");
		String verson = getVersion();
		// The new version name is committed before leaving, so the welcome screen appears once per
		// version. For example, stored "1.0" against installed "1.1" shows it once and then stores
		// "1.1".
		if (!banCode.equals(verson) || isFrist) {
			Editor editor = sPreferences.edit();
			editor.putBoolean("isFrist", false);
			editor.putString("banCode", verson);
			editor.commit();
			Intent intentMain = new Intent(StartActivity.this,
					WelcomeActivity.class);
			startActivity(intentMain);
			finish();
		} else {
			Intent intentMain = new Intent(StartActivity.this,
					MainActivity.class);
			startActivity(intentMain);
			finish();
		}
	}
}
