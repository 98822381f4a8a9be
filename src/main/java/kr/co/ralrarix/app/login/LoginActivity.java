/*
 * Shows a login popup, sends the entered id and password with the device token to the login
 * endpoint, and on success copies the returned member details into inherited session fields.
 * onResume reads the launching intent's "activity" and "act" extras into fields, and
 * parseMemberLogin uses them to pick the next screen. From the intro it forwards to a notice
 * detail, a push-message order detail or the main screen; from anywhere else it just closes. The
 * auto-login checkbox state is held in loginCheckFlag, loaded from shared preferences on every
 * resume and written back only after a successful login.
 */
package kr.co.ralrarix.app.login;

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
import kr.co.ralrarix.app.id.pw.find.IdFindActivity;
import kr.co.ralrarix.app.id.pw.find.PwFindActivity;
import kr.co.ralrarix.app.intro.IntroActivity;
import kr.co.ralrarix.app.main.MainActivity;
import kr.co.ralrarix.app.main.MainDetail;
import kr.co.ralrarix.app.notice.DetailNoticeActivity;
import kr.co.ralrarix.app.util.BaseActivity;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity
{
	private final String TAG = this.getClass().getSimpleName().trim();
	
	private LinearLayout bg;
	private EditText editId, editPw;
	private Button autoLogin, btnLogin, btnSearchId, btnSearchPw, btnCancel;
	/**
	 * Mirrors the auto-login checkbox: clicks toggle it, onResume resets it from preferences, and
	 * only a successful login reads it.
	 */
	private boolean loginCheckFlag = false;
	/**
	 * Order values from a push launch ("act" of "GCM"), passed unchanged to MainDetail.
	 */
	private String[] orderValues;
	/**
	 * Launch extras. An activity value of "intro" means the screen was reached from the intro, and
	 * act selects the follow-up screen after login.
	 */
	private String activity, nt_idx, nt_title, nt_content, nt_registdate, act, or_engeneeruserid;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Log.i(TAG, "onCreate");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = this;

		setContentView(setScreenContentView(R.layout.pop_login));
		setContents();
		setListener();
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Replaces the stored intent so the next onResume reads the newest launch's extras instead
		// of the first launch's.
		setIntent(intent);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		Log.i(TAG, "onResume");
		context = this;
		
		try {
			intent = getIntent();
			activity = intent.getStringExtra("activity");
			
			act = intent.getStringExtra("act");
			System.out.println(act + "//" + activity);
			// A missing "act" extra makes equals throw here. The catch then leaves the notice and
			// push fields unchanged, though activity has already been read.
			if (act.equals("noti"))
			{
				nt_idx = intent.getStringExtra("nt_idx");
				nt_title = intent.getStringExtra("nt_title");
				nt_content = intent.getStringExtra("nt_content");
				nt_registdate = intent.getStringExtra("nt_registdate");
			} else 
				if (act.equals("GCM"))
				{
					orderValues = intent.getStringArrayExtra("str");
					
					or_engeneeruserid = intent.getStringExtra("or_engeneeruserid");
				}
		} catch (Exception e) 
		{
			
		}
		
		// Runs on every resume, so coming back from the id or password search screens resets the
		// checkbox to the saved preference and drops an unsaved toggle.
		if (spf.getBoolean("ralrarix_auto_login", false))
		{
			loginCheckFlag = true;
			autoLogin.setBackgroundResource(R.drawable.btn_check_on);
		} else 
		{
			loginCheckFlag = false;
			autoLogin.setBackgroundResource(R.drawable.btn_check_off);
		}
	}
	
	private void noticeActivity()
	{
		// The intro screen is finished first so it does not stay beneath the detail screen in the
		// back stack.
		if (IntroActivity.getInContext() != null)
			((IntroActivity) IntroActivity.getInContext()).finish();
		
		intent = new Intent(context, DetailNoticeActivity.class);
		// CLEAR_TOP with SINGLE_TOP reuses an existing DetailNoticeActivity and removes the
		// activities above it. readFlag is passed as the string "false".
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("nt_idx", nt_idx);
		intent.putExtra("nt_title", nt_title);
		intent.putExtra("nt_content", nt_content);
		intent.putExtra("nt_registdate", nt_registdate);
		intent.putExtra("act", "noti");
		intent.putExtra("activity", "intro");
		intent.putExtra("readFlag", "false");
		startActivity(intent);
		finish();
		overridePendingTransition(0, 0);
	}
	
	private void mainDetailActivity()
	{
		if (IntroActivity.getInContext() != null)
			((IntroActivity) IntroActivity.getInContext()).finish();
		
		intent = new Intent(context, MainDetail.class);
		intent.putExtra("str", orderValues);
		intent.putExtra("act", "GCM");
		intent.putExtra("or_engeneeruserid", or_engeneeruserid);
		startActivity(intent);
		finish();
		overridePendingTransition(0, 0);
	}
	
	private void mainActivity()
	{
		intent = new Intent(context, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
		overridePendingTransition(0, 0);
	}

	@Override
	public void onBackPressed()
	{
		Log.i(TAG, "onBackPressed");
			
		// From the intro, backing out sends the task to the background and ends the process
		// instead of returning to the intro; btnCancel does the same.
		if (activity.equals("intro"))
		{
			moveTaskToBack(true);
			android.os.Process.killProcess(android.os.Process.myPid());
		} else 
		{
			finish();
			overridePendingTransition(0, 0);
		}
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		Log.i(TAG, "onClick");

		switch (v.getId())
		{
		case R.id.btnCancel:
			if (activity.equals("intro"))
			{
				moveTaskToBack(true);
				android.os.Process.killProcess(android.os.Process.myPid());
			} else 
			{
				finish();
				overridePendingTransition(0, 0);
			}
			break;
		case R.id.btnLogin:
			// Both fields must hold at least one character before any request is sent. Input is
			// not trimmed, so a single space passes.
			if (editId.length() < 1)
			{
				toast("아이디를 입력해주세요.");
				return;
			}
			if (editPw.length() < 1)
			{
				toast("비밀번호를 입력해주세요.");
				return;
			}
			
			memberLogin();
			break;
		case R.id.autoLogin:
			if (!loginCheckFlag)
			{
				loginCheckFlag = true;
				autoLogin.setBackgroundResource(R.drawable.btn_check_on);
			} else 
			{
				loginCheckFlag = false;
				autoLogin.setBackgroundResource(R.drawable.btn_check_off);
			}
			break;
		case R.id.btnSearchId:
			intent = new Intent(context, IdFindActivity.class);
			startActivity(intent);
			overridePendingTransition(0, 0);
			break;
		case R.id.btnSearchPw:
			intent = new Intent(context, PwFindActivity.class);
			startActivity(intent);
			overridePendingTransition(0, 0);
			break;
		}
	}

	private void memberLogin()
	{
		Log.i(TAG, "memberJoin");

		nvp = new ArrayList<NameValuePair>();
		nvp.add(new BasicNameValuePair("en_userid", editId.getText().toString()));
		nvp.add(new BasicNameValuePair("en_pwd", editPw.getText().toString()));
		nvp.add(new BasicNameValuePair("en_gcmId", deviceToken));
		String mResult = getServerAPI("Member/Login.asp", nvp, true);

		// An empty response string skips parsing, so the user sees no toast and no navigation.
		if (!"".equals(mResult))
			parseMemberLogin(mResult);
	}

	private void parseMemberLogin(String data)
	{
		Log.i(TAG, "parseMemberJoin");

		try
		{
			jsonObj = new JSONObject(data);

			String rtncode = jsonObj.getString("rtncode");
			String msg = jsonObj.getString("msg");

			// Only rtncode "200" counts as success. Any other code toasts the server's msg, and a
			// missing key lands in the JSONException handler.
			if ("200".equals(rtncode))
			{
				toast("로그인 되었습니다.");
				
				System.out.println("아이디 =" + editId.getText().toString() + "//" + jsonObj.getString("en_idx"));

				ID = editId.getText().toString();
				PW = editPw.getText().toString();
				IDX = jsonObj.getString("en_idx");
				NICKNAME = jsonObj.getString("en_name");
				JISAIDX = jsonObj.getString("en_gmIdx");
				JISAGROUP = jsonObj.getString("en_gmGroup");
				JISANAME = jsonObj.getString("en_gmName");
				// When checked, the id and password are written with the flag. When unchecked,
				// only the false flag is written, and earlier saved id and password keys are left
				// as they were.
				if (loginCheckFlag)
				{
					spfEditor = spf.edit();
					spfEditor.putBoolean("ralrarix_auto_login", true);
					spfEditor.putString("ralrarix_id", editId.getText().toString());
					spfEditor.putString("ralrarix_pw", editPw.getText().toString());
					spfEditor.commit();
				} else 
				{
					spfEditor = spf.edit();
					spfEditor.putBoolean("ralrarix_auto_login", false);
					spfEditor.commit();
				}

				// Runs after the session fields are filled and before any navigation.
				shareSessionWithWebView();
				
				if (activity.equals("intro"))
				{		
					// A null act throws here, and the catch falls back to the main screen; for
					// example, activity "intro" with no act extra opens MainActivity.
					try {
						if (act.equals("noti"))
							noticeActivity();
						else if (act.equals("GCM"))
							mainDetailActivity();
						else
							mainActivity();
					} catch (Exception e) {
						mainActivity();
					}
				} else 
				{
					finish();
					overridePendingTransition(0, 0);
				}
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

	/**
	 * Must run after setContentView, because the lookups search the inflated pop_login layout, and
	 * before setListener, which uses these views.
	 */
	private void setContents()
	{
		Log.i(TAG, "setContents");
		
		bg = (LinearLayout) findViewById(R.id.bg);
		editId = (EditText) findViewById(R.id.editId);
		editPw = (EditText) findViewById(R.id.editPw);
		autoLogin = (Button) findViewById(R.id.autoLogin);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		btnSearchId = (Button) findViewById(R.id.btnSearchId);
		btnSearchPw = (Button) findViewById(R.id.btnSearchPw);
		btnCancel = (Button) findViewById(R.id.btnCancel);
	}

	private void setListener()
	{
		Log.i(TAG, "setListener");
		
		// The background is registered as well, but onClick has no case for its id beyond the
		// base-class call.
		bg.setOnClickListener(this);
		autoLogin.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		btnSearchId.setOnClickListener(this);
		btnSearchPw.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}
}
