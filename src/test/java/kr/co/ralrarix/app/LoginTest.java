/*
 * Builds the login popup directly with its activity extra set, types into its fields and taps its
 * buttons. Each tap is checked for the toast it leaves and for what the popup starts, stores or
 * closes. The activity extra decides what cancel does: from the intro, the app goes to the back
 * and its process is killed; from any other caller, only the popup closes.
 */
package kr.co.ralrarix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Process;
import android.widget.EditText;

import kr.co.ralrarix.app.login.LoginActivity;
import kr.co.ralrarix.app.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The login popup's rules and its cancel button (the login itself: ServerTestCase.login()). */
public class LoginTest extends ServerTestCase {

	private static LoginActivity popup(String activity) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("activity", activity);
		return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
	}

	private static void login(LoginActivity popup, String id, String pw, String toast) {
		((EditText) popup.findViewById(R.id.editId)).setText(id);
		((EditText) popup.findViewById(R.id.editPw)).setText(pw);
		popup.findViewById(R.id.btnLogin).performClick();
		// Every attempt must leave its own toast, and the helper fails the test at the first
		// mismatch.
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loginRefusesEmptyFieldsAndWrongPasswordAndStoresAutoLogin() {
		LoginActivity popup = popup("intro");
		login(popup, "", "pass1234", "아이디를 입력해주세요.");
		login(popup, "engineer1", "", "비밀번호를 입력해주세요.");
		login(popup, "engineer1", "wrong", "아이디 또는 비밀번호가 맞지 않습니다.");
		// Only the wrong-password attempt reached the server; the empty fields were stopped before
		// any request was sent.
		assertEquals(1, server.requests("Member/Login.asp").size());
		assertNull(shadowOf(popup).getNextStartedActivity());

		// Tapped before the successful login, so the switch and the account are stored along with
		// it.
		popup.findViewById(R.id.autoLogin).performClick();
		login(popup, "engineer1", "pass1234", "로그인 되었습니다.");
		next(popup, MainActivity.class);
		// spf is the field BaseActivity.onCreate sets to the default preferences, the same store
		// IntroTest's autoLogin writes.
		SharedPreferences spf = popup.spf;
		assertTrue(spf.getBoolean("ralrarix_auto_login", false));
		assertEquals("engineer1", spf.getString("ralrarix_id", ""));
		assertEquals("pass1234", spf.getString("ralrarix_pw", ""));
	}

	@Test
	public void cancelLeavesTheAppFromTheIntroAndClosesThePopupOtherwise() {
		LoginActivity popup = popup("intro");
		popup.findViewById(R.id.btnCancel).performClick();
		assertTrue(shadowOf(popup).isTaskMovedToBack());
		// ShadowProcess records the kill instead of ending the test run.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));

		popup = popup("more");
		popup.findViewById(R.id.btnCancel).performClick();
		assertTrue(popup.isFinishing());
		assertFalse(shadowOf(popup).isTaskMovedToBack());
	}
}
