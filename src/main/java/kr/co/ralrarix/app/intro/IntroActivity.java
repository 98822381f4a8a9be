/*
 * Runs the app's start-up gate. A worker thread reads a version number from a web page and, if it
 * differs from the installed version, forces a store update. Otherwise control moves on the UI
 * thread through tokenHandler to obtain a GCM registration id, then through mHandler to either an
 * automatic login or the login screen. The push payload read from the launching intent in onResume
 * (act and its extras) is kept in fields and decides which screen follows. Screens reached after a
 * successful login finish this activity, while the login screen path leaves it in the stack.
 */
package kr.co.ralrarix.app.intro;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import kr.co.ralrarix.app.GCMIntentService;
import kr.co.ralrarix.app.R;
import kr.co.ralrarix.app.login.LoginActivity;
import kr.co.ralrarix.app.main.MainActivity;
import kr.co.ralrarix.app.main.MainDetail;
import kr.co.ralrarix.app.message.PopMessage;
import kr.co.ralrarix.app.notice.DetailNoticeActivity;
import kr.co.ralrarix.app.util.BaseActivity;

import net.htmlparser.jericho.Element;
import net.htmlparser.jericho.Source;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak") 
public class IntroActivity extends BaseActivity{
	private final String TAG = "ralrarix "+getClass().getSimpleName().trim();
	
	private String[] gcmStrings;
	/**
	 * Set to this activity on every resume and readable by other classes through the static
	 * accessors.
	 */
	public static Context InContext;
	
	private String nt_idx;
	private String nt_title;
	private String nt_content;
	private String nt_registdate;
	
	private String or_engeneeruserid;
	private String act;
	private String message;
	
	public static Context getInContext() {
		return InContext;
	}

