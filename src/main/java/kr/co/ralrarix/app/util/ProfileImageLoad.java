package kr.co.ralrarix.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads the picture at url in the background; execute().get() gives the Bitmap, or null when it
 * can't be had. java.net.URL honours the http.proxyHost/http.proxyPort settings.
 */
public class ProfileImageLoad extends AsyncTask<Void, Void, Bitmap> {
	private final String TAG = getClass().getSimpleName().trim();

	private String url;

	public ProfileImageLoad(Context context, boolean flag, String url, String idx) {
		this.url = url;
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		try {
			InputStream in = new URL(url).openStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.e(TAG, url + " : " + e);
			return null;
		}
	}
}
