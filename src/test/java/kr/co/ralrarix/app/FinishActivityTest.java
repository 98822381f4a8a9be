/*
 * Opens the finished list from the logged-in main screen, checks its count, and then opens both
 * kinds of completed order it can show: row 0 opens FinishDetail and row 1 opens FinishDetail2.
 * Each detail screen is checked for its text, for its pictures and signature fetched in the
 * background, and for the check marks drawn from what the server stored. The three static helpers
 * read those views.
 */
package kr.co.ralrarix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import kr.co.ralrarix.app.finish.FinishActivity;
import kr.co.ralrarix.app.finish.FinishDetail;
import kr.co.ralrarix.app.finish.FinishDetail2;
import kr.co.ralrarix.app.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The finished list and the completed orders it opens with what their setup stored. */
public class FinishActivityTest extends ServerTestCase {

	@Test
	public void finishedListOpensStoredPicturesAndChecks() {
		MainActivity main = login();
		main.findViewById(R.id.btnFinish).performClick();
		FinishActivity list = next(main, FinishActivity.class);
		assertEquals("2", text(list, R.id.textFinish));
		list.findViewById(R.id.btnFinish).performClick();
		// Tapping the list screen's own finish button starts no further screen.
		assertNull(shadowOf(list).getNextStartedActivity());

		ListView rows = list.findViewById(R.id.listView);
		rows.performItemClick(null, 0, 0); // 1006 장착, the later order date
		// Built by hand from the started intent, so the check below sees the screen before its
		// pictures arrive.
		FinishDetail done = Robolectric.buildActivity(FinishDetail.class, shadowOf(list).getNextStartedActivity()).setup().get();
		assertNull(((ImageView) done.findViewById(R.id.imgSearch2)).getDrawable()); // not loaded on the UI thread
		// The signature is set as a background drawable, so waiting until the background is a
		// BitmapDrawable waits for that load.
		idleUntil(() -> done.findViewById(R.id.imgSign).getBackground() instanceof BitmapDrawable);
		assertEquals("2025-04-22 15:40:00", text(done, R.id.textBookingDate));
		assertEquals("RX7-2504-00123", text(done, R.id.textSirial));
		assertNotNull(picture(done, R.id.imgSearch2));
		// picture casts without a null check, so a null here still means a BitmapDrawable was set;
		// a view with no drawable would throw instead.
		assertNull(picture(done, R.id.imgSearch3));
		assertNotNull(((BitmapDrawable) done.findViewById(R.id.imgSign).getBackground()).getBitmap());
		assertEquals(R.drawable.btn_check_on, check(done, R.id.imgSam0));
		assertEquals(R.drawable.btn_check_off, check(done, R.id.imgSam3));
		assertEquals(R.drawable.btn_check_on, check(done, R.id.imgOption3_Y));

		rows.performItemClick(null, 1, 1); // 1007 정기점검
		FinishDetail2 done2 = next(list, FinishDetail2.class);
		idleUntil(() -> done2.findViewById(R.id.imgSign).getBackground() instanceof BitmapDrawable);
		assertEquals("2025-04-21 11:25:00", text(done2, R.id.textBookingDate));
		assertNotNull(picture(done2, R.id.imgSearch1));
		assertEquals(R.drawable.btn_check_on, check(done2, R.id.chekebox_firmwareState_2));
		assertEquals(R.drawable.btn_check_off, check(done2, R.id.chekebox_firmwareState_1));
		assertEquals(R.drawable.btn_check_on, check(done2, R.id.chekebox_serviceRate_5));
		assertEquals("SD카드 교체 권장 안내", text(done2, R.id.edit_etc_02));
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static Bitmap picture(Activity screen, int id) {
		return ((BitmapDrawable) ((ImageView) screen.findViewById(id)).getDrawable()).getBitmap();
	}

	private static int check(Activity screen, int id) {
		// getCreatedFromResId gives the drawable resource the background was inflated from, which
		// tells the on and off check marks apart.
		return shadowOf(screen.findViewById(id).getBackground()).getCreatedFromResId();
	}
}
