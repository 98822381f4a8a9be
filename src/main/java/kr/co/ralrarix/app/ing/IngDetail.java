/*
 * Shows one in-progress order to the worker and lets them act on it: call or text the customer,
 * open a map of the address, cancel, open the manual, start the service screen, reschedule the
 * visit and append to the work memo. onCreate binds views with setContents, wires them with
 * setListener, then fills them from the inherited item. If the stored date is the sentinel, it
 * also pushes the current time to the server at once. Every tap goes through onClick. A date
 * change reaches the server only when the minute is picked, and both server calls end in a parser
 * that branches on rtncode 200, 104 or anything else. A child screen that returns result code 200
 * also closes this one.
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
import kr.co.ralrarix.app.setservice.SetServiceActivity;
import kr.co.ralrarix.app.util.BaseActivity;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 진행건 상세 Activity
 */


public class IngDetail extends BaseActivity {

	private final String		TAG =  getClass().getSimpleName().trim();

	/*  Variables
	************************************************************************/
	private LinearLayout        bg;
	private ScrollView			scbg;
	private EditText			editMemo;
	private TextView   			textName,
								textPhone,
								textAdress,
								textPayment,
								textAdd,
								textSystem,
								textModel,
								textTradeName,
								textUMemo,
								textMemo,
								textSell,
								textManager;
	private Button				btnOk,
								btnSms,
								btnCall,
								btnMap,
								btnCancel,
								btnMemo,
								btnBack,
								btnModel,
								btnTradeName,
								btn_year,
								btn_month,
								btn_day,
								btn_hour,
								btn_minute;
	/**
	 * Snapshot of the memo box taken when a memo request is built, so parseMemberMemo appends
	 * exactly the text that was sent even if the box is edited before the response arrives.
	 */
	private String				memo;

	/*  overrided
	************************************************************************/
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");

		// requestWindowFeature has to come before setContentView, because Android rejects window
		// features requested after content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = this;

		this.setContentView(super.setScreenContentView(R.layout.detail_service_ing));

		// setContents must run before setListener, since the listeners attach to the fields it
		// assigns, and both must run before the item is written into the views below.
		setContents();
		setListener();

		// Substring offsets assume the "yyyy-MM-dd HH:mm:ss" layout: 0–4 is the year, 5–7 the
		// month, 8–10 the day, 11–13 the hour and 14–16 the minute, and the seconds are dropped. A
		// shorter string throws StringIndexOutOfBoundsException here.
		if(!item.getOr_orddate().equals("1900-01-01 00:00:00")){
			btn_year.setText(item.getOr_orddate().substring(0, 4));
			btn_month.setText(item.getOr_orddate().substring(5, 7));
			btn_day.setText(item.getOr_orddate().substring(8, 10));
			btn_hour.setText(item.getOr_orddate().substring(11, 13));
			btn_minute.setText(item.getOr_orddate().substring(14, 16));
		}
		else{
			// The sentinel means no date is stored, so the pickers show the current time and that
			// time is sent at once; on success parseMemberDateUpdate copies it into item.
			btn_year.setText(CurYearFormat.format(date));
			btn_month.setText(CurMonthFormat.format(date));
			btn_day.setText(CurDayFormat.format(date));
			btn_hour.setText(CurHourFormat.format(date));
			btn_minute.setText(CurMinuteFormat.format(date));

			memDateUpdate(CurYearFormat.format(date),
					  CurMonthFormat.format(date),
					 	  CurDayFormat.format(date),
					  CurHourFormat.format(date),
					CurMinuteFormat.format(date));
		}

		textName.setText(item.getOr_username());
		textPhone.setText(item.getOr_hp());
		textAdress.setText(item.getOr_address1()+" "+item.getOr_address2());
		// Four order fields joined with "/", for example maker/sell/type/sellorder.
		textSell.setText(item.getOr_maker()+"/"+item.getOr_sell()+"/"+item.getOr_type()+"/"+item.getOr_sellorder());
		textManager.setText(item.getOr_manager());

		// A payment that is not numeric makes parseDouble throw, and the catch shows the raw value
		// instead. Both paths keep the same text pattern and the red color.
		try{
			textPayment.setText(item.getOr_payType()+"("+df.format(Double.parseDouble(item.getOr_payment()))+"원)");
			textPayment.setTextColor(Color.RED);
		}
		catch (Exception e) {
			textPayment.setText(item.getOr_payType()+"("+item.getOr_payment()+"원)");
			textPayment.setTextColor(Color.RED);
		}

