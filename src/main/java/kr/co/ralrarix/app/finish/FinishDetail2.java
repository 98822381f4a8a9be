/*
 * Shows the full record of one finished installation order without editing it. onCreate fills the
 * customer, booking and pricing fields from the inherited item. memberView then posts the engineer
 * and order ids to the order-done detail endpoint and passes the JSON reply to parseView, which
 * fills in the work date, serial, USIM, photo thumbnails, signature, inspection check marks and
 * option marks. The steps must run in order: the layout, then the view lookups in setContents,
 * then the listeners, then the text setters, then the server call, because each step reads fields
 * set by the one before it. Four buttons route through onClick to send an SMS, call, open a map,
 * or close the screen.
 */
package kr.co.ralrarix.app.finish;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.ralrarix.app.R;
import kr.co.ralrarix.app.intro.IntroActivity;
import kr.co.ralrarix.app.util.BaseActivity;
import kr.co.ralrarix.app.util.ProfileImageLoad;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns off Android lint's CutPasteId check for this class; setContents looks up btnBack twice.
 */
@SuppressLint("CutPasteId") 
public class FinishDetail2 extends BaseActivity {
	/**
	 * Log tag: the class's simple name, "FinishDetail2", used by every Log call below.
	 */
	private final String TAG = getClass().getSimpleName().trim();
	private LinearLayout bg;
	private ScrollView scbg;
	/**
	 * Of these picture views, setContents binds only imgSign; parseView loads the signature into
	 * it.
	 */
	private ImageView imgSam0, imgSam1,imgSam2,imgSam3,imgSam4, imgSam5, imgSam6,imgCar0,imgCar1, imgSlip ,imgSign;
	private ImageView imgOption0_32, imgOption0_16, imgOption1_N, imgOption1_Y ,imgOption2_N,imgOption2_Y,imgOption3_N,imgOption3_Y, imgAcc, imgBatt;
	/**
	 * The ten photo slots; parseView loads or_pic1 to or_pic10 into imgSearch0 to imgSearch9, one
	 * to one.
	 */
	private ImageView imgSearch0,imgSearch1,imgSearch2,imgSearch3,imgSearch4,imgSearch5,imgSearch6,imgSearch7,imgSearch8,imgSearch9;
	private Button btnSms, btnCall, btnMap, btnBack;	
	/**
	 * Five buttons for the satisfaction score, 1 to 5; parseView marks the one whose number
	 * matches or_servicerate.
	 */
	private Button chekebox_serviceRate_1 ,chekebox_serviceRate_2 ,chekebox_serviceRate_3, chekebox_serviceRate_4,chekebox_serviceRate_5 ; //서비스평가
	/**
	 * Seven groups of three buttons; each group shows a three-way result for one inspection item,
	 * read from or_pro_check1 through or_pro_check7 in the order the groups are declared.
	 */
	private Button	chekebox_powerState_1,chekebox_powerState_2,chekebox_powerState_3,
					chekebox_recordState_1,chekebox_recordState_2,chekebox_recordState_3,
					chekebox_firmwareState_1,chekebox_firmwareState_2,chekebox_firmwareState_3,
					chekebox_lcdState_1,chekebox_lcdState_2,chekebox_lcdState_3,
					chekebox_wifiState_1,chekebox_wifiState_2,chekebox_wifiState_3,
					chekebox_sdcardState_1,chekebox_sdcardState_2,chekebox_sdcardState_3,
					chekebox_cableState_1, chekebox_cableState_2, chekebox_cableState_3; // 점검항목
	
	private String serviceRate = "0";// 설치 만족도
	private String powerState = "0";			//전원 상태
	private String recordState = "0";		//녹화 상태
	private String firmwareState = "0";	// 펌웨어
	private String lcdState = "0";				// lcd
	private String wifiState = "0";			//WIFI상태
	private String sdcardState = "0";		//SD CARD 상태
	private String cableState = "0";		//전원선 연결 상태
	
