/*
 * Lets the user take a photo or pick one, and stores it in the app's files directory as photo_
 * plus picNum plus .jpg. picNum is read from shared preferences each time it is used. The camera
 * gets a FileProvider URI and writes the file itself. A gallery pick is copied into the file in
 * onActivityResult. On RESULT_OK the file's path is saved under file_ plus picNum, and the popup
 * then closes on any result.
 */
package kr.co.ralrarix.app.setservice;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import kr.co.ralrarix.app.R;
import kr.co.ralrarix.app.util.BaseActivity;

/**
 * The photo popup of the completion forms: a photo taken with the camera or chosen from the
 * gallery goes to a file of the app's, whose path is stored under "file_" + picNum for the form.
 */
public class ImageDialog extends BaseActivity {

	private final String TAG = getClass().getSimpleName().trim();

	private Button btnCamera, btnAlbum, btnCancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(setScreenContentView(R.layout.pop_image));
		setContents();
		setListener();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCamera:
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera app writes through a content URI from FileProvider. The authority string
			// must match the provider the app declares.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, "kr.co.ralrarix.app.fileprovider", photoFile()));
			// The write grant lets the camera app write to the app's own file through that URI.
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			startActivityForResult(intent, 1);
			break;
		case R.id.btnAlbum:
			intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			// Request code 2 is the gallery, which onActivityResult copies. Code 1 is the camera,
			// which has already written the file.
			startActivityForResult(intent, 2);
			break;
		case R.id.btnCancel:
			finish();
			overridePendingTransition(0, 0);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i(TAG, requestCode + "//" + resultCode);

		// Any other result, such as backing out of the camera, stores no path but still closes the
		// popup.
		if (resultCode == RESULT_OK) {
			// photoFile reads picNum again, so the file matches the request only if picNum has not
			// changed in between.
			File file = photoFile();
			try {
				// The camera wrote the file itself; a gallery photo is copied into it.
				if (requestCode == 2) {
					InputStream in = getContentResolver().openInputStream(data.getData());
					FileOutputStream out = new FileOutputStream(file);
					byte[] buffer = new byte[8192];
					// Copies in 8192-byte chunks until read reports the end.
					for (int n; (n = in.read(buffer)) > 0; ) {
						out.write(buffer, 0, n);
					}
					in.close();
					out.close();
				}
				spfEditor = spf.edit();
				// With picNum 3 the key is file_3 and the value is the path of photo_3.jpg.
				spfEditor.putString("file_" + spf.getInt("picNum", 0), file.getPath());
				spfEditor.commit();
			} catch (Exception e) {
				// A failed copy or save is only logged, and no path is stored.
				Log.e(TAG, "photo : " + e);
			}
		}
		finish();
		overridePendingTransition(0, 0);
	}

	/** The app's file for the form's photo slot picNum. */
	private File photoFile() {
		return new File(getFilesDir(), "photo_" + spf.getInt("picNum", 0) + ".jpg");
	}

	private void setContents() {
		btnCamera = (Button) findViewById(R.id.btnCamera);
		btnAlbum = (Button) findViewById(R.id.btnAlbum);
		btnCancel = (Button) findViewById(R.id.btnCancel);
	}

	private void setListener() {
		btnCamera.setOnClickListener(this);
		btnAlbum.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}
}
