/*
 * Shows a completed installation job. The booking fields come from the inherited item record; the
 * job's photos, signature, serial, USIM and check results are fetched from the server. onCreate
 * binds views, registers listeners and fills the booking fields, then calls memberView. memberView
 * posts the engineer and booking ids to Order/OrderDone_Detail.asp and hands a non-empty reply to
 * parseView. parseView reads rtncode: 200 fills the images, texts and checkboxes, 104 returns the
 * user to IntroActivity, and any other code toasts the server's msg.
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
 * CutPasteId is the lint check for findViewById calls that repeat an id, as btnBack does in
 * setContents.
 */
@SuppressLint("CutPasteId")
public class FinishDetail extends BaseActivity{
	/**
	 * 클래스명
	 * **/
	private final String TAG = this.getClass().getSimpleName().trim();
	/**
	 * @Method  	: onCreate
	 * @Description : onCreate(초기화함수)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");
		
		// Must come before setContentView, because Android throws if a window feature is requested
		// after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = this;
		// Content View Setting
		setContentView(setScreenContentView(R.layout.detail_completion));
		
		// 컨텐트 셋팅
		setContents();
		
		// 리스너 셋팅
		setListener();
		
		// 뷰셋팅
		textBookingDate.setText(item.getOr_workdate());
		textName.setText(item.getOr_username());
		textPhone.setText(item.getOr_hp());
		textAdress.setText(item.getOr_address1() + " " + item.getOr_address2());
	
		// Joins maker, seller, type and sell order with "/", such as A/B/C/D. Java string
		// concatenation prints any null getter as "null".
		textSell.setText(item.getOr_maker() + "/" + item.getOr_sell()+ "/" + item.getOr_type()+ "/" + item.getOr_sellorder());
		textManager.setText(item.getOr_manager());
		try{
			// A null or non-numeric payment fails to parse and is shown raw by the catch; both
			// branches colour it red.
			textPayment.setText(item.getOr_payType()+"("+df.format(Double.parseDouble(item.getOr_payment()))+"원)");
			textPayment.setTextColor(Color.RED);
		}catch (Exception e){
			textPayment.setText(item.getOr_payType()+"("+item.getOr_payment()+"원)");	
			textPayment.setTextColor(Color.RED);
		}	
		try{
			// Four surcharges, including the transfer fee, are parsed in one try, so one
			// unparseable value makes the catch show all four raw.
			textAdd.setText("기존제품탈거("+df.format(Double.parseDouble(item.getOr_desorption()))+"원)/RV,SUV장착("+
					df.format(Double.parseDouble(item.getOr_rvsuvinstall()))+"원)/수입차,특수차량("+df.format(Double.parseDouble(item.getOr_imported()))+
					"원)/이전장착("+df.format(Double.parseDouble(item.getOr_transfer()))+"원)");
			textAdd.setTextColor(Color.RED);
		}catch (Exception e){
			textAdd.setText("기존제품탈거("+item.getOr_desorption()+"원)/RV,SUV장착("+item.getOr_rvsuvinstall()+"원)/수입차,특수차량("+item.getOr_imported()+
					"원)/이전장착("+item.getOr_transfer()+"원)");
			textAdd.setTextColor(Color.RED);
		}
		textSystem.setText(item.getOr_workType());
		String carModel = "null".equals(item.getOr_carmodel())?"":item.getOr_carmodel();
		String carFuel = "null".equals(item.getOr_carfuel())?"":item.getOr_carfuel();
		// Adds fuel after the model. Maker "M", model "null" and fuel "F" give "[M] /F". A maker
		// of "null" blanks the whole line.
		textModel.setText( "null".equals(item.getOr_carmaker())?"":"["+item.getOr_carmaker()+"] "+carModel+"/"+carFuel);
		textTradeName.setText(item.getOr_name() + "/" + item.getOr_chanel());
		textUMemo.setText("null".equals(item.getOr_memo())?"":item.getOr_memo());
		textMemo.setText("null".equals(item.getOr_workmemo())?"":item.getOr_workmemo());
		// The booking number comes from item, while the fields below are filled later from the
		// server reply.
		textBookingNum.setText(item.getOr_ordernum());
		
		//작업완료 상세정보 가져오기
		memberView();
	}
	
	/**
	 * 작업 정보 가져오기
	 * */
	private void memberView(){
		Log.i(TAG, "memberView");
		// The dialog is dismissed in parseView, or by getServerAPI when the request fails.
		progressDialogShow();
		// A fresh list is built on each call so earlier parameters are not sent again. IDX carries
		// the engineer index and or_idx the booking index.
		nvp = new ArrayList<>();
		nvp.add( new BasicNameValuePair("en_idx", IDX) );	//엔지니어idx
		nvp.add( new BasicNameValuePair("or_idx",item.getOr_idx()) );  // 예약idx
		// Only a non-empty reply reaches parseView; an empty string leaves just the fields already
		// filled from item.
		String mResult=getServerAPI("Order/OrderDone_Detail.asp", nvp, true);
		if(!"".equals(mResult)){
			parseView(mResult);
			System.out.println(mResult);
		}
	}
	
