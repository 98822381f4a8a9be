/*
 * Drives a work-report form for one booking: it shows the booking's order date, lets the user pick
 * a work date and time from five list dialogs, toggle several yes/no options, attach up to five
 * photos, draw a signature and record audio, then uploads everything as one multipart request.
 * Photo paths are read from preferences under file_0 to file_4, both in onResume, getPictureCount
 * and the upload; this class itself only ever clears them, and it stores the tapped slot's index
 * as picNum. The OK button checks photos and signature, saves the signature and runs onClickDone,
 * whose background task posts the form and hands the reply to parseDone. Recording state is shared
 * by mediaRecorder, voiceStoragePath and isRecording, and back press, destroy and upload all stop
 * the recorder before going on.
 */
package kr.co.ralrarix.app.setservice;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import kr.co.ralrarix.app.R;
import kr.co.ralrarix.app.intro.IntroActivity;
import kr.co.ralrarix.app.util.BaseActivity;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint check is suppressed because setContents looks up each photo view id twice, once for a
 * btn_photo field and once for the matching pic slot, which lint would otherwise flag as a
 * copy-paste mistake.
 */
@SuppressLint("CutPasteId")
public class SetServiceActivity extends BaseActivity {
	
	/**
	 * Log tag taken from the runtime class name, so a subclass logs under its own name.
	 */
	private final String TAG = getClass().getSimpleName().trim();
	
	private LinearLayout ll_setservice;
	private TextView text_bookno;							//예약번호
	private Button btn_year;								//년
	private Button btn_month;								//월
	private Button btn_day;									//일
	private Button btn_hour;								//시
	private Button btn_minute;								//분
	private EditText edit_serial;							//시리얼번호
	private EditText edit_usim;								//유심번호
	private Button chekebox_goods_01;						//부속품
	private Button chekebox_goods_02;
	private Button chekebox_goods_03;
	private Button chekebox_goods_04;
	private Button chekebox_goods_05;
	private Button chekebox_car_01;							//차량구분
	private Button chekebox_car_02;
	
	private Button chekebox_acc;							//ACC
	private Button chekebox_batt;							//BATT
	private Button chekebox_slip;							//미끄럼
	
	private Button chekebox_connenct_y;						//핫스팟 유
	private Button chekebox_connenct_n;						//핫스팟 무
	
	private Button chekebox_battery_y;						//보조배터리 유
	private Button chekebox_battery_n;						//보조배터리 무
	
	private Button chekebox_gps_y;							//실장GPS 유
	private Button chekebox_gps_n;							//실장GPS 무
	
	private EditText edit_etc_01;							//특이사항
	private EditText edit_etc_02;
	
	/**
	 * Field index runs one below the view id: btn_photo_00 is bound to R.id.btn_photo_01, and so
	 * on up to btn_photo_04 and R.id.btn_photo_05.
	 */
	private ImageView btn_photo_00;							//Photo
	private ImageView btn_photo_01;
	private ImageView btn_photo_02;
	private ImageView btn_photo_03;
	private ImageView btn_photo_04;
	
	private Button chekebox_gb16;							//메모리
	private Button chekebox_gb32;
	
	/**
	 * Signature canvas; its bitmap is saved to signFile only when the OK button passes validation.
	 */
	private SignView SV;									//서명
	private Button btnOk;							//서명 전송
	
	private Button btn_back;
	
	/**
	 * Created on demand when recording starts and released and set to null whenever recording
	 * stops or fails to start, so a non-null value means a recorder is configured.
	 */
	private MediaRecorder mediaRecorder;
	private Button btn_record; 
	private File signFile, recordFile;
	/**
	 * Path of the newest recording file; each new recorder gets a fresh timestamped name here, and
	 * it is cleared to null when a recording is unusable, which keeps it out of the upload.
	 */
	String voiceStoragePath;
	
