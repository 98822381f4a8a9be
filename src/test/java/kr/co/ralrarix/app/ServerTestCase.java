/*
 * Base for the screen tests. Before each test a server is started from the data file and set as
 * the app's proxy, and after each test it is stopped. Tests move between screens with next(),
 * which starts only the activity the previous screen asked for. They use idle() or idleUntil() to
 * let background calls post back. silentProxy() swaps the proxy port for one that never answers,
 * and server.useAsProxy() restores it.
 */
package kr.co.ralrarix.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import kr.co.ralrarix.app.login.LoginActivity;
import kr.co.ralrarix.app.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.CompanyServer;

/** Starts the stand-in company server for each test and drives the screens as a person would. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestCase {
	protected CompanyServer server;

	@Before
	public void startServer() {
		server = CompanyServer.start("stubs/server/data.txt");
		server.useAsProxy();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Points the app's calls at a local port that takes connections and never answers; closed, it
	 * refuses them, as with no network. server.useAsProxy() points them back.
	 */
	protected static ServerSocket silentProxy() throws IOException {
		// Port 0 takes any free port. The backlog of 50 lets connections queue even though nothing
		// ever accepts them.
		ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		// Only the port property is replaced. Closing the returned socket turns silence into
		// refusal.
		System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
		return silent;
	}

	/** Runs what the main looper holds, waiting a little for background tasks to post back. */
	protected static void idle() {
		// Ten rounds of idling with 20 ms sleeps give background work about 200 ms to post to the
		// main looper.
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt ends the wait early instead of failing the test.
				return;
			}
		}
	}

	/** Idles until done holds, for up to about ten seconds of work in the background. */
	protected static void idleUntil(BooleanSupplier done) {
		// Makes up to 50 idle() calls of about 200 ms each, stopping as soon as done holds.
		for (int i = 0; i < 50 && !done.getAsBoolean(); i++) idle();
	}

	/** Starts the screen that the activity asked for last, as Android would. */
	protected static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent started = shadowOf(from).getNextStartedActivity();
		// Fails if the screen asked for a different activity. If it asked for none, started is
		// null and the lookup throws.
		assertEquals(expected.getName(), started.getComponent().getClassName());
		// Building from the started intent hands its extras to the new screen.
		T activity = Robolectric.buildActivity(expected, started).setup().get();
		idle();
		return activity;
	}

	/** Logs in through the login popup as the data file's engineer and reaches the reserved list. */
	protected MainActivity login() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("activity", "intro");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		((EditText) login.findViewById(R.id.editId)).setText("engineer1");
		((EditText) login.findViewById(R.id.editPw)).setText("pass1234");
		login.findViewById(R.id.btnLogin).performClick();
		return next(login, MainActivity.class);
	}
}
