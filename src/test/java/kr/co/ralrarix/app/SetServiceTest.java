/*
 * Fills in and sends the two completion forms for in-progress orders: the install form reached
 * from IngDetail and the inspection form reached from IngDetail2. order() logs in and opens a
 * detail, whose OK tap asks for the form. photo() picks a picture through ImageDialog, using
 * content registered per slot. sign() draws a stroke on the signature pad, and send() taps OK and
 * idles while the form's clickable field is true. Each case then checks the recorded insert
 * request and the files the server kept for the order, and checks that returning the form's result
 * also closes the detail.
 */
package kr.co.ralrarix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import kr.co.ralrarix.app.ing.IngActivity;
import kr.co.ralrarix.app.ing.IngDetail;
import kr.co.ralrarix.app.ing.IngDetail2;
import kr.co.ralrarix.app.main.MainActivity;
import kr.co.ralrarix.app.setservice.ImageDialog;
import kr.co.ralrarix.app.setservice.SetServiceActivity;
import kr.co.ralrarix.app.setservice.SetServiceActivity2;
import kr.co.ralrarix.app.util.BaseActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

/** The completion forms: photos through ImageDialog, the signature, the upload, the order screen closing. */
public class SetServiceTest extends ServerTestCase {
	/**
	 * One box from each of the inspection form's seven check groups. The firmware and SD card
	 * groups are set to their second and third choices, so the request carries 2 and 3 for them.
	 */
	private static final int[] CHECKS = { R.id.chekebox_powerState_1, R.id.chekebox_recordState_1,
			R.id.chekebox_firmwareState_2, R.id.chekebox_lcdState_1, R.id.chekebox_wifiState_1,
			R.id.chekebox_sdcardState_3, R.id.chekebox_cableState_1 };

	/** Logs in, opens the in-progress order at that row (0: 1005 정기점검, 1: 1004 장착) and taps 작업진행. */
	private Activity order(int row, Class<? extends Activity> detail) {
		MainActivity main = login();
		main.findViewById(R.id.btnIng).performClick();
		IngActivity ing = next(main, IngActivity.class);
		shadowOf((ListView) ing.findViewById(R.id.listView)).performItemClick(row);
		Activity screen = next(ing, detail);
		// The detail's OK tap starts the form, and the caller then takes it with next().
		screen.findViewById(R.id.btnOk).performClick();
		return screen;
	}

	/** Taps the photo slot and picks a gallery picture in ImageDialog. */
	private static void photo(Activity form, int slot) {
		form.findViewById(slot).performClick();
		ImageDialog dialog = next(form, ImageDialog.class);
		dialog.findViewById(R.id.btnAlbum).performClick();
		// The URI and bytes are tied to the slot id, so each upload can be told apart: pic2 must
		// hold "jpg" followed by the second slot's id.
		Uri uri = Uri.parse("content://media/external/images/media/" + slot);
		shadowOf(dialog.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(("jpg" + slot).getBytes()));
		// Returns the picker result as the gallery would. The dialog must finish once it has
		// handed the picture on.
		shadowOf(dialog).receiveResult(shadowOf(dialog).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(uri));
		assertTrue(dialog.isFinishing());
	}