	/**차량구분**/
	private String car01 = "";
	/**ACC**/
	private String carACC = "";
	/**BATT**/
	private String carBatt = "";
	/**미끄럼**/
	private String carSlip = "";
	/**부속품선택**/
	private String goods01 = "N", goods02 = "N", goods03 = "N", goods04 = "N", goods05 = "N";
	/**부속품선택**/
	private boolean goods_01, goods_02, goods_03, goods_04, goods_05;
	
	/**
	 * Each flag tracks one toggle button and moves in step with its "Y"/"N" string below, which is
	 * what gets uploaded.
	 */
	private boolean bool_gps, bool_battery, bool_gb;
	
	/**
	 * Values sent as or_option_link, or_option_subbattery, or_option_memory and or_option_gps.
	 */
	private String gps = "N", battery = "N", gb = "N", connenct = "";
	
	/**사진**/
	private ImageView [] pic = {btn_photo_00, btn_photo_01, btn_photo_02, btn_photo_03, btn_photo_04};
	
	/**
	 * Sent as or_car_power1 to or_car_power3.
	 */
	private String good_1 = "N", good_2 = "N", good_3 = "N";
	private boolean good_01, good_02, good_03;
	
	/**
	 * Decides whether the record button stops or starts a recording; set true only after start
	 * succeeds, false after any stop.
	 */
	private boolean isRecording = false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layout must be set before setContents, because every findViewById there reads from it.
		setContentView(setScreenContentView(R.layout.detail_setservice)); 
		
		context = this;
		
		// Views must be found before listeners are attached and before the date buttons are filled
		// below.
		setContents();
		setListener();
		
		// Clears the double-tap guard so the OK button can start one upload.
		clickable = false;
		
		// The five photo paths are wiped only when fileFlag is false; onStop writes false and
		// onDestroy writes true, so paths survive when the last run ended in onDestroy.
		if(!spf.getBoolean("fileFlag", false)) {
			for(int i = 0; i < 5; i++) {
				spfEditor = spf.edit();
				spfEditor.putString("file_" + i, "");
				spfEditor.commit();
			}
		}
		
		// Any exception while reading the order date is swallowed and the field keeps its layout
		// text.
		try {
			text_bookno.setText(item.getOr_orddate());
		} catch (Exception e) {
			
		}
		
