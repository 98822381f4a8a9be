/*
 * Drives the manual screens from a logged-in session. manuals() walks from login through the More
 * screen's manual button, and each test then reads the list through its adapter, types into the
 * search field or scrolls. It checks both the rows shown and the requests the server recorded. The
 * screen sends one unfiltered list request when it opens, so a test's own searches appear from the
 * second recorded request on.
 */
package kr.co.ralrarix.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import kr.co.ralrarix.app.main.MainActivity;
import kr.co.ralrarix.app.menual.MenualActivity;
import kr.co.ralrarix.app.menual.MenualWeb;
import kr.co.ralrarix.app.more.MoreActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The manuals (MenualActivity, MenualWeb), reached from More after login. */
public class ManualTest extends ServerTestCase {

	/**
	 * Each hop goes through next(), which fails unless the tapped button started exactly the
	 * expected screen, so broken navigation fails here rather than in the test body.
	 */
	private MenualActivity manuals() {
		MainActivity main = login();
		main.findViewById(R.id.btnMore).performClick();
		MoreActivity more = next(main, MoreActivity.class);
		more.findViewById(R.id.btnSam).performClick();
		return next(more, MenualActivity.class);
	}

	private static String name(ListView list, int position) {
		// Builds a fresh row view through the adapter, so a row can be read by position without
		// laying out the list.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.textMaker)).getText().toString();
	}

	private static ListView search(MenualActivity manual, String text) {
		((EditText) manual.findViewById(R.id.editSam)).setText(text);
		manual.findViewById(R.id.btnSearch).performClick();
		// No idle() follows the click, so the count a caller reads right after is whatever the
		// click itself left in the list.
		return manual.findViewById(R.id.listView);
	}

	@Test
	public void listOpensTheManualPage() {
		MenualActivity manual = manuals();
		ListView list = manual.findViewById(R.id.listView);
		assertEquals(2, list.getCount());
		assertEquals("RB-60 보조배터리 설치 매뉴얼", name(list, 1));
		// Position 1 picks the second row. The web screen must then show that row's title and load
		// the page URL carrying the engineer index and that manual's index.
		list.performItemClick(null, 1, 1);
		MenualWeb web = next(manual, MenualWeb.class);
		assertEquals("RB-60 보조배터리 설치 매뉴얼", ((TextView) web.findViewById(R.id.textTradeName)).getText().toString());
		assertEquals("http://manual-server.example/Manual/goods_manual.asp?en_idx=1&pm_idx=2",
				shadowOf((WebView) web.findViewById(R.id.imgWeb)).getLastLoadedUrl());
	}

	@Test
	public void titleSearchListsTheMatches() {
		ListView list = search(manuals(), "RB-60");
		assertEquals(1, list.getCount());
		assertEquals("RB-60 보조배터리 설치 매뉴얼", name(list, 0));
		// get(1) is the search. get(0) is the unfiltered load made when the screen opened.
		assertEquals("RB-60", server.requests("Manual/GoodsManual_List.asp").get(1).get("pm_name"));
	}

	@Test
	public void scrollLoadsTheNextPage() {
		// Twenty added manuals plus the data file's two make 22, so the first page fills at 20
		// rows and a second page holds the remaining 2.
		for (int i = 0; i < 20; i++) server.addManual("추가 매뉴얼 " + i);
		ListView list = manuals().findViewById(R.id.listView);
		assertEquals(20, list.getCount());
		// Selecting the last row and then measuring and laying out the list at 480 by 300 is what
		// lets the list report that its end is visible. Only after that layout does the count rise
		// from 20 to 22.
		list.setSelection(19);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 300);
		assertEquals(22, list.getCount());
		assertEquals("2", server.requests("Manual/GoodsManual_List.asp").get(1).get("pm_page"));
	}

	@Test
	public void titleButtonOpensTheSearchPicker() {
		manuals().findViewById(R.id.btnTitle).performClick();
		// The search-field picker offers a single option, the title.
		assertArrayEquals(new CharSequence[] {"제목"}, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
	}

	@Test
	public void searchRefusesEmptyAndShowsNoMatch() {
		MenualActivity manual = manuals();
		// A single space counts as empty. The toast appears and the request count stays at 1, the
		// screen's initial load, so nothing was sent.
		search(manual, " ");
		assertEquals("검색하실 내용을 입력해주세요.", ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.requests("Manual/GoodsManual_List.asp").size());
		ListView list = search(manual, "없는 제품");
		assertEquals("검색된 매뉴얼이 없습니다.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, list.getCount());
	}

	@Test
	public void searchAfterAFailedCallIsSent() throws Exception {
		MenualActivity manual = manuals();
		// Closing the silent socket leaves the proxy port refusing connections, so this search
		// fails. Pointing the app back at the server then shows that the screen still sends the
		// next search after a failure.
		silentProxy().close();
		search(manual, "RB-60");
		server.useAsProxy();
		assertEquals(1, search(manual, "RB-60").getCount());
	}
}