	private static void sign(Activity form) {
		View pad = form.findViewById(R.id.frm_sign);
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
			// Action codes 0, 2 and 1 give x positions 10, 70 and 40, so the stroke has three
			// distinct points.
			pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10 + 30 * action, 20, 0));
		}
	}

	/** Taps 완료 and waits while an upload runs; returns the toast. */
	private static String send(BaseActivity form) {
		form.findViewById(R.id.btnOk).performClick();
		// Makes at most 100 idle() rounds, about 20 seconds.
		for (int i = 0; i < 100 && form.clickable; i++) idle();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Closes the order screen as Android would, with the form's result. */
	private static void back(Activity detail, Activity form) {
		// Gives the detail the form's result code, using the form's own intent as the request.
		shadowOf(detail).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), null);
		assertTrue(detail.isFinishing());
	}

	@Test
	public void installIsCompletedWithPhotosSignatureAndVoiceMemo() throws Exception {
		Activity detail = order(1, IngDetail.class);
		SetServiceActivity form = next(detail, SetServiceActivity.class);
		((EditText) form.findViewById(R.id.edit_serial)).setText("RX7-0001");
		// GPS option Y must reach the request as or_option_gps.
		form.findViewById(R.id.chekebox_gps_y).performClick();
		photo(form, R.id.btn_photo_01);
		photo(form, R.id.btn_photo_02);
		photo(form, R.id.btn_photo_03);
		sign(form);
		// A voice memo: record, stop; the file the device's recorder writes is named to the second.
		SimpleDateFormat stamp = new SimpleDateFormat("yyyyMMdd_HHmmss");
		// The recorder's file name is stamped to the second, and the start tap may cross a second
		// boundary. A file is therefore written under both stamps taken around it, so the name the
		// form looks for exists either way.
		String before = stamp.format(new Date());
		form.findViewById(R.id.btnRecord).performClick();
		String after = stamp.format(new Date());
		form.findViewById(R.id.btnRecord).performClick();
		for (String second : new String[] { before, after }) {
			// The files are written after stop and before sending, so the upload finds content.
			Files.write(new File(Environment.getExternalStorageDirectory(), "ralrarix/Recording-" + second + ".3gpp").toPath(), "voice".getBytes());
		}
		assertEquals("완료 되었습니다.", send(form));

		Map<String, String> sent = server.requests("Order/OrderSetup_Insert.asp").get(0);
		assertEquals("1004", sent.get("or_idx"));
		assertEquals("RX7-0001", sent.get("or_serialnumber"));
		assertEquals("Y", sent.get("or_option_gps"));
		Map<String, byte[]> files = server.files("1004");
		// Three picked photos and the record, plus pic6, which appears without a sixth photo slot
		// being tapped.
		assertEquals("[pic1, pic2, pic3, pic6, record]", files.keySet().toString());
		assertEquals("voice", new String(files.get("record")));
		assertEquals("jpg" + R.id.btn_photo_02, new String(files.get("pic2")));
		back(detail, form);
	}

	/** A device's recorder that has no data yet when it is stopped. */
	@Implements(MediaRecorder.class)
	public static class EmptyRecorder extends ShadowMediaRecorder {
		@Implementation
		protected void stop() {
			// Throwing from stop stands for a recorder with no data. The form must still send,
			// only without a record file.
			throw new RuntimeException("stop failed.");
		}
	}

	@Test
	@Config(shadows = EmptyRecorder.class)
	public void voiceMemoStoppedAtOnceIsLeftOut() {
		Activity detail = order(1, IngDetail.class);
		SetServiceActivity form = next(detail, SetServiceActivity.class);
		photo(form, R.id.btn_photo_01);
		photo(form, R.id.btn_photo_02);
		photo(form, R.id.btn_photo_03);
		sign(form);
		// Start and stop at once. With EmptyRecorder the stop throws and no memo reaches the
		// upload.
		form.findViewById(R.id.btnRecord).performClick();
		form.findViewById(R.id.btnRecord).performClick();
		assertEquals("완료 되었습니다.", send(form));
		assertEquals("[pic1, pic2, pic3, pic6]", server.files("1004").keySet().toString());
	}

	@Test
	public void installFormRefusesTwoPhotosAndANewFormStartsUnsigned() {
		Activity detail = order(1, IngDetail.class);
		SetServiceActivity form = next(detail, SetServiceActivity.class);
		photo(form, R.id.btn_photo_01);
		photo(form, R.id.btn_photo_02);
		sign(form);
		// Two photos are refused even though the form is signed.
		assertEquals("사진 3장 이상 등록 해주세요.", send(form));

		// Backing out and reopening yields a new form whose pad is empty, so three photos now fail
		// on the missing signature.
		form.findViewById(R.id.btn_back).performClick();
		detail.findViewById(R.id.btnOk).performClick();
		form = next(detail, SetServiceActivity.class);
		photo(form, R.id.btn_photo_01);
		photo(form, R.id.btn_photo_02);
		photo(form, R.id.btn_photo_04);
		assertEquals("고객 서명 부탁드립니다.", send(form));
		// Neither refused send reached the server.
		assertTrue(server.requests("Order/OrderSetup_Insert.asp").isEmpty());
	}

	@Test
	public void inspectionIsCompletedWithChecksRatingMemoAndFivePhotos() {
		Activity detail = order(0, IngDetail2.class);
		SetServiceActivity2 form = next(detail, SetServiceActivity2.class);
		for (int check : CHECKS) form.findViewById(check).performClick();
		form.findViewById(R.id.chekebox_serviceRate_4).performClick();
		((EditText) form.findViewById(R.id.edit_etc_01)).setText("펌웨어 업데이트");
		// Five photos stored under their slot numbers 1, 2, 3, 6 and 10, with pic11 added beyond
		// them.
		for (int slot : new int[] { R.id.btn_photo_01, R.id.btn_photo_02, R.id.btn_photo_03, R.id.btn_photo_06, R.id.btn_photo_10 }) {
			photo(form, slot);
		}
		sign(form);
		assertEquals("완료 되었습니다.", send(form));

		Map<String, String> sent = server.requests("Order/OrderSetup_Insert2.asp").get(0);
		assertEquals("1005", sent.get("or_idx"));
		assertEquals("2", sent.get("or_pro_check3"));
		assertEquals("3", sent.get("or_sdcardState"));
		assertEquals("4", sent.get("or_servicerate"));
		assertEquals("펌웨어 업데이트", sent.get("or_car_memo"));
		assertEquals("[pic1, pic2, pic3, pic6, pic10, pic11]", server.files("1005").keySet().toString());
		back(detail, form);
	}

	@Test
	public void inspectionFormRefusesAMissingCheck() {
		SetServiceActivity2 form = next(order(0, IngDetail2.class), SetServiceActivity2.class);
		for (int check : CHECKS) form.findViewById(check).performClick();
		// Tapping the cable box again unchecks it, leaving one group empty, so the form refuses to
		// send.
		form.findViewById(R.id.chekebox_cableState_1).performClick();
		assertEquals("체크사항을 모두 체크해주세요.", send(form));
	}
}
