/*
 * Drives a service-order completion screen: seven three-way inspection groups, a one-to-five
 * rating, two memos, a work date built from five buttons, photos and a signature are collected and
 * sent as one multipart upload. A single onClick switch handles every tap, keeping each group's
 * choice in a String field. Photo paths are passed between this screen and the ImageDialog screen
 * only through SharedPreferences: picNum tells which slot is being filled, and file_0 to file_9
 * hold the paths. onResume redraws the slots from those keys, the upload reads them, and they are
 * blanked on back, on the return button and after a 200 reply. The server reply is parsed as JSON,
 * and its rtncode decides whether the screen closes, restarts at the intro screen or stays open.
 */
package kr.co.ralrarix.app.setservice;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;

import kr.co.ralrarix.app.R;
import kr.co.ralrarix.app.intro.IntroActivity;
import kr.co.ralrarix.app.util.BaseActivity;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The completion form of 정기점검 (periodic inspection) orders. It holds seven inspection groups with three options each,
 * a one-to-five satisfaction rating, two memo fields, a work date picked with five buttons, up to
 * ten photos and a signature, and posts them all as one multipart request. Photo paths are not
 * kept in this object but in SharedPreferences under file_0 to file_9; this class reads and clears
 * those keys, and onResume shows whatever paths are stored there. Each photo slot id is looked up
 * twice in setContents, which is why the lint check for repeated ids is silenced.
 */
@SuppressLint("CutPasteId") 

public class SetServiceActivity2 extends BaseActivity {
	
	private final String TAG = getClass().getSimpleName().trim();

	/*서비스 항목*/
	private LinearLayout ll_setservice;	

	private Button btn_year;
	private Button btn_month;
	private Button btn_day;
	private Button btn_hour;
	private Button btn_minute;
	
	private TextView text_bookno;
	private EditText edit_serial;
	private EditText edit_usim;
	
	/*점검 항목 체크*/
	private Button chekebox_powerState_1;
	private Button chekebox_powerState_2;
	private Button chekebox_powerState_3;
	/**
	 * Holds "0" while no button in the group is on, or "1" to "3" for the one that is on; the
	 * submit check refuses "0", and the value is sent to the server as it stands.
	 */
	private String powerState = "0"; // 항목 체크 유,무
	
	private Button chekebox_recordState_1;
	private Button chekebox_recordState_2;
	private Button chekebox_recordState_3;
	private String recordState = "0"; // 항목 체크 유,무
	
	private Button chekebox_firmwareState_1;
	private Button chekebox_firmwareState_2;
	private Button chekebox_firmwareState_3;
	private String firmwareState = "0"; // 항목 체크 유,무
	
	private Button chekebox_lcdState_1;
	private Button chekebox_lcdState_2;
	private Button chekebox_lcdState_3;
	private String lcdState = "0"; // 항목 체크 유,무
	
	private Button chekebox_wifiState_1;
	private Button chekebox_wifiState_2;
	private Button chekebox_wifiState_3;
	private String wifiState = "0"; // 항목 체크 유,무
	
	private Button chekebox_sdcardState_1;
	private Button chekebox_sdcardState_2;
	private Button chekebox_sdcardState_3;
	private String sdcardState = "0"; // 항목 체크 유,무
	
	private Button chekebox_cableState_1;
	private Button chekebox_cableState_2;
	private Button chekebox_cableState_3;
	private String cableState = "0"; // 항목 체크 유,무
	
	private Button chekebox_serviceRate_1;
	private Button chekebox_serviceRate_2;
	private Button chekebox_serviceRate_3;
	private Button chekebox_serviceRate_4;
	private Button chekebox_serviceRate_5;
	/**
	 * Same scheme as the three-way groups but with five buttons, so it runs from "0" (nothing
	 * picked) to "5"; submission needs a value other than "0".
	 */
	private String serviceRate = "0"; // 항목 체크 유,무

	/*점검 사항 특이 사항*/
	private EditText edit_etc_01;
	private EditText edit_etc_02;

	
	/*사진 항목 체크*/
	private ImageView btn_photo_00;
	private ImageView btn_photo_01;
	private ImageView btn_photo_02;
	private ImageView btn_photo_03;
	private ImageView btn_photo_04;
	private ImageView btn_photo_05;
	private ImageView btn_photo_06;
	private ImageView btn_photo_07;
	private ImageView btn_photo_08;
	private ImageView btn_photo_09;
	
	/**
	 * Filled by SignView.saveBMP only when submission passes every check, and sent as part pic11;
	 * it stays null until then, and the upload skips it when null.
	 */
	private File signFile;
	
	//서명 받는 뷰
	private SignView SV;

	//완료하기 버튼
	private Button btnOk;
	
	//돌아가기 버튼
	private Button btn_back;
	
	/**
	 * When this initializer runs, the btn_photo_* fields are still null, so each slot starts as
	 * null; setContents then writes all ten entries, so onResume relies on setContents having run
	 * first in onCreate. Index i matches key file_i and picNum i.
	 */
	private ImageView pic[] = {btn_photo_00,btn_photo_01,btn_photo_02,btn_photo_03,btn_photo_04,btn_photo_05,btn_photo_06,btn_photo_07,btn_photo_08,btn_photo_09}; 
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views must be bound by setContents before setListener attaches the listeners, or every
		// setOnClickListener call would hit a null field.
		super.onCreate(savedInstanceState);
		setContentView(setScreenContentView(R.layout.detail_setservice2));
		context = this;
		
		setContents();
		setListener();
		
		clickable = false;
		
		// onStop writes false and onDestroy writes true, so this value depends on which of those
		// ran last; only when it reads false are the keys file_0 to file_4 blanked here.
		if(!spf.getBoolean("fileFlag", false)){
			for(int i =0 ;i <5; i++){
				 spfEditor = spf.edit();
				 spfEditor.putString("file_"+i, "");
			     spfEditor.commit();
			}
		}
		
		// item comes from the base class; any exception while reading it is swallowed, and the
		// label keeps its layout text.
		try {
			text_bookno.setText(item.getOr_orddate());
		} catch (Exception e) {}
		
