/*
 * Records touch strokes as Paths and redraws all of them in onDraw with one black paint of stroke
 * width 5. useCanvas is static, so every SignView shares it, and building a new one resets it to
 * unsigned. saveBMP renders any view given to it into a PNG in the app's files directory.
 */
package kr.co.ralrarix.app.setservice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * The customer's signature pad: each touch draws its stroke as a Path. useCanvas stays true until
 * the first stroke, and the forms refuse to send while it is true.
 */
public class SignView extends View {
	private static final String TAG = "SignView";

	/**
	 * The last SignView built resets this to true, and a stroke on any SignView clears it.
	 */
	public static boolean useCanvas = true;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Strokes are never removed, so onDraw repaints every stroke drawn since the view was built.
	 */
	private ArrayList<Path> paths = new ArrayList<Path>();

	public SignView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A new form starts unsigned.
		useCanvas = true;
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(5);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Path path : paths) {
			canvas.drawPath(path, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The form's ScrollView must not take the stroke for a scroll.
			getParent().requestDisallowInterceptTouchEvent(true);
			// Each touch-down starts a new Path, so separate strokes are not joined by a line.
			paths.add(new Path());
			paths.get(paths.size() - 1).moveTo(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			paths.get(paths.size() - 1).lineTo(event.getX(), event.getY());
			// Only movement counts as signing. A tap that never moves leaves useCanvas true.
			useCanvas = false;
			break;
		}
		// Every event redraws, so the line follows the finger.
		invalidate();
		return true;
	}

	/** Writes what the view shows to name.png in the app's files and returns that file. */
	public static File saveBMP(View view, String name) {
		// The view must already be laid out, because its current width and height set the bitmap
		// size.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// Saving again with the same name overwrites the earlier file.
		File file = new File(view.getContext().getFilesDir(), name + ".png");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (Exception e) {
			Log.e(TAG, "saveBMP : " + e);
		}
		// The file is returned even when writing failed.
		return file;
	}
}
