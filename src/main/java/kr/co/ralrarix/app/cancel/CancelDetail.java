/*
 * Shows the details of one canceled booking, read from the inherited item record, and lets the
 * engineer text, call or map the customer. onCreate sets the no-title window, inflates the layout
 * through setScreenContentView, binds views in setContents and registers this activity as their
 * click listener in setListener. It then fills each TextView from item. Amounts are formatted with
 * df when they parse as numbers and are shown raw otherwise. A click goes first to BaseActivity's
 * onClick, then to the switch here.
 */
package kr.co.ralrarix.app.cancel;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import kr.co.ralrarix.app.R;
import kr.co.ralrarix.app.util.BaseActivity;

/**
 * item, df, intent, context and geoPointTask are inherited from BaseActivity, and item is read
 * without a null check, so it must be set before onCreate runs.
 */
public class CancelDetail extends BaseActivity{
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
		setContentView(setScreenContentView(R.layout.detail_service_cancel));
		
		// 컨텐트 셋팅
		setContents();
		
		// 리스너 셋팅
		setListener();
		
		// 뷰셋팅
		if(item.getOr_workdate() != null && !"null".equals(item.getOr_workdate())){
			// Runs only when the work date is neither null nor the text "null"; otherwise the
			// layout's default text stays.
			textBookingDate.setText(item.getOr_workdate());
			Log.i(TAG, "item.getOr_workdate() : " + item.getOr_workdate());
		}
		textName.setText(item.getOr_username());
		textPhone.setText(item.getOr_hp());
		textAdress.setText(item.getOr_address1() + " " + item.getOr_address2());
		try{
			// If the payment string is null or not numeric, the catch shows it unformatted, so
			// "abc" gives payType + "(abc원)". Both branches colour it red.
			textPayment.setText(item.getOr_payType()+"("+df.format(Double.parseDouble(item.getOr_payment()))+"원)");
			textPayment.setTextColor(Color.RED);
		}catch (Exception e){
			textPayment.setText(item.getOr_payType()+"("+item.getOr_payment()+"원)");	
			textPayment.setTextColor(Color.RED);
		}
		try{
			// All three surcharges are parsed in one try, so a single bad value, such as an empty
			// desorption string, makes the catch print all three raw.
			textAdd.setText("기존제품탈거("+df.format(Double.parseDouble(item.getOr_desorption()))+"원)/RV,SUV장착("+
					df.format(Double.parseDouble(item.getOr_rvsuvinstall()))+"원)/수입차,특수차량("+df.format(Double.parseDouble(item.getOr_imported()))+"원)");
			textAdd.setTextColor(Color.RED);
		}catch (Exception e){
			textAdd.setText("기존제품탈거("+item.getOr_desorption()+"원)/RV,SUV장착("+item.getOr_rvsuvinstall()+"원)/수입차,특수차량("+item.getOr_imported()+"원)");
			textAdd.setTextColor(Color.RED);
		}
		textSystem.setText(item.getOr_workType());
		// A field holding the text "null" becomes empty. If the maker is "null" the whole line is
		// blank even when a model exists; otherwise maker "M" and model "X" give "[M] X".
		String carModel = "null".equals(item.getOr_carmodel())?"":item.getOr_carmodel();
		textModel.setText( "null".equals(item.getOr_carmaker())?"":"["+item.getOr_carmaker()+"] "+carModel );
		textTradeName.setText(item.getOr_name() + "/" + item.getOr_chanel());
		textUMemo.setText("null".equals(item.getOr_memo())?"":item.getOr_memo());
		textMemo.setText("null".equals(item.getOr_workmemo())?"":item.getOr_workmemo());
		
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
        // Called right after finish, overridePendingTransition(0,0) suppresses the exit animation.
        overridePendingTransition(0,0);
    }
	
	
	
	/**
	 * 버튼 클릭 리스너
	 * */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		Log.i(TAG, "onClick");
		// scbg and bg are registered as listeners but have no case here, so taps on them reach
		// only super.onClick.
		switch(v.getId()) {
		
		case R.id.btnSms:
			// Opens an SMS composer addressed to the customer's number; messaging apps read the
			// sms_body extra as the prefilled text.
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
		// Must run before setListener and the view filling in onCreate, because both dereference
		// these fields.
		Log.i(TAG, "setContents");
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
	}
	
	/**
	 * 리스너 셋팅
	 * */
	private void setListener(){
		Log.i(TAG, "setListener");
		scbg.setOnClickListener(this);
		bg.setOnClickListener(this);
		btnSms.setOnClickListener(this);
		btnCall.setOnClickListener(this);
		btnMap.setOnClickListener(this);
		btnBack.setOnClickListener(this);
	}
	
	
	private LinearLayout bg;
	private ScrollView scbg;
	private TextView textName,textPhone,textAdress,textPayment,textAdd,textBookingDate,
					textSystem,textModel,textTradeName,textUMemo,textMemo;
	private Button btnSms,btnCall,btnMap,btnBack;
}
