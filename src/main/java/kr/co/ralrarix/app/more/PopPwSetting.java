/*
 * Runs a title-less pop-up where the user types a new password twice and sends it to the server
 * along with the member's IDX. onClick validates the two fields, memberPwEdit posts the request,
 * and parseMemberPwEdit acts on the reply code. The clickable flag inherited from BaseActivity
 * stops a second tap from sending another request until the reply has been handled.
 */
package kr.co.ralrarix.app.more;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;

import kr.co.ralrarix.app.R;
import kr.co.ralrarix.app.intro.IntroActivity;
import kr.co.ralrarix.app.util.BaseActivity;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class PopPwSetting extends BaseActivity {
	private final String TAG = this.getClass().getSimpleName().trim();
	
	private LinearLayout bg;
	private EditText editPw, editRepw;
	private Button btnOk, btnCancel, btnNo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		context = PopPwSetting.this;
		
		// requestWindowFeature has to come before setContentView, which is why the layout is set
		// after it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(setScreenContentView(R.layout.pop_repw));
		
		setContents();
		setListener();
	}
	
	@Override
	public void onBackPressed() {
		Log.i(TAG, "onBackPressed");
		finish();
		overridePendingTransition(0, 0);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCancel:
			finish();
			overridePendingTransition(0, 0);
		break;
		case R.id.btnOk:
			// The checks run in order: first field empty, second field empty, then a mismatch. For
			// example, "abc" and "abd" pass both length checks and stop at the comparison.
			if (editPw.length() < 1) {
				toast("새로운 비밀번호를 입력하세요.");
				return;
			}
			
			if (editRepw.length() < 1) {
				toast("새로운 비밀번호를 재입력해주세요.");
				return;
			}
			
			if (!editPw.getText().toString().equals(editRepw.getText().toString())) {
				toast("서로 비밀번호가 일치 하지 않습니다. 확인해주세요.");
				return;
			}
			
			if (!clickable) {
				clickable = true;
				memberPwEdit();
			}
		break;
		case R.id.btnNo:
			finish();
			overridePendingTransition(0, 0);
		break;
		}
	}
	
	private void memberPwEdit() {
		Log.i(TAG, "memberJoin");
		progressDialogShow();
		nvp = new ArrayList<NameValuePair>();
        nvp.add(new BasicNameValuePair("en_idx", IDX));
        nvp.add(new BasicNameValuePair("en_pwd", editPw.getText().toString()));
		String mResult = getServerAPI("Member/Pw_Edit.asp", nvp, true);
		if (!"".equals(mResult))
        	parseMemberPwEdit(mResult);
	}
	
	private void parseMemberPwEdit(String data) {
		Log.i(TAG, "parseMemberJoin");
		// Cleared before anything else, so every outcome, including a JSON error, lets the user
		// press OK again.
		clickable = false;
		
		try {
			if (pro.isShowing())
				pro.dismiss();
			jsonObj = new JSONObject(data);
			String rtncode = jsonObj.getString("rtncode");
			String msg = jsonObj.getString("msg");
			// Code 200 stores the new password in PW. It also writes it to the stored preferences,
			// but only when auto-login is on, so a later automatic login uses it.
			if ("200".equals(rtncode)) {//성공
				toast("수정완료 하였습니다.");
				PW = editPw.getText().toString();
				if(spf.getBoolean("ralrarix_auto_login", false)) {
    				spfEditor = spf.edit();
    				spfEditor.putString("ralrarix_id", ID);
    				spfEditor.putString("ralrarix_pw", editPw.getText().toString());
    		        spfEditor.commit();
    		        spfEditor.apply();
    			}
				finish();
				overridePendingTransition(0, 0);
			} else if ("104".equals(rtncode)) {
				toast(msg);
				intent = new Intent(context, IntroActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
				overridePendingTransition(0, 0);
			} else {
				toast(msg);
			}
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
			toast("통신이 원할하지 않습니다.");
		}
	}
	
	private void setContents() {
		Log.i(TAG, "setContents");
		bg = (LinearLayout)findViewById(R.id.bg11);
		btnCancel = (Button)findViewById(R.id.btnCancel);
		btnNo = (Button)findViewById(R.id.btnNo);
		btnOk = (Button)findViewById(R.id.btnOk);
		editPw = (EditText)findViewById(R.id.editPw);
		editRepw = (EditText)findViewById(R.id.editRepw);
	}
	
	private void setListener() {
		Log.i(TAG, "setListener");
		bg.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		btnNo.setOnClickListener(this);
		btnOk.setOnClickListener(this);
	}
}
