/*
 * Shows a title-less pop-up that displays the text passed in the launching intent's "message"
 * extra and closes when either button is tapped. setContents must run before setListener, because
 * the listeners are attached to the views it looks up. The text is set in onResume rather than in
 * onCreate. Because onNewIntent replaces the stored intent, a reused instance shows the newest
 * message.
 */
package kr.co.ralrarix.app.message;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.co.ralrarix.app.R;
import kr.co.ralrarix.app.util.BaseActivity;

public class PopMessage extends BaseActivity {
	private final String TAG = this.getClass().getSimpleName().trim();

	private LinearLayout bg;
	private TextView textMessage;
	private Button btnOk, btnCancel;
	private String message;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");
		
		// Must come before setContentView, because Android rejects window feature requests once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = PopMessage.this;
        setContentView(setScreenContentView(R.layout.pop_message));
		
		setContents();
		setListener();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);		
		setIntent(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");

		context = PopMessage.this;
		
		// If the intent or the text view is null, the NullPointerException is only printed, and
		// the previous text stays on screen.
		try {
			intent = getIntent();
			message = intent.getStringExtra("message");
			textMessage.setText(message);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Log.i(TAG, "onBackPressed");
		overridePendingTransition(0,0);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		Log.i(TAG, "onClick");
		switch(v.getId()) {
		// Both buttons end the same way: the pop-up closes with no exit animation.
		case R.id.btnOk:
			finish();
			overridePendingTransition(0,0);
		break;
		case R.id.btnCancel:
			finish();
			overridePendingTransition(0,0);
		break;
		}
	}
	
	private void setContents() {
		Log.i(TAG, "setContents");
		bg = (LinearLayout)findViewById(R.id.bg);
		textMessage = (TextView)findViewById(R.id.textMessage);
		btnOk = (Button)findViewById(R.id.btnOk);
		btnCancel = (Button)findViewById(R.id.btnCancel);
	}
	
	private void setListener() {
		Log.i(TAG, "setListener");
		bg.setOnClickListener(this);
		btnOk.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}
}
