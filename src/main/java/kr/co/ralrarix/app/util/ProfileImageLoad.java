/*
 * Fetches one picture over the network off the UI thread and puts it on an ImageView. into records
 * the target and starts the task, doInBackground opens the stream and decodes it, and
 * onPostExecute sets the result back on the UI thread.
 */
package kr.co.ralrarix.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads the picture at url in the background; into(view, background) shows it in view when it
 * arrives (null when it can't be had). java.net.URL honours the http.proxyHost/http.proxyPort
 * settings.
 */
public class ProfileImageLoad extends AsyncTask<Void, Void, Bitmap> {
	private final String TAG = getClass().getSimpleName().trim();

	private String url;
	private ImageView view;
	private boolean background;

	public ProfileImageLoad(Context context, boolean flag, String url, String idx) {
		this.url = url;
	}

	/** Starts the load; the picture becomes view's image, or its background when background is set. */
	public void into(ImageView view, boolean background) {
		this.view = view;
		this.background = background;
		// An AsyncTask runs only once, so each picture needs its own ProfileImageLoad.
		execute();
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		try {
			InputStream in = new URL(url).openStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				// The stream is closed even when decoding throws.
				in.close();
			}
		} catch (Exception e) {
			Log.e(TAG, url + " : " + e);
			// A null result still goes to onPostExecute and is set on the view.
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (background) {
			view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), bitmap));
		} else {
			view.setImageBitmap(bitmap);
		}
	}
}
