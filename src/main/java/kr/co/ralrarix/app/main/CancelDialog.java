/*
 * Confirms cancellation of one order. or_idx arrives as an intent extra, and OK posts the member
 * idx and order idx to the order-cancel endpoint. A reply of "200" returns result 200 to the
 * caller and closes, "104" shows the message and goes back to the intro screen, and any other code
 * only shows the message. The inherited clickable flag stops repeated OK taps from sending a
 * second request while one is running.
 */
package kr.co.ralrarix.app.main;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import java.util.ArrayList;

import kr.co.ralrarix.app.R;
import kr.co.ralrarix.app.intro.IntroActivity;
import kr.co.ralrarix.app.util.BaseActivity;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CancelDialog extends BaseActivity
{
	private final String TAG = this.getClass().getSimpleName().trim();
	
	private Button btnCancel, btnNo, btnOk;
	private String or_idx;

	@Override
	protected void onCreate(Bundle b)
	{
		Log.i(TAG, "onCreate");

		super.onCreate(b);
		context = this;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(setScreenContentView(R.layout.pop_wcancel));
		setContents();
		setListener();

		// Taken from the inherited intent field after the views are bound.
		or_idx = intent.getStringExtra("or_idx");
	}

	@Override
	public void onBackPressed()
	{
		Log.i(TAG, "onBackPressed");

		finish();
		overridePendingTransition(0, 0);
	}

	@Override
	public void onClick(View v)
	{
		Log.i(TAG, "onClick");

		switch (v.getId())
		{
		case R.id.btnCancel:
			finish();
			overridePendingTransition(0, 0);
			break;
		case R.id.btnOk:
			// clickable is set before the request and cleared only in parseMemberCancel, so taps
			// during the call are ignored.
			if (!clickable)
			{
				clickable = true;
				memberCancel();
			}
			break;
		case R.id.btnNo:
			finish();
			overridePendingTransition(0, 0);
			break;
		}
	}

	private void memberCancel()
	{
		Log.i(TAG, "memberJoin");
		
		// Shown before the request and dismissed at the start of parsing if still visible.
		progressDialogShow();

		nvp = new ArrayList<NameValuePair>();
		nvp.add(new BasicNameValuePair("en_idx", IDX));
		nvp.add(new BasicNameValuePair("or_idx", or_idx));
		String mResult = getServerAPI("Order/OrderCancel.asp", nvp, true);
		
		if (!"".equals(mResult))
			parseMemberCancel(mResult);
	}
	
	private void parseMemberCancel(String data)
	{
		Log.i(TAG, "parseMemberJoin");
		
		clickable = false;

		try
		{
			if (pro.isShowing())
				pro.dismiss();
			jsonObj = new JSONObject(data);
			
			String rtncode = jsonObj.getString("rtncode");
			String msg = jsonObj.getString("msg");

			if ("200".equals(rtncode))
			{
				// Result code 200 lets the calling screen react to the cancellation in
				// onActivityResult.
				setResult(200);
				finish();
				overridePendingTransition(0, 0);
			} else if ("104".equals(rtncode))
			{
				toast(msg);
				// CLEAR_TOP with SINGLE_TOP brings an existing IntroActivity forward and removes
				// the activities stacked above it.
				intent = new Intent(context, IntroActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
				overridePendingTransition(0, 0);
			} else
			{
				toast(msg);
			}

		} catch (JSONException e)
		{
			Log.e(TAG, e.getMessage());
			toast("통신이 원할하지 않습니다.");
		}
	}

	private void setContents()
	{
		Log.i(TAG, "setContents");

		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnNo = (Button) findViewById(R.id.btnNo);
		btnOk = (Button) findViewById(R.id.btnOk);
	}

	private void setListener()
	{
		Log.i(TAG, "setListener");

		btnCancel.setOnClickListener(this);
		btnNo.setOnClickListener(this);
		btnOk.setOnClickListener(this);
	}
}
