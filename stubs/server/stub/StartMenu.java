package stub;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import csd.ui.MainMenu;

/** The other version's start: `mvn test -Dtest=StartMenu` opens its home screen MainMenu against the stub server and shows it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StartMenu {

	@Test
	public void start() throws Exception {
		StubServer stub = new StubServer().start();
		try {
			Activity menu = Robolectric.buildActivity(MainMenu.class).setup().get();
			Screen.waitFor(() -> stub.served.contains("/api/Update/GetUpdate"));
			Screen.pass(500);
			System.out.println("=== screen: " + Screen.texts(menu) + "    screenshot: " + Screen.shot(menu, "MainMenu"));
		} finally {
			stub.stop();
		}
	}
}
