/*
 * Opens one manual in a WebView. The "idx" and "text" extras from MenualActivity give the manual
 * index and the title shown above the page, and the page address is built from the shared IDX and
 * that index. ManualWebViewClient then decides for each link whether to load it in the view, hand
 * a market link to another app, or close the screen.
 */
package kr.co.ralrarix.app.menual;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import kr.co.ralrarix.app.R;
import kr.co.ralrarix.app.util.BaseActivity;

@SuppressLint("SetJavaScriptEnabled")
public class MenualWeb extends BaseActivity {
	private final String TAG = "Personal";	
	private TextView textTradeName;
	private String manualIdx,manualTitle;
	private Button btn_back;
	private WebView web;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");
		
		setContentView(setScreenContentView(R.layout.detail_menual));
		
		intent = getIntent();
		manualIdx = intent.getStringExtra("idx");
		manualTitle = intent.getStringExtra("text");
		
		btn_back = (Button) findViewById(R.id.btn_back);
		web = (WebView) findViewById(R.id.imgWeb);
		textTradeName = (TextView) findViewById(R.id.textTradeName);
		
		textTradeName.setText(manualTitle);
		
		btn_back.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				MenualWeb.this.finish();
				overridePendingTransition(0, 0);
			}
		});
		
		
		
		web.getSettings().setUseWideViewPort(true);
		web.getSettings().setJavaScriptEnabled(true);
		web.loadUrl("http://manual-server.example/Manual/goods_manual.asp?en_idx="+ IDX +"&pm_idx="+manualIdx);
		// The client is set just after the first load starts; links followed from then on go
		// through shouldOverrideUrlLoading.
		web.setWebViewClient(new ManualWebViewClient());
		web.setVerticalScrollbarOverlay(true);
		setListener();
	}
	
	private class ManualWebViewClient extends WebViewClient {
		 @Override

		 public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
		  return false;
		 }
		 
		 @Override
		 public boolean shouldOverrideUrlLoading(WebView view, String url) {
		  // 전달된 url 에 따라 마켓 이동, 화면 종료 또는 페이지 로딩을 한다.
		  boolean isPageLoad = false;
		  
		  System.out.println("url : " + url);
		  
		  // The checks use contains, so matching text anywhere in the url counts; returning true
		  // tells the WebView not to load the url itself.
		  if (url.contains("market://")) {
			  	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	   			finish();	
			  
		       isPageLoad = true;

		   } else if (url.contains("index.html")) {
		    
		   // 해당 url 이 맞는 경우 페이지 로딩을 하지 않고 화면을 종료한다.
		   finish();
		   isPageLoad = true;
		  } else {
			   // 해당 url 이 아닌 경우 페이지 로딩을 한다. 
			  view.loadUrl(url);
			   isPageLoad = false;
		}
		   return isPageLoad;
		 }
		 
		 @Override
		 public void onPageFinished(WebView view, final String url) {
		 } 
		}
	
	public void setListener(){
		Log.i(TAG, "setListener");
		// This replaces the listener set in onCreate; both finish the screen with no transition
		// animation.
		btn_back.setOnClickListener(new View.OnClickListener() {
						
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, 0);
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		Log.i(TAG, "onBackPressed()");
		finish();
		overridePendingTransition(0, 0);
	}
}
