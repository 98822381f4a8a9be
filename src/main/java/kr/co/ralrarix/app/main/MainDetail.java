/*
 * Shows one service order in detail and lets the installer act on it. The launching intent carries
 * the order as a 33-element string array, which is unpacked by position into a MainItem. The
 * screen then fills its text views from that item and splits the order date across five date
 * buttons. Taps start an SMS, a call, a map lookup, a cancel dialog or other screens, or post one
 * of three server updates: the order date, the order state, or an appended work memo. Each update
 * is sent through getServerAPI and read by a matching parse method that branches on rtncode 200,
 * 104 or any other value.
 */
package kr.co.ralrarix.app.main;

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
import kr.co.ralrarix.app.ing.IngActivity;
import kr.co.ralrarix.app.intro.IntroActivity;
import kr.co.ralrarix.app.util.BaseActivity;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail screen for one order; the inherited fields item, intent, nvp, jsonObj and clickable are
 * reused across onCreate, the click handlers and the parse methods.
 */
public class MainDetail extends BaseActivity{

	private final String TAG = getClass().getSimpleName().trim();

	private LinearLayout bg;
	private ScrollView scbg;
	private Button btnBack, btnIng, btnSms, btnCall, btnMap, btnCancel, btnMemo, btnModel, btnTradeName,
	btn_year, btn_month, btn_day, btn_hour, btn_minute;
	private TextView textName, textPhone, textAdress, textPayment, textAdd, textSystem, textModel, textTradeName, 
	textMemo, textUMemo,textSell, textManager;
	private EditText editMemo;

	/**
	 * Placeholder of 33 slots; onCreate replaces it with the intent's array, so the indices below
	 * must match the sender's order.
	 */
	private String[] orderValues = new String[33];

	/**
	 * act is the intent's "act" extra and is null when it was not supplied; memo keeps the typed
	 * memo text between the request and its parse.
	 */
	private String act, memo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		context = this;

		setContentView(setScreenContentView(R.layout.detail_service_main));
		setContents();

		setListener();

		intent = getIntent();
		act = intent.getStringExtra("act");
		// Without an "act" extra the array is never read and item is not built here.
		if(null != act){
			try{
				// A missing "str" extra gives null, so the first index throws and the
				// NullPointerException catch skips the remaining setters.
				orderValues = intent.getStringArrayExtra("str");

				item = new MainItem();
				item.setOr_idx(orderValues[0]);
				item.setOr_ordernum(orderValues[1]);
				item.setOr_maker(orderValues[2]);
				item.setOr_type(orderValues[3]);
				item.setOr_name(orderValues[4]);
				item.setOr_chanel(orderValues[5]);
				item.setOr_orddate(orderValues[6]);
				item.setOr_ordtime_hour(orderValues[7]);
				item.setOr_ordtime_minite(orderValues[8]);
				item.setOr_username(orderValues[9]);
				item.setOr_carmaker(orderValues[10]);
				item.setOr_carmodel(orderValues[11]);
				item.setOr_grname(orderValues[12]);
				item.setOr_groupPay(orderValues[13]);
				item.setOr_comPay(orderValues[14]);
				item.setOr_hp(orderValues[15]);
				item.setOr_registdate(orderValues[16]);
				item.setOr_address1(orderValues[17]);
				item.setOr_address2(orderValues[18]);
				item.setOr_workType(orderValues[19]);
				item.setOr_state(orderValues[20]);
				item.setOr_payType(orderValues[21]);
				item.setOr_payment(orderValues[22]);
				item.setOr_memo(orderValues[23]);
				item.setOr_workmemo(orderValues[24]);
				item.setOr_desorption(orderValues[25]);
				item.setOr_rvsuvinstall(orderValues[26]);
				item.setOr_imported(orderValues[27]);
				item.setOr_sell(orderValues[28]);
				item.setOr_sellorder(orderValues[29]);
				item.setOr_carfuel(orderValues[30]);
				item.setOr_manager(orderValues[31]);
				item.setOr_transfer(orderValues[32]);


			}catch(NullPointerException e){
				e.printStackTrace();
			}
		}

		// Past this point the code reads item unconditionally, so it relies on item having been
		// set.
		Log.i(TAG, "-----getOr_orddate="+item.getOr_orddate());

