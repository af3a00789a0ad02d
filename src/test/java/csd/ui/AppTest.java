package csd.ui;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.StubServer;

/** Runs each test against a fresh server replacement that the app reaches through the proxy setting. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public abstract class AppTest {
	protected StubServer stub;

	@Before
	public void startStub() throws Exception {
		// A new stub for each test keeps seed changes from reaching the next test.
		stub = new StubServer().start();
	}

	@After
	public void stopStub() {
		stub.stop();
	}
}