		// Date and time buttons start at the current values, formatted by the formatters the base
		// class supplies; the dialogs below can replace each one.
		btn_year.setText(CurYearFormat.format(date));
		btn_month.setText(CurMonthFormat.format(date));
		btn_day.setText(CurDayFormat.format(date));
		btn_hour.setText(CurHourFormat.format(date));
		btn_minute.setText(CurMinuteFormat.format(date));
		
	}
	
	@Override
	public void onBackPressed() {
		
		// Leaving by back discards every chosen photo so the next form starts with empty slots.
		for(int i = 0; i < 5; i++) {
			spfEditor = spf.edit();
			spfEditor.putString("file_" + i, "");
			spfEditor.commit();
		}
		
		// Stops and releases the recorder so no recording keeps running after the screen closes.
		stopAudioRecording();
		btn_record.setBackgroundResource(R.drawable.btn_record_start);
		
		finish();
		// Zero resources turn off the exit animation.
		overridePendingTransition(0, 0);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		System.out.println("onDestroy");
		
		// Marks that this instance ended in onDestroy; onCreate reads this flag to decide whether
		// to keep the saved photo paths.
		spfEditor = spf.edit();
		spfEditor.putBoolean("fileFlag", true);
		spfEditor.commit();
		
		stopAudioRecording();
		btn_record.setBackgroundResource(R.drawable.btn_record_start);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		System.out.println("onStop");
		
		// Runs before onDestroy when the screen is closed, so a later onDestroy overwrites this
		// false with true.
		spfEditor = spf.edit();
		spfEditor.putBoolean("fileFlag", false);
		spfEditor.commit();
	}



	@Override
	protected void onResume() {
		super.onResume();
		
		Log.i(TAG, "onRemsume");
		
		// Refreshes each thumbnail whose slot has a stored path, so a photo chosen in another
		// screen appears on return; empty slots keep their current image.
		for(int i = 0; i<5 ; i++) {
			if(!spf.getString("file_" + i, "").equals("")) {
				System.out.println(spf.getString("file_" + i, ""));
				pic[i].setImageBitmap(decodeFile(new File(spf.getString("file_" + i, "")), 0, false));
			}
		}
	}


	/**
	 * Shows categoryYear as a single-choice list with nothing preselected (-1); a tap closes the
	 * dialog and copies the chosen entry into the year button, which the upload later reads.
	 */
	protected void onClickYear(){
		Log.i(TAG, "onClickCategory");
		
		new AlertDialog.Builder(context)
			.setTitle("검색조건을 선택해주세요.")
			.setSingleChoiceItems(categoryYear, -1, 
					new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							System.out.println(which);
							dialog.dismiss();
							
							btn_year.setText(categoryYear[which]);
						}
					}).create().show();
	}
	
	/**
	 * Same flow as onClickYear, writing the chosen categoryMonth entry into the month button.
	 */
	protected void onClickMonth(){
		Log.i(TAG, "onClickCategory");
		
		new AlertDialog.Builder(context)
			.setTitle("검색조건을 선택해주세요.")
			.setSingleChoiceItems(categoryMonth, -1, 
					new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							System.out.println(which);
							dialog.dismiss();
							
							btn_month.setText(categoryMonth[which]);
						}
					}).create().show();
	}
	
	/**
	 * Same flow, using categoryDay1 for the day button.
	 */
	protected void onClickDay(){
		Log.i(TAG, "onClickCategory");
		
		new AlertDialog.Builder(context)
			.setTitle("검색조건을 선택해주세요.")
			.setSingleChoiceItems(categoryDay1, -1, 
					new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							System.out.println(which);
							dialog.dismiss();
							
							btn_day.setText(categoryDay1[which]);
						}
					}).create().show();
	}
	
	/**
	 * Same flow, using categoryHour for the hour button.
	 */
	protected void onClickHour(){
		Log.i(TAG, "onClickCategory");
		
		new AlertDialog.Builder(context)
			.setTitle("검색조건을 선택해주세요.")
			.setSingleChoiceItems(categoryHour, -1, 
					new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							System.out.println(which);
							dialog.dismiss();
							
							btn_hour.setText(categoryHour[which]);
						}
					}).create().show();
	}
	
	/**
	 * Same flow, using categoryMinute for the minute button.
	 */
	protected void onClickMinute(){
		Log.i(TAG, "onClickCategory");
		
		new AlertDialog.Builder(context)
			.setTitle("검색조건을 선택해주세요.")
			.setSingleChoiceItems(categoryMinute, -1, 
					new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							System.out.println(which);
							dialog.dismiss();
							
							btn_minute.setText(categoryMinute[which]);
						}
					}).create().show();
	}
	
	
	/**
	 * 버튼 클릭 이벤트
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnOk://서명
			
			String workType = item.getOr_workType();
			
			// Checks run in order: the work types 장착, 유상AS and 무상AS need at least three photos,
			// any other type needs at least one, and then the signature check. For example, type
			// 장착 with two photos stops at the first message, while another type with two photos
			// passes both photo checks.
			if(getPictureCount() < 3 && ("장착".equals(workType) || "유상AS".equals(workType) || "무상AS".equals(workType))) {
				toast("사진 3장 이상 등록 해주세요.");
			} else if(getPictureCount() == 0){
				toast("사진 1장 이상 등록 해주세요.");
			} else if(SignView.useCanvas) {
				toast("고객 서명 부탁드립니다.");
			} else {
				// clickable blocks a second upload while one is running; parseDone clears it when
				// the reply arrives.
				if(!clickable) {
					// The signature bitmap is saved before onClickDone so its background task can
					// attach signFile as pic6.
					signFile = SignView.saveBMP(SV, "sign");
					clickable = true;
					onClickDone();
				}
			}
			
			break;
		case R.id.btn_back:
			
			
			// Same cleanup as onBackPressed, except that the recorder is not stopped here.
			for(int i = 0; i < 5; i++) {
				spfEditor = spf.edit();
				spfEditor.putString("file_" + i, "");
				spfEditor.commit();
			}

			
			finish();
			overridePendingTransition(0, 0);
			
			break;
		
		case R.id.btn_year: {
			onClickYear();
		}
			break;
		case R.id.btn_month: {
			onClickMonth();
		}
			break;
		case R.id.btn_day: {
			onClickDay();
		}
			break;
		case R.id.btn_hour: {
			onClickHour();
		}
			break;
		case R.id.btn_minute: {
			onClickMinute();
		}
			break;
		// One button toggles recording. isRecording decides whether this tap stops or starts.
		case R.id.btnRecord: {
			if(isRecording) {
				stopAudioRecording();
				btn_record.setBackgroundResource(R.drawable.btn_record_start);
			} else {
				// After each stop the recorder is null, so a new recording gets a new recorder and
				// a new timestamped file; only the newest path is kept for upload.
				if(mediaRecorder == null) initializeMediaRecord();
				startAudioRecording();
				btn_record.setBackgroundResource(R.drawable.btn_record_stop);
			}
		}
			break;
		case R.id.chekebox_goods_01:
			
			// Each toggle flips its flag, swaps the check image and sets the matching string: a
			// first tap gives "Y", a second tap gives "N" again.
			if(goods_01) {
				chekebox_goods_01.setBackgroundResource(R.drawable.btn_check_off);
				goods_01 = false;
				goods01 = "N";
			} else {
				chekebox_goods_01.setBackgroundResource(R.drawable.btn_check_on);
				goods_01 = true;
				goods01 = "Y";
				
			}
			
			break;
		case R.id.chekebox_goods_02:
			
			if(goods_02) {
				chekebox_goods_02.setBackgroundResource(R.drawable.btn_check_off);
				goods_02 = false;
				goods02 = "N";
			} else {
				chekebox_goods_02.setBackgroundResource(R.drawable.btn_check_on);
				goods_02 = true;
				goods02 = "Y";
			}
			
			break;
		case R.id.chekebox_goods_03:
			
			if(goods_03) {
				chekebox_goods_03.setBackgroundResource(R.drawable.btn_check_off);
				goods_03 = false;
				goods03 = "N";
			} else {
				chekebox_goods_03.setBackgroundResource(R.drawable.btn_check_on);
				goods_03 = true;
				goods03 = "Y";
			}
			
			break;
		case R.id.chekebox_goods_04:


			if(goods_04) {
				chekebox_goods_04.setBackgroundResource(R.drawable.btn_check_off);
				goods_04 = false;
				goods04 = "N";
			} else {
				chekebox_goods_04.setBackgroundResource(R.drawable.btn_check_on);
				goods_04 = true;
				goods04 = "Y";
			}

			break;
		case R.id.chekebox_goods_05:


			if(goods_05) {
				chekebox_goods_05.setBackgroundResource(R.drawable.btn_check_off);
				goods_05 = false;
				goods05 = "N";
			} else {
				chekebox_goods_05.setBackgroundResource(R.drawable.btn_check_on);
				goods_05 = true;
				goods05 = "Y";
			}

			break;
			
		case R.id.btn_photo_01://사진1
			// The slot index written as picNum maps to file_0 through file_4 and to upload parts
			// pic1 through pic5; for example, the third photo view stores 2 and is sent as pic3.
			imageDialog();
			spfEditor = spf.edit();
			spfEditor.putInt("picNum", 0);
			spfEditor.commit();
			break;
		case R.id.btn_photo_02://사진2
			imageDialog();
			spfEditor = spf.edit();
			spfEditor.putInt("picNum", 1);
			spfEditor.commit();
			break;
		case R.id.btn_photo_03://사진3
			imageDialog();
			spfEditor = spf.edit();
			spfEditor.putInt("picNum", 2);
			spfEditor.commit();
			break;
		case R.id.btn_photo_04://사진4
			imageDialog();
			spfEditor = spf.edit();
			spfEditor.putInt("picNum", 3);
			spfEditor.commit();
			break;
		case R.id.btn_photo_05://사진 5
			imageDialog();
			spfEditor = spf.edit();
			spfEditor.putInt("picNum", 4);
			spfEditor.commit();
			break;
		case R.id.chekebox_gps_y: 

			// Only the "yes" button of each pair is wired up, so one tap turns the option on and
			// the next tap turns it off.
			if(bool_gps) {
				chekebox_gps_y.setBackgroundResource(R.drawable.btn_check_off);
				bool_gps = false;
				gps = "N";
			} else {
				chekebox_gps_y.setBackgroundResource(R.drawable.btn_check_on);
				bool_gps = true;
				gps = "Y";
			}

			break;
		case R.id.chekebox_battery_y:
			
			if(bool_battery) {
				chekebox_battery_y.setBackgroundResource(R.drawable.btn_check_off);
				bool_battery = false;
				battery = "N";
			} else {
				chekebox_battery_y.setBackgroundResource(R.drawable.btn_check_on);
				bool_battery = true;
				battery = "Y";
			}
			
			break;
		case R.id.chekebox_gb16:
			
			if(bool_gb) {
				chekebox_gb16.setBackgroundResource(R.drawable.btn_check_off);
				bool_gb = false;
				gb = "N";
			} else {
				chekebox_gb16.setBackgroundResource(R.drawable.btn_check_on);
				bool_gb = true;
				gb = "Y";
			}
			
			break;
			
		default:
			break;
		}
	}
	

	/**
	 * Counts the slots file_0 to file_4 that hold a non-empty path, giving a value from 0 to 5;
	 * the list is built only for its size.
	 */
	int getPictureCount() {
		ArrayList<String> photoPaths = new ArrayList<String>();
		
		for(int i = 0; i < 5; i ++) {
			if(!spf.getString("file_" + i, "").equals("")) {
				photoPaths.add(spf.getString("file_" + i, ""));
			}
		}
		
		return photoPaths.size();
	}

	/**녹음파일 이름 작성*/
	private String getRecordFilename() {
		// Recordings go in a ralrarix folder at the root of external storage; mkdirs creates it if
		// needed and its result is not checked.
		String recordDirPath = Environment.getExternalStorageDirectory() + "/ralrarix/";
		File recordDir = new File(recordDirPath);
		recordDir.mkdirs();
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
		sdf.setTimeZone(TimeZone.getDefault());
		String currentDateandTime = sdf.format(new Date());
    	// Sets voiceStoragePath as a side effect, so the upload later finds the file by this name,
    	// Recording-yyyyMMdd_HHmmss.3gpp.
    	voiceStoragePath = recordDir + File.separator + "Recording-" + currentDateandTime + ".3gpp";
    	
    	System.out.println("Audio path : " + voiceStoragePath);
    	return voiceStoragePath;
	}
	
	
	/**Media Recorder 초기화*/
	private void initializeMediaRecord() {
		// MediaRecorder needs source, output format, encoder and output file set in this order
		// before prepare, which startAudioRecording calls.
		mediaRecorder = new MediaRecorder();
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		mediaRecorder.setOutputFile(getRecordFilename());
	}
	
	/**음성 녹음 시작*/
	private void startAudioRecording(){
		
    	try {
			// prepare must succeed before start; isRecording turns true only when both return.
			mediaRecorder.prepare();
			mediaRecorder.start();
			isRecording = true;
		} catch (IOException e) {
			e.printStackTrace();
			// Nothing is recorded: the recorder and its file go, so neither stop nor the upload meets them.
			mediaRecorder.release();
			mediaRecorder = null;
			voiceStoragePath = null;
		}
	}
	
	/**음성 녹음 중지*/
	private void stopAudioRecording(){
		// Safe to call when nothing is recording, since a null recorder is skipped and only the
		// flag is reset.
		if(mediaRecorder != null) {
			try {
				mediaRecorder.stop();
			} catch (RuntimeException e) {
				// stop throws when no data was recorded yet: the file is unusable and is not sent.
				new File(voiceStoragePath).delete();
				voiceStoragePath = null;
			}
			// The recorder is released even when stop fails, and it is set to null so the next
			// start builds a new one.
			mediaRecorder.release();
			mediaRecorder = null;
		}
		
		isRecording = false;
	}
	
	/**작업내용 저장*/
	private void onClickDone() {
		
		Log.i(TAG, "onClickDone");
		
		// Stopping first finalizes the audio file so the upload sends a complete recording.
		stopAudioRecording();
		btn_record.setBackgroundResource(R.drawable.btn_record_start);
		
		
		try {
			task = new AsyncTask<Void, Void, String>() {

				@Override
				protected void onPreExecute() {
					// Runs on the UI thread before the background work and shows an indeterminate
					// progress dialog that onPostExecute closes.
					pDialog = ProgressDialog.show(context, "", "Loading...", true);
				}
				
				@Override
				protected String doInBackground(Void... params) {
					String mResult = "";
					
					try {
						MultipartEntity entity = new MultipartEntity();
						
						// Only filled slots become parts, each named by slot number plus one, so
						// gaps leave their part name out.
						for(int i = 0; i < 5; i ++) {
							if(!spf.getString("file_" + i, "").equals("")) {
								FileBody fBody = new FileBody(new File(spf.getString("file_" + i, "")));
								entity.addPart("pic" + (i + 1), fBody);
							}
						}
						
						if(signFile != null) {
							FileBody fBody = new FileBody(signFile);
							entity.addPart("pic6", fBody);
						}
						
						// voiceStoragePath is set only once a recorder has been initialized, and
						// cleared again when its recording fails.
						if(voiceStoragePath != null && !"".equals(voiceStoragePath)) {
							File recordFile = new File(voiceStoragePath);
							System.out.println(recordFile);
							
							FileBody fBody = new FileBody(recordFile);
							entity.addPart("record", fBody);
						}
						
						System.out.println(IDX+"//"+item.getOr_idx()+"//"+edit_serial.getText().toString()+"//"+edit_usim.getText().toString()+goods01+"//"+goods02+"//"+goods03+"//"+goods04+"//"+goods05+"//"+car01+"//"+ good_1+"//"+good_2+"//"+ good_3+"//"+ edit_etc_02.getText().toString()+ gb+"//"+connenct+"//"+battery+"//"+gps+btn_year.getText().toString()+"-"+btn_month.getText().toString()+"-"+btn_day.getText().toString());
						
						// Text parts are UTF-8 so Korean text typed into the form arrives intact.
						entity.addPart("en_idx", new StringBody(IDX, Charset.forName("UTF-8")));//아이디
						entity.addPart("or_idx", new StringBody(item.getOr_idx(), Charset.forName("UTF-8")));//예약번호
						entity.addPart("or_serialnumber", new StringBody(edit_serial.getText().toString(), Charset.forName("UTF-8")));//시리얼번호
						entity.addPart("or_usim", new StringBody(edit_usim.getText().toString(), Charset.forName("UTF-8")));//유심번호
						entity.addPart("or_pro_check1", new StringBody(goods01, Charset.forName("UTF-8")));
						entity.addPart("or_pro_check2", new StringBody(goods02, Charset.forName("UTF-8")));
						entity.addPart("or_pro_check3", new StringBody(goods03, Charset.forName("UTF-8")));
						entity.addPart("or_pro_check4", new StringBody(goods04, Charset.forName("UTF-8")));
						entity.addPart("or_pro_check5", new StringBody(goods05, Charset.forName("UTF-8")));
						// or_pro_etc is always a single space and or_car_check is always "Y",
						// whatever the form shows.
						entity.addPart("or_pro_etc", new StringBody(" ", Charset.forName("UTF-8")));//기타추가
						entity.addPart("or_car_check", new StringBody("Y", Charset.forName("UTF-8")));
						entity.addPart("or_car_power1", new StringBody(good_1, Charset.forName("UTF-8")));
						entity.addPart("or_car_power2", new StringBody(good_2, Charset.forName("UTF-8")));
						entity.addPart("or_car_power3", new StringBody(good_3, Charset.forName("UTF-8")));
						entity.addPart("or_car_memo", new StringBody(edit_etc_02.getText().toString(), Charset.forName("UTF-8")));
						entity.addPart("or_option_memory", new StringBody(gb, Charset.forName("UTF-8")));//메모리
						entity.addPart("or_option_link", new StringBody(connenct, Charset.forName("UTF-8")));
						entity.addPart("or_option_subbattery", new StringBody(battery, Charset.forName("UTF-8")));//보조배터리
						// The work time is the five button texts joined as year-month-day
						// hour:minute with seconds fixed at 00; for example, hour "09" and minute
						// "05" end the value with "09:05:00".
						entity.addPart("or_workdate", new StringBody(btn_year.getText().toString() + "-" + btn_month.getText().toString() + "-" + btn_day.getText().toString() + " " + btn_hour.getText().toString() + ":" + btn_minute.getText().toString() + ":00", Charset.forName("UTF-8")));//작업일시
						entity.addPart("or_option_gps", new StringBody(gps, Charset.forName("UTF-8")));//실장GPS
						
						// The reply string is returned to onPostExecute, which passes it to
						// parseDone.
						mResult = getServerAPIResultFile("Order/OrderSetup_Insert.asp", entity);
						return mResult;

					} catch (UnsupportedEncodingException e) {
						Log.e(TAG, e.getMessage());
					} catch (Exception e) {
						Log.e(TAG, "upload : " + e);
						toast("통신이 원할하지 않습니다.");
					}
					// If any exception occurs, the user is told and this returns "". parseDone then
					// fails to parse it and logs the JSONException.
					return mResult;
				}
				
				@Override
				protected void onPostExecute(String mResult) {
					// Dismisses the dialog only when it is still showing, then always parses the
					// reply.
					if(pDialog.isShowing())
						pDialog.dismiss();
					
					parseDone(mResult);
				}
				
			};
			
			task.execute();
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}
	
	/**작업 내용 결과*/
	private void parseDone(String data) {
		
		Log.i(TAG, "parseDone");
		// Resetting the guard first lets the user tap OK again after any reply, including one that
		// fails to parse.
		clickable = false;
		
		try {
			jsonObj = new JSONObject(data);
			System.out.println(data);
			
			// Both keys are required; if either is missing a JSONException is logged and the
			// screen stays open with its data.
			String rtncode = jsonObj.getString("rtncode");
			String msg = jsonObj.getString("msg");
			
			// Code 200: clear the photo slots, return result code 200 to the caller and close the
			// screen.
			if("200".equals(rtncode)) {
				
				for(int i = 0; i < 5; i++) {
					spfEditor = spf.edit();
					spfEditor.putString("file_" + i, "");
					spfEditor.commit();
				}
				
				toast("완료 되었습니다.");
				setResult(200);
				finish();
				overridePendingTransition(0, 0);
			} else if("104".equals(rtncode)) {
				toast(msg);
				
				intent = new Intent(context, IntroActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
				overridePendingTransition(0, 0);
				
			} else {
				// Any other code only shows the server message, so the user can fix the form and
				// send again.
				toast(msg);
			}
			
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}
		
	}

	/**사진기능*/
	private void imageDialog() {
		// Opens ImageDialog as a separate screen; the slot index is stored by the caller right
		// after this call, in the same click.
		intent = new Intent(context, ImageDialog.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		overridePendingTransition(0, 0);
	}

	/**뷰 선언 및 초기화*/
	private void setContents() {
		ll_setservice = (LinearLayout) findViewById(R.id.ll_setservice);
		
		text_bookno = (TextView) findViewById(R.id.text_bookno);
		
		btn_year = (Button) findViewById(R.id.btn_year);
		btn_month = (Button) findViewById(R.id.btn_month);
		btn_day = (Button) findViewById(R.id.btn_day);
		btn_hour = (Button) findViewById(R.id.btn_hour);
		btn_minute = (Button) findViewById(R.id.btn_minute);
		
		edit_serial = (EditText) findViewById(R.id.edit_serial);
		
		edit_usim = (EditText) findViewById(R.id.edit_usim);
		
		chekebox_goods_01 = (Button) findViewById(R.id.chekebox_goods_01);
		chekebox_goods_02	= (Button) findViewById(R.id.chekebox_goods_02);
		chekebox_goods_03	= (Button) findViewById(R.id.chekebox_goods_03);
		chekebox_goods_04	= (Button) findViewById(R.id.chekebox_goods_04);
		chekebox_goods_05	= (Button) findViewById(R.id.chekebox_goods_05);
		
		edit_etc_02	= (EditText) findViewById(R.id.edit_etc_02);
		
		
		btn_photo_00 = (ImageView) findViewById(R.id.btn_photo_01);
		btn_photo_01 = (ImageView) findViewById(R.id.btn_photo_02);
		btn_photo_02 = (ImageView) findViewById(R.id.btn_photo_03);
		btn_photo_03 = (ImageView) findViewById(R.id.btn_photo_04);
		btn_photo_04 = (ImageView) findViewById(R.id.btn_photo_05);
		
		// The array initializer ran while the btn_photo fields were still null, so each slot is
		// set here from the same ids; pic[i] and btn_photo_0i end up as the same view.
		pic[0] = (ImageView) findViewById(R.id.btn_photo_01);
		pic[1] = (ImageView) findViewById(R.id.btn_photo_02);
		pic[2] = (ImageView) findViewById(R.id.btn_photo_03);
		pic[3] = (ImageView) findViewById(R.id.btn_photo_04);
		pic[4] = (ImageView) findViewById(R.id.btn_photo_05);
		
		
		chekebox_gb16 = (Button) findViewById(R.id.chekebox_gb16);
		chekebox_battery_y = (Button) findViewById(R.id.chekebox_battery_y);
		chekebox_gps_y = (Button) findViewById(R.id.chekebox_gps_y);
		
		SV = (SignView) findViewById(R.id.frm_sign);
		
		btnOk = (Button) findViewById(R.id.btnOk);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_record = (Button) findViewById(R.id.btnRecord);
	}
	
	/**리스너 설정*/
	private void setListener() {
		// All listeners go to this activity's onClick; views without a case there fall into its
		// default branch and do nothing.
		ll_setservice.setOnClickListener(this);
		
		text_bookno.setOnClickListener(this);
		edit_serial.setOnClickListener(this);
		
		
		edit_usim.setOnClickListener(this);
		

		
		btn_year.setOnClickListener(this);
		btn_month.setOnClickListener(this);
		btn_day.setOnClickListener(this);
		btn_hour.setOnClickListener(this);
		btn_minute.setOnClickListener(this);
		
		chekebox_goods_01.setOnClickListener(this);
		chekebox_goods_02.setOnClickListener(this);
		chekebox_goods_03.setOnClickListener(this);
		chekebox_goods_04.setOnClickListener(this);
		chekebox_goods_05.setOnClickListener(this);
		
		edit_etc_02.setOnClickListener(this);
		
		btn_photo_00.setOnClickListener(this);
		btn_photo_01.setOnClickListener(this);
		btn_photo_02.setOnClickListener(this);
		btn_photo_03.setOnClickListener(this);
		btn_photo_04.setOnClickListener(this);
		
		chekebox_gb16.setOnClickListener(this);
		chekebox_battery_y.setOnClickListener(this);
		chekebox_gps_y.setOnClickListener(this);
		
		btnOk.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		btn_record.setOnClickListener(this);
		
	}
	
	
}
