/*
 * Opens each find screen from a login popup started as the intro would start it, fills the
 * screen's two fields, taps the confirm button and reads the toast that follows. A failed lookup
 * must leave the screen open for another try. A successful one shows the answer and finishes the
 * screen, and an empty field is refused with its own message.
 */
package kr.co.ralrarix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import kr.co.ralrarix.app.id.pw.find.IdFindActivity;
import kr.co.ralrarix.app.id.pw.find.PwFindActivity;
import kr.co.ralrarix.app.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Find id and find password, opened from the login popup's buttons. */
public class IdPwFindTest extends ServerTestCase {
	/**
	 * The toast both screens show when no member matches.
	 */
	private static final String NONE = "입력하신 정보와 일치하는 회원이 없습니다.";

	@Test
	public void findIdShowsTheIdAndClosesOnlyWhenFound() {
		IdFindActivity find = open(R.id.btnSearchId, IdFindActivity.class);
		// The phone number differs from the member's, so nothing matches.
		assertEquals(NONE, submit(find, R.id.editName, "김민수", "010-9999-9999"));
		assertFalse(find.isFinishing());
		assertEquals("아이디는 engineer1 입니다.", submit(find, R.id.editName, "김민수", "010-1234-5678"));
		assertTrue(find.isFinishing());
	}

	@Test
	public void findPasswordShowsTheAnswerAndClosesOnlyWhenFound() {
		PwFindActivity find = open(R.id.btnSearchPw, PwFindActivity.class);
		assertEquals(NONE, submit(find, R.id.editId, "engineer2", "010-1234-5678"));
		assertFalse(find.isFinishing());
		assertEquals("비밀번호는 pass1234 입니다.", submit(find, R.id.editId, "engineer1", "010-1234-5678"));
		assertTrue(find.isFinishing());
	}

	@Test
	public void emptyFieldsAreRefused() {
		assertEquals("이름을 입력하세요.", submit(open(R.id.btnSearchId, IdFindActivity.class), R.id.editName, "", "010-1234-5678"));
		assertEquals("휴대폰 번호를 입력하세요.", submit(open(R.id.btnSearchPw, PwFindActivity.class), R.id.editId, "engineer1", ""));
	}

	private static <T extends Activity> T open(int button, Class<T> screen) {
		// The activity extra set to intro opens the popup as the intro would.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("activity", "intro");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		login.findViewById(button).performClick();
		return next(login, screen);
	}

	/** Types the two fields, taps 확인 and returns the toast shown. */
	private static String submit(Activity find, int field, String value, String hp) {
		((EditText) find.findViewById(field)).setText(value);
		((EditText) find.findViewById(R.id.editHp)).setText(hp);
		find.findViewById(R.id.btnOk).performClick();
		// idle runs whatever the tap queued, so the toast read next is the one this tap produced;
		// a tap that shows no toast leaves the previous text.
		idle();
		return ShadowToast.getTextOfLatestToast();
	}
}
