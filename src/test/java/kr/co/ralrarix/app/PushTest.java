/*
 * Feeds GCM messages to GCMIntentService and follows the notifications it posts. push() builds the
 * service, hands it a receive intent and returns the notification posted under the given id. tap()
 * reads the intent saved in that notification's content intent and checks its target screen and
 * act route. After IntroTest.autoLogin, the tapped intent is started through IntroTest.intro, and
 * the test follows whatever screen the intro starts next. Order messages are built from the
 * server's own order fields, so the app handles the data the server holds.
 */
package kr.co.ralrarix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Collections;
import java.util.Map;

import kr.co.ralrarix.app.intro.IntroActivity;
import kr.co.ralrarix.app.main.MainActivity;
import kr.co.ralrarix.app.main.MainDetail;
import kr.co.ralrarix.app.message.PopMessage;
import kr.co.ralrarix.app.notice.DetailNoticeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** GCM pushes: their notifications, and the intro's routes when a notification is tapped. */
public class PushTest extends ServerTestCase {

	/** Hands the message to GCMIntentService as GCM does; returns the notification posted under id. */
	private static Notification push(Intent message, int id) {
		message.setAction("com.google.android.c2dm.intent.RECEIVE");
		// onHandleIntent is called directly, so the message is handled on the test thread before
		// the notification is read.
		Robolectric.buildIntentService(GCMIntentService.class, message).create().get().onHandleIntent(message);
		Context app = RuntimeEnvironment.getApplication();
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	private static Intent tap(Notification posted, Class<?> screen, String act) {
		// getSavedIntent reads what the pending intent would start without starting it.
		Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
		assertEquals(screen.getName(), tap.getComponent().getClassName());
		assertEquals(act, tap.getStringExtra("act"));
		return tap;
	}

	private static String text(Notification posted) {
		return posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	private Intent order(String orIdx, String engineer) {
		// The engineer id is set separately from the order fields, so a test can send an order
		// addressed to another engineer.
		Intent message = new Intent().putExtra("or_engeneeruserid", engineer);
		for (Map.Entry<String, String> field : server.order(orIdx).entrySet()) message.putExtra(field.getKey(), field.getValue());
		return message;
	}

	@Test
	public void noticePushOpensTheNoticeThroughTheIntro() {
		Notification posted = push(new Intent().putExtra("code", "notice").putExtra("nt_idx", "3")
				.putExtra("nt_title", "6월 교육").putExtra("nt_content", "내용").putExtra("nt_registdate", "2025-05-30 09:00:00"), 1);
		assertEquals("새 공지사항 등록되었습니다.", text(posted));
		IntroTest.autoLogin("pass1234");
		Intent notice = shadowOf(IntroTest.intro(tap(posted, IntroActivity.class, "noti"))).getNextStartedActivity();
		assertEquals(DetailNoticeActivity.class.getName(), notice.getComponent().getClassName());
		assertEquals("3", notice.getStringExtra("nt_idx"));
		assertEquals("6월 교육", notice.getStringExtra("nt_title"));
	}

	@Test
	public void orderPushOpensTheOrderThroughTheIntro() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Output printed while the order is handled is captured, so the test can check that the
		// order's phone number never appears in it. System.out is restored in finally even if
		// handling throws.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		Notification posted;
		try {
			posted = push(order("1002", "engineer1").putExtra("code", "order"), 1);
		} finally {
			System.setOut(out);
		}
		assertFalse(printed.toString("UTF-8").contains(server.order("1002").get("or_hp")));
		assertEquals("새로운 예약이 있습니다.", text(posted));
		IntroTest.autoLogin("pass1234");
		MainDetail detail = next(IntroTest.intro(tap(posted, IntroActivity.class, "GCM")), MainDetail.class);
		assertEquals("최수연", ((TextView) detail.findViewById(R.id.textName)).getText().toString());
		// Back from an order opened by push starts the reserved list.
		detail.onBackPressed();
		next(detail, MainActivity.class);
	}

	@Test
	public void aKilledServiceIsRestartedWithItsMessage() {
		GCMIntentService service = Robolectric.buildService(GCMIntentService.class).create().get();
		// With START_REDELIVER_INTENT, Android restarts a killed service with the same intent. The
		// call passes flags 0 and start id 1.
		assertEquals(Service.START_REDELIVER_INTENT, service.onStartCommand(new Intent(), 0, 1));
	}

	@Test
	public void latePushOfAnotherEngineerOpensTheList() {
		// The order names engineer2 while engineer1 logs in. The intro therefore opens the list
		// rather than the detail, and toasts the mismatch.
		Notification posted = push(order("1001", "engineer2").putExtra("code", "late"), 1);
		assertEquals("3일 이상 지연된 예약이 있습니다.", text(posted));
		IntroTest.autoLogin("pass1234");
		next(IntroTest.intro(tap(posted, IntroActivity.class, "GCM")), MainActivity.class);
		assertEquals("예약메시지에 기사 아이디가 다릅니다. 다시 로그인 해주세요.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void messagePushOpensTheIntroOrWithTheAppInFrontPopMessage() {
		// Notifications go out under ids 1, 2 and 3. The notice is tapped after two message pushes
		// to show it still keeps its own intent and index.
		Notification notice = push(new Intent().putExtra("code", "notice").putExtra("nt_idx", "3"), 1);
		Notification posted = push(new Intent().putExtra("code", "nomal").putExtra("message", "내일 9시 회의"), 2);
		assertEquals("내일 9시 회의", text(posted));
		push(new Intent().putExtra("code", "nomal").putExtra("message", "점심 장소 변경"), 3);
		assertEquals("3", tap(notice, IntroActivity.class, "noti").getStringExtra("nt_idx"));
		IntroTest.autoLogin("pass1234");
		IntroActivity intro = IntroTest.intro(tap(posted, IntroActivity.class, "message"));
		PopMessage message = next(intro, PopMessage.class);
		assertEquals("내일 9시 회의", ((TextView) message.findViewById(R.id.textMessage)).getText().toString());
		// After the popup, the intro also goes on to the reserved list.
		next(intro, MainActivity.class);

		// Making MainActivity the top of a running task puts the app in front. The next message's
		// notification then targets PopMessage directly, with the message as an extra.
		ActivityManager.RunningTaskInfo front = new ActivityManager.RunningTaskInfo();
		front.topActivity = new ComponentName(intro, MainActivity.class);
		shadowOf((ActivityManager) intro.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(front));
		posted = push(new Intent().putExtra("code", "nomal").putExtra("message", "퇴근 전 보고"), 4);
		assertEquals("퇴근 전 보고", tap(posted, PopMessage.class, "message").getStringExtra("message"));
	}
}