	public static void setInContext(Context inContext) {
		InContext = inContext;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(setScreenContentView(R.layout.intro_activity));
		
		getNewAppVersion();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Replacing the stored intent makes the onResume that follows read the extras of the new
		// push instead of the original launch.
		setIntent(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		context = this;
		setInContext(this);
		
		// Each resume after the first pass restarts the token and login sequence. On the first
		// resume the flag is still false, so only the version check starts it.
		if(newVersionFlag) tokenHandler.sendEmptyMessage(1);
		
		try{
			intent = getIntent();
			// An intent without an act extra gives null here, so the equals call below throws. The
			// catch sets a value that matches none of the push cases, which sends routing down the
			// plain intro branch.
			act = intent.getStringExtra("act");
			
			if(act.equals("noti")){//푸시 공지사항 리스너
				nt_idx = intent.getStringExtra("nt_idx");
				nt_title = intent.getStringExtra("nt_title");
				nt_content = intent.getStringExtra("nt_content");
				nt_registdate = intent.getStringExtra("nt_registdate");
			}else if(act.equals("GCM")){ //GCM
				gcmStrings = intent.getStringArrayExtra("str");
				or_engeneeruserid = intent.getStringExtra("or_engeneeruserid");
			}else if(act.equals("message")){
				message = intent.getStringExtra("message");
			}
			
		}catch(NullPointerException e){
			act="12";
		}
	}
	
	/**
	 * Becomes true once the version step has ended and the token step has begun. It is written
	 * only on the UI thread.
	 */
	private boolean newVersionFlag=false;
	@Override
	protected void getNewAppVersion() {
		Log.i(TAG, "getNewAppVersion");
		// The page is fetched on a plain worker thread because the network read blocks; results
		// return through runOnUiThread and tokenHandler.
		Runnable task = new Runnable() {
			@Override
			public void run() {
				getStoreAppVersion();
			}
		};

		Thread thread = new Thread(task);
		thread.start();

	}
	private boolean versionChecked=false;
	@Override
	public void getStoreAppVersion() {
		Log.i(TAG, "getStoreAppVersion");
		
		try {
			URL url = new URL("http://appvendor.example/versionCheck.html");
			Source source = new Source(url);
			
			// Looks for the first div whose itemprop is softwareVersion, ignoring case; divs
			// without the attribute or with an empty one are skipped.
			List<Element> list = source.getAllElements("div");
			System.out.println("list = "+ list.size());
			
				for (int i = 0; i < list.size(); i++) {
					System.out.println("i = "+i);
					Element element = list.get(i);
					String itemprop = element.getAttributeValue("itemprop");

					if (itemprop == null || itemprop.equals("")) {
							continue;
					}

					if (itemprop.equalsIgnoreCase("softwareVersion")) {
						
						versionChecked=true;
						
						// Kept in a field because the UI-thread runnable below reads it after the
						// loop has broken out.
						textExtractor = element.getTextExtractor();

						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								System.out.println(getAppVersion()+"////"+textExtractor.toString());
								// This is an exact string comparison, so any difference shows the
								// prompt, e.g. installed 1.2 against a page value of 1.3 or of
								// 1.1. The dialog cannot be cancelled, and its only button opens
								// the store and finishes this activity, so the token step never
								// starts on that path.
								if (!getAppVersion().equals(textExtractor.toString())) {
									AlertDialog.Builder ad = new AlertDialog.Builder(context);
									ad.setTitle("업데이트");
									ad.setMessage("새로운 버전이 있습니다. \n 업데이트 하시겠습니까?");

									ad.setNegativeButton("확인",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
													intent = new Intent(
															Intent.ACTION_VIEW,
															Uri.parse("market://details?id=kr.co.ralrarix.app"));
													startActivity(intent);
													finish();
												}
											});
									ad.setCancelable(false);
									ad.show();

								}else{
									newVersionFlag=true;
									tokenHandler.sendEmptyMessage(1);
								}

							}
						});
						break;
					}

				} // for
			// When no matching div was found, start-up continues as if the app were up to date.
			// When one was found, only the UI runnable sends the message.
			if(!versionChecked){
				System.out.println("versionCheck Fail. anyway run app.");
				tokenHandler.sendEmptyMessage(1);
			}
		} catch (Exception e) {
			//Fail
			e.printStackTrace();
			// Any failure in fetching or parsing also lets start-up continue.
			tokenHandler.sendEmptyMessage(1);
		}
	}
	/**
	 * Created as a field on the UI thread, so its messages and the posted StartLogin run there.
	 * Message 0 is the single trigger for choosing between automatic login and the login screen.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.i(TAG, "handleMessage");
			
			if (msg.what == 0) {
				// With auto-login stored, memberLogin sends the saved credentials and routing
				// waits for its result. Otherwise act chooses which payload is forwarded to the
				// login screen.
				if(spf.getBoolean("ralrarix_auto_login", false)){
					memberLogin();
				} else{
					if(act.equals("noti")){
						loginActivity("noti");
					}else if(act.equals("GCM")){
						loginActivity("GCM");
					}else if(act.equals("message")){
						// The login screen starts first and PopMessage second, so the message
						// pop-up ends up on top.
						loginActivity("intro");
						messageActivity();
					}else{
						loginActivity("intro");
					}
				}
			}
		}
	};
	
	/**
	 * Receives what 1 from the version step or from onResume, and what 0 from its own retry below;
	 * both are handled the same way.
	 */
	private Handler tokenHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Set here, on the UI thread once the check is over, so onResume asks again only on a later resume.
			newVersionFlag=true;
			getDeviceToken();
		}
	};
	
	@SuppressLint("HandlerLeak")
	public void getDeviceToken(){
		Log.i(TAG, "getDeviceToken");
		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);
		deviceToken = GCMRegistrar.getRegistrationId(this);
		System.out.println("Intro_deviceToken : "+deviceToken);
		
		// Without a registration id, a registration is requested and this check repeats one second
		// later, as often as needed, until an id is present.
		if("".equals(deviceToken)||deviceToken==null){
        	System.out.println("DeviceToken Null");
        	// 토큰이 없으면 등록 요청 후 1초 뒤 다시 확인
        	GCMRegistrar.register(this,GCMIntentService.ProjectID);
        	tokenHandler.sendEmptyMessageDelayed(0, 1000);
        }else{
        	System.out.println("?????????????????????");
        	// Drops a pending what 0 retry before scheduling the login start 500 ms later.
        	tokenHandler.removeMessages(0);
			mHandler.postDelayed(new StartLogin(), 500);
        }
	}
	/**
	 * Although it extends Thread, it is only posted to mHandler as a Runnable, so run executes on
	 * the UI thread.
	 */
	public class StartLogin extends Thread {
		@Override
		public void run() {
			mHandler.sendEmptyMessage(0);
		}
	}
	
	/**
	 * The two push cases carry their payload to LoginActivity with only FLAG_ACTIVITY_SINGLE_TOP.
	 * Any other value is passed on as the activity extra, with FLAG_ACTIVITY_CLEAR_TOP added. No
	 * branch finishes this activity.
	 */
	private void loginActivity(String from) {
		Log.i(TAG, "loginActivity");
		if (from.equals("noti")) {//공지사항 푸시입니다
			intent = new Intent(this, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("nt_idx", nt_idx);
			intent.putExtra("nt_title", nt_title);
			intent.putExtra("nt_content", nt_content);
			intent.putExtra("nt_registdate", nt_registdate);
			intent.putExtra("act", "noti");
			intent.putExtra("activity", "intro");
			
			startActivity(intent);
			overridePendingTransition(0, 0);
		} else if (from.equals("GCM")) {//GCM입니다
			intent = new Intent(this, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							
			intent.putExtra("str", gcmStrings);
			intent.putExtra("or_engeneeruserid", or_engeneeruserid);
			intent.putExtra("act", "GCM");
			intent.putExtra("activity", "intro");
											
			startActivity(intent);
			overridePendingTransition(0, 0);
		}else {
			intent = new Intent(this, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("activity", from);
			
			startActivity(intent);
			overridePendingTransition(0, 0);
		}
	}
	private void messageActivity(){
		Log.i(TAG, "messageActivity");
		intent = new Intent(this, PopMessage.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("message", message);
		
		startActivity(intent);
		overridePendingTransition(0, 0);
	}
	private void mainActivity(){
		Log.i(TAG, "mainActivity");
		intent = new Intent(IntroActivity.this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
		overridePendingTransition(0, 0);
	}
	/**
	 * Opens the pushed notice with the fields captured in onResume and readFlag "false".
	 */
	private void noticeActivity(){
		intent = new Intent(this, DetailNoticeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("nt_idx", nt_idx);
		intent.putExtra("nt_title", nt_title);
		intent.putExtra("nt_content", nt_content);
		intent.putExtra("nt_registdate", nt_registdate);
		intent.putExtra("readFlag", "false");
		intent.putExtra("act", "noti");
		
		startActivity(intent);
		finish();
		overridePendingTransition(0, 0);
	}
	/**
	 * Reached only when the pushed or_engeneeruserid equals the saved ID.
	 */
	private void mainDetailActivity(){
		intent = new Intent(this, MainDetail.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("str", gcmStrings);
		intent.putExtra("or_engeneeruserid", or_engeneeruserid);
		intent.putExtra("act", "GCM");
		
		startActivity(intent);
		finish();
		overridePendingTransition(0, 0);
	}
	/*
	 *  memberLogin() : 저장된 계정과 토큰값으로 로그인 요청
	 */
	private void memberLogin() {
		Log.i(TAG, "memberJoin");

		// Sends the saved id and password, which default to empty strings, together with the token
		// from getDeviceToken. An empty response ends the flow here, and the intro screen stays
		// without navigation.
		nvp = new ArrayList<>();
		nvp.add(new BasicNameValuePair("en_userid", spf.getString("ralrarix_id", "")));
		nvp.add(new BasicNameValuePair("en_pwd", spf.getString("ralrarix_pw", "")));
		nvp.add(new BasicNameValuePair("en_gcmId", deviceToken));
		
		String mResult = getServerAPI("Member/Login.asp", nvp, true);
		if (!"".equals(mResult)) {
			parseMemberLogin(mResult);
		}
		
	}
	
	/*
	 *  parseMemberLogin() : 로그인 결과 파싱 
	 */
	private void parseMemberLogin(String data) {
		Log.i(TAG, "parseMemberJoin");
		try {
			jsonObj = new JSONObject(data);
			
			// getString throws JSONException for a missing key. A reply lacking rtncode or msg, or
			// a 200 reply lacking any member field below, therefore takes the catch path that ends
			// the process.
			String rtncode = jsonObj.getString("rtncode");
			String msg = jsonObj.getString("msg");
					
			if("200".equals(rtncode))
			{
				toast("로그인 되었습니다.");
				
				ID = spf.getString("ralrarix_id", "");
				PW = spf.getString("ralrarix_pw", "");
				
				IDX = jsonObj.getString("en_idx");
				
				NICKNAME = jsonObj.getString("en_name");
				JISAIDX = jsonObj.getString("en_gmIdx");
				JISAGROUP = jsonObj.getString("en_gmGroup");
				JISANAME = jsonObj.getString("en_gmName");
				
				System.out.println("intro아이디 ="+spf.getString("ralrarix_id", "")+"//"+IDX);
				
				
				// Runs after the member fields are set and before any screen starts.
				shareSessionWithWebView();
				
				if(act.equals("noti")){ //공지사항 푸시
					noticeActivity();
				}else if(act.equals("message")){  //쪽지 메세지 푸시
					mainActivity();
					messageActivity();
				}else if(act.equals("GCM")){ //예약메세지 푸쉬
					// Compared with the ID just loaded from preferences. A mismatch shows a
					// warning and opens the main screen instead of the detail.
					if(or_engeneeruserid.equals(ID)){
						mainDetailActivity();
					}else{
						toast("예약메시지에 기사 아이디가 다릅니다. 다시 로그인 해주세요.");
						mainActivity();
					}
				}else{
					mainActivity();
				}
			}
			else
			{	
				toast(msg);
				// Turning auto-login off makes later starts show the login screen instead of
				// retrying these credentials. The message case has no branch here, so it takes the
				// plain intro path.
				spfEditor = spf.edit();
				spfEditor.putBoolean("ralrarix_auto_login", false);
				spfEditor.commit();
				if(act.equals("noti")){ //공지사항 푸시
					loginActivity("noti");
				}else if(act.equals("GCM")){ //예약메세지 푸쉬
					loginActivity("GCM");
				}else{
					loginActivity("intro");
				}
			}
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
			toast("통신이 원할하지 않습니다. 잠시후 다시 사용해주세요.");
			// The task goes to the back and the process is killed right after the toast is queued.
			moveTaskToBack(true);
            android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
	@Override
	public void onBackPressed() {
		Log.i(TAG, "onBackPressed");
		
		finish();
		overridePendingTransition(0, 0);
	}
}
