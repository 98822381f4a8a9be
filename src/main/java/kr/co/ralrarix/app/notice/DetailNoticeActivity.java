/*
 * Shows one notice from the extras of its starting intent. An unread notice is stored as read
 * under NOTICE_READ plus nt_idx, the same key NoticeActivity checks to hide a row's new mark. Back
 * from a push start reopens MainActivity, and otherwise the screen just closes.
 */
package kr.co.ralrarix.app.notice;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import kr.co.ralrarix.app.R;
import kr.co.ralrarix.app.main.MainActivity;
import kr.co.ralrarix.app.util.BaseActivity;

/** One notice from the list or a push; an unread one (readFlag "false") is marked as read. */
public class DetailNoticeActivity extends BaseActivity {
	private final String TAG = this.getClass().getSimpleName().trim();
	private TextView textTitle, textDate, textContent;
	private Button btnBack;
	private String act;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");

		context = this;
		setContentView(setScreenContentView(R.layout.detail_notice));

		setContents();
		setListener();

		// act is set by a push start and is absent when the screen is opened from NoticeActivity.
		act = intent.getStringExtra("act");
		textTitle.setText(intent.getStringExtra("nt_title"));
		textDate.setText(intent.getStringExtra("nt_registdate"));
		textContent.setText(intent.getStringExtra("nt_content"));

		// NoticeActivity sends readFlag as the text "true" or "false". A missing extra is not
		// "false", so nothing is written.
		if("false".equals(intent.getStringExtra("readFlag"))){
			spfEditor = spf.edit();
			spfEditor.putBoolean(NOTICE_READ + intent.getStringExtra("nt_idx"), true);
			// commit writes synchronously, so the mark is stored before NoticeActivity's onResume
			// rebuilds its rows.
			spfEditor.commit();
		}
	}

	/** From a push (act "noti") back goes to the reserved list; otherwise to the screen below. */
	@Override
	public void onBackPressed() {
		Log.i(TAG, "onBackPressed");
		if("noti".equals(act)){
			intent = new Intent(context, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
		// finish runs in both cases, so this screen never stays below MainActivity.
		finish();
		overridePendingTransition(0, 0);
	}

	@Override
	public void onClick(View v) {
		Log.i(TAG, "onClick");
		// The back button follows the same path as the system back key.
		if(v.getId() == R.id.btnBack) onBackPressed();
	}

	/** Contents **/
	private void setContents(){
		Log.i(TAG, "setContents");
		btnBack = (Button) findViewById(R.id.btnBack);
		textTitle = (TextView) findViewById(R.id.textTitle);
		textDate = (TextView) findViewById(R.id.textDate);
		textContent = (TextView) findViewById(R.id.textContent);
	}

	/** Listener **/
	private void setListener(){
		Log.i(TAG, "setListener");
		btnBack.setOnClickListener(this);
	}
}
