/*
 * Drives IntroActivity with Robolectric against the test server and checks which screen or dialog
 * it ends on. The intro's version check runs in the background, so await moves the main looper
 * forward until a screen has been started or an alert dialog appears. autoLogin prepares the
 * preferences the intro reads first, and silentProxy lets two tests hold back or break the version
 * check.
 */
package kr.co.ralrarix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.android.gcm.GCMRegistrar;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.Timer;
import java.util.TimerTask;

import kr.co.ralrarix.app.intro.IntroActivity;
import kr.co.ralrarix.app.login.LoginActivity;
import kr.co.ralrarix.app.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The intro: auto-login, the version check's update dialog. Its push routes are in PushTest. */
public class IntroTest extends ServerTestCase {

	/** Starts the intro with that intent and runs it through its version check and GCM token. */
	static IntroActivity intro(Intent intent) {
		return await(Robolectric.buildActivity(IntroActivity.class, intent).setup().get());
	}

	/** Waits for the version check in the background, then runs the token and login steps it starts. */
	static IntroActivity await(IntroActivity intro) {
		// Runs at most 300 rounds, each moving the main looper 2 seconds ahead so delayed posts
		// fire; the loop stops as soon as a screen has been started or any alert dialog exists.
		for (int i = 0; i < 300 && shadowOf(intro).peekNextStartedActivity() == null
				&& ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			idle();
		}
		return intro;
	}

	static Intent launch() {
		return new Intent(RuntimeEnvironment.getApplication(), IntroActivity.class);
	}

	/** Stores the account and the auto-login switch as the login popup's box does. */
	static SharedPreferences autoLogin(String pw) {
		SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		spf.edit().putString("ralrarix_id", "engineer1").putString("ralrarix_pw", pw)
				.putBoolean("ralrarix_auto_login", true).commit();
		return spf;
	}

	@Test
	public void autoLoginReachesReservedList() {
		autoLogin("pass1234");
		next(intro(launch()), MainActivity.class);
		// The first login request must carry an en_gcmId with the expected prefix, which shows the
		// token step ran before the login.
		assertTrue(server.requests("Member/Login.asp").get(0).get("en_gcmId").startsWith("stand-in-"));
	}

	@Test
	public void refusedAutoLoginTurnsItOffAndShowsLoginPopup() {
		SharedPreferences spf = autoLogin("wrong");
		next(intro(launch()), LoginActivity.class);
		assertEquals("아이디 또는 비밀번호가 맞지 않습니다.", ShadowToast.getTextOfLatestToast());
		// The default is true, so only a stored false passes.
		assertFalse(spf.getBoolean("ralrarix_auto_login", true));
	}

	@Test
	public void slowVersionCheckDoesNotHoldTheIntro() throws Exception {
		// The timer closes this socket after 3000 ms, so a version check routed to it can't finish
		// sooner; even so, the intro's setup must return within 2_000_000_000 ns, which is 2
		// seconds.
		final ServerSocket silent = silentProxy();
		new Timer(true).schedule(new TimerTask() {
			@Override
			public void run() {
				try {
					silent.close();
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		}, 3000);
		long start = System.nanoTime();
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, launch()).setup().get();
		assertTrue(System.nanoTime() - start < 2_000_000_000L);
		// Closing it here ends the wait early; the timer's later close does nothing, because
		// closing a closed ServerSocket has no effect.
		silent.close();
		next(await(intro), LoginActivity.class);
	}

	@Test
	public void failedVersionCheckOpensTheLoginPopupOnce() throws Exception {
		GCMRegistrar.register(RuntimeEnvironment.getApplication());
		// Closed at once, so the version check fails instead of waiting.
		silentProxy().close();
		IntroActivity intro = intro(launch());
		assertEquals(LoginActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
		// A second started screen would mean the popup was opened twice.
		assertNull(shadowOf(intro).getNextStartedActivity());
	}

	@Test
	public void otherVersionShowsUpdateDialogThatOpensTheStore() {
		// A store version other than the app's own makes the intro show the update dialog.
		server.setVersion("1.1");
		IntroActivity intro = intro(launch());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("새로운 버전이 있습니다. \n 업데이트 하시겠습니까?", shadowOf(dialog).getMessage());
		// The negative button is the one that opens the store.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals("market://details?id=kr.co.ralrarix.app", shadowOf(intro).getNextStartedActivity().getDataString());
		assertTrue(intro.isFinishing());
		// Nothing else is started after the store page.
		assertNull(shadowOf(intro).getNextStartedActivity());
	}
}