		// No usable order date yet: show the current time and store it on the server
		if(item.getOr_orddate().equals("null")||item.getOr_orddate().equals("")||item.getOr_orddate().equals("1900-01-01 00:00:00")){
			// Reached for the literal string "null", an empty date or the fixed sentinel
			// timestamp; the buttons show the current time and that time is posted at once, so the
			// server gets a real date.
			btn_year.setText(CurYearFormat.format(date));
			btn_month.setText(CurMonthFormat.format(date));
			btn_day.setText(CurDayFormat.format(date));
			btn_hour.setText(CurHourFormat.format(date));
			btn_minute.setText(CurMinuteFormat.format(date));
			memDateUpdate(CurYearFormat.format(date), CurMonthFormat.format(date), CurDayFormat.format(date), CurHourFormat.format(date), CurMinuteFormat.format(date));
		}else{
			// Assumes a "yyyy-MM-dd HH:mm:ss" layout: characters 0-3 are the year, 5-6 the month,
			// 8-9 the day, 11-12 the hour and 14-15 the minute; seconds are not shown.
			btn_year.setText(item.getOr_orddate().substring(0, 4));
			btn_month.setText(item.getOr_orddate().substring(5, 7));
			btn_day.setText(item.getOr_orddate().substring(8, 10));
			btn_hour.setText(item.getOr_orddate().substring(11, 13));
			btn_minute.setText(item.getOr_orddate().substring(14, 16));
		}

		textName.setText(item.getOr_username());
		textPhone.setText(item.getOr_hp());
		textAdress.setText(item.getOr_address1()+" "+item.getOr_address2());
		// Joined as maker/sell/type/sellorder with a slash between each; any field holding "null"
		// is shown as that word.
		textSell.setText(item.getOr_maker()+"/"+item.getOr_sell()+"/"+item.getOr_type()+"/"+item.getOr_sellorder());
		textManager.setText(item.getOr_manager());


		try{
			// When the payment is not numeric (for example the string "null"), parseDouble throws
			// and the catch shows the raw value instead, still in red.
			textPayment.setText(item.getOr_payType()+"("+df.format(Double.parseDouble(item.getOr_payment()))+"원)");
			textPayment.setTextColor(Color.RED);
		}catch(Exception e){
			textPayment.setText(item.getOr_payType()+"("+item.getOr_payment()+"원)");
			textPayment.setTextColor(Color.RED);
		}

		try{
			// All four surcharges are formatted together, so one non-numeric value makes the catch
			// print all four raw.
			textAdd.setText("기존제품탈거("+df.format(Double.parseDouble(item.getOr_desorption()))+"원)/RV,SUV장착("
					+df.format(Double.parseDouble(item.getOr_rvsuvinstall()))+"원)/수입차,특수차량("
					+df.format(Double.parseDouble(item.getOr_imported()))+"원)/이전장착("
					+df.format(Double.parseDouble(item.getOr_transfer()))+"원)");
			textAdd.setTextColor(Color.RED);	
		}catch(Exception e){
			textAdd.setText("기존제품탈거("+item.getOr_desorption()+"원)/RV,SUV장착("
					+item.getOr_rvsuvinstall()+"원)/수입차,특수차량("
					+item.getOr_imported()+"원)/이전장착("
					+item.getOr_transfer()+"원)");
			textAdd.setTextColor(Color.RED);	
		}