		// All four fees are formatted in one try, so a single unparsable fee makes the catch show
		// all four as raw strings.
		try{
			textAdd.setText(
					"기존제품탈거("+df.format(Double.parseDouble(item.getOr_desorption()))+"원)"
					+"/RV,SUV장착("+df.format(Double.parseDouble(item.getOr_rvsuvinstall()))+"원)"
					+"/수입차,특수차량("+df.format(Double.parseDouble(item.getOr_imported()))+"원)"
					+"/이전장착("+df.format(Double.parseDouble(item.getOr_transfer()))+"원)");
			textAdd.setTextColor(Color.RED);
		}
		catch (Exception e) {
			textAdd.setText(
					  "기존제품탈거("+item.getOr_desorption()+"원)"
					+"/RV,SUV장착("+item.getOr_rvsuvinstall()+"원)"
					+"/수입차,특수차량("+item.getOr_imported()+"원)"
					+"/이전장착("+item.getOr_transfer()+"원)");
			textAdd.setTextColor(Color.RED);
		}

		textSystem.setText(item.getOr_workType());


		// Text fields can hold the literal string "null", which is shown as empty. For example,
		// model "null" with fuel "X" gives "[maker] /X", and a carmaker of "null" blanks the whole
		// line whatever the model and fuel are.
		String carModel, carFuel;
		carModel 	 	= "null".equals( item.getOr_carmodel() ) ? "" : item.getOr_carmodel();
		carFuel		= "null".equals( item.getOr_carfuel() )  ? "" : item.getOr_carfuel();


		textModel.setText(
				"null".equals( item.getOr_carmaker() ) ?
						"" : "[" + item.getOr_carmaker() + "] " + carModel + "/" + carFuel
		);

		textTradeName.setText(item.getOr_name()+"/"+item.getOr_chanel());
		textUMemo.setText("null".equals( item.getOr_memo() ) ? "" : item.getOr_memo());
		textMemo.setText("null".equals( item.getOr_workmemo() ) ? "" : item.getOr_workmemo());

		// The same work-type check appears in the btnOk case of onClick; here it only swaps the
		// button background.
		if(item.getOr_workType().equals("정기점검")){
			btnOk.setBackgroundResource(R.drawable.selector_maintenance);
			Log.i(TAG, "btnOk.setBackgroundResource(R.drawable.selector_maintenance) "+item.getOr_workType());
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");
	}

