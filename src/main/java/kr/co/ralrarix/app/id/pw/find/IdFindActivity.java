/*
 * Shows a popup without a title that sends a name-like field and a mobile number to a member
 * lookup path, then shows the server's message. onCreate inflates layout and finds the first field
 * by firstInputId. OK checks that both fields are filled, find posts firstField and en_hp to path,
 * and parseFind closes the popup on rtncode 200. PwFindActivity replaces the protected fields in
 * an initializer, so they are set before onCreate reads them.
 */
package kr.co.ralrarix.app.id.pw.find;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;

import kr.co.ralrarix.app.R;
import kr.co.ralrarix.app.util.BaseActivity;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/** Finds the id by name and mobile number; PwFindActivity asks the password by id on the same popup. */
public class IdFindActivity extends BaseActivity {
	private final String TAG = this.getClass().getSimpleName().trim();

	protected int layout = R.layout.pop_idfind, firstInputId = R.id.editName;
	protected String firstField = "en_name", path = "Member/Id_Find.asp", emptyFirstInput = "이름을 입력하세요.";
	
	private EditText editFirst, editHp;
	private Button btnOk, btnCancel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		
		// Android requires requestWindowFeature before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(setScreenContentView(layout));
		
		setContents();
		setListener();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCancel:
			finish();
			overridePendingTransition(0, 0);
		break;
		case R.id.btnOk:
			// length() counts characters, so a single space counts as input.
			if (editFirst.length() < 1) {
				toast(emptyFirstInput);
				return;
			}
			
			if (editHp.length() < 1) {
				toast("휴대폰 번호를 입력하세요.");
				return;
			}
			
			// clickable stops a second request while find runs. find clears it once the reply is
			// in.
			if (!clickable) {
				clickable = true;
				find();
			}
		break;
		}
	}
	
	private void find() {
		Log.i(TAG, "find");
		nvp = new ArrayList<NameValuePair>();
		nvp.add(new BasicNameValuePair(firstField, editFirst.getText().toString()));
		nvp.add(new BasicNameValuePair("en_hp", editHp.getText().toString()));
		String mResult = getServerAPI(path, nvp, false);
		// clickable is cleared before parsing, so the user can send again after any reply.
		clickable = false;
		if (!"".equals(mResult))
			parseFind(mResult);
	}
	
	private void parseFind(String data) {
		Log.i(TAG, "parseFind");
		try {
			jsonObj = new JSONObject(data);
			String rtncode = jsonObj.getString("rtncode");
			// msg is shown for every rtncode. Only 200 also closes the popup.
			toast(jsonObj.getString("msg"));
			if ("200".equals(rtncode)) {
				finish();
				overridePendingTransition(0, 0);
			}
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
			// A reply that is not JSON keeps the popup open.
			toast("통신이 원할하지 않습니다.");
		}
	}
	
	private void setContents() {
		Log.i(TAG, "setContents");
		btnCancel = (Button)findViewById(R.id.btnCancel);
		btnOk = (Button)findViewById(R.id.btnOk);
		editFirst = (EditText)findViewById(firstInputId);
		editHp = (EditText)findViewById(R.id.editHp);
	}
	
	private void setListener() {
		Log.i(TAG, "setListener");
		btnCancel.setOnClickListener(this);
		btnOk.setOnClickListener(this);
	}
}
