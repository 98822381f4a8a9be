/*
 * Walks a cancellation from start to end against the test server. From the logged-in main list,
 * the newest reserved order is opened and cancelled through CancelDialog, and then the main
 * screen's cancel button opens the cancelled list. The first row of that list must open the order
 * just cancelled, and its booking date is checked against the server's own record.
 */
package kr.co.ralrarix.app;

import static kr.co.ralrarix.app.FinishActivityTest.text;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import kr.co.ralrarix.app.cancel.CancelActivity;
import kr.co.ralrarix.app.cancel.CancelDetail;
import kr.co.ralrarix.app.main.CancelDialog;
import kr.co.ralrarix.app.main.MainActivity;
import kr.co.ralrarix.app.main.MainDetail;

import org.junit.Test;

/** The cancelled list and the order it opens, here one cancelled through CancelDialog. */
public class CancelActivityTest extends ServerTestCase {

	@Test
	public void cancelledListOpensOrderCancelledThroughCancelDialog() {
		MainActivity main = login();
		((ListView) main.findViewById(R.id.listView)).performItemClick(null, 0, 0); // 1003, newest
		MainDetail order = next(main, MainDetail.class);
		order.findViewById(R.id.btnCancel).performClick();
		next(order, CancelDialog.class).findViewById(R.id.btnOk).performClick();
		idle();

		main.findViewById(R.id.btnCancel).performClick();
		CancelActivity list = next(main, CancelActivity.class);
		// Three counts this cancellation together with those already in the server's data.
		assertEquals("3", text(list, R.id.textCancel));
		((ListView) list.findViewById(R.id.listView)).performItemClick(null, 0, 0); // latest order date
		CancelDetail shown = next(list, CancelDetail.class);
		assertEquals("윤서진", text(shown, R.id.textName));
		assertEquals(server.order("1003").get("or_workdate"), text(shown, R.id.textBookingDate));
	}
}
