/*
 * Shows one in-progress installation order taken from the inherited item and lets the worker act
 * on it. onCreate binds the views (setContents), registers this activity as their click listener
 * (setListener), then fills the date buttons and text fields from item; if the order has no work
 * date it shows the current time and pushes it to the server. onClick routes each button to SMS,
 * call, map lookup, the cancel and completion screens, the five date pickers or the memo append.
 * The two server requests, memDateUpdate and memberMemo, share the inherited nvp, jsonObj,
 * progress dialog and clickable flag, and both reply parsers treat rtncode 200, 104 and any other
 * code the same way.
 */
package kr.co.ralrarix.app.ing;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.ralrarix.app.R;
import kr.co.ralrarix.app.intro.IntroActivity;
import kr.co.ralrarix.app.main.CancelDialog;
import kr.co.ralrarix.app.menual.MenualActivity;
import kr.co.ralrarix.app.setservice.SetServiceActivity2;
import kr.co.ralrarix.app.util.BaseActivity;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class IngDetail2 extends BaseActivity { 
	/**
	 * Tag is the runtime simple class name, so every log line from this screen is filed under it.
	 */
	private final String TAG = getClass().getSimpleName().trim();
	
	private TextView textName; 
	private TextView textPhone; 
	private TextView textAdress; 
	private TextView textPayment; 
	
	private TextView textAdd; 		//추가상세정보

	private TextView textSystem; 	//장착시스템
	private TextView textModel; 	//차량모델/연료
	private TextView textTradeName; //장착제품/채널정보
	private TextView textUMemo; 	//특이사항
	private TextView textMemo; 		//작업일지

	/* 작업진행상태 */
	private Button btnOk;			//작업진행(작업가능)
	private Button btnSms;			//sms
	private Button btnCall;			//전화
	private Button btnMap;			//위치
	private Button btnCancel;		//취소
	private Button btnMemo;			//회원메모
	private Button btnBack;			//뒤로가기
	
	private EditText editMemo;
	/**
	 * Memo text read from editMemo when a request is built; parseMemberMemo appends this value to
	 * the log only after the server accepts it, so it has to hold the sent text until the reply
	 * arrives.
	 */
	private String memo ;

	private Button btn_year;  // 작업일시 선택
	private Button btn_month;  // 작업일시 선택
	private Button btn_day;  // 작업일시 선택
	private Button btn_hour;  // 작업일시 선택
	private Button btn_minute;  // 작업일시 선택
	private Button btnModel;		//차량모델/연료
	private Button btnTradeName;	//장착제품/채널정보

	/**
	 * scbg and bg get this activity as click listener, but onClick has no case for their ids, so a
	 * tap on them only reaches super.onClick.
	 */
	private ScrollView scbg;
	private LinearLayout bg; 
 
	
	/**
	 * Shows maker, sell, type and sellorder joined by slashes.
	 */
	private TextView textSell; 
	private TextView textManager; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");
		
		/** Remove Activity Title. */
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		context = this;
		
		/** setContentview. */
		setContentView(setScreenContentView(R.layout.detail_service_ing2));

		// setContents must run before setListener and before the text filling below, because both
		// dereference the view fields it assigns.
		setContents();
		setListener();
		
		
		
		// The stored date is cut by fixed positions of a yyyy-MM-dd HH:mm:ss string: chars 0-4
		// year, 5-7 month, 8-10 day, 11-13 hour, 14-16 minute; seconds are dropped. A string
		// shorter than 16 chars throws StringIndexOutOfBoundsException here.
		if (!item.getOr_orddate().equals("1900-01-01 00:00:00")) {	
			btn_year.setText(item.getOr_orddate().substring(0, 4));
			btn_month.setText(item.getOr_orddate().substring(5,7));
			btn_day.setText(item.getOr_orddate().substring(8, 10));
			btn_hour.setText(item.getOr_orddate().substring(11, 13));
			btn_minute.setText(item.getOr_orddate().substring(14, 16));
			
		} else {
			// 작업일시가 없으면 현재 시각으로 설정하고 서버에 반영

			btn_year.setText(CurYearFormat.format(date));
			btn_month.setText(CurMonthFormat.format(date));
			btn_day.setText(CurDayFormat.format(date));
			btn_hour.setText(CurHourFormat.format(date));
			btn_minute.setText(CurMinuteFormat.format(date));
			
			// The same inherited date value feeds the five buttons and the request, so the screen
			// and the server copy agree; this issues a server call while onCreate is still
			// running.
			memDateUpdate(CurYearFormat.format(date), CurMonthFormat.format(date), CurDayFormat.format(date), CurHourFormat.format(date), CurMinuteFormat.format(date));
		
		}
		
		
		
		
		textName.setText(item.getOr_username());
		textPhone.setText(item.getOr_hp());
		textAdress.setText(item.getOr_address1() + " " + item.getOr_address2());
		textSell.setText(item.getOr_maker() + "/" + item.getOr_sell() + "/" + item.getOr_type() + "/" + item.getOr_sellorder());
		
		textManager.setText(item.getOr_manager());

		// If the payment text does not parse as a double (NumberFormatException, or
		// NullPointerException for null), the catch shows the raw text instead, still in red; df
		// formatting applies only on success.
		try {
			textPayment.setText(item.getOr_payType() + "(" + df.format(Double.parseDouble(item.getOr_payment())) + "원)");
			textPayment.setTextColor(Color.RED);
		} catch (Exception e) {
			textPayment.setText(item.getOr_payType() + "(" + item.getOr_payment() + "원)");
			textPayment.setTextColor(Color.RED);
		}

		// All four fees must parse for the formatted line; one bad value sends the whole line to
		// the catch, which shows every fee unformatted.
		try {
			textAdd.setText("기존제품탈거("+df.format(Double.parseDouble(item.getOr_desorption())) +"원)/RV,SUV장착("+df.format(Double.parseDouble(item.getOr_rvsuvinstall())) +"원)/수입차,특수차량("+df.format(Double.parseDouble(item.getOr_imported())) +"원)/이전장착("+df.format(Double.parseDouble(item.getOr_transfer())) +"원)");
			textAdd.setTextColor(Color.RED);
		} catch (Exception e) {
			textAdd.setText("기존제품탈거("+item.getOr_desorption() +"원)/RV,SUV장착("+item.getOr_rvsuvinstall() +"원)/수입차,특수차량("+item.getOr_imported() +"원)/이전장착("+item.getOr_transfer() +"원)");
			textAdd.setTextColor(Color.RED);
		}

		textSystem.setText(item.getOr_workType());

		// Server fields can carry the literal text "null"; these checks show an empty string in
		// its place.
		String carModel = "";
		String carFuel = "";
		if ("null".equals(item.getOr_carmodel())) {
			carModel = "";
		} else {
			carModel = item.getOr_carmodel();
		}
		if ("null".equals(item.getOr_carfuel())) {
			carFuel = "";
		} else {
			carFuel = item.getOr_carfuel();
		}
		// A "null" carmaker blanks the whole line; otherwise, for example, maker A, model "null"
		// and fuel G gives "[A] /G".
		textModel.setText("null".equals(item.getOr_carmaker()) ? "" : "[" + item.getOr_carmaker() + "] " + carModel + "/"+ carFuel);
		
		textTradeName.setText(item.getOr_name() + "/" + item.getOr_chanel());

		textUMemo.setText("null".equals(item.getOr_memo())? "" : item.getOr_memo());

		textMemo.setText("null".equals(item.getOr_workmemo())? "" : item.getOr_workmemo());
	}
	
	@Override
	protected void onResume() { 
		super.onResume();
		Log.i(TAG, "onResume");
	}

	@Override
	public void onBackPressed() {
		Log.i(TAG, "onBackPressed");

		// finish() skips super.onBackPressed; overridePendingTransition(0, 0) after it suppresses
		// the closing animation.
		finish();

		overridePendingTransition(0, 0);
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first, then this switch acts on the same view id.
		super.onClick(v);
		Log.i(TAG, "onClick");

		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			overridePendingTransition(0, 0);
			break;
		case R.id.btnSms:
			// The smsto: URI opens an SMS app addressed to the customer with the body prefilled;
			// the user still has to send it.
			intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + item.getOr_hp()));
			intent.putExtra("sms_body","블랙박스 장착기사입니다. 고객님과 전화연결이 되지않아 문자남깁니다. 연락부탁드립니다.");
			startActivity(intent);
			
			
			break;
		case R.id.btnCall:
			// ACTION_CALL places the call without showing the dialer, which the platform allows
			// only with the CALL_PHONE permission.
			intent = new Intent(Intent.ACTION_CALL);
			intent.setData(Uri.parse("tel:" + item.getOr_hp()));
			startActivity(intent);
			break;
		case R.id.btnMap:
				String query = item.getOr_address1() + " " + item.getOr_address2(); 
	            // The full address is handed to GeoPointTask as its query and the running task is
	            // kept in geoPointTask.
	            geoPointTask = new GeoPointTask().execute(query); 
			break;
		case R.id.btnCancel:
			intent = new Intent(context, CancelDialog.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("or_idx", item.getOr_idx());
			// Request code 10; onActivityResult closes this screen when the dialog returns result
			// code 200.
			startActivityForResult(intent, 10);
			
			overridePendingTransition(0, 0);
			break;
		case R.id.btnModel:
			searchActivity(); 
			break;
		case R.id.btnTradeName:
			intent = new Intent(context, MenualActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			
			overridePendingTransition(0, 0);
			break;
		case R.id.btnOk:
			intent = new Intent(context, SetServiceActivity2.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// Request code 30; closes this screen by the same result-code-200 rule as the cancel
			// dialog.
			startActivityForResult(intent, 30);
			
			overridePendingTransition(0, 0);
			break;
		case R.id.btn_year:
			// Year, month, day and hour pickers only change button text; the date goes to the
			// server once a minute is picked.
			onClickYear();
			break;
		case R.id.btn_month:
			onClickMonth();
			break;
		case R.id.btn_day:
			onClickDay();
			break;
		case R.id.btn_hour:
			onClickHour();
			break;
		case R.id.btn_minute:
			onClickMinute();
			break;
		case R.id.btnMemo:

			// An empty memo is rejected with a toast and no request is made.
			if ( editMemo.getText().length() < 1 ) {
				toast("메모를 입력 해주세요.");
			} else {
				// clickable blocks double taps: set here before the request and reset to false in
				// parseMemberMemo, so a second tap while a reply is pending is ignored.
				if (!clickable) {
					
					clickable = true;
					
					memberMemo();
				}
			}
			break;
		}
	}
	
	/**
	 * 작업일시 수정.
	 */
	private void memDateUpdate(String yy, String mm, String dd, String hour, String minute) {

		Log.i(TAG, "memberMemo");

		// Shows the progress dialog, then posts en_idx (inherited IDX), or_idx and the chosen date
		// through getServerAPI and hands a non-empty reply to parseMemberDateUpdate.
		progressDialogShow(); 

		memo = editMemo.getText().toString();
		
		nvp = new ArrayList<>(); 
		nvp.add(new BasicNameValuePair("en_idx", IDX));
		nvp.add(new BasicNameValuePair("or_idx", item.getOr_idx()));
		// Parts Y, M, D, h, m become "Y-M-D h:m:00"; the same string is rebuilt for the parser,
		// and both must match because on success the parser stores its argument in item.
		nvp.add(new BasicNameValuePair("or_ymdhs", yy + "-" + mm + "-" + dd + " " + hour + ":" + minute + ":00"));

		String mResult = getServerAPI("order/OrderDate_Update.asp", nvp, true);

		if (!"".equals(mResult)) {
			parseMemberDateUpdate(mResult, yy + "-" + mm + "-" + dd + " " + hour + ":" + minute + ":00");
		}
	}

	/**
	 * Parse Date Update.
	 */
	private void parseMemberDateUpdate(String data, String date) {

		Log.i(TAG, "parseMemberJoin");

		try {
			// clickable is reset and the progress dialog dismissed before JSON parsing, so both
			// happen even when parsing throws.
			clickable = false;
			if (pro.isShowing())
				pro.dismiss();
			jsonObj = new JSONObject(data);
			String rtncode = jsonObj.getString("rtncode");
			String msg = jsonObj.getString("msg");

			// Code 200 writes the new date into item so later getOr_orddate reads see it; 104
			// shows msg, opens IntroActivity with clear-top flags and closes this screen; any
			// other code only shows msg.
			if ("200".equals(rtncode)) {
				item.setOr_orddate(date); 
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
			// Non-JSON text or a missing rtncode or msg key lands here, leaving item's date
			// unchanged.
			Log.e(TAG, e.getMessage()); 
			toast("통신이 원할하지 않습니다.");
		}
	}
	

	/**
	 * 회원메모.
	 */
	private void memberMemo() {

		Log.i(TAG, "memberMemo");

		progressDialogShow(); 

		memo = editMemo.getText().toString();
		
		nvp = new ArrayList<>(); 
		nvp.add(new BasicNameValuePair("en_idx", IDX));
		nvp.add(new BasicNameValuePair("or_idx", item.getOr_idx()));
		// The whole log is sent, not just the new entry: current textMemo, a newline, then the
		// memo; for example log "a" and memo "b" send "a\nb", and an empty log sends "\nb".
		nvp.add(new BasicNameValuePair("or_workmemo", textMemo.getText().toString() + "\n" + memo));

		String mResult = getServerAPI("Order/WorkMemo_Insert.asp", nvp, true);

		if (!"".equals(mResult)) {
			parseMemberMemo(mResult);
		}
	}

	/**
	 * Parse Member Memo.
	 */
	private void parseMemberMemo(String data) {

		Log.i(TAG, "parseMemberJoin");

		try {
			clickable = false;
			if (pro.isShowing())
				pro.dismiss();
			jsonObj = new JSONObject(data);
			String rtncode = jsonObj.getString("rtncode");
			String msg = jsonObj.getString("msg");

			if ("200".equals(rtncode)) {
				// The same join as the request, so the screen mirrors what was stored; editMemo is
				// cleared only on success, leaving the text for a retry after a failure.
				textMemo.setText(textMemo.getText().toString() + "\n" + memo);
				
				editMemo.setText("");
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
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println(requestCode + "//" + resultCode);
		// Any request code: result code 200 from the cancel dialog (10) or the completion screen
		// (30) closes this screen; other results leave it open.
		if (resultCode == 200) {
			finish();
			overridePendingTransition(0, 0);
		}
	}

	protected void onClickYear() {
		Log.i(TAG, "onClickCategory");
		// -1 preselects no item; picking index which dismisses the list and writes
		// categoryYear[which] onto the year button.
		new AlertDialog.Builder(context).setTitle("검색조건을 선택해주세요.").setSingleChoiceItems(categoryYear, -1, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				System.out.println(which);
				dialog.dismiss();
				btn_year.setText(categoryYear[which]);
			}
		}).create().show();
	}
	
	protected void onClickMonth() {
		Log.i(TAG, "onClickCategory");
		// Same pattern with categoryMonth; the new month is only shown until a minute is picked.
		new AlertDialog.Builder(context).setTitle("검색조건을 선택해주세요.").setSingleChoiceItems(categoryMonth, -1, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				System.out.println(which);
				dialog.dismiss();
				btn_month.setText(categoryMonth[which]);
			}
		}).create().show();
	}
	
	protected void onClickDay() {
		Log.i(TAG, "onClickCategory");
		// Day choices come from categoryDay1 and are not checked against the chosen month.
		new AlertDialog.Builder(context).setTitle("검색조건을 선택해주세요.").setSingleChoiceItems(categoryDay1, -1, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				System.out.println(which);
				dialog.dismiss();
				btn_day.setText(categoryDay1[which]);
			}
		}).create().show();

	}
	protected void onClickHour() {
		Log.i(TAG, "onClickCategory");
		// Same pattern with categoryHour for the hour button.
		new AlertDialog.Builder(context).setTitle("검색조건을 선택해주세요.").setSingleChoiceItems(categoryHour, -1, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				System.out.println(which);
				dialog.dismiss();
				btn_hour.setText(categoryHour[which]);
			}
		}).create().show();
		
	}
	protected void onClickMinute() {
		Log.i(TAG, "onClickCategory");
		// After the minute is written, all five button texts are sent together, so earlier
		// year-to-hour picks take effect only at this point.
		new AlertDialog.Builder(context).setTitle("검색조건을 선택해주세요.").setSingleChoiceItems(categoryMinute, -1, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				System.out.println(which);
				dialog.dismiss();
				btn_minute.setText(categoryMinute[which]);
				
				// 분까지 선택하면 작업일시를 서버에 반영
				memDateUpdate(btn_year.getText().toString(), btn_month.getText().toString(), btn_day.getText().toString(), btn_hour.getText().toString(), btn_minute.getText().toString());
	
			}
		}).create().show();
		
	}
	  
	/**
	 * Get Resource From Layout.
	 */
	private void setContents() {
		Log.i(TAG, "setContents");
 		
		// Each lookup resolves against the detail_service_ing2 layout set in onCreate; an id
		// absent from it yields null, which the cast lets through until first use.
		bg = (LinearLayout) findViewById(R.id.bg);
		
		scbg = (ScrollView) findViewById(R.id.scbg);
		
		editMemo = (EditText) findViewById(R.id.editMemo);
		
		textName = (TextView) findViewById(R.id.textName);

		textPhone = (TextView) findViewById(R.id.textPhone);

		textAdress = (TextView) findViewById(R.id.textAdress);

		textPayment = (TextView) findViewById(R.id.textPayment);
		
		textAdd = (TextView) findViewById(R.id.textAdd);
		
		textSystem = (TextView) findViewById(R.id.textSystem);

		textModel = (TextView) findViewById(R.id.textModel);

		textTradeName = (TextView) findViewById(R.id.textTradeName);

		textUMemo = (TextView) findViewById(R.id.textUMemo);

		textMemo = (TextView) findViewById(R.id.textMemo);


		btnOk = (Button) findViewById(R.id.btnOk);

		btnSms = (Button) findViewById(R.id.btnSms);

		btnCall = (Button) findViewById(R.id.btnCall);

		btnMap = (Button) findViewById(R.id.btnMap);

		btnCancel = (Button) findViewById(R.id.btnCancel);

		btnMemo = (Button) findViewById(R.id.btnMemo);  

		btnBack = (Button) findViewById(R.id.btnBack);
		btnModel = (Button) findViewById(R.id.btnModel);
		btnTradeName = (Button) findViewById(R.id.btnTradeName);

		btn_year = (Button) findViewById(R.id.btn_year);
		btn_month = (Button) findViewById(R.id.btn_month);
		btn_day = (Button) findViewById(R.id.btn_day);
		btn_hour = (Button) findViewById(R.id.btn_hour);
		btn_minute = (Button) findViewById(R.id.btn_minute);
		
		textSell = (TextView) findViewById(R.id.textSell);

		textManager = (TextView) findViewById(R.id.textManager);
		
	}

	/**
	 * Set OnClickListener.
	 */
	private void setListener() {
		Log.i(TAG, "setListener");
		// Only views registered here reach onClick, so a new button needs both a line here and a
		// case in the switch.
		scbg.setOnClickListener(this);
		bg.setOnClickListener(this);

		btnOk.setOnClickListener(this);

		btnSms.setOnClickListener(this);

		btnCall.setOnClickListener(this);

		btnMap.setOnClickListener(this);

		btnCancel.setOnClickListener(this); 

		btnMemo.setOnClickListener(this); 
		btnBack.setOnClickListener(this);
		btnModel.setOnClickListener(this);
		btnTradeName.setOnClickListener(this);
		btn_year.setOnClickListener(this); 
		btn_month.setOnClickListener(this); 
		btn_day.setOnClickListener(this); 
		btn_hour.setOnClickListener(this); 
		btn_minute.setOnClickListener(this); 
	}
}
