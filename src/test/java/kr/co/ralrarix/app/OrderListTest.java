/*
 * Checks the reserved and in-progress order lists, which share one layout: the four counters, the
 * rows, the sort tabs, paging on scroll, and what an empty list or a lost session does. Both
 * screens use the same view ids, so text(), counters(), list() and row() serve either screen.
 * lastListRequest() reads the newest order-list call the server recorded. ing() opens the
 * in-progress screen from a reserved list already shown, so every test starts from login().
 */
package kr.co.ralrarix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.ralrarix.app.ing.IngActivity;
import kr.co.ralrarix.app.ing.IngDetail;
import kr.co.ralrarix.app.ing.IngDetail2;
import kr.co.ralrarix.app.intro.IntroActivity;
import kr.co.ralrarix.app.main.MainActivity;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The reserved list (MainActivity) and the in-progress list (IngActivity). */
public class OrderListTest extends ServerTestCase {

	private static String text(Activity screen, int id) {
		return text(screen.findViewById(android.R.id.content), id);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static String counters(Activity screen) {
		// Joins the four counters in the order reserved, in progress, finished, cancelled. The
		// data file's counts therefore read as the single string 3222.
		return text(screen, R.id.textReserv) + text(screen, R.id.textIng) + text(screen, R.id.textFinish) + text(screen, R.id.textCancel);
	}

	private static ListView list(Activity screen) {
		return (ListView) screen.findViewById(R.id.listView);
	}

	private static String row(Activity screen, int position) {
		return text(list(screen).getAdapter().getView(position, null, list(screen)), R.id.textBookingNum);
	}

	private Map<String, String> lastListRequest() {
		List<Map<String, String>> sent = server.requests("Order/Order_List.asp");
		// The last entry is the newest call, which after a tab tap is the request that tab sent.
		return sent.get(sent.size() - 1);
	}

	private static IngActivity ing(MainActivity main) {
		main.findViewById(R.id.btnIng).performClick();
		return next(main, IngActivity.class);
	}

	@Test
	public void listsShowRowsAndCountersAndIngOpensItsDetail() {
		MainActivity main = login();
		// Both screens show the same counters across all states, while each list holds only its
		// own rows: 3 reserved and 2 in progress.
		assertEquals("3222", counters(main));
		assertEquals(3, list(main).getCount());
		assertEquals("R20250504-1003/윤서진/르노코리아", row(main, 0));

		IngActivity ing = ing(main);
		assertEquals("3222", counters(ing));
		assertEquals(2, list(ing).getCount());
		assertEquals("R20250425-1005/임재원/기아", row(ing, 0));
		// The two in-progress rows are of different kinds and open different detail screens: row 0
		// opens IngDetail2 and row 1 opens IngDetail.
		list(ing).performItemClick(null, 0, 0);
		next(ing, IngDetail2.class);
		list(ing).performItemClick(null, 1, 0);
		next(ing, IngDetail.class);
	}

	@Test
	public void eachSortTabSendsItsOrderAndStartsTheListAgain() {
		MainActivity main = login();
		int[] tabs = { R.id.btnDataOrder, R.id.btnAdressOrder, R.id.btnNameOrder, R.id.btnChanelOrder };
		String[] orders = { "or_registdate", "or_address1", "or_username", "or_orddate" };
		// Runs the same checks on both screens. Each tab must send its sort column, restart at
		// page 1 and keep the row count. The state sent names which list was asked for.
		for (Activity screen : new Activity[] { main, ing(main) }) {
			int rows = list(screen).getCount();
			for (int i = 0; i < tabs.length; i++) {
				screen.findViewById(tabs[i]).performClick();
				assertEquals(orders[i], lastListRequest().get("or_orderBY"));
				assertEquals("1", lastListRequest().get("or_page"));
				assertEquals(rows, list(screen).getCount());
			}
			assertEquals(screen == main ? "예약" : "진행", lastListRequest().get("or_state"));
		}
	}

	@Test
	public void aSortTapAfterAFailedCallIsSent() throws Exception {
		IngActivity ing = ing(login());
		// With the proxy port refusing, the tap fails with the network toast. After switching
		// back, the next tap must still send its request, so a failure leaves the tabs usable.
		silentProxy().close();
		ing.findViewById(R.id.btnNameOrder).performClick();
		assertEquals("통신이 원할하지 않습니다. 잠시후 다시 사용해주세요.", ShadowToast.getTextOfLatestToast());
		server.useAsProxy();
		ing.findViewById(R.id.btnAdressOrder).performClick();
		assertEquals("or_address1", lastListRequest().get("or_orderBY"));
	}

	@Test
	public void fullPageLoadsTheNextOnScroll() {
		// Adds 19 orders of each state, giving 3+19 = 22 reserved and 2+19 = 21 in progress. Each
		// first page holds 20 rows and the second page the rest.
		for (int i = 0; i < 19; i++) {
			server.addOrder(new HashMap<String, String>());
			server.addOrder(Collections.singletonMap("or_state", "진행"));
		}
		MainActivity main = login();
		scrollToEnd(main, 22);
		scrollToEnd(ing(main), 21);
	}

	private void scrollToEnd(Activity screen, int rows) {
		assertEquals(20, list(screen).getCount());
		// Selecting the last row asks for page 2, and idle() lets its rows post back.
		list(screen).setSelection(19);
		idle();
		// Only the newest request is read, so the in-progress check sees its own page-2 call, made
		// after the reserved list's.
		assertEquals("2", lastListRequest().get("or_page"));
		assertEquals(rows, list(screen).getCount());
	}

	@Test
	public void emptyListsShowTheCountersAndALostSessionReturnsToTheIntro() {
		MainActivity main = login();
		for (String idx : new String[] { "1001", "1002", "1003", "1004", "1005" }) {
			// Cancels all five reserved and in-progress orders through the screen's own API call.
			// The counters become 0, 0, 2 and 2+5 = 7.
			main.getServerAPI("Order/OrderCancel.asp",
					Arrays.asList(new BasicNameValuePair("en_idx", "1"), new BasicNameValuePair("or_idx", idx)), true);
		}
		// A tab tap reloads the list and counters, which the cancels alone do not refresh on
		// screen.
		main.findViewById(R.id.btnDataOrder).performClick();
		assertEquals("0027", counters(main));
		assertEquals(0, list(main).getCount());
		IngActivity ing = ing(main);
		assertEquals("0027", counters(ing));

		// Logging out on the server leaves both screens holding a dead session. The next list call
		// on each must toast, start the intro and finish the screen.
		main.getServerAPI("Member/Logout.asp", new ArrayList<BasicNameValuePair>(), true);
		for (Activity screen : new Activity[] { main, ing }) {
			screen.findViewById(R.id.btnNameOrder).performClick();
			assertEquals("세션이 만료되었습니다. 다시 로그인해 주세요.", ShadowToast.getTextOfLatestToast());
			assertEquals(IntroActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
			assertTrue(screen.isFinishing());
		}
	}
}