	/**
	 *  json 파싱 -> 뷰 화면에 표시
	 * */
	private void parseView(String data){
		Log.i(TAG, "parseMemberJoin");
		clickable=false;
		try {
			// Dismisses the dialog only if it is still showing, and before parsing, so it closes
			// whether or not the JSON is valid.
			if(pro.isShowing()) pro.dismiss();
			jsonObj = new JSONObject(data);
			// getString throws JSONException if rtncode or msg is absent, and the outer catch
			// turns that into a toast.
			String rtncode = jsonObj.getString("rtncode");
			String msg = jsonObj.getString("msg");
			if("200".equals(rtncode)){
				//성공
				try {
					// Thumbnail name from the picture name, e.g. "a.jpg" becomes "a_(80x80).jpg".
					// replace strips every ".jpg", not only the suffix. Each picture loads in the
					// background and shows when it arrives. A missing field skips every later
					// image, text and checkbox, since they share one try, and is told.
					new ProfileImageLoad(context, true, 
							"http://app-service.example/order/pic/"+jsonObj.getString("or_pic1").replace(".jpg","")+"_(80x80).jpg", IDX).into(imgSearch0, false);
					new ProfileImageLoad(context, true, 
							"http://app-service.example/order/pic/"+jsonObj.getString("or_pic2").replace(".jpg","")+"_(80x80).jpg", IDX).into(imgSearch1, false);
					new ProfileImageLoad(context, true, 
							"http://app-service.example/order/pic/"+jsonObj.getString("or_pic3").replace(".jpg","")+"_(80x80).jpg", IDX).into(imgSearch2, false);
					new ProfileImageLoad(context, true, 
							"http://app-service.example/order/pic/"+jsonObj.getString("or_pic4").replace(".jpg","")+"_(80x80).jpg", IDX).into(imgSearch3, false);
					new ProfileImageLoad(context, true, 
							"http://app-service.example/order/pic/"+jsonObj.getString("or_pic5").replace(".jpg","")+"_(80x80).jpg", IDX).into(imgSearch4, false);
					
					// The signature URL uses the stored name as is, without the thumbnail suffix,
					// and passes true where the photos pass false.
					new ProfileImageLoad(context, true , 
							"http://app-service.example/order/pic/"+jsonObj.getString("or_sign"), IDX).into(imgSign, true);
					// Read from the server reply, not from item, so textDate can differ from
					// textBookingDate.
					textDate.setText(jsonObj.getString("or_workdate"));
					textSirial.setText(jsonObj.getString("or_serialnumber"));
					textUsim.setText(jsonObj.getString("or_usim"));
					
					//성능점검리스트
					if(jsonObj.getString("or_pro_check1").equals("Y")){
						imgSam0.setBackgroundResource(R.drawable.btn_check_on);
					}else{
						imgSam0.setBackgroundResource(R.drawable.btn_check_off);
					}
					if(jsonObj.getString("or_pro_check2").equals("Y")){
						imgSam1.setBackgroundResource(R.drawable.btn_check_on);
					}else{
						imgSam1.setBackgroundResource(R.drawable.btn_check_off);
					}
					if(jsonObj.getString("or_pro_check3").equals("Y")){
						imgSam2.setBackgroundResource(R.drawable.btn_check_on);
					}else{
						imgSam2.setBackgroundResource(R.drawable.btn_check_off);
					}
					if(jsonObj.getString("or_pro_check4").equals("Y")){
						imgSam3.setBackgroundResource(R.drawable.btn_check_on);
					}else{
						imgSam3.setBackgroundResource(R.drawable.btn_check_off);
					}
					if(jsonObj.getString("or_pro_check5").equals("Y")){
						imgSam4.setBackgroundResource(R.drawable.btn_check_on);
					}else{
						imgSam4.setBackgroundResource(R.drawable.btn_check_off);
					}
					textCar.setText(jsonObj.getString("or_car_memo"));
					
					// The option flags follow the same exact-"Y" rule as the check list.
					if(jsonObj.getString("or_option_memory").equals("Y")){
						imgOption0_16.setBackgroundResource(R.drawable.btn_check_on);
					}else{
						imgOption0_16.setBackgroundResource(R.drawable.btn_check_off);
					}
					if(jsonObj.getString("or_option_subbattery").equals("Y")){
						imgOption2_Y.setBackgroundResource(R.drawable.btn_check_on);
					}else{
						imgOption2_Y.setBackgroundResource(R.drawable.btn_check_off);
					}
					if(jsonObj.getString("or_option_gps").equals("Y")){
						imgOption3_Y.setBackgroundResource(R.drawable.btn_check_on);
					}else{
						imgOption3_Y.setBackgroundResource(R.drawable.btn_check_off);
					}
				}catch(Exception e){
					e.printStackTrace();
					toast("통신이 원할하지 않습니다." );
				}
			}else if("104".equals(rtncode)){
				toast(msg);
				intent = new Intent(context, IntroActivity.class);
				// CLEAR_TOP with SINGLE_TOP reuses an IntroActivity already in the task and
				// finishes the activities above it instead of stacking a new one.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				// This screen is also finished, and overridePendingTransition(0,0) stops the exit
				// animation from playing.
				finish();
				overridePendingTransition(0,0);
			}else{
				toast(msg);
			}
			
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
			toast("통신이 원할하지 않습니다." );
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
        finish();
        overridePendingTransition(0,0);
    }
	
	
	/**
	 * 버튼 클릭 리스너
	 * */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		Log.i(TAG, "onClick");
		// Only the four buttons are registered in setListener, so every click that reaches this
		// switch comes from one of these cases.
		switch(v.getId()) {
		
		case R.id.btnSms:
			intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"+item.getOr_hp()));
			intent.putExtra("sms_body", "블랙박스 장착기사입니다. 고객님과 전화연결이 되지않아 문자남깁니다. 연락부탁드립니다.");
			startActivity(intent);
			break;
		case R.id.btnCall:
			// ACTION_CALL places the call directly instead of opening the dialer, which Android
			// allows only with the CALL_PHONE permission.
			intent = new Intent(Intent.ACTION_CALL);
			intent.setData(Uri.parse("tel:"+item.getOr_hp()));
			startActivity(intent);
			break;
		case R.id.btnMap:
			// Starts GeoPointTask on the joined address and keeps the returned task in the
			// inherited geoPointTask.
			geoPointTask = new GeoPointTask().execute(item.getOr_address1()+" "+item.getOr_address2());	
			break;
		
		case R.id.btnBack:
			finish();
			overridePendingTransition(0,0);
			break;
		}
	}
	/**
	 * 컨텐츠 셋팅
	 * */
	private void setContents(){
		Log.i(TAG, "setContents");
		// Binds views from detail_completion. This must precede setListener, the view filling in
		// onCreate and parseView, because all of them dereference these fields.
		bg = (LinearLayout)findViewById(R.id.bg);
		scbg = (ScrollView)findViewById(R.id.scbg);
		textName = (TextView)findViewById(R.id.textName);
		textPhone = (TextView)findViewById(R.id.textPhone);
		textAdress = (TextView)findViewById(R.id.textAdress);
		textPayment = (TextView)findViewById(R.id.textPayment);
		textAdd = (TextView)findViewById(R.id.textAdd);
		textBookingDate = (TextView)findViewById(R.id.textBookingDate);
		textSystem = (TextView)findViewById(R.id.textSystem);
		textModel = (TextView)findViewById(R.id.textModel);
		textTradeName = (TextView)findViewById(R.id.textTradeName);
		textUMemo = (TextView)findViewById(R.id.textUMemo);
		textMemo = (TextView)findViewById(R.id.textMemo);
		btnSms = (Button)findViewById(R.id.btnSms);
		btnCall = (Button)findViewById(R.id.btnCall);
		btnMap = (Button)findViewById(R.id.btnMap);
		btnBack = (Button)findViewById(R.id.btnBack);
		
		
		//성능점검리스트 이미지
		imgSam0 = (ImageView)findViewById(R.id.imgSam0);
		imgSam1 = (ImageView)findViewById(R.id.imgSam1);
		imgSam2 = (ImageView)findViewById(R.id.imgSam2);
		imgSam3 = (ImageView)findViewById(R.id.imgSam3);
		imgSam4 = (ImageView)findViewById(R.id.imgSam4);
		
		//차량사진 이미지
		imgSearch0 = (ImageView)findViewById(R.id.imgSearch0);
		imgSearch1 = (ImageView)findViewById(R.id.imgSearch1);
		imgSearch2 = (ImageView)findViewById(R.id.imgSearch2);
		imgSearch3 = (ImageView)findViewById(R.id.imgSearch3);
		imgSearch4 = (ImageView)findViewById(R.id.imgSearch4);
		
		//서명이미지
		imgSign = (ImageView)findViewById(R.id.imgSign);

		
		textBookingNum = (TextView)findViewById(R.id.textBookingNum);//예약번호
		textDate = (TextView)findViewById(R.id.textDate);//작업날짜
		textSirial = (TextView)findViewById(R.id.textSirial);//시리얼넘버
		textUsim = (TextView)findViewById(R.id.textUsim);//Usim번호
		textCar = (TextView)findViewById(R.id.textCar);//특이사항
		//선택옵션
		//메모리 체크
		imgOption0_16 = (ImageView)findViewById(R.id.imgOption0_16);
		
		//보조배터리 체크
		imgOption2_Y = (ImageView)findViewById(R.id.imgOption2_Y);
		
		//GPS 체크
		imgOption3_Y = (ImageView)findViewById(R.id.imgOption3_Y);
			
		btnBack = (Button)findViewById(R.id.btnBack);
		textSell = (TextView)findViewById(R.id.textSell);
		textManager = (TextView)findViewById(R.id.textManager);
	}
	
