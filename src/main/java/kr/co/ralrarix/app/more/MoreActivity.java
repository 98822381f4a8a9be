/*
 * Drives the "more" screen, which shows per-status counts handed over by the caller, the app
 * version, an unread-notice badge and an auto-login switch. Button taps go to other screens or to
 * server calls. Most state lives in fields inherited from BaseActivity, such as context, intent,
 * shared preferences, the clickable guard, and ID and PW, so this class reads and writes those
 * fields rather than owning them. Switching to another status tab finishes this screen, while side
 * screens open on top of it. Two back presses within three seconds end the whole process.
 */
package kr.co.ralrarix.app.more;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import kr.co.ralrarix.app.R;
import kr.co.ralrarix.app.cancel.CancelActivity;
import kr.co.ralrarix.app.finish.FinishActivity;
import kr.co.ralrarix.app.ing.IngActivity;
import kr.co.ralrarix.app.intro.IntroActivity;
import kr.co.ralrarix.app.main.MainActivity;
import kr.co.ralrarix.app.menual.MenualActivity;
import kr.co.ralrarix.app.notice.NoticeActivity;
import kr.co.ralrarix.app.util.BaseActivity;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreActivity extends BaseActivity {
	private Button btnReserv, btnIng, btnFinish, btnCancel, btnMore, btnMore_;
	private TextView textReserv, textIng, textFinish, textCancel, textVersion, tv_cnt;
	private Button btnLogout, btnAuto, btnPw, btnNotice, btnSearch, btnSam, btnVersion;
	
	private boolean killFlag = false;
	private boolean autoFlag = false;

	/**
	 * Clears killFlag when the delayed message from onBackPressed arrives, which closes the window
	 * for a second back press.
	 */
	@SuppressLint("HandlerLeak")
	Handler killHandler = new Handler() {
		public void handleMessage(Message msg) {
			killFlag = false;
		}
	};
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setScreenContentView(R.layout.detail_more));
        context = MoreActivity.this;
        setContents();
        setListener();
        
        // The counts arrive as string extras keyed booking, ing, finish and cancel. A missing key
        // gives null, and setText shows that as empty text.
        intent = getIntent();
        textReserv.setText(intent.getStringExtra("booking"));
		textIng.setText(intent.getStringExtra("ing"));
		textFinish.setText(intent.getStringExtra("finish"));
		textCancel.setText(intent.getStringExtra("cancel"));
    }
		
	@Override
    protected void onResume() {
        super.onResume();
        
		// The preference is read in onResume, so the switch picks up any change made while another
		// screen was on top.
		if (spf.getBoolean("ralrarix_auto_login", false)) {
			btnAuto.setBackgroundResource(R.drawable.btn_switch_on);
			autoFlag = true;
		} else {
			btnAuto.setBackgroundResource(R.drawable.btn_switch_off);
			autoFlag = false;
		}
		
		textVersion.setText(getAppVersion());
		
		// Both counters are reset before checkNoti() so the badge reflects only this pass. With
		// notice_miss at 0 the badge is hidden; with 3 it shows "3".
		notice_cnt = 0;
		notice_miss = 0;
		checkNoti();
		
		if(notice_miss == 0)
			tv_cnt.setVisibility(View.GONE);
		else {
			tv_cnt.setVisibility(View.VISIBLE);
			tv_cnt.setText(String.valueOf(notice_miss));
		}
	}
	
    @Override
	@SuppressWarnings("deprecation")
	public void onBackPressed() {
		// Example: a press at 0 ms sets killFlag and schedules the reset for 3000 ms. A second
		// press at 1500 ms finds the flag set and kills the process, while a press at 3500 ms only
		// shows the toast again.
		if(!killFlag) {
			Toast.makeText(this, "뒤로가기 키를 한번 더 누르시면 종료됩니다.", Toast.LENGTH_LONG).show();
			killFlag = true; 
			killHandler.sendEmptyMessageDelayed(0, 3000); 
		} else {
			moveTaskToBack(true);
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        // The four status tabs reuse an existing instance on the stack if one exists, and this
        // screen finishes so it does not stay underneath.
        case R.id.btnIng:
            intent = new Intent(context, IngActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
            overridePendingTransition(0,0);
        break;
        case R.id.btnCancel:
            intent = new Intent(context, CancelActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
            overridePendingTransition(0,0);
        break;
        case R.id.btnReserv:
            intent = new Intent(context, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
            overridePendingTransition(0,0);
        break;
        case R.id.btnFinish:
            intent = new Intent(context, FinishActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
            overridePendingTransition(0,0);
        break;
        case R.id.btnLogout:
			// clickable acts as a busy flag. It is set here and cleared in parseMemberLogout, so
			// repeated taps during the request start only one logout.
			if (!clickable) {
				clickable = true;
				memberLogout();
			}
		break;
        case R.id.btnAuto:
			// Turning the switch on also saves the current ID and PW. Turning it off only clears
			// the flag and leaves those saved values in place.
			if (autoFlag) {
				autoFlag = false;
				btnAuto.setBackgroundResource(R.drawable.btn_switch_off);
				spfEditor = spf.edit();
				spfEditor.putBoolean("ralrarix_auto_login", false);
				spfEditor.commit();
			} else {
				autoFlag = true;
				btnAuto.setBackgroundResource(R.drawable.btn_switch_on);
				spfEditor = spf.edit();
				spfEditor.putBoolean("ralrarix_auto_login", true);
				spfEditor.putString("ralrarix_id", ID);
				spfEditor.putString("ralrarix_pw", PW);
				spfEditor.commit();
			}
		break;
        // The password, notice and manual screens open on top without finishing this one, so
        // closing them returns here.
        case R.id.btnPw:
            intent = new Intent(context, PopPwSetting.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            overridePendingTransition(0,0);
        break;
        case R.id.btnNotice:
            intent = new Intent(context, NoticeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            overridePendingTransition(0,0);
        break;
        case R.id.btnSearch:
        	searchActivity();
        break;
        case R.id.btnSam:
        	intent = new Intent(context, MenualActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            overridePendingTransition(0,0);
        break;
        case R.id.btnVersion:
        	getNewAppVersion();
        break;
        }
    }

	private void memberLogout() {
		progressDialogShow();
		nvp = new ArrayList<NameValuePair>();
		// The logout call sends no parameters. Only a non-empty reply is passed to the parser.
		String mResult = getServerAPI("Member/Logout.asp", nvp, true);
		if (!"".equals(mResult))
			parseMemberLogout(mResult);
	}
    
    private void parseMemberLogout(String data) {
		try {
			clickable = false;
			if (pro.isShowing())
				pro.dismiss();
			// The reply is parsed but never inspected, so any well-formed JSON object counts as a
			// successful logout. Malformed text goes to the catch block.
			jsonObj = new JSONObject(data);
			
			toast("로그아웃 하였습니다.");
			
			spfEditor = spf.edit();
			spfEditor.putBoolean("ralrarix_auto_login", false);
			spfEditor.commit();
			
			intent = new Intent(context, IntroActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
			overridePendingTransition(0, 0);
		} catch (JSONException e) {
			toast("통신이 원할하지 않습니다.");
		}
	}
    
    /**
     * Must run after setContentView and before setListener, which dereferences these fields.
     */
    private void setContents() {
    	btnReserv = (Button)findViewById(R.id.btnReserv);
    	btnIng = (Button)findViewById(R.id.btnIng);
    	btnFinish = (Button)findViewById(R.id.btnFinish);
    	btnCancel = (Button)findViewById(R.id.btnCancel);
    	btnMore = (Button)findViewById(R.id.btnMore);
    	btnMore_ = (Button)findViewById(R.id.btnMore_);
    	textReserv = (TextView)findViewById(R.id.textReserv);
    	textIng = (TextView)findViewById(R.id.textIng);
    	textFinish = (TextView)findViewById(R.id.textFinish);
    	textCancel = (TextView)findViewById(R.id.textCancel);
    	btnLogout = (Button)findViewById(R.id.btnLogout);
    	btnAuto = (Button)findViewById(R.id.btnAuto);
    	btnPw = (Button)findViewById(R.id.btnPw);
    	btnNotice = (Button)findViewById(R.id.btnNotice);
    	btnSearch = (Button)findViewById(R.id.btnSearch);
    	btnSam = (Button)findViewById(R.id.btnSam);
    	btnVersion = (Button)findViewById(R.id.btnVersion);
     	textVersion = (TextView)findViewById(R.id.textVersion);
     	tv_cnt = (TextView)findViewById(R.id.tv_cnt);
    }
    
    /**
     * btnMore and btnMore_ are looked up but get no listener here.
     */
    private void setListener() {
    	btnReserv.setOnClickListener(this);
    	btnIng.setOnClickListener(this);
    	btnFinish.setOnClickListener(this);
    	btnCancel.setOnClickListener(this);
    	btnLogout.setOnClickListener(this);
    	btnAuto.setOnClickListener(this);
    	btnPw.setOnClickListener(this);
    	btnNotice.setOnClickListener(this);
    	btnSearch.setOnClickListener(this);
    	btnSam.setOnClickListener(this);
    	btnVersion.setOnClickListener(this);
    }
}