		textSystem.setText(item.getOr_workType());
		// A carmaker of "null" blanks the whole line; otherwise model and fuel are blanked one by
		// one, so maker "A", model "null" and fuel "B" show "[A] /B".
		textModel.setText("null".equals(item.getOr_carmaker())? "":"["+item.getOr_carmaker()+"] "+ ("null".equals(item.getOr_carmodel()) ? "" : item.getOr_carmodel())+"/"+("null".equals(item.getOr_carfuel()) ? "" : item.getOr_carfuel()));
		textTradeName.setText(item.getOr_name()+"/"+item.getOr_chanel());
		textUMemo.setText(("null".equals(item.getOr_memo()) ? "" : item.getOr_memo()));
		textMemo.setText(("null".equals(item.getOr_workmemo()) ? "" : item.getOr_workmemo()));
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");
	}

	@Override
	public void onBackPressed() {
		Log.i(TAG, "onBackPressed");

		try{
			// act set to "GCM" returns to MainActivity with CLEAR_TOP and SINGLE_TOP, so the
			// existing main screen is reused; any other value just closes this one.
			if(act.equals("GCM")){
				intent = new Intent(context, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
				overridePendingTransition(0, 0);
			}else{
				finish();
				overridePendingTransition(0, 0);
			}
		}catch(NullPointerException e){
			e.printStackTrace();
			finish();
			overridePendingTransition(0, 0);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Log.i(TAG, "onClick");

		switch (v.getId()) {

		// Same rule as onBackPressed, so the on-screen back button and the system back key end in
		// the same place.
		case R.id.btnBack:
			try{
				if(act.equals("GCM")){
					intent = new Intent(context, MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					finish();
					overridePendingTransition(0, 0);
				}else{
					finish();
					overridePendingTransition(0, 0);
				}
			}catch(NullPointerException e){
				e.printStackTrace();
				finish();
				overridePendingTransition(0, 0);
			}
			break;
		case R.id.btnIng:
			memberIng();
			break;
		case R.id.btnSms:
			// Opens the messaging app addressed to the customer's number with a preset body; it is
			// not sent from here.
			intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + item.getOr_hp()));
			intent.putExtra("sms_body", "블랙박스 장착기사입니다. 고객님과 전화연결이 되지않아 문자남깁니다. 연락부탁드립니다.");
			startActivity(intent);
			break;
		case R.id.btnCall:
			// ACTION_CALL dials directly instead of only showing the dialer.
			intent = new Intent(Intent.ACTION_CALL);
			intent.setData(Uri.parse("tel:" + item.getOr_hp()));
			startActivity(intent);
			break;
		case R.id.btnMap:
			// The two address parts are joined with a space and handed to GeoPointTask.
			geoPointTask = new GeoPointTask().execute(item.getOr_address1()+" "+item.getOr_address2());
			break;
		case R.id.btnCancel:
			// The order id goes to CancelDialog, and its result is handled in onActivityResult.
			intent = new Intent(context, CancelDialog.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("or_idx", item.getOr_idx());
			startActivityForResult(intent, 10);
			overridePendingTransition(0, 0);
			break;
		case R.id.btnModel:
			searchActivity();
			break;
		case R.id.btnTradeName:
			samActivity();
			break;
		case R.id.btn_year:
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
			// An empty memo is rejected with a toast before any request is made.
			if(editMemo.getText().length()<1){
				toast("메모를 입력 해주세요.");
			}else{
				// clickable blocks a second submit until parseMemberMemo clears it, or
				// getServerAPI when the request fails.
				if(!clickable){
					clickable = true;
					memberMemo();
				}
			}
			break;
		}
	}

	/**
	 * Posts the new order date for this order; the seconds are always sent as 00.
	 */
	private void memDateUpdate(String yy, String mm, String dd, String hour, String minute){
		Log.i(TAG, "memberMemo");		
		progressDialogShow();

		memo = editMemo.getText().toString();

		nvp = new ArrayList<BasicNameValuePair>();
		nvp.add(new BasicNameValuePair("en_idx", IDX));
		nvp.add(new BasicNameValuePair("or_idx", item.getOr_idx()));
		// The timestamp is built as "yy-mm-dd hour:minute:00" from the five strings as given, with
		// no padding or range check here.
		nvp.add(new BasicNameValuePair("or_ymdhs", yy+"-"+mm+"-"+dd+" "+hour+":"+minute+":00"));
		String mResult = getServerAPI("order/OrderDate_Update.asp", nvp, true);

		// An empty reply skips parsing; getServerAPI has dismissed the progress dialog.
		if(!"".equals(mResult)){
			// The same timestamp string is passed on, so a 200 reply can store exactly what was
			// sent.
			parseMemberDateUpdate(mResult, yy+"-"+mm+"-"+dd+" "+hour+":"+minute+":00");
		}
	}

	private void parseMemberDateUpdate(String data, String date){
		Log.i(TAG, "parseMemberJoin");
		String rtncode, msg;
		try{
			// Clears the submit guard before parsing, so a JSON failure also leaves the memo
			// button usable.
			clickable = false;

			if(pro.isShowing())
				pro.dismiss();
			jsonObj = new JSONObject(data);
			rtncode = jsonObj.getString("rtncode");
			msg = jsonObj.getString("msg");

			if("200".equals(rtncode)){ 
				// Keeps the in-memory order date in step with the server; the buttons already show
				// this value.
				item.setOr_orddate(date);
			}else if("104".equals(rtncode)){
				toast(msg);
				intent = new Intent(context, IntroActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
				overridePendingTransition(0, 0);
			}else{
				toast(msg);
			}
		}catch(JSONException e){
			Log.e(TAG, e.getMessage());
			toast("통신이 원활하지 않습니다.");
		}
	}

	/**
	 * Posts only the engineer and order ids; the server applies the state change, and on success
	 * the app moves to IngActivity.
	 */
	private void memberIng(){
		Log.i(TAG, "memberJoin");		
		progressDialogShow();

		memo = editMemo.getText().toString();

		nvp = new ArrayList<BasicNameValuePair>();
		nvp.add(new BasicNameValuePair("en_idx", IDX));
		nvp.add(new BasicNameValuePair("or_idx", item.getOr_idx()));
		String mResult = getServerAPI("Order/OrderState_Update.asp", nvp, true);

		if(!"".equals(mResult)){
			parseMemberIng(mResult);
		}
	}

	private void parseMemberIng(String data){
		Log.i(TAG, "parseMemberJoin");
		String rtncode, msg;
		// Cleared before the try, so the guard is released even when parsing fails.
		clickable = false;
		try{

			if(pro.isShowing())
				pro.dismiss();
			jsonObj = new JSONObject(data);
			rtncode = jsonObj.getString("rtncode");
			msg = jsonObj.getString("msg");

			// On success this screen is replaced by IngActivity rather than refreshed.
			if("200".equals(rtncode)){
				intent = new Intent(context, IngActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
				overridePendingTransition(0, 0);
			}else if("104".equals(rtncode)){
				toast(msg);
				intent = new Intent(context, IntroActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
				overridePendingTransition(0, 0);
			}else{
				toast(msg);
			}
		}catch(JSONException e){
			Log.e(TAG, e.getMessage());
			toast("통신이 원활하지 않습니다.");
		}
	}

	/**
	 * Sends the whole work memo, not just the new entry: the currently shown text, a newline, then
	 * the typed memo.
	 */
	private void memberMemo(){
		Log.i(TAG, "memberMemo");		
		progressDialogShow();

		memo = editMemo.getText().toString();

		nvp = new ArrayList<BasicNameValuePair>();
		nvp.add(new BasicNameValuePair("en_idx", IDX));
		nvp.add(new BasicNameValuePair("or_idx", item.getOr_idx()));
		// With shown text "X" and typed "Y" the field is "X\nY"; an empty shown memo still gives a
		// leading newline.
		nvp.add(new BasicNameValuePair("or_workmemo", textMemo.getText().toString()+"\n"+memo));
		String mResult = getServerAPI("Order/WorkMemo_Insert.asp", nvp, true);

		if(!"".equals(mResult)){
			parseMemberMemo(mResult);
		}
	}

	private void parseMemberMemo(String data){
		Log.i(TAG, "parseMemberJoin");
		String rtncode, msg;
		clickable = false;
		try{

			if(pro.isShowing())
				pro.dismiss();
			jsonObj = new JSONObject(data);
			rtncode = jsonObj.getString("rtncode");
			msg = jsonObj.getString("msg");

			if("200".equals(rtncode)){ 
				// Applies the same concatenation locally, so the screen matches what was sent,
				// then clears the input for the next entry.
				textMemo.setText(textMemo.getText().toString()+"\n"+memo);
				editMemo.setText("");
			}else if("104".equals(rtncode)){
				toast(msg);
				intent = new Intent(context, IntroActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
				overridePendingTransition(0, 0);
			}else{
				toast(msg);
			}
		}catch(JSONException e){
			Log.e(TAG, e.getMessage());
			toast("통신이 원활하지 않습니다.");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		System.out.println(requestCode+"//"+resultCode);
		// Only resultCode 200 is checked, whatever the request code (CancelDialog uses 10), and it
		// closes this screen.
		if(resultCode == 200){
			finish();
			overridePendingTransition(0, 0);
		}
	}

	/**
	 * Year, month, day and hour pickers only relabel their buttons; nothing is sent until a minute
	 * is picked.
	 */
	protected void onClickYear() {
		Log.i(TAG, "onClickCategory");

		new AlertDialog.Builder(context)
		.setTitle("검색조건을 선택해주세요.")
		.setSingleChoiceItems(categoryYear, -1, new DialogInterface.OnClickListener() {
			// which indexes categoryYear; the dialog is dismissed before the label changes.
			public void onClick(DialogInterface dialog, int which) {
				System.out.println(which);
				dialog.dismiss();
				// which is the index of the chosen row in categoryYear.
				btn_year.setText(categoryYear[which]);
			} 
		}).create().show();

	}

	protected void onClickMonth() {
		Log.i(TAG, "onClickCategory");

		new AlertDialog.Builder(context)
		.setTitle("검색조건을 선택해주세요.")
		.setSingleChoiceItems(categoryMonth, -1, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				System.out.println(which);
				dialog.dismiss();
				btn_month.setText(categoryMonth[which]);
			} 
		}).create().show();

	}

	protected void onClickDay() {
		Log.i(TAG, "onClickCategory");

		new AlertDialog.Builder(context)
		.setTitle("검색조건을 선택해주세요.")
		.setSingleChoiceItems(categoryDay1, -1, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				System.out.println(which);
				dialog.dismiss();
				btn_day.setText(categoryDay1[which]);
			} 
		}).create().show();

	}

	protected void onClickHour() {
		Log.i(TAG, "onClickCategory");

		new AlertDialog.Builder(context)
		.setTitle("검색조건을 선택해주세요.")
		.setSingleChoiceItems(categoryHour, -1, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				System.out.println(which);
				dialog.dismiss();
				btn_hour.setText(categoryHour[which]);
			} 
		}).create().show();

	}

	/**
	 * Picking a minute is the step that commits the date.
	 */
	protected void onClickMinute() {
		Log.i(TAG, "onClickCategory");

		new AlertDialog.Builder(context)
		.setTitle("검색조건을 선택해주세요.")
		.setSingleChoiceItems(categoryMinute, -1, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				System.out.println(which);
				dialog.dismiss();
				btn_minute.setText(categoryMinute[which]);

				// Sends all five button labels together, including any earlier picks of year,
				// month, day or hour that were only shown so far.
				memDateUpdate(btn_year.getText().toString(), btn_month.getText().toString(), btn_day.getText().toString(), btn_hour.getText().toString(), btn_minute.getText().toString());				
			} 
		}).create().show();

	}

	/**
	 * Binds every view from detail_service_main; it must run after setContentView and before
	 * setListener, which uses these references.
	 */
	private void setContents(){
		Log.i(TAG, "setContents");

		bg = (LinearLayout)findViewById(R.id.bg);
		scbg = (ScrollView)findViewById(R.id.scbg);
		btnBack = (Button)findViewById(R.id.btnBack);
		editMemo = (EditText)findViewById(R.id.editMemo);
		textName = (TextView)findViewById(R.id.textName);
		textPhone = (TextView)findViewById(R.id.textPhone);
		textAdress = (TextView)findViewById(R.id.textAdress);
		textPayment = (TextView)findViewById(R.id.textPayment);
		textAdd = (TextView)findViewById(R.id.textAdd);
		textSystem = (TextView)findViewById(R.id.textSystem);
		textModel = (TextView)findViewById(R.id.textModel);
		textTradeName = (TextView)findViewById(R.id.textTradeName);
		textMemo = (TextView)findViewById(R.id.textMemo);
		textUMemo = (TextView)findViewById(R.id.textUMemo);
		btnIng = (Button)findViewById(R.id.btnIng);
		btnSms = (Button)findViewById(R.id.btnSms);
		btnCall = (Button)findViewById(R.id.btnCall);
		btnMap = (Button)findViewById(R.id.btnMap);
		btnCancel = (Button)findViewById(R.id.btnCancel);
		btnMemo = (Button)findViewById(R.id.btnMemo);
		btnModel = (Button)findViewById(R.id.btnModel);
		btnTradeName = (Button)findViewById(R.id.btnTradeName);
		btn_year = (Button)findViewById(R.id.btn_year);
		btn_month = (Button)findViewById(R.id.btn_month);
		btn_day = (Button)findViewById(R.id.btn_day);
		btn_hour = (Button)findViewById(R.id.btn_hour);
		btn_minute = (Button)findViewById(R.id.btn_minute);
		textSell = (TextView)findViewById(R.id.textSell);
		textManager = (TextView)findViewById(R.id.textManager);

	}
	private void setListener(){
		Log.i(TAG, "setListener");

		// scbg and bg have no case in onClick, so a tap on them reaches only super.onClick.
		scbg.setOnClickListener(this);
		bg.setOnClickListener(this);
		btnIng.setOnClickListener(this);
		btnSms.setOnClickListener(this);
		btnCall.setOnClickListener(this);
		btnMap.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		btnMemo.setOnClickListener(this);
		btnModel.setOnClickListener(this);
		btnTradeName.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btn_year.setOnClickListener(this);
		btn_month.setOnClickListener(this);
		btn_day.setOnClickListener(this);
		btn_hour.setOnClickListener(this);
		btn_minute.setOnClickListener(this);
	}
}
