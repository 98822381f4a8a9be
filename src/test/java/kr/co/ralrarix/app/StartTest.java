/*
 * Walks the app's start-up under Robolectric with native graphics, so views really draw: it takes
 * the manifest's launch intent, checks that it names IntroActivity and hands it to
 * IntroTest.intro. It then moves on with next and login, which return the LoginActivity and
 * MainActivity reached. show lays out each activity's window at 480×800, saves it as a PNG and
 * returns its visible texts. The asserts check only that some visible text holds the expected
 * word.
 */
package kr.co.ralrarix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import kr.co.ralrarix.app.intro.IntroActivity;
import kr.co.ralrarix.app.login.LoginActivity;
import kr.co.ralrarix.app.main.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, as the README runs it: the launcher activity of the manifest, the intro through its
 * version check and GCM token, the login popup, and a login that reaches the reserved list.
 * Each screen reached is printed and drawn to target/start-*.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends ServerTestCase {

	@Test
	public void startReachesLoginPopupAndLoginReachesReservedList() throws Exception {
		// getLaunchIntentForPackage returns null when no activity of the package is declared as
		// launcher, and the next line then fails with a NullPointerException rather than an
		// assertion error.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("kr.co.ralrarix.app");
		assertEquals(IntroActivity.class.getName(), launch.getComponent().getClassName());
		IntroActivity intro = IntroTest.intro(launch);

		LoginActivity login = next(intro, LoginActivity.class);
		// show joins every visible text of the screen, so this passes when any one TextView,
		// Button labels included, holds the word.
		assertTrue(show(login, "login").contains("로그인"));

		MainActivity main = login();
		assertTrue(show(main, "reserved").contains("예약"));
	}

	/** Prints the screen's texts and writes its picture; returns the texts. */
	private static String show(Activity activity, String name) throws Exception {
		// The decor view gets no layout pass here by itself, so it is measured and laid out at
		// exactly 480×800 first; without that every view keeps size zero and the picture stays
		// blank.
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		// ARGB_8888 takes four bytes a pixel, so this bitmap holds 480 × 800 × 4 = 1,536,000
		// bytes.
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory; if no "target" folder exists there,
		// FileOutputStream throws FileNotFoundException and the test fails.
		try (FileOutputStream out = new FileOutputStream(new File("target", "start-" + name + ".png"))) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		StringBuilder texts = new StringBuilder();
		collect(root, texts);
		System.out.println("== " + activity.getClass().getSimpleName() + ": " + texts);
		return texts.toString();
	}

	private static void collect(View view, StringBuilder texts) {
		// A view that is INVISIBLE or GONE is skipped along with its whole subtree, so a visible
		// child of a hidden parent adds nothing. The walk is depth-first in child order: TextViews
		// showing "A" and then "B" give "[A] [B] ".
		if (view.getVisibility() != View.VISIBLE) return;
		// TextViews with empty text add nothing, which keeps blank fields out of the result.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append('[').append(((TextView) view).getText()).append("] ");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
