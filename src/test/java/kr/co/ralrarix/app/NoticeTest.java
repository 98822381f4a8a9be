/*
 * Follows notices from the More screen's list into the detail and back, and from a notice push
 * that arrives before login. The reserved list's counter counts notices not yet opened, so opening
 * one lowers it from 2 to 1 and hides that row's new marker. On the push path, the login screen
 * receives the notice's extras, and after login the detail opens directly. Backing out of that
 * detail lands on the reserved list.
 */
package kr.co.ralrarix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import kr.co.ralrarix.app.login.LoginActivity;
import kr.co.ralrarix.app.main.MainActivity;
import kr.co.ralrarix.app.more.MoreActivity;
import kr.co.ralrarix.app.notice.DetailNoticeActivity;
import kr.co.ralrarix.app.notice.NoticeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class NoticeTest extends ServerTestCase {

	@Test
	public void listOpensNoticeWhichStopsCountingAsMissed() {
		MainActivity main = login();
		assertEquals("2", text(main, R.id.tv_cnt));
		main.findViewById(R.id.btnMore).performClick();
		MoreActivity more = next(main, MoreActivity.class);
		more.findViewById(R.id.btnNotice).performClick();
		NoticeActivity notice = next(more, NoticeActivity.class);

		ListView listView = notice.findViewById(R.id.listView);
		assertEquals(2, listView.getCount());
		// Rows come from the adapter, so calling it again after the detail closes rebuilds row 0
		// with its current state.
		View row = listView.getAdapter().getView(0, null, listView);
		assertEquals("5월 정기점검 일정 안내", ((TextView) row.findViewById(R.id.textTitle)).getText().toString());
		assertEquals("2025-04-30 09:00:00", ((TextView) row.findViewById(R.id.textDate)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.textNew).getVisibility());

		// Opening the row marks that notice read. Its new marker must be gone when the row is
		// rebuilt after the detail closes.
		listView.performItemClick(row, 0, 0);
		DetailNoticeActivity detail = next(notice, DetailNoticeActivity.class);
		assertEquals("5월 정기점검 일정 안내", text(detail, R.id.textTitle));
		assertTrue(text(detail, R.id.textContent).startsWith("5월 정기점검은 6일부터"));
		detail.findViewById(R.id.btnBack).performClick();
		assertTrue(detail.isFinishing());
		row = listView.getAdapter().getView(0, null, listView);
		assertEquals(View.GONE, row.findViewById(R.id.textNew).getVisibility());

		// A fresh reserved list reloads the counter, which is now 1.
		more.findViewById(R.id.btnReserv).performClick();
		assertEquals("1", text(next(more, MainActivity.class), R.id.tv_cnt));
	}

	@Test
	public void noticePushShowsNoticeAfterLoginAndBackGoesToReservedList() {
		// act noti selects the notice route, and the nt_ extras carry the notice that the detail
		// must show after login.
		Intent push = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
				.putExtra("activity", "intro").putExtra("act", "noti").putExtra("nt_idx", "2")
				.putExtra("nt_title", "RX-700 펌웨어 1.4.2 배포").putExtra("nt_content", "1.4.2로 업데이트")
				.putExtra("nt_registdate", "2025-04-10 18:00:00");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, push).setup().get();
		((EditText) login.findViewById(R.id.editId)).setText("engineer1");
		((EditText) login.findViewById(R.id.editPw)).setText("pass1234");
		login.findViewById(R.id.btnLogin).performClick();

		DetailNoticeActivity detail = next(login, DetailNoticeActivity.class);
		assertEquals("RX-700 펌웨어 1.4.2 배포", text(detail, R.id.textTitle));
		assertEquals("2025-04-10 18:00:00", text(detail, R.id.textDate));
		// Back from a detail opened by push does not only close it. It also starts the reserved
		// list, whose counter shows 1 now that this notice has been opened.
		detail.onBackPressed();
		assertTrue(detail.isFinishing());
		assertEquals("1", text(next(detail, MainActivity.class), R.id.tv_cnt));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