	@Override
	public void onBackPressed() {
		Log.i(TAG, "onBackPressed");
		this.finish();
		overridePendingTransition(0, 0);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Log.i(TAG, "onClick");

		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			overridePendingTransition(0, 0);
			break;

		case R.id.btnSms:
			// ACTION_SENDTO with an smsto: URI opens a messaging app with the number and the
			// prefilled body; the user still sends it there.
			intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"+item.getOr_hp()));
	        intent.putExtra("sms_body", "블랙박스 장착기사입니다. 고객님과 전화연결이 되지않아 문자남깁니다. 연락부탁드립니다.");
	        startActivity(intent);
			break;

		case R.id.btnCall:
			// ACTION_CALL dials directly instead of opening the dialer, which requires the
			// CALL_PHONE permission.
			intent = new Intent(Intent.ACTION_CALL);
	        intent.setData(Uri.parse("tel:"+item.getOr_hp()));
	        startActivity(intent);
			break;

		case R.id.btnMap:
			// The full address string is handed to GeoPointTask, and the returned task is kept in
			// geoPointTask.
			geoPointTask = new GeoPointTask().execute(item.getOr_address1()+" "+item.getOr_address2());
			break;

		case R.id.btnCancel:
			// Request code 10; or_idx tells the cancel screen which order to act on. If it
			// finishes with result code 200, onActivityResult closes this screen too.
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
			intent = new Intent(context, MenualActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			overridePendingTransition(0, 0);
			break;

		case R.id.btnOk:
			// Both branches start SetServiceActivity with request code 30.
			if(item.getOr_workType().equals("정기점검")){
				intent = new Intent(context, SetServiceActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivityForResult(intent, 30);
				overridePendingTransition(0, 0);
			}
			else{
				intent = new Intent(context, SetServiceActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivityForResult(intent, 30);
				overridePendingTransition(0, 0);
			}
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
			// An empty memo only shows a toast, and no request is made.
			if(editMemo.getText().length()<1)
				//빈메모
				toast("메모를 입력 해주세요.");
			else {
				// clickable blocks a second submission while one is in flight; it is set back to
				// false in parseMemberMemo.
				if(!clickable){
					clickable = true;
					memberMemo();				//작업내역 등록
				}
			}
			break;



		default:

			break;
		}
	}

	/*  Methods
	************************************************************************/
	/**
	 * 서버에 주문 수정 날짜 업데이트
	 */
	private void memDateUpdate(String yy, String mm, String dd, String hour, String minute){
		Log.i(TAG, "memberMemo");
		progressDialogShow();
		memo = editMemo.getText().toString();
		nvp = new ArrayList<NameValuePair>();
		nvp.add(new BasicNameValuePair("en_idx", IDX));
		nvp.add(new BasicNameValuePair("or_idx", item.getOr_idx()));
		// Builds "yyyy-MM-dd HH:mm:00" from the five parts, with seconds always 00. The same
		// string is passed to the parser, so item ends up holding exactly what the server
		// accepted.
		nvp.add(new BasicNameValuePair("or_ymdhs", yy + "-" + mm + "-" + dd + " " + hour + ":" + minute + ":00"));

		String mResult = getServerAPI("order/OrderDate_Update.asp", nvp, true);
		// Only a non-empty response is parsed.
		if(!"".equals(mResult))
			parseMemberDateUpdate(mResult, yy + "-" + mm + "-" + dd + " " + hour + ":" + minute + ":00");
	}

	/**
	 * 주문 수정 날짜 업데이트에 대한 리스폰스 파싱
	 */
	private void parseMemberDateUpdate(String data, String date){
		Log.i(TAG, "parseMemberJoin");

		try {
			// clickable is reset and the progress dialog dismissed before any JSON is read, so a
			// malformed response still frees the UI before the catch runs.
			clickable = false;
			if(pro.isShowing())
				pro.dismiss();
			jsonObj = new JSONObject(data);
			String rtncode = jsonObj.getString("rtncode");
			String msg = jsonObj.getString("msg");

			// rtncode 200 commits the new date locally. 104 shows msg, returns to IntroActivity
			// with CLEAR_TOP and finishes this screen. Any other code only shows msg.
			if("200".equals(rtncode))
				//성공
				item.setOr_orddate(date);

			else if("104".equals(rtncode)){
				toast(msg);
				//로그아웃
				intent = new Intent(context, IntroActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
				overridePendingTransition(0, 0);
			}

			else
				//이유출력
				toast(msg);

		} catch (JSONException e) {
			Log.e(TAG,e.getMessage());
			toast("통신이 원활하지 않습니다.");
		}
	}

	/**
	 * 작업내용 등록
	 */
	private void memberMemo(){
		Log.i(TAG, "memberMemo");
		progressDialogShow();
		memo = editMemo.getText().toString();
		nvp = new ArrayList<NameValuePair>();
		nvp.add(new BasicNameValuePair("en_idx", IDX));
		nvp.add(new BasicNameValuePair("or_idx", item.getOr_idx()));
		// Sends the whole memo log, not just the new entry: the shown text, a newline, then the
		// new text. For example, shown "A" plus entry "B" sends "A\nB", and an empty log sends
		// "\nB".
		nvp.add(new BasicNameValuePair("or_workmemo", textMemo.getText().toString()+"\n"+memo));

		String mResult = getServerAPI("Order/WorkMemo_Insert.asp", nvp, true);
		if(!"".equals(mResult))
			parseMemberMemo(mResult);
	}

	/**
	 * 작업내용 등록에 대한 리스폰스 파싱
	 */
	private void parseMemberMemo(String data){
		Log.i(TAG, "parseMemberJoin");

		try {
			clickable = false;
			if(pro.isShowing())
				pro.dismiss();
			jsonObj = new JSONObject(data);
			String rtncode = jsonObj.getString("rtncode");
			String msg = jsonObj.getString("msg");

			if("200".equals(rtncode)){
				//성공
				textMemo.setText(textMemo.getText().toString()+"\n"+memo);
				editMemo.setText("");
			}

			else if("104".equals(rtncode)){
				toast(msg);
				//로그아웃
				intent = new Intent(context, IntroActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
				overridePendingTransition(0, 0);
			}

			else
				//이유출력
				toast(msg);

		} catch (JSONException e) {
			Log.e(TAG,e.getMessage());
			toast("통신이 원활하지 않습니다.");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		System.out.println(requestCode+"//"+resultCode);
		// Result code 200 from either child (cancel with code 10 or service with code 30) closes
		// this screen as well; any other result leaves it open.
		if(resultCode == 200){
			finish();
			overridePendingTransition(0, 0);
		}
	}

	//년 선택
	protected void onClickYear() {
		Log.i(TAG, "onClickCategory");
		new AlertDialog.Builder(context)
			.setTitle("검색조건을 선택해주세요.")
			.setSingleChoiceItems(categoryYear, -1, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					System.out.println(which);
					dialog.dismiss();
					btn_year.setText(categoryYear[which]);

				}
			})
		.create().show();
	}

	//월 선택
	protected void onClickMonth() {
		Log.i(TAG, "onClickCategory");
		new AlertDialog.Builder(context)
			.setTitle("검색조건을 선택해주세요.")
			.setSingleChoiceItems(categoryMonth, -1, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					System.out.println(which);
					dialog.dismiss();
					btn_month.setText(categoryMonth[which]);

				}
			})
		.create().show();
	}

	//일 선택
	protected void onClickDay() {
		Log.i(TAG, "onClickCategory");
		new AlertDialog.Builder(context)
			.setTitle("검색조건을 선택해주세요.")
			.setSingleChoiceItems(categoryDay1, -1, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					System.out.println(which);
					dialog.dismiss();
					btn_day.setText(categoryDay1[which]);

				}
			})
		.create().show();
	}

	//시 선택
	protected void onClickHour() {
		Log.i(TAG, "onClickCategory");
		new AlertDialog.Builder(context)
			.setTitle("검색조건을 선택해주세요.")
			.setSingleChoiceItems(categoryHour, -1, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					System.out.println(which);
					dialog.dismiss();
					btn_hour.setText(categoryHour[which]);

				}
			})
		.create().show();
	}

	//분 선택 후 서버에 날짜 업데이트
	protected void onClickMinute() {
		Log.i(TAG, "onClickCategory");
		new AlertDialog.Builder(context)
			.setTitle("검색조건을 선택해주세요.")
			.setSingleChoiceItems(categoryMinute, -1, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					System.out.println(which);
					dialog.dismiss();
					btn_minute.setText(categoryMinute[which]);

					// Button texts are read at this moment, so they combine earlier picks with the
					// initial values set in onCreate.
					memDateUpdate(btn_year.getText().toString(),
								  btn_month.getText().toString(),
								  btn_day.getText().toString(),
								  btn_hour.getText().toString(),
								  btn_minute.getText().toString());
				}
			})
		.create().show();
	}

	/**
	 * set contents
	 * 리소스 id할당
	 */
	private void setContents(){
		Log.i(TAG, "setContents");

		// Every id must exist in the detail_service_ing layout; a missing one leaves its field
		// null, and setListener or onCreate then throws NullPointerException.
		bg = (LinearLayout)findViewById(R.id.bg);
		scbg = (ScrollView)findViewById(R.id.scbg);

		editMemo 		= (EditText)findViewById(R.id.editMemo);
		textName 		= (TextView)findViewById(R.id.textName);
		textPhone 		= (TextView)findViewById(R.id.textPhone);
		textAdress 		= (TextView)findViewById(R.id.textAdress);
		textPayment 	= (TextView)findViewById(R.id.textPayment);
		textAdd 		= (TextView)findViewById(R.id.textAdd);
		textSystem 		= (TextView)findViewById(R.id.textSystem);
		textModel 		= (TextView)findViewById(R.id.textModel);
		textTradeName 	= (TextView)findViewById(R.id.textTradeName);
		textUMemo 		= (TextView)findViewById(R.id.textUMemo);
		textMemo 		= (TextView)findViewById(R.id.textMemo);
		btnOk 			= (Button)findViewById(R.id.btnOk);
		btnSms 			= (Button)findViewById(R.id.btnSms);
		btnCall 		= (Button)findViewById(R.id.btnCall);
		btnMap 			= (Button)findViewById(R.id.btnMap);
		btnCancel 		= (Button)findViewById(R.id.btnCancel);
		btnMemo 		= (Button)findViewById(R.id.btnMemo);
		btnBack			= (Button)findViewById(R.id.btnBack);
		btnModel		= (Button)findViewById(R.id.btnModel);
		btnTradeName	= (Button)findViewById(R.id.btnTradeName);

		btn_year		= (Button)findViewById(R.id.btn_year);
		btn_month		= (Button)findViewById(R.id.btn_month);
		btn_day			= (Button)findViewById(R.id.btn_day);
		btn_hour		= (Button)findViewById(R.id.btn_hour);
		btn_minute		= (Button)findViewById(R.id.btn_minute);

		textSell		= (TextView)findViewById(R.id.textSell);
		textManager		= (TextView)findViewById(R.id.textManager);
	}

	/**
	 * 리스너 연결
	 */
	private void setListener(){
		Log.i(TAG, "setListener");
		// bg and scbg share the activity as their listener, but their ids fall through to the
		// default case of onClick, so only the base class's onClick handling applies to them.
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