		// Each button starts at the current time, formatted by base-class formats from date; its
		// text is later joined into or_workdate, so the five texts are the single source of the
		// work date.
		btn_year.setText(CurYearFormat.format(date));
		btn_month.setText(CurMonthFormat.format(date));
		btn_day.setText(CurDayFormat.format(date));
		btn_hour.setText(CurHourFormat.format(date));
		btn_minute.setText(CurMinuteFormat.format(date));
	}
	
	@Override
	public void onBackPressed() {
		 
		// Blanks all ten photo keys so that the next form opened does not show or upload these
		// photos, then closes without setting a result.
		for(int i =0 ;i <10; i++){
			 spfEditor = spf.edit();
			 spfEditor.putString("file_"+i, "");
		     spfEditor.commit();
		}
		
		finish();
		overridePendingTransition(0, 0);
	}
	
	@Override
	protected void onDestroy() {
		// Runs after onStop when the screen finishes, so a screen that is closed normally ends
		// with fileFlag true.
		super.onDestroy(); 
		System.out.println("onDestroy");
		spfEditor = spf.edit();
		spfEditor.putBoolean("fileFlag",true);
		spfEditor.commit();
	}
	
	@Override
	protected void onStop() {
		// Also runs when ImageDialog is opened on top of this screen; fileFlag is then false while
		// the photo is taken.
		super.onStop();
		System.out.println("onStop");
		spfEditor = spf.edit();
		spfEditor.putBoolean("fileFlag",false);
		spfEditor.commit();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		Log.i(TAG, "onRemsume");
		// Redraws every slot that has a stored path. Example: after ImageDialog stores a path
		// under file_3, returning here decodes that file into pic[3], the fourth image. Empty keys
		// leave their slot untouched.
		for(int i =0 ;i <10; i++){
			if(!spf.getString("file_"+i, "").equals("")){
				System.out.println(spf.getString("file_"+i, ""));
				pic[i].setImageBitmap(decodeFile(new File(spf.getString("file_"+i, "")), 0, false));
			}
		}
		
	}
	
	protected void onClickYear() {
		Log.i(TAG, "onClickCategory");
		// Shows categoryYear as a single-choice list with nothing preselected (-1); tapping an
		// entry closes the dialog and copies that entry's text to btn_year. Backing out of the
		// dialog leaves the button text unchanged.
		new AlertDialog.Builder(context)
		.setTitle("검색조건을 선택해주세요.")
		.setSingleChoiceItems(categoryYear, -1, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				System.out.println(which);
				dialog.dismiss();
				btn_year.setText(categoryYear[which]);
			}
		})
		.create().show();
	}
	
	protected void onClickMonth() {
		Log.i(TAG, "onClickCategory");
		// Same pattern as onClickYear, but it reads categoryMonth and writes the chosen text to
		// btn_month.
		new AlertDialog.Builder(context)
		.setTitle("검색조건을 선택해주세요.")
		.setSingleChoiceItems(categoryMonth, -1, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				System.out.println(which);
				dialog.dismiss();
				btn_month.setText(categoryMonth[which]);
			}
		})
		.create().show();
	}
	
	protected void onClickDay() {
		Log.i(TAG, "onClickCategory");
		// Uses categoryDay1 as the list, so the day choices shown do not depend on the month
		// picked.
		new AlertDialog.Builder(context)
		.setTitle("검색조건을 선택해주세요.")
		.setSingleChoiceItems(categoryDay1, -1, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				System.out.println(which);
				dialog.dismiss();
				btn_day.setText(categoryDay1[which]);
			}
		})
		.create().show();
	}
	
	protected void onClickHour() {
		Log.i(TAG, "onClickCategory");
		// Writes the chosen categoryHour entry to btn_hour; the upload places this text after the
		// date and before the colon.
		new AlertDialog.Builder(context)
		.setTitle("검색조건을 선택해주세요.")
		.setSingleChoiceItems(categoryHour, -1, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				System.out.println(which);
				dialog.dismiss();
				btn_hour.setText(categoryHour[which]);
			}
		})
		.create().show();
	}
	
	protected void onClickMinute() {
		Log.i(TAG, "onClickCategory");
		// Writes the chosen categoryMinute entry to btn_minute, which ends the hour:minute part of
		// or_workdate before ":00" is appended.
		new AlertDialog.Builder(context)
		.setTitle("검색조건을 선택해주세요.")
		.setSingleChoiceItems(categoryMinute, -1, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				System.out.println(which);
				dialog.dismiss();
				btn_minute.setText(categoryMinute[which]);
			}
		})
		.create().show();
	}
	
	@Override
	public void onClick(View v) {
		// One switch serves every view registered in setListener; views with no case here (the
		// layout, the memo and serial fields, the order label) do nothing on a tap.
		switch (v.getId()) {
		
		case R.id.btnOk:
			
			// The checks run in a fixed order, and only the first failure is toasted: the seven
			// groups, then the first memo, then at least five stored photos, then the rating, then
			// the signature. Example: if every group is set but edit_etc_01 is empty, the photo
			// count is never checked.
			if(("0".equals(powerState)) || ("0".equals(recordState)) ||("0".equals(firmwareState)) ||("0".equals(lcdState)) ||("0".equals(wifiState)) ||("0".equals(sdcardState)) || ("0".equals(cableState))){
				toast("체크사항을 모두 체크해주세요.");
			}else{
				if("".equals(edit_etc_01.getText().toString())){
					toast("조치내역을 입력해주세요.");
				}else{
					if(getPictureCount() < 5){
						toast("사진 5장 이상 등록 해주세요.");
					}else{
						
						if("0".equals(serviceRate)){
							toast("서비스 만족도를 체크 해주세요.");
						}else{
							
							// While SignView.useCanvas is true, the signature is treated as
							// missing and the upload does not start.
							if (SignView.useCanvas) {
								toast("고객 서명 부탁드립니다.");
							} else {
								// clickable is false until a submission starts and is reset in
								// parseDone, so repeated taps while the upload runs start no
								// second task.
								if (!clickable) {
									// The signature bitmap is written to a file before the task is
									// built, so doInBackground can attach it as pic11.
									signFile = SignView.saveBMP(SV,"sign");
									clickable = true;
									onClickDone();
									
								}
							}
						}
						
					}
				}
			}
			break;
			
		// Every button in the check groups toggles in the same way: tapping the one already on
		// sets the group back to "0" and turns only that button off; tapping another turns it on,
		// turns its siblings off and stores its number. Example: with powerState "2", tapping
		// button 3 gives "3" with buttons 1 and 2 off, and tapping 3 again gives "0".
		case R.id.chekebox_powerState_1:
			if(powerState.equals("1")){
				chekebox_powerState_1.setBackgroundResource(R.drawable.btn_check_off);
				powerState = "0";
			}else{
				chekebox_powerState_1.setBackgroundResource(R.drawable.btn_check_on);
				chekebox_powerState_2.setBackgroundResource(R.drawable.btn_check_off);
				chekebox_powerState_3.setBackgroundResource(R.drawable.btn_check_off);
				
				powerState = "1";
			}
			break;
		case R.id.chekebox_powerState_2:
			if(powerState.equals("2")){
				chekebox_powerState_2.setBackgroundResource(R.drawable.btn_check_off);
				powerState = "0";
			}else{
				chekebox_powerState_1.setBackgroundResource(R.drawable.btn_check_off);
				chekebox_powerState_2.setBackgroundResource(R.drawable.btn_check_on);
				chekebox_powerState_3.setBackgroundResource(R.drawable.btn_check_off);
				
				powerState = "2";
			}
			break;
		case R.id.chekebox_powerState_3:
			if(powerState.equals("3")){
				chekebox_powerState_3.setBackgroundResource(R.drawable.btn_check_off);
				powerState = "0";
			}else{
				chekebox_powerState_1.setBackgroundResource(R.drawable.btn_check_off);
				chekebox_powerState_2.setBackgroundResource(R.drawable.btn_check_off);
				chekebox_powerState_3.setBackgroundResource(R.drawable.btn_check_on);
				
				powerState = "3";
			}
			break;
		
		// The recording group works like the power group, with recordState in place of powerState.
		case R.id.chekebox_recordState_1:
			if(recordState.equals("1")){
				chekebox_recordState_1.setBackgroundResource(R.drawable.btn_check_off);
				recordState = "0";
			}else{
				chekebox_recordState_1.setBackgroundResource(R.drawable.btn_check_on);
				chekebox_recordState_2.setBackgroundResource(R.drawable.btn_check_off);
				chekebox_recordState_3.setBackgroundResource(R.drawable.btn_check_off);
				
				recordState = "1";
			}
			break;
		case R.id.chekebox_recordState_2:
			if(recordState.equals("2")){
				chekebox_recordState_2.setBackgroundResource(R.drawable.btn_check_off);
				recordState = "0";
			}else{
				chekebox_recordState_1.setBackgroundResource(R.drawable.btn_check_off);
				chekebox_recordState_2.setBackgroundResource(R.drawable.btn_check_on);
				chekebox_recordState_3.setBackgroundResource(R.drawable.btn_check_off);
				
				recordState = "2";
			}
			break;
		case R.id.chekebox_recordState_3:
			if(recordState.equals("3")){
				chekebox_recordState_3.setBackgroundResource(R.drawable.btn_check_off);
				recordState = "0";
			}else{
				chekebox_recordState_1.setBackgroundResource(R.drawable.btn_check_off);
				chekebox_recordState_2.setBackgroundResource(R.drawable.btn_check_off);
				chekebox_recordState_3.setBackgroundResource(R.drawable.btn_check_on);
				
				recordState = "3";
			}
			break;
			
		// Same toggle rule for the firmware group; firmwareState is later sent both as
		// or_firmwareState and as or_pro_check3.
		case R.id.chekebox_firmwareState_1:
			if(firmwareState.equals("1")){
				chekebox_firmwareState_1.setBackgroundResource(R.drawable.btn_check_off);
				firmwareState = "0";
			}else{
				chekebox_firmwareState_1.setBackgroundResource(R.drawable.btn_check_on);
				chekebox_firmwareState_2.setBackgroundResource(R.drawable.btn_check_off);
				chekebox_firmwareState_3.setBackgroundResource(R.drawable.btn_check_off);
				
				firmwareState = "1";
			}
			break;
		case R.id.chekebox_firmwareState_2:
			if(firmwareState.equals("2")){
				chekebox_firmwareState_2.setBackgroundResource(R.drawable.btn_check_off);
				firmwareState = "0";
			}else{
				chekebox_firmwareState_1.setBackgroundResource(R.drawable.btn_check_off);
				chekebox_firmwareState_2.setBackgroundResource(R.drawable.btn_check_on);
				chekebox_firmwareState_3.setBackgroundResource(R.drawable.btn_check_off);
				
				firmwareState = "2";
			}
			break;
		case R.id.chekebox_firmwareState_3:
			if(firmwareState.equals("3")){
				chekebox_firmwareState_3.setBackgroundResource(R.drawable.btn_check_off);
				firmwareState = "0";
			}else{
				chekebox_firmwareState_1.setBackgroundResource(R.drawable.btn_check_off);
				chekebox_firmwareState_2.setBackgroundResource(R.drawable.btn_check_off);
				chekebox_firmwareState_3.setBackgroundResource(R.drawable.btn_check_on);
				
				firmwareState = "3";
			}
			break;
			
			
		// Same toggle rule for the LCD group, stored in lcdState and sent as or_lcdState and
		// or_pro_check4.
		case R.id.chekebox_lcdState_1:
			if(lcdState.equals("1")){
				chekebox_lcdState_1.setBackgroundResource(R.drawable.btn_check_off);
				lcdState = "0";
			}else{
				chekebox_lcdState_1.setBackgroundResource(R.drawable.btn_check_on);
				chekebox_lcdState_2.setBackgroundResource(R.drawable.btn_check_off);
				chekebox_lcdState_3.setBackgroundResource(R.drawable.btn_check_off);
				
				lcdState = "1";
			}
			break;
		case R.id.chekebox_lcdState_2:
			if(lcdState.equals("2")){
				chekebox_lcdState_2.setBackgroundResource(R.drawable.btn_check_off);
				lcdState = "0";
			}else{
				chekebox_lcdState_1.setBackgroundResource(R.drawable.btn_check_off);
				chekebox_lcdState_2.setBackgroundResource(R.drawable.btn_check_on);
				chekebox_lcdState_3.setBackgroundResource(R.drawable.btn_check_off);
				
				lcdState = "2";
			}
			break;
		case R.id.chekebox_lcdState_3:
			if(lcdState.equals("3")){
				chekebox_lcdState_3.setBackgroundResource(R.drawable.btn_check_off);
				lcdState = "0";
			}else{
				chekebox_lcdState_1.setBackgroundResource(R.drawable.btn_check_off);
				chekebox_lcdState_2.setBackgroundResource(R.drawable.btn_check_off);
				chekebox_lcdState_3.setBackgroundResource(R.drawable.btn_check_on);
				
				lcdState = "3";
			}
			break;
		// Same toggle rule for the Wi-Fi group, stored in wifiState and sent as or_wifiState and
		// or_pro_check5.
		case R.id.chekebox_wifiState_1:
			if(wifiState.equals("1")){
				chekebox_wifiState_1.setBackgroundResource(R.drawable.btn_check_off);
				wifiState = "0";
			}else{
				chekebox_wifiState_1.setBackgroundResource(R.drawable.btn_check_on);
				chekebox_wifiState_2.setBackgroundResource(R.drawable.btn_check_off);
				chekebox_wifiState_3.setBackgroundResource(R.drawable.btn_check_off);
				
				wifiState = "1";
			}
			break;
		case R.id.chekebox_wifiState_2:
			if(wifiState.equals("2")){
				chekebox_wifiState_2.setBackgroundResource(R.drawable.btn_check_off);
				wifiState = "0";
			}else{
				chekebox_wifiState_1.setBackgroundResource(R.drawable.btn_check_off);
				chekebox_wifiState_2.setBackgroundResource(R.drawable.btn_check_on);
				chekebox_wifiState_3.setBackgroundResource(R.drawable.btn_check_off);
				
				wifiState = "2";
			}
			break;
		case R.id.chekebox_wifiState_3:
			if(wifiState.equals("3")){
				chekebox_wifiState_3.setBackgroundResource(R.drawable.btn_check_off);
				wifiState = "0";
			}else{
				chekebox_wifiState_1.setBackgroundResource(R.drawable.btn_check_off);
				chekebox_wifiState_2.setBackgroundResource(R.drawable.btn_check_off);
				chekebox_wifiState_3.setBackgroundResource(R.drawable.btn_check_on);
				
				wifiState = "3";
			}
			break;
		// Same toggle rule for the SD card group, stored in sdcardState and sent as or_sdcardState
		// and or_pro_check6.
		case R.id.chekebox_sdcardState_1:
			if(sdcardState.equals("1")){
				chekebox_sdcardState_1.setBackgroundResource(R.drawable.btn_check_off);
				sdcardState = "0";
			}else{
				chekebox_sdcardState_1.setBackgroundResource(R.drawable.btn_check_on);
				chekebox_sdcardState_2.setBackgroundResource(R.drawable.btn_check_off);
				chekebox_sdcardState_3.setBackgroundResource(R.drawable.btn_check_off);
				
				sdcardState = "1";
			}
			break;
		case R.id.chekebox_sdcardState_2:
			if(sdcardState.equals("2")){
				chekebox_sdcardState_2.setBackgroundResource(R.drawable.btn_check_off);
				sdcardState = "0";
			}else{
				chekebox_sdcardState_1.setBackgroundResource(R.drawable.btn_check_off);
				chekebox_sdcardState_2.setBackgroundResource(R.drawable.btn_check_on);
				chekebox_sdcardState_3.setBackgroundResource(R.drawable.btn_check_off);
				
				sdcardState = "2";
			}
			break;
		case R.id.chekebox_sdcardState_3:
			if(sdcardState.equals("3")){
				chekebox_sdcardState_3.setBackgroundResource(R.drawable.btn_check_off);
				sdcardState = "0";
			}else{
				chekebox_sdcardState_1.setBackgroundResource(R.drawable.btn_check_off);
				chekebox_sdcardState_2.setBackgroundResource(R.drawable.btn_check_off);
				chekebox_sdcardState_3.setBackgroundResource(R.drawable.btn_check_on);
				
				sdcardState = "3";
			}
			break;
		// Same toggle rule for the cable group, stored in cableState and sent as or_cableState and
		// or_pro_check7.
		case R.id.chekebox_cableState_1:
			if(cableState.equals("1")){
				chekebox_cableState_1.setBackgroundResource(R.drawable.btn_check_off);
				cableState = "0";
			}else{
				chekebox_cableState_1.setBackgroundResource(R.drawable.btn_check_on);
				chekebox_cableState_2.setBackgroundResource(R.drawable.btn_check_off);
				chekebox_cableState_3.setBackgroundResource(R.drawable.btn_check_off);
				
				cableState = "1";
			}
			break;
		case R.id.chekebox_cableState_2:
			if(cableState.equals("2")){
				chekebox_cableState_2.setBackgroundResource(R.drawable.btn_check_off);
				cableState = "0";
			}else{
				chekebox_cableState_1.setBackgroundResource(R.drawable.btn_check_off);
				chekebox_cableState_2.setBackgroundResource(R.drawable.btn_check_on);
				chekebox_cableState_3.setBackgroundResource(R.drawable.btn_check_off);
				
				cableState = "2";
			}
			break;
		case R.id.chekebox_cableState_3:
			if(cableState.equals("3")){
				chekebox_cableState_3.setBackgroundResource(R.drawable.btn_check_off);
				cableState = "0";
			}else{
				chekebox_cableState_1.setBackgroundResource(R.drawable.btn_check_off);
				chekebox_cableState_2.setBackgroundResource(R.drawable.btn_check_off);
				chekebox_cableState_3.setBackgroundResource(R.drawable.btn_check_on);
				
				cableState = "3";
			}
			break;
			
		// The rating has five buttons, so the on path turns four siblings off instead of two;
		// otherwise it follows the same toggle rule as the check groups.
		case R.id.chekebox_serviceRate_1:
			if(serviceRate.equals("1")){
				chekebox_serviceRate_1.setBackgroundResource(R.drawable.btn_check_off);
				serviceRate = "0";
			}else{
				chekebox_serviceRate_1.setBackgroundResource(R.drawable.btn_check_on);
				chekebox_serviceRate_2.setBackgroundResource(R.drawable.btn_check_off);
				chekebox_serviceRate_3.setBackgroundResource(R.drawable.btn_check_off);
				chekebox_serviceRate_4.setBackgroundResource(R.drawable.btn_check_off);
				chekebox_serviceRate_5.setBackgroundResource(R.drawable.btn_check_off);
				
				serviceRate = "1";
			}
			break;
		case R.id.chekebox_serviceRate_2:
			if(serviceRate.equals("2")){
				chekebox_serviceRate_2.setBackgroundResource(R.drawable.btn_check_off);
				serviceRate = "0";
			}else{
				chekebox_serviceRate_1.setBackgroundResource(R.drawable.btn_check_off);
				chekebox_serviceRate_2.setBackgroundResource(R.drawable.btn_check_on);
				chekebox_serviceRate_3.setBackgroundResource(R.drawable.btn_check_off);
				chekebox_serviceRate_4.setBackgroundResource(R.drawable.btn_check_off);
				chekebox_serviceRate_5.setBackgroundResource(R.drawable.btn_check_off);
				
				serviceRate = "2";
			}
			break;
		case R.id.chekebox_serviceRate_3:
			if(serviceRate.equals("3")){
				chekebox_serviceRate_3.setBackgroundResource(R.drawable.btn_check_off);
				serviceRate = "0";
			}else{
				chekebox_serviceRate_1.setBackgroundResource(R.drawable.btn_check_off);
				chekebox_serviceRate_2.setBackgroundResource(R.drawable.btn_check_off);
				chekebox_serviceRate_3.setBackgroundResource(R.drawable.btn_check_on);
				chekebox_serviceRate_4.setBackgroundResource(R.drawable.btn_check_off);
				chekebox_serviceRate_5.setBackgroundResource(R.drawable.btn_check_off);
				
				serviceRate = "3";
			}
			break;
		case R.id.chekebox_serviceRate_4:
			if(serviceRate.equals("4")){
				chekebox_serviceRate_4.setBackgroundResource(R.drawable.btn_check_off);
				serviceRate = "0";
			}else{
				chekebox_serviceRate_1.setBackgroundResource(R.drawable.btn_check_off);
				chekebox_serviceRate_2.setBackgroundResource(R.drawable.btn_check_off);
				chekebox_serviceRate_3.setBackgroundResource(R.drawable.btn_check_off);
				chekebox_serviceRate_4.setBackgroundResource(R.drawable.btn_check_on);
				chekebox_serviceRate_5.setBackgroundResource(R.drawable.btn_check_off);
				
				serviceRate = "4";
			}
			break;
		case R.id.chekebox_serviceRate_5:
			if(serviceRate.equals("5")){
				chekebox_serviceRate_5.setBackgroundResource(R.drawable.btn_check_off);
				serviceRate = "0";
			}else{
				chekebox_serviceRate_1.setBackgroundResource(R.drawable.btn_check_off);
				chekebox_serviceRate_2.setBackgroundResource(R.drawable.btn_check_off);
				chekebox_serviceRate_3.setBackgroundResource(R.drawable.btn_check_off);
				chekebox_serviceRate_4.setBackgroundResource(R.drawable.btn_check_off);
				chekebox_serviceRate_5.setBackgroundResource(R.drawable.btn_check_on);
				
				serviceRate = "5";
			}
			break;

		// Matches onBackPressed: the photo keys are blanked before the screen closes, so stale
		// paths cannot reach the next form.
		case R.id.btn_back:
			/* 카메라 SharedPreferences 비우기*/
			for(int i =0 ;i <10; i++){
				 spfEditor = spf.edit();
				 spfEditor.putString("file_"+i, "");
			     spfEditor.commit();
			}
			finish();
			overridePendingTransition(0, 0);
			break;
			
			/*날짜 선택 버튼*/
		case R.id.btn_year:
			// Each date button opens its own list dialog; the choice changes only the button text,
			// which the upload reads.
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
		
			
		// View ids run one higher than picNum: btn_photo_01 stores 0 and btn_photo_10 stores 9,
		// matching pic[] and the file_ keys. The number is committed right after ImageDialog is
		// launched, and ImageDialog is expected to read picNum to choose the file_ key it writes.
		case R.id.btn_photo_01:
			imageDialog();
			spfEditor = spf.edit();
			spfEditor.putInt("picNum",0);
			spfEditor.commit();
			break;
		case R.id.btn_photo_02:
			imageDialog();
			spfEditor = spf.edit();
			spfEditor.putInt("picNum",1);
			spfEditor.commit();
			break;
		case R.id.btn_photo_03:
			imageDialog();
			spfEditor = spf.edit();
			spfEditor.putInt("picNum",2);
			spfEditor.commit();
			break;
		case R.id.btn_photo_04:
			imageDialog();
			spfEditor = spf.edit();
			spfEditor.putInt("picNum",3);
			spfEditor.commit();
			break;
		case R.id.btn_photo_05:
			imageDialog();
			spfEditor = spf.edit();
			spfEditor.putInt("picNum",4);
			spfEditor.commit();
			break;
		case R.id.btn_photo_06:
			imageDialog();
			spfEditor = spf.edit();
			spfEditor.putInt("picNum",5);
			spfEditor.commit();
			break;
		case R.id.btn_photo_07:
			imageDialog();
			spfEditor = spf.edit();
			spfEditor.putInt("picNum",6);
			spfEditor.commit();
			break;
		case R.id.btn_photo_08:
			imageDialog();
			spfEditor = spf.edit();
			spfEditor.putInt("picNum",7);
			spfEditor.commit();
			break;
		case R.id.btn_photo_09:
			imageDialog();
			spfEditor = spf.edit();
			spfEditor.putInt("picNum",8);
			spfEditor.commit();
			break;
		case R.id.btn_photo_10:
			imageDialog();
			spfEditor = spf.edit();
			spfEditor.putInt("picNum",9);
			spfEditor.commit();
			break;
			
		}
	}
	
	/**
	 * Counts the file_ keys that hold a non-empty path, whatever their position. Example: paths
	 * under file_0, file_3 and file_7 give 3, which is below the five the submit check needs.
	 */
	int getPictureCount(){
		ArrayList<String> photoPaths  = new ArrayList<String>();
		for(int i=0;i<10;i++){
			if(!spf.getString("file_"+i, "").equals("")){
				photoPaths.add(spf.getString("file_"+i, ""));
			}
		}
		
		return photoPaths.size();
	}
	
	private void onClickDone() {
		Log.i(TAG, "onClickDone");
		try {
			// The task opens a blocking progress dialog, builds and posts the form off the main
			// thread, then closes the dialog and passes the reply text to parseDone on the main
			// thread.
			task = new AsyncTask<Void, Void, String>() {
				@Override
				protected void onPreExecute() {
					pDialog = ProgressDialog.show(context, "", "Loading...",true);
				}
				@Override
				protected String doInBackground(Void... params) {
					String mResult = "";
					try {
						MultipartEntity entity = new MultipartEntity();

						// Slot numbers keep their gaps: file_0 becomes part pic1 and file_9
						// becomes pic10, so a missing slot means a missing part name rather than a
						// shifted one.
						for(int i =0 ;i <10; i++){
							if(!spf.getString("file_"+i, "").equals("")){
								FileBody fBody = new FileBody(new File(spf.getString("file_"+i, "")));
								entity.addPart("pic" + (i+1), fBody);
							}
						}
						
						// The signature always uses pic11, the part name after the ten photo
						// slots.
						if (signFile != null) {
							FileBody fBody = new FileBody(signFile);
							entity.addPart("pic11", fBody);
						}

						
						System.out.println(IDX+"//"+item.getOr_idx()+"//"+edit_serial.getText().toString()+"//"+edit_usim.getText().toString()+""+powerState+"//"+ recordState+"//"+firmwareState+"//"+lcdState+"//"+wifiState+"//"+sdcardState+"//"+serviceRate+"//"+edit_etc_01.getText().toString()+"//"+edit_etc_02.getText().toString()+""+btn_year.getText().toString()+"-"+btn_month.getText().toString()+"-"+btn_day.getText().toString()+" "+btn_hour.getText().toString()+":"+btn_minute.getText().toString());
						
						// Text parts are encoded as UTF-8; IDX comes from the base class and
						// item.getOr_idx() names the order being completed.
						entity.addPart("en_idx", new StringBody(IDX,
								Charset.forName("UTF-8")));
						
						entity.addPart("or_idx", new StringBody(item.getOr_idx(),
								Charset.forName("UTF-8")));
						
						entity.addPart("or_serialnumber", new StringBody(edit_serial.getText().toString(),
								Charset.forName("UTF-8")));
						
						entity.addPart("or_usim", new StringBody(edit_usim.getText().toString(),
								Charset.forName("UTF-8")));
						
						// The seven group values are sent as they stand, "1" to "3"; the submit
						// check has already ruled out "0".
						entity.addPart("or_powerState", new StringBody(powerState,
								Charset.forName("UTF-8")));
						
						entity.addPart("or_recordState", new StringBody(recordState,
								Charset.forName("UTF-8")));
						
						entity.addPart("or_firmwareState", new StringBody(firmwareState,
								Charset.forName("UTF-8")));
						
						entity.addPart("or_lcdState", new StringBody(lcdState,
								Charset.forName("UTF-8")));
						
						entity.addPart("or_wifiState", new StringBody(wifiState,
								Charset.forName("UTF-8")));
						
						entity.addPart("or_sdcardState", new StringBody(sdcardState,
								Charset.forName("UTF-8")));
						
						entity.addPart("or_cableState", new StringBody(cableState,
								Charset.forName("UTF-8")));
						
						// These two parts are fixed values and do not come from the form: a single
						// space and "Y".
						entity.addPart("or_pro_etc", new StringBody(" ",
								Charset.forName("UTF-8")));
						
						entity.addPart("or_car_check", new StringBody("Y",
								Charset.forName("UTF-8")));
						
						entity.addPart("or_car_memo", new StringBody(edit_etc_01.getText().toString(),
								Charset.forName("UTF-8")));
						
						entity.addPart("or_car_memo2", new StringBody(edit_etc_02.getText().toString(),
								Charset.forName("UTF-8")));
						
						
						// Joins the five button texts as year-month-day hour:minute and appends
						// ":00" for seconds, so the server gets one date-time string rather than
						// separate parts.
						entity.addPart("or_workdate", new StringBody(btn_year.getText().toString() + "-" + btn_month.getText().toString() + "-" + btn_day.getText().toString()+" "+ btn_hour.getText().toString()+":"+btn_minute.getText().toString() +":00" ,
								Charset.forName("UTF-8")));
						
						// The same seven group values are sent a second time under numbered names,
						// in the order power, record, firmware, LCD, Wi-Fi, SD card, cable.
						entity.addPart("or_pro_check1", new StringBody(powerState,
								Charset.forName("UTF-8")));
						
						entity.addPart("or_pro_check2", new StringBody(recordState,
								Charset.forName("UTF-8")));
						
						entity.addPart("or_pro_check3", new StringBody(firmwareState,
								Charset.forName("UTF-8")));
						
						entity.addPart("or_pro_check4", new StringBody(lcdState,
								Charset.forName("UTF-8")));
						
						entity.addPart("or_pro_check5", new StringBody(wifiState,
								Charset.forName("UTF-8")));
						
						entity.addPart("or_pro_check6", new StringBody(sdcardState,
								Charset.forName("UTF-8")));
						
						entity.addPart("or_pro_check7", new StringBody(cableState,
								Charset.forName("UTF-8")));
						
						// The rating goes out as "1" to "5"; the submit check has already refused
						// "0".
						entity.addPart("or_servicerate", new StringBody(serviceRate,
								Charset.forName("UTF-8")));
						// Any exception in this block is logged and told, and the task returns the
						// empty mResult.
						mResult = getServerAPIResultFile("Order/OrderSetup_Insert2.asp",
								entity);
					} catch (UnsupportedEncodingException e) {
						Log.e(TAG, e.getMessage());
					} catch (Exception e) {
						Log.e(TAG, "upload : " + e);
						toast("통신이 원할하지 않습니다.");
					}
					return mResult;
				}

				@Override
				protected void onPostExecute(String mResult) {
					// The dialog is dismissed only if it is still showing, and parseDone then runs
					// with the reply, which is the empty string when the upload threw.
					if (pDialog.isShowing())
						pDialog.dismiss();
					parseDone(mResult);
				}
			};

			// A new task object is built for each submission, which suits AsyncTask, since one
			// instance can run only once.
			task.execute();
			
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		
	}
	
	/**
	 * Expects a JSON object with string fields rtncode and msg. An empty or malformed reply raises
	 * JSONException, which is only logged, so the screen stays open with its form intact.
	 */
	private void parseDone(String data) {
		Log.i(TAG, "parseDone");
		// Reset first, before the JSON is parsed, so the form can be submitted again after any
		// reply, including one that fails to parse.
		clickable = false;
		
		try {
			jsonObj = new JSONObject(data);
			System.out.println(data);
			String rtncode = jsonObj.getString("rtncode");
			String msg = jsonObj.getString("msg");

			// On "200", the photo keys are blanked, result code 200 is handed to the calling
			// screen, and this screen closes.
			if ("200".equals(rtncode)) {
				for(int i =0 ;i <10; i++){
					 spfEditor = spf.edit();
				     spfEditor.putString("file_"+i, "");
				     spfEditor.commit();
				}
				toast("완료 되었습니다.");
				setResult(200);
				finish();
				overridePendingTransition(0, 0);
				
			} else if("104".equals(rtncode)) {
				// On "104", the server message is shown and the intro screen is brought to the top
				// with CLEAR_TOP and SINGLE_TOP, which removes the screens above it from the task.
				toast(msg);
	 			intent = new Intent(context, IntroActivity.class);
	 			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	 			startActivity(intent);
	 			finish();
	 			overridePendingTransition(0, 0);
	 			
			} else {
				// Any other code only shows the server message; the form and the stored photo
				// paths stay as they are for another try.
				toast(msg);
			}
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}
	}
	
	
	/**
	 * Opens ImageDialog over this screen without a result callback; the picked photo comes back
	 * only through the file_ keys, which onResume reads.
	 */
	private void imageDialog(){

		intent = new Intent(context, ImageDialog.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);	
	    startActivity(intent);	 
	    overridePendingTransition(0, 0);
	}
	

	/**
	 * Must run after setContentView, since every lookup reads the inflated detail_setservice2
	 * layout.
	 */
	private void setContents() {
		
		ll_setservice = (LinearLayout) findViewById(R.id.ll_setservice);
		text_bookno= (TextView)findViewById(R.id.text_bookno);
		btn_year = (Button) findViewById(R.id.btn_year);
		btn_month = (Button) findViewById(R.id.btn_month);
		btn_day = (Button) findViewById(R.id.btn_day);
		btn_hour = (Button) findViewById(R.id.btn_hour);
		btn_minute = (Button) findViewById(R.id.btn_minute);
		edit_serial = (EditText)findViewById(R.id.edit_serial);
		edit_usim = (EditText)findViewById(R.id.edit_usim);
		
		chekebox_powerState_1 = (Button) findViewById(R.id.chekebox_powerState_1);
		chekebox_powerState_2 = (Button) findViewById(R.id.chekebox_powerState_2);
		chekebox_powerState_3 = (Button) findViewById(R.id.chekebox_powerState_3);
		
		chekebox_recordState_1 = (Button) findViewById(R.id.chekebox_recordState_1);
		chekebox_recordState_2 = (Button) findViewById(R.id.chekebox_recordState_2);
		chekebox_recordState_3 = (Button) findViewById(R.id.chekebox_recordState_3);
		
		chekebox_firmwareState_1 = (Button) findViewById(R.id.chekebox_firmwareState_1);
		chekebox_firmwareState_2 = (Button) findViewById(R.id.chekebox_firmwareState_2);
		chekebox_firmwareState_3 = (Button) findViewById(R.id.chekebox_firmwareState_3);
		
		chekebox_lcdState_1 = (Button) findViewById(R.id.chekebox_lcdState_1);
		chekebox_lcdState_2 = (Button) findViewById(R.id.chekebox_lcdState_2);
		chekebox_lcdState_3 = (Button) findViewById(R.id.chekebox_lcdState_3);
		
		chekebox_wifiState_1 = (Button) findViewById(R.id.chekebox_wifiState_1);
		chekebox_wifiState_2 = (Button) findViewById(R.id.chekebox_wifiState_2);
		chekebox_wifiState_3 = (Button) findViewById(R.id.chekebox_wifiState_3);
		
		chekebox_sdcardState_1 = (Button) findViewById(R.id.chekebox_sdcardState_1);
		chekebox_sdcardState_2 = (Button) findViewById(R.id.chekebox_sdcardState_2);
		chekebox_sdcardState_3 = (Button) findViewById(R.id.chekebox_sdcardState_3);
		
		chekebox_cableState_1 = (Button) findViewById(R.id.chekebox_cableState_1);
		chekebox_cableState_2 = (Button) findViewById(R.id.chekebox_cableState_2);
		chekebox_cableState_3 = (Button) findViewById(R.id.chekebox_cableState_3);
		
		chekebox_serviceRate_1 = (Button) findViewById(R.id.chekebox_serviceRate_1);
		chekebox_serviceRate_2 = (Button) findViewById(R.id.chekebox_serviceRate_2);
		chekebox_serviceRate_3 = (Button) findViewById(R.id.chekebox_serviceRate_3);
		chekebox_serviceRate_4 = (Button) findViewById(R.id.chekebox_serviceRate_4);
		chekebox_serviceRate_5 = (Button) findViewById(R.id.chekebox_serviceRate_5);
		
		edit_etc_01 = (EditText)findViewById(R.id.edit_etc_01);
		edit_etc_02 = (EditText)findViewById(R.id.edit_etc_02);
		
		// Each field name is one lower than its view id, from btn_photo_00 bound to btn_photo_01
		// through btn_photo_09 bound to btn_photo_10, the same offset used by picNum and pic[].
		btn_photo_00 = (ImageView)findViewById(R.id.btn_photo_01);
		btn_photo_01 = (ImageView)findViewById(R.id.btn_photo_02);
		btn_photo_02 = (ImageView)findViewById(R.id.btn_photo_03);
		btn_photo_03 = (ImageView)findViewById(R.id.btn_photo_04);
		btn_photo_04 = (ImageView)findViewById(R.id.btn_photo_05);
		btn_photo_05 = (ImageView)findViewById(R.id.btn_photo_06);
		btn_photo_06 = (ImageView)findViewById(R.id.btn_photo_07);
		btn_photo_07 = (ImageView)findViewById(R.id.btn_photo_08);
		btn_photo_08 = (ImageView)findViewById(R.id.btn_photo_09);
		btn_photo_09 = (ImageView)findViewById(R.id.btn_photo_10);
		
		// The same ten views are looked up again for the array, so pic[i] and btn_photo_0i point
		// to the same ImageView.
		pic[0]=(ImageView)findViewById(R.id.btn_photo_01);
		pic[1]=(ImageView)findViewById(R.id.btn_photo_02);
		pic[2]=(ImageView)findViewById(R.id.btn_photo_03);
		pic[3]=(ImageView)findViewById(R.id.btn_photo_04);
		pic[4]=(ImageView)findViewById(R.id.btn_photo_05);
		pic[5]=(ImageView)findViewById(R.id.btn_photo_06);
		pic[6]=(ImageView)findViewById(R.id.btn_photo_07);
		pic[7]=(ImageView)findViewById(R.id.btn_photo_08);
		pic[8]=(ImageView)findViewById(R.id.btn_photo_09);
		pic[9]=(ImageView)findViewById(R.id.btn_photo_10);
		
		// The signature view's id is frm_sign; the submit check and saveBMP both rely on this
		// instance.
		SV = (SignView) findViewById(R.id.frm_sign);
		
		btnOk = (Button)findViewById(R.id.btnOk);
		
		//돌아가기 버튼
		btn_back  = (Button)findViewById(R.id.btn_back);
	}

	/**
	 * Every view is routed to the activity's single onClick, so adding a clickable view also needs
	 * a case there for the tap to have any effect.
	 */
	private void setListener() {
		
		// These views are registered, but onClick has no case for them, so a tap on them does
		// nothing.
		ll_setservice.setOnClickListener(this);
		
		text_bookno.setOnClickListener(this);
		edit_serial.setOnClickListener(this);
		edit_usim.setOnClickListener(this);
		
		btn_year.setOnClickListener(this);
		btn_month.setOnClickListener(this);
		btn_day.setOnClickListener(this);
		btn_hour.setOnClickListener(this);
		btn_minute.setOnClickListener(this);
		
		chekebox_powerState_1.setOnClickListener(this);
		chekebox_powerState_2.setOnClickListener(this);
		chekebox_powerState_3.setOnClickListener(this);
		
		chekebox_recordState_1.setOnClickListener(this);
		chekebox_recordState_2.setOnClickListener(this);
		chekebox_recordState_3.setOnClickListener(this);
		
		chekebox_firmwareState_1.setOnClickListener(this);
		chekebox_firmwareState_2.setOnClickListener(this);
		chekebox_firmwareState_3.setOnClickListener(this);
		
		chekebox_lcdState_1.setOnClickListener(this);
		chekebox_lcdState_2.setOnClickListener(this);
		chekebox_lcdState_3.setOnClickListener(this);
		
		chekebox_wifiState_1.setOnClickListener(this);
		chekebox_wifiState_2.setOnClickListener(this);
		chekebox_wifiState_3.setOnClickListener(this);
		
		chekebox_sdcardState_1.setOnClickListener(this);
		chekebox_sdcardState_2.setOnClickListener(this);
		chekebox_sdcardState_3.setOnClickListener(this);
		
		chekebox_cableState_1.setOnClickListener(this);
		chekebox_cableState_2.setOnClickListener(this);
		chekebox_cableState_3.setOnClickListener(this);
		
		chekebox_serviceRate_1.setOnClickListener(this);
		chekebox_serviceRate_2.setOnClickListener(this);
		chekebox_serviceRate_3.setOnClickListener(this);
		chekebox_serviceRate_4.setOnClickListener(this);
		chekebox_serviceRate_5.setOnClickListener(this);
		
		edit_etc_01.setOnClickListener(this);
		edit_etc_02.setOnClickListener(this);
		
		// The listeners are attached to the btn_photo_* fields, while onClick matches the view ids
		// btn_photo_01 to btn_photo_10.
		btn_photo_00.setOnClickListener(this);
		btn_photo_01.setOnClickListener(this);
		btn_photo_02.setOnClickListener(this);
		btn_photo_03.setOnClickListener(this);
		btn_photo_04.setOnClickListener(this);
		btn_photo_05.setOnClickListener(this);
		btn_photo_06.setOnClickListener(this);
		btn_photo_07.setOnClickListener(this);
		btn_photo_08.setOnClickListener(this);
		btn_photo_09.setOnClickListener(this);
		
		// The submit button leads into the validation chain and, once it passes, to onClickDone.
		btnOk.setOnClickListener(this);
		
		// 돌아가기 버튼
		btn_back.setOnClickListener(this);
	}
}
