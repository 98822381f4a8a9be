/*
 * Checks the More screen's buttons after login: logout, the auto-login switch, the password popup,
 * the version check and web search. Each test reaches More through more() and reads or writes the
 * screen's preferences through its spf field. Results are checked in those preferences, in the
 * server's recorded requests and accounts, in toasts, or in the intent the screen started last.
 * Only the version test waits with idleUntil, because its answer arrives after background work.
 */
package kr.co.ralrarix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import kr.co.ralrarix.app.intro.IntroActivity;
import kr.co.ralrarix.app.main.MainActivity;
import kr.co.ralrarix.app.more.MoreActivity;
import kr.co.ralrarix.app.more.PopPwSetting;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The More screen, reached from the reserved list's tab after login. */
public class MoreTest extends ServerTestCase {

	private MoreActivity more() {
		MainActivity main = login();
		main.findViewById(R.id.btnMore).performClick();
		return next(main, MoreActivity.class);
	}

	@Test
	public void logoutEndsTheSessionAndReturnsToIntro() {
		MoreActivity more = more();
		// Auto-login is switched on first so that logout can be seen to switch it off. Because the
		// later read defaults to true, the key must actually be written as false, not merely
		// removed.
		more.spf.edit().putBoolean("ralrarix_auto_login", true).commit();
		more.findViewById(R.id.btnLogout).performClick();
		assertEquals(1, server.requests("Member/Logout.asp").size());
		assertFalse(more.spf.getBoolean("ralrarix_auto_login", true));
		assertEquals(IntroActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void autoLoginSwitchStoresTheLogin() {
		MoreActivity more = more();
		SharedPreferences spf = more.spf;
		// The first tap turns the switch on and stores the logged-in engineer's id and password.
		// The second tap must turn the flag off again.
		more.findViewById(R.id.btnAuto).performClick();
		assertTrue(spf.getBoolean("ralrarix_auto_login", false));
		assertEquals("engineer1", spf.getString("ralrarix_id", ""));
		assertEquals("pass1234", spf.getString("ralrarix_pw", ""));
		more.findViewById(R.id.btnAuto).performClick();
		assertFalse(spf.getBoolean("ralrarix_auto_login", true));
	}

	/**
	 * Fills both fields and taps OK on the same popup, then returns it, so one popup can be tried
	 * several times in a row.
	 */
	private PopPwSetting typePassword(PopPwSetting pop, String pw, String repw) {
		((EditText) pop.findViewById(R.id.editPw)).setText(pw);
		((EditText) pop.findViewById(R.id.editRepw)).setText(repw);
		pop.findViewById(R.id.btnOk).performClick();
		return pop;
	}

	@Test
	public void passwordChangeIsWhatTheNextLoginChecks() {
		MoreActivity more = more();
		more.findViewById(R.id.btnPw).performClick();
		PopPwSetting pop = typePassword(next(more, PopPwSetting.class), "newpass1", "newpass1");
		// Success both changes the server's account and closes the popup.
		assertEquals("newpass1", server.account("engineer1").get("en_pwd"));
		assertTrue(pop.isFinishing());
		// Turning auto-login on after the change must store the new password, not the one typed at
		// login.
		more.findViewById(R.id.btnAuto).performClick();
		assertEquals("newpass1", more.spf.getString("ralrarix_pw", ""));
	}

	@Test
	public void passwordChangeRefusesEmptyAndMismatch() {
		MoreActivity more = more();
		more.findViewById(R.id.btnPw).performClick();
		PopPwSetting pop = next(more, PopPwSetting.class);
		// The three refusals are checked in turn, each by its own toast: both empty, repeat
		// missing, then a mismatch. None may reach the server, and the account keeps the data
		// file's password.
		typePassword(pop, "", "");
		assertEquals("새로운 비밀번호를 입력하세요.", ShadowToast.getTextOfLatestToast());
		typePassword(pop, "newpass1", "");
		assertEquals("새로운 비밀번호를 재입력해주세요.", ShadowToast.getTextOfLatestToast());
		typePassword(pop, "newpass1", "newpass2");
		assertEquals("서로 비밀번호가 일치 하지 않습니다. 확인해주세요.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, server.requests("Member/Pw_Edit.asp").size());
		assertEquals("pass1234", server.account("engineer1").get("en_pwd"));
	}

	@Test
	public void versionButtonComparesWithTheStore() {
		MoreActivity more = more();
		more.findViewById(R.id.btnVersion).performClick();
		// The first check matches the installed version, so only a toast appears. idleUntil waits
		// for it because the answer arrives after background work.
		idleUntil(() -> "최신 버전입니다.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("최신 버전입니다.", ShadowToast.getTextOfLatestToast());
		// A higher version on the server makes the check show a dialog instead. Its negative
		// button is the one that opens this package's store listing.
		server.setVersion("1.1");
		more.findViewById(R.id.btnVersion).performClick();
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		Intent store = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=kr.co.ralrarix.app", store.getDataString());
	}

	@Test
	public void searchOpensTheWebSearch() {
		MoreActivity more = more();
		more.findViewById(R.id.btnSearch).performClick();
		// Only the started intent's action is checked.
		assertEquals(Intent.ACTION_WEB_SEARCH, shadowOf(more).getNextStartedActivity().getAction());
	}
}