	/**
	 * The text views, bound in setContents; onCreate fills them from item and parseView from the
	 * server reply.
	 */
	private TextView 
	textName, // 고객명
	textPhone, // 고객연락처
	textAdress, // 주소
	textSell,// 판매처
	textPayment,// 결제
	textAdd,// 추가금액
	textBookingDate,// 예약일
	textBookingNum ,// 예약번호
	textDate, textSirial , textUsim, // 작업일 시리얼번호 유심칩
	textCar, // 차량정보
	textSystem, // 예약분류
	textTradeName, // 거래처명/유통경로
	textUMemo ,// 고객메모 
	textMemo, // 작업메모
	textModel  ,// 차종/유종
	 textManager,  // 담당자
	textSam;
	
	/**
	 * Filled from or_car_memo and or_car_memo2 in the server reply.
	 */
	private EditText edit_etc_01,edit_etc_02; //기존차량 특이사항	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");  
		// Android requires this before setContentView; called after the content is set, it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = this;		
		// The layout passes through the inherited setScreenContentView before it is installed, and
		// every findViewById in setContents depends on this line running first.
		setContentView(setScreenContentView(R.layout.detail_completion2));
		
		// Must come before the setText calls below, which would otherwise hit null fields.
		setContents();
		setListener();
		
		// These fields come from the inherited item, which is already in memory, so they show
		// before the server reply arrives.
		textBookingDate.setText(item.getOr_workdate()); //예약일
		textName.setText(item.getOr_username()); //고객명
		textPhone.setText(item.getOr_hp()); //고객연락처
		textAdress.setText(item.getOr_address1()+" "+item.getOr_address2()); //주소
		textSell.setText(item.getOr_maker()+"/"+item.getOr_sell()+"/"+item.getOr_type()+"/"+item.getOr_sellorder());
		textManager.setText(item.getOr_manager()); //담당자
		
		try{
			// The amount is parsed as a double and formatted with the inherited df. A non-numeric
			// value such as "abc" makes parseDouble throw and falls into the catch, and null makes
			// it throw as well.
			textPayment.setText(item.getOr_payType()+"("+df.format(Double.parseDouble(item.getOr_payment()))+"원)");
			textPayment.setTextColor(Color.RED);
		}catch(Exception e){
			// Fallback: the raw payment text is shown unformatted, so "abc" appears as "abc원",
			// still in red.
			textPayment.setText(item.getOr_payType()+"("+item.getOr_payment()+"원)");
			textPayment.setTextColor(Color.RED);
		}
		
		try{
			// All four surcharges are formatted in one expression, so if any one fails to parse,
			// the catch below shows all four raw, even the ones that parse.
			textAdd.setText("기존제품탈거("+df.format(Double.parseDouble(item.getOr_desorption()))+"원)/RV,SUV장착("
					   	+df.format(Double.parseDouble(item.getOr_rvsuvinstall()))+"원)/수입차,특수차량("
					   	+df.format(Double.parseDouble(item.getOr_imported()))+"원)/이전장착("
					   	+df.format(Double.parseDouble(item.getOr_transfer()))+"원)");
			textAdd.setTextColor(Color.RED);
			
		}catch(Exception e){
			// The same four surcharge labels, with the raw strings left as they are.
			textAdd.setText("기존제품탈거("+item.getOr_desorption()+"원)/RV,SUV장착("
					   	+item.getOr_rvsuvinstall()+"원)/수입차,특수차량("
					   	+item.getOr_imported()+"원)/이전장착("
					   	+item.getOr_transfer()+"원)");
			textAdd.setTextColor(Color.RED);
		}

		textSystem.setText(item.getOr_workType()); // 예약분류
		
		// The server can send the literal text "null"; model and fuel are blanked in that case so
		// the word does not show.
		String carModel = "null".equals(item.getOr_carmodel())? "" : item.getOr_carmodel();
		String carFuel = "null".equals(item.getOr_carfuel())? "" :  item.getOr_carfuel();
		
