/*
 * Logs in, opens one reserved order's MainDetail from the main list by its or_idx, and checks what
 * the screen's buttons do. The date pickers, work memo, messaging and calling, car search and
 * manuals, map, cancelling and starting work are each checked against the test server's stored
 * order or against the intent the screen starts. DeviceGeocoder replaces the geocoder's blocking
 * lookup for the whole class, so the map tests decide beforehand what an address resolves to.
 */
package kr.co.ralrarix.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import kr.co.ralrarix.app.ing.IngActivity;
import kr.co.ralrarix.app.main.CancelDialog;
import kr.co.ralrarix.app.main.MainActivity;
import kr.co.ralrarix.app.main.MainDetail;
import kr.co.ralrarix.app.main.MainItem;
import kr.co.ralrarix.app.map.MapActivity;
import kr.co.ralrarix.app.menual.MenualActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A reserved order (MainDetail), opened from the reserved list's row after login. */
@Config(shadows = MainDetailTest.DeviceGeocoder.class)
public class MainDetailTest extends ServerTestCase {

	/** The device's geocoder: Robolectric's ShadowGeocoder answers only the listener form. */
	@Implements(Geocoder.class)
	public static class DeviceGeocoder {
		/**
		 * Static and not reset between tests, so each map test sets found before it opens the
		 * order; the list starts empty.
		 */
		static List<Address> found = new ArrayList<>();
		/**
		 * The last name looked up, so a test can check which address was sent.
		 */
		static String asked;

		/**
		 * Replaces the two-argument lookup, the form GeoPointTask calls with a maximum of one.
		 */
		@Implementation
		protected List<Address> getFromLocationName(String name, int max) {
			asked = name;
			return found;
		}
	}

	private MainDetail open(String orIdx) {
		MainActivity main = login();
		ListView list = main.findViewById(R.id.listView);
		for (int i = 0; i < list.getCount(); i++) {
			// Every row with that or_idx is tapped, and next then receives the screen that was
			// started.
			if (((MainItem) list.getItemAtPosition(i)).getOr_idx().equals(orIdx)) list.performItemClick(null, i, i);
		}
		return next(main, MainDetail.class);
	}

	/** Taps a picker button and the item at that position of the list it opens; returns the items. */
	private static CharSequence[] pick(MainDetail detail, int button, int position) {
		detail.findViewById(button).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getListView().performItemClick(null, position, position);
		return shadowOf(dialog).getItems();
	}

	@Test
	public void datePickersSaveOnTheMinute() {
		MainDetail detail = open("1001");
		// categoryYear starts at last year, so position 2 is next year and years[1] is this year.
		CharSequence[] years = pick(detail, R.id.btn_year, 2);
		assertArrayEquals(detail.categoryYear, years);
		assertEquals(new SimpleDateFormat("yyyy", Locale.KOREA).format(detail.date), years[1]);
		// Positions count from 0: month position 11 is 12, day 24 is 25, hour 9 is 09 and minute
		// 30 is 30, which gives the date checked below.
		pick(detail, R.id.btn_month, 11);
		pick(detail, R.id.btn_day, 24);
		pick(detail, R.id.btn_hour, 9);
		// Picking the year, month, day and hour sends nothing; the save goes out only with the
		// minute.
		assertEquals(0, server.requests("order/OrderDate_Update.asp").size());
		pick(detail, R.id.btn_minute, 30);
		assertEquals(years[2] + "-12-25 09:30:00", server.order("1001").get("or_orddate"));
	}

	@Test
	public void orderWithoutDateGetsTheTimeOfOpening() {
		// Order 1002 has no date, so opening it stores the moment the screen's date was taken,
		// with the seconds at 00.
		MainDetail detail = open("1002");
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:00", Locale.KOREA).format(detail.date);
		assertEquals(now, server.order("1002").get("or_orddate"));
		// Characters 14 to 15 of yyyy-MM-dd HH:mm:00 are the minutes.
		assertEquals(now.substring(14, 16), ((Button) detail.findViewById(R.id.btn_minute)).getText().toString());
	}

	@Test
	public void workMemoIsAppended() {
		// addOrder returns the new record, and or_idx is read from it.
		String idx = server.addOrder(Collections.singletonMap("or_workmemo", "배선 확인")).get("or_idx");
		MainDetail detail = open(idx);
		((EditText) detail.findViewById(R.id.editMemo)).setText("퓨즈 교체");
		detail.findViewById(R.id.btnMemo).performClick();
		// The new memo follows the stored one after a newline, both on the server and on screen.
		assertEquals("배선 확인\n퓨즈 교체", server.order(idx).get("or_workmemo"));
		assertEquals("배선 확인\n퓨즈 교체", ((TextView) detail.findViewById(R.id.textMemo)).getText().toString());
	}