	/**
	 * 리스너 셋팅
	 * */
	private void setListener(){
		Log.i(TAG, "setListener");
		// bg and scbg are bound in setContents but get no listener here.
		btnSms.setOnClickListener(this);
		btnCall.setOnClickListener(this);
		btnMap.setOnClickListener(this);
		btnBack.setOnClickListener(this);
	}
	
	
	private LinearLayout bg;
	private ScrollView scbg;
	private TextView textName,textPhone,textAdress,textPayment,textAdd,textBookingDate,
					textSystem,textModel,textTradeName,textUMemo,textMemo; //예약내역
				
	
	private ImageView imgSearch0,imgSearch1,imgSearch2,imgSearch3,imgSearch4,imgSign,//이미지
	imgSam0,imgSam1,imgSam2,imgSam3,imgSam4,imgOption0_32,imgOption0_16,
	imgOption1_Y,imgOption1_N,imgOption2_Y,imgOption2_N,imgOption3_Y,imgOption3_N,
	imgAcc,imgBatt,imgCar0,imgCar1,imgSlip;
	
	/**
	 * Filled from the server reply in parseView, except textBookingNum, which onCreate sets from
	 * item.
	 */
	private TextView textBookingNum, textDate, textSirial, textUsim, textCar;
	
	private Button btnSms,btnCall,btnMap,btnBack;
	
	//판매처,대리점
	private TextView textSell,textManager;
	
}