		// A "null" maker blanks the whole line. Otherwise the line is "[maker] model/fuel"; with
		// maker "K" and a "null" model it reads "[K] /fuel".
		textModel.setText("null".equals(item.getOr_carmaker())? "" : "["+item.getOr_carmaker()+"] "+carModel+"/"+carFuel); // 차종/유종
		textTradeName.setText(item.getOr_name()+"/"+item.getOr_chanel());//유통처 로컬네임/채널
		
		// The customer memo and work memo get the same "null"-to-empty treatment.
		textUMemo.setText("null".equals(item.getOr_memo()) ? "" : item.getOr_memo());
		textMemo.setText("null".equals(item.getOr_workmemo())? "" :item.getOr_workmemo());
		 
		textBookingNum.setText(item.getOr_ordernum());

		// Runs last, once every view reference exists, because parseView writes to views across
		// the whole layout.
		memberView();

	}

	/**
	 * Shows the progress dialog, then sends en_idx (the inherited IDX) and or_idx (the order's id)
	 * and hands any non-empty reply to parseView.
	 */
	private void memberView() {
		Log.i(TAG, "memberView");  
		progressDialogShow();
		// Replaces the inherited nvp list each time, so no parameters from an earlier request are
		// carried over.
		nvp = new ArrayList<>();
		nvp.add(new BasicNameValuePair("en_idx", IDX));
		nvp.add(new BasicNameValuePair("or_idx", item.getOr_idx()));
		// The third argument, true, is passed through to the inherited getServerAPI as it stands.
		String mResult = getServerAPI("Order/OrderDone_Detail.asp", nvp, true);
		// An empty reply skips parsing entirely, so the fields filled from the server keep their
		// layout defaults.
		if(!"".equals(mResult)){
			parseView(mResult);
			System.out.println(mResult);
		}		
	}

	/**
	 * Interprets the reply by rtncode: "200" fills the server-backed views, "104" returns to
	 * IntroActivity, and any other code shows the server's msg. A reply that is not valid JSON, or
	 * one missing rtncode or msg, hits the outer catch and shows a communication-failure toast.
	 */
	private void parseView(String data) {
		Log.i(TAG, "parseMemberJoin");  
		// Clears the inherited clickable flag before anything else in this method runs.
		clickable = false;
		try{
			// Closes the dialog opened in memberView before parsing, so it is gone whichever
			// branch the reply takes.
			if(pro.isShowing()){
				pro.dismiss();
			}
			// Kept in the inherited jsonObj; every getString below reads from this object.
			jsonObj = new JSONObject(data);		
			String rtncode = jsonObj.getString("rtncode");
			String msg = jsonObj.getString("msg");
			// Inside this branch the catch-all Exception also takes JSONException. So a missing
			// key stops the remaining fields, leaving those already set, and shows a toast.
			if("200".equals(rtncode)){
				// success
				try {
					// Each thumbnail URL drops every ".jpg" in the stored name and appends
					// "_(80x80).jpg", so "a1.jpg" loads ".../order/pic/a1_(80x80).jpg". Each
					// picture loads in the background and shows when it arrives.
					new ProfileImageLoad(context, true, "http://photos.example/order/pic/"+jsonObj.getString("or_pic1").replace(".jpg", "")+"_(80x80).jpg",IDX).into(imgSearch0, false);
					// Slots 2 to 10 follow the same pattern, with or_picN going into
					// imgSearch(N-1).
					new ProfileImageLoad(context, true, "http://photos.example/order/pic/"+jsonObj.getString("or_pic2").replace(".jpg", "")+"_(80x80).jpg",IDX).into(imgSearch1, false);
					new ProfileImageLoad(context, true, "http://photos.example/order/pic/"+jsonObj.getString("or_pic3").replace(".jpg", "")+"_(80x80).jpg",IDX).into(imgSearch2, false);
					new ProfileImageLoad(context, true, "http://photos.example/order/pic/"+jsonObj.getString("or_pic4").replace(".jpg", "")+"_(80x80).jpg",IDX).into(imgSearch3, false);
					new ProfileImageLoad(context, true, "http://photos.example/order/pic/"+jsonObj.getString("or_pic5").replace(".jpg", "")+"_(80x80).jpg",IDX).into(imgSearch4, false);
					new ProfileImageLoad(context, true, "http://photos.example/order/pic/"+jsonObj.getString("or_pic6").replace(".jpg", "")+"_(80x80).jpg",IDX).into(imgSearch5, false);
					new ProfileImageLoad(context, true, "http://photos.example/order/pic/"+jsonObj.getString("or_pic7").replace(".jpg", "")+"_(80x80).jpg",IDX).into(imgSearch6, false);
					new ProfileImageLoad(context, true, "http://photos.example/order/pic/"+jsonObj.getString("or_pic8").replace(".jpg", "")+"_(80x80).jpg",IDX).into(imgSearch7, false);
					new ProfileImageLoad(context, true, "http://photos.example/order/pic/"+jsonObj.getString("or_pic9").replace(".jpg", "")+"_(80x80).jpg",IDX).into(imgSearch8, false);
					new ProfileImageLoad(context, true, "http://photos.example/order/pic/"+jsonObj.getString("or_pic10").replace(".jpg", "")+"_(80x80).jpg",IDX).into(imgSearch9, false);
					
					// The signature URL uses the stored name unchanged, with no ".jpg" stripping
					// and no size suffix, and passes true where the thumbnails pass false.
					new ProfileImageLoad(context, true, "http://photos.example/order/pic/"+jsonObj.getString("or_sign"),IDX).into(imgSign, true);
				
					textDate.setText(jsonObj.getString("or_workdate"));
					textSirial.setText(jsonObj.getString("or_serialnumber"));
					textUsim.setText(jsonObj.getString("or_usim"));
					// 전원상태 
					if(jsonObj.getString("or_pro_check1").equals("1")){
						chekebox_powerState_1.setBackgroundResource(R.drawable.btn_check_on);	
					}else{
						chekebox_powerState_1.setBackgroundResource(R.drawable.btn_check_off);
					}
					
					if(jsonObj.getString("or_pro_check1").equals("2")){
						chekebox_powerState_2.setBackgroundResource(R.drawable.btn_check_on);	
					}else{
						chekebox_powerState_2.setBackgroundResource(R.drawable.btn_check_off);
					}
					
					if(jsonObj.getString("or_pro_check1").equals("3")){
						chekebox_powerState_3.setBackgroundResource(R.drawable.btn_check_on);	
					}else{
						chekebox_powerState_3.setBackgroundResource(R.drawable.btn_check_off);
					}
					
					// 녹화  
					if(jsonObj.getString("or_pro_check2").equals("1")){
						chekebox_recordState_1.setBackgroundResource(R.drawable.btn_check_on);	
					}else{
						chekebox_recordState_1.setBackgroundResource(R.drawable.btn_check_off);
					}
					
					if(jsonObj.getString("or_pro_check2").equals("2")){
						chekebox_recordState_2.setBackgroundResource(R.drawable.btn_check_on);	
					}else{
						chekebox_recordState_2.setBackgroundResource(R.drawable.btn_check_off);
					}
					
					if(jsonObj.getString("or_pro_check2").equals("3")){
						chekebox_recordState_3.setBackgroundResource(R.drawable.btn_check_on);	
					}else{
						chekebox_recordState_3.setBackgroundResource(R.drawable.btn_check_off);
					}
					
					
					// 펌웨어  
					if(jsonObj.getString("or_pro_check3").equals("1")){
						chekebox_firmwareState_1.setBackgroundResource(R.drawable.btn_check_on);	
					}else{
						chekebox_firmwareState_1.setBackgroundResource(R.drawable.btn_check_off);
					}
					
					if(jsonObj.getString("or_pro_check3").equals("2")){
						chekebox_firmwareState_2.setBackgroundResource(R.drawable.btn_check_on);	
					}else{
						chekebox_firmwareState_2.setBackgroundResource(R.drawable.btn_check_off);
					}
					
					if(jsonObj.getString("or_pro_check3").equals("3")){
						chekebox_firmwareState_3.setBackgroundResource(R.drawable.btn_check_on);	
					}else{
						chekebox_firmwareState_3.setBackgroundResource(R.drawable.btn_check_off);
					}
					
					
					//lcd
					if(jsonObj.getString("or_pro_check4").equals("1")){
						chekebox_lcdState_1.setBackgroundResource(R.drawable.btn_check_on);	
					}else{
						chekebox_lcdState_1.setBackgroundResource(R.drawable.btn_check_off);
					}
					
					if(jsonObj.getString("or_pro_check4").equals("2")){
						chekebox_lcdState_2.setBackgroundResource(R.drawable.btn_check_on);	
					}else{
						chekebox_lcdState_2.setBackgroundResource(R.drawable.btn_check_off);
					}
					
					if(jsonObj.getString("or_pro_check4").equals("3")){
						chekebox_lcdState_3.setBackgroundResource(R.drawable.btn_check_on);	
					}else{
						chekebox_lcdState_3.setBackgroundResource(R.drawable.btn_check_off);
					}
					
					//wifi
					if(jsonObj.getString("or_pro_check5").equals("1")){
						chekebox_wifiState_1.setBackgroundResource(R.drawable.btn_check_on);	
					}else{
						chekebox_wifiState_1.setBackgroundResource(R.drawable.btn_check_off);
					}
					
					if(jsonObj.getString("or_pro_check5").equals("2")){
						chekebox_wifiState_2.setBackgroundResource(R.drawable.btn_check_on);	
					}else{
						chekebox_wifiState_2.setBackgroundResource(R.drawable.btn_check_off);
					}
					
					if(jsonObj.getString("or_pro_check5").equals("3")){
						chekebox_wifiState_3.setBackgroundResource(R.drawable.btn_check_on);	
					}else{
						chekebox_wifiState_3.setBackgroundResource(R.drawable.btn_check_off);
					}
										
					//sdcard
					if(jsonObj.getString("or_pro_check6").equals("1")){
						chekebox_sdcardState_1.setBackgroundResource(R.drawable.btn_check_on);	
					}else{
						chekebox_sdcardState_1.setBackgroundResource(R.drawable.btn_check_off);
					}
					
					if(jsonObj.getString("or_pro_check6").equals("2")){
						chekebox_sdcardState_2.setBackgroundResource(R.drawable.btn_check_on);	
					}else{
						chekebox_sdcardState_2.setBackgroundResource(R.drawable.btn_check_off);
					}
					
					if(jsonObj.getString("or_pro_check6").equals("3")){
						chekebox_sdcardState_3.setBackgroundResource(R.drawable.btn_check_on);	
					}else{
						chekebox_sdcardState_3.setBackgroundResource(R.drawable.btn_check_off);
					}
									
					//전원선 연결상태
					if(jsonObj.getString("or_pro_check7").equals("1")){
						chekebox_cableState_1.setBackgroundResource(R.drawable.btn_check_on);	
					}else{
						chekebox_cableState_1.setBackgroundResource(R.drawable.btn_check_off);
					}
					
					if(jsonObj.getString("or_pro_check7").equals("2")){
						chekebox_cableState_2.setBackgroundResource(R.drawable.btn_check_on);	
					}else{
						chekebox_cableState_2.setBackgroundResource(R.drawable.btn_check_off);
					}
					
					if(jsonObj.getString("or_pro_check7").equals("3")){
						chekebox_cableState_3.setBackgroundResource(R.drawable.btn_check_on);	
					}else{
						chekebox_cableState_3.setBackgroundResource(R.drawable.btn_check_off);
					}

					//만족도 체크
					if(jsonObj.getString("or_servicerate").equals("1")){
						chekebox_serviceRate_1.setBackgroundResource(R.drawable.btn_check_on);	
					}else{
						chekebox_serviceRate_1.setBackgroundResource(R.drawable.btn_check_off);
					}
					
					if(jsonObj.getString("or_servicerate").equals("2")){
						chekebox_serviceRate_2.setBackgroundResource(R.drawable.btn_check_on);	
					}else{
						chekebox_serviceRate_2.setBackgroundResource(R.drawable.btn_check_off);
					}
					
					if(jsonObj.getString("or_servicerate").equals("3")){
						chekebox_serviceRate_3.setBackgroundResource(R.drawable.btn_check_on);	
					}else{
						chekebox_serviceRate_3.setBackgroundResource(R.drawable.btn_check_off);
					}
										
					if(jsonObj.getString("or_servicerate").equals("4")){
						chekebox_serviceRate_4.setBackgroundResource(R.drawable.btn_check_on);	
					}else{
						chekebox_serviceRate_4.setBackgroundResource(R.drawable.btn_check_off);
					}
					
					if(jsonObj.getString("or_servicerate").equals("5")){
						chekebox_serviceRate_5.setBackgroundResource(R.drawable.btn_check_on);	
					}else{
						chekebox_serviceRate_5.setBackgroundResource(R.drawable.btn_check_off);
					}
					
					// Both memo boxes show the server's text as it is, with no "null" blanking
					// like the one onCreate applies.
					edit_etc_01.setText(jsonObj.getString("or_car_memo"));	
					edit_etc_02.setText(jsonObj.getString("or_car_memo2"));
					// textCar shows the same or_car_memo value as edit_etc_01.
					textCar.setText(jsonObj.getString("or_car_memo")); //차량정보
					
					// 옵션 
					if(jsonObj.getString("or_option_memory").equals("Y")){
						imgOption0_16.setBackgroundResource(R.drawable.btn_check_on);					
					}else	imgOption0_16.setBackgroundResource(R.drawable.btn_check_off);
					
					if(jsonObj.getString("or_option_subbattery").equals("Y")) imgOption2_Y.setBackgroundResource(R.drawable.btn_check_on);
					else imgOption2_Y.setBackgroundResource(R.drawable.btn_check_off);
					
					if(jsonObj.getString("or_option_gps").equals("Y")) imgOption3_Y.setBackgroundResource(R.drawable.btn_check_on);
					else imgOption3_Y.setBackgroundResource(R.drawable.btn_check_off);	
				 
				} catch (Exception e){
					e.printStackTrace();
					toast("통신이 원할하지 않습니다.");
				}
			}else if("104".equals(rtncode)){
				// 104: back to intro
				toast(msg);
				// CLEAR_TOP with SINGLE_TOP returns to an existing IntroActivity in the back
				// stack, dropping the activities above it, instead of stacking a new one.
				intent = new Intent(context, IntroActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				// finish comes before overridePendingTransition(0, 0) so the exit and the intro's
				// entry both play with no animation.
				finish();
				overridePendingTransition( 0, 0);
			}else{
				// Any code other than "200" or "104" only shows the server's message, and the
				// views fill from the server stay as they were.
				toast(msg);
			}
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
			toast("통신이 원할하지 않습니다.");
		}
	}

	
	/**
	 * Only logs; nothing is reloaded on resume, so the data stays as onCreate loaded it.
	 */
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");  
		
	}

	/**
	 * Closes without animation; no result is returned to the calling activity.
	 */
	public void onBackPressed() {
		Log.i(TAG, "onBackPressed");  
		finish();
		overridePendingTransition(0,0);
		
	}

	/**
	 * The four buttons from setListener arrive here and are dispatched by view id; any other id
	 * falls to default and does nothing.
	 */
	public void onClick(View v) {
		// The base class sees every click first, then the switch below handles this screen's own
		// buttons.
		super.onClick(v);
		Log.i(TAG, "onClick");  
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			overridePendingTransition(0,0);
			break;
		case R.id.btnSms:
			// Opens the messaging app addressed to the customer's phone with a prefilled body; the
			// user still has to press send.
			intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"+item.getOr_hp()));
			intent.putExtra("sms_body", "블랙박스 장착기사입니다. 고객님과 전화연결이 되지않아 문자남깁니다. 연락부탁드립니다.");
			startActivity(intent);
			break;
		case R.id.btnCall:
			// ACTION_CALL dials right away, not through the dialer screen, and Android requires
			// the CALL_PHONE permission for it.
			intent = new Intent(Intent.ACTION_CALL);
			intent.setData(Uri.parse("tel:"+item.getOr_hp()));
			startActivity(intent);
			break;
		case R.id.btnMap:
			// The address is built the same way as the one shown in textAdress and is handed to a
			// background GeoPointTask; the running task is kept in the inherited geoPointTask.
			geoPointTask = new GeoPointTask().execute(item.getOr_address1() + " " + item.getOr_address2());
			break;
		default:
			break;
		}
	}

	/**
	 * Binds each field to its view in the detail_completion2 layout. A view id missing from that
	 * layout leaves the field null, and the first call on it then fails.
	 */
	private void setContents() {
		Log.i(TAG, "setContents");  
		// bg and scbg are bound but not read anywhere else in this class.
		bg = (LinearLayout)findViewById(R.id.bg);
		scbg = (ScrollView)findViewById(R.id.scbg);
		
		textName = (TextView)findViewById(R.id.textName);
		textPhone = (TextView)findViewById(R.id.textPhone);
		textAdress = (TextView)findViewById(R.id.textAdress);
		textPayment = (TextView)findViewById(R.id.textPayment);
		textAdd	= (TextView)findViewById(R.id.textAdd);
		textBookingDate	= (TextView)findViewById(R.id.textBookingDate);
		textSystem	= (TextView)findViewById(R.id.textSystem);
		textModel	= (TextView)findViewById(R.id.textModel);
		textTradeName	= (TextView)findViewById(R.id.textTradeName);
		textUMemo = (TextView)findViewById(R.id.textUMemo);
		textMemo	= (TextView)findViewById(R.id.textMemo);
		
		btnSms	= (Button)findViewById(R.id.btnSms);
		btnCall	= (Button)findViewById(R.id.btnCall);
		btnMap	= (Button)findViewById(R.id.btnMap);
		btnBack	= (Button)findViewById(R.id.btnBack);
		
		chekebox_powerState_1 = (Button)findViewById(R.id.chekebox_powerState_1);
		chekebox_powerState_2 = (Button)findViewById(R.id.chekebox_powerState_2);
		chekebox_powerState_3 = (Button)findViewById(R.id.chekebox_powerState_3);
		
		chekebox_recordState_1 = (Button)findViewById(R.id.chekebox_recordState_1);
		chekebox_recordState_2 = (Button)findViewById(R.id.chekebox_recordState_2);
		chekebox_recordState_3 = (Button)findViewById(R.id.chekebox_recordState_3);
		
		chekebox_firmwareState_1 = (Button)findViewById(R.id.chekebox_firmwareState_1);
		chekebox_firmwareState_2 = (Button)findViewById(R.id.chekebox_firmwareState_2);
		chekebox_firmwareState_3 = (Button)findViewById(R.id.chekebox_firmwareState_3);
		
		chekebox_lcdState_1 = (Button)findViewById(R.id.chekebox_lcdState_1);
		chekebox_lcdState_2 = (Button)findViewById(R.id.chekebox_lcdState_2);
		chekebox_lcdState_3 = (Button)findViewById(R.id.chekebox_lcdState_3);
		
		chekebox_wifiState_1 = (Button)findViewById(R.id.chekebox_wifiState_1);
		chekebox_wifiState_2 = (Button)findViewById(R.id.chekebox_wifiState_2);
		chekebox_wifiState_3 = (Button)findViewById(R.id.chekebox_wifiState_3);
		
		chekebox_sdcardState_1 = (Button)findViewById(R.id.chekebox_sdcardState_1);
		chekebox_sdcardState_2 = (Button)findViewById(R.id.chekebox_sdcardState_2);
		chekebox_sdcardState_3 = (Button)findViewById(R.id.chekebox_sdcardState_3);
		
	 /* 전원선 연결 상태  */	
		chekebox_cableState_1 = (Button)findViewById(R.id.chekebox_cableState_1);
		chekebox_cableState_2 = (Button)findViewById(R.id.chekebox_cableState_2);
		chekebox_cableState_3 = (Button)findViewById(R.id.chekebox_cableState_3); 
		
		chekebox_serviceRate_1 = (Button)findViewById(R.id.chekebox_serviceRate_1);
		chekebox_serviceRate_2 = (Button)findViewById(R.id.chekebox_serviceRate_2);
		chekebox_serviceRate_3 = (Button)findViewById(R.id.chekebox_serviceRate_3); 
		chekebox_serviceRate_4 = (Button)findViewById(R.id.chekebox_serviceRate_4); 
		chekebox_serviceRate_5 = (Button)findViewById(R.id.chekebox_serviceRate_5); 
		
		edit_etc_01 = (EditText)findViewById(R.id.edit_etc_01);
		edit_etc_02 = (EditText)findViewById(R.id.edit_etc_02);
		
		imgSearch0 = (ImageView)findViewById(R.id.imgSearch0);
		imgSearch1 = (ImageView)findViewById(R.id.imgSearch1);
		imgSearch2 = (ImageView)findViewById(R.id.imgSearch2);
		imgSearch3 = (ImageView)findViewById(R.id.imgSearch3);
		imgSearch4 = (ImageView)findViewById(R.id.imgSearch4);
		imgSearch5 = (ImageView)findViewById(R.id.imgSearch5);
		imgSearch6 = (ImageView)findViewById(R.id.imgSearch6);
		imgSearch7 = (ImageView)findViewById(R.id.imgSearch7);
		imgSearch8 = (ImageView)findViewById(R.id.imgSearch8);
		imgSearch9 = (ImageView)findViewById(R.id.imgSearch9);
		imgSign = (ImageView)findViewById(R.id.imgSign);
		
		// These four views and textCar are filled only by parseView, from the server reply.
		textBookingNum = (TextView)findViewById(R.id.textBookingNum);
		textDate  = (TextView)findViewById(R.id.textDate);
		textSirial = (TextView)findViewById(R.id.textSirial);
		textUsim = (TextView)findViewById(R.id.textUsim);
		textCar = (TextView)findViewById(R.id.textCar);
		
		imgOption0_16 = (ImageView)findViewById(R.id.imgOption0_16);
		imgOption2_Y = (ImageView)findViewById(R.id.imgOption2_Y);
		imgOption3_Y = (ImageView)findViewById(R.id.imgOption3_Y);
		
		// Looks up btnBack a second time; it resolves to the same view as the first lookup above.
		btnBack = (Button)findViewById(R.id.btnBack);
		
		// 판매처
		textSell = (TextView)findViewById(R.id.textSell);
		textManager = (TextView)findViewById(R.id.textManager);
		

	}
	
	/**
	 * Registers only these four buttons with this activity's onClick; the check-box buttons get no
	 * listener here.
	 */
	private void setListener() {
		Log.i(TAG, "setListener");
		btnSms.setOnClickListener(this);
		btnCall.setOnClickListener(this);
		btnMap.setOnClickListener(this);
		btnBack.setOnClickListener(this);
	}
}