	@Test
	public void smsAndCallGoToTheCustomer() {
		MainDetail detail = open("1001");
		detail.findViewById(R.id.btnSms).performClick();
		Intent sms = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// Both intents carry the customer's phone number from the order, with the smsto: and tel:
		// schemes.
		assertEquals("smsto:010-2345-6789", sms.getDataString());
		detail.findViewById(R.id.btnCall).performClick();
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:010-2345-6789", call.getDataString());
	}

	@Test
	public void carSearchAndManualsOpenTheirScreens() {
		MainDetail detail = open("1001");
		detail.findViewById(R.id.btnModel).performClick();
		Intent search = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_WEB_SEARCH, search.getAction());
		// The query is the maker and the model joined by a space.
		assertEquals("현대 그랜저 IG", search.getStringExtra("query"));
		detail.findViewById(R.id.btnTradeName).performClick();
		assertEquals(MenualActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

		// An order with only a maker searches for the maker alone, with no trailing space.
		detail = open(server.addOrder(Collections.singletonMap("or_carmaker", "쌍용")).get("or_idx"));
		detail.findViewById(R.id.btnModel).performClick();
		assertEquals("쌍용", shadowOf(detail).getNextStartedActivity().getStringExtra("query"));
	}

	@Test
	public void mapShowsTheGeocodedPoint() {
		Address address = new Address(Locale.KOREA);
		address.setLatitude(37.5);
		address.setLongitude(127.03);
		// Set before opening, so the lookup finds it when the map button runs the task.
		DeviceGeocoder.found = Collections.singletonList(address);
		MainDetail detail = open("1001");
		detail.findViewById(R.id.btnMap).performClick();
		// idle lets GeoPointTask finish and start MapActivity.
		idle();
		// The order's address goes to the geocoder unchanged.
		assertEquals("서울특별시 강남구 테헤란로 152 강남파이낸스센터 지하2층 주차장", DeviceGeocoder.asked);
		MapActivity map = next(detail, MapActivity.class);
		// In these tests the map fragment's view is a TextView that describes the camera and the
		// markers; the marker's title joins latitude and longitude with //.
		String shown = ((TextView) map.getSupportFragmentManager().findFragmentById(R.id.gmap).getView()).getText().toString();
		assertTrue(shown, shown.contains("camera: 37.5, 127.03 zoom 14.0"));
		assertTrue(shown, shown.contains("marker: 37.5//127.03 at 37.5, 127.03"));
	}

	@Test
	public void cancelClosesTheOrder() {
		MainDetail detail = open("1001");
		detail.findViewById(R.id.btnCancel).performClick();
		CancelDialog dialog = next(detail, CancelDialog.class);
		dialog.findViewById(R.id.btnOk).performClick();
		assertEquals("취소", server.order("1001").get("or_state"));
		assertTrue(dialog.isFinishing());
		// The dialog's result is fed back to the detail screen by hand, and the detail screen then
		// closes as well.
		shadowOf(detail).receiveResult(dialog.getIntent(), shadowOf(dialog).getResultCode(), null);
		assertTrue(detail.isFinishing());
	}

	@Test
	public void startWorkMovesTheOrderToInProgress() {
		MainDetail detail = open("1001");
		detail.findViewById(R.id.btnIng).performClick();
		assertEquals("진행", server.order("1001").get("or_state"));
		next(detail, IngActivity.class);
		// Starting work opens IngActivity and closes the detail screen.
		assertTrue(detail.isFinishing());
	}

	@Test
	public void emptyMemoAndUnknownAddressAreRefused() {
		// An empty list makes GeoPointTask return null, so the not-found toast shows and no map
		// opens.
		DeviceGeocoder.found = new ArrayList<>();
		MainDetail detail = open("1001");
		detail.findViewById(R.id.btnMemo).performClick();
		assertEquals("메모를 입력 해주세요.", ShadowToast.getTextOfLatestToast());
		// An empty memo is refused before any request is sent.
		assertEquals(0, server.requests("Order/WorkMemo_Insert.asp").size());
		detail.findViewById(R.id.btnMap).performClick();
		idle();
		assertEquals("주소를 찾을 수 없습니다.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(detail).getNextStartedActivity());
	}
}
