package stub;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import csd.ui.R;
import csd.ui.StartActivity;
import csd.ui.WelcomeActivity;

/** The start: `mvn test -Dtest=StartApp` runs the app under Robolectric against the stub server and shows its first screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		StubServer stub = new StubServer().start();
		try {
			Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
			Screen.pass(3000);
			Activity next = Screen.follow(start);
			if (next instanceof WelcomeActivity) {
				((ViewPager) next.findViewById(R.id.vpage_wecome)).setCurrentItem(2);
				Screen.pass(1000);
				show(next);
				next.findViewById(R.id.btn_wecl_next).performClick();
				next = Screen.follow(next);
			}
			final LinearLayout dots = (LinearLayout) next.findViewById(R.id.ll_points);
			Screen.waitFor(() -> dots.getChildCount() > 0 && stub.served.contains("/api/Update/GetUpdate"));
			Screen.pass(500);
			show(next);
		} finally {
			stub.stop();
		}
	}

	private static void show(Activity activity) throws Exception {
		String name = activity.getClass().getSimpleName();
		System.out.println("=== screen: " + Screen.texts(activity) + "    screenshot: " + Screen.shot(activity, name));
	}
}
