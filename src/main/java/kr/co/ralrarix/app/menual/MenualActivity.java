/*
 * Lists manuals fetched page by page from the server and opens the chosen one in MenualWeb.
 * onResume resets the list through setList. manualList then posts the search term, the shared IDX
 * and the page number, and hands any non-empty reply to parseManualList, which appends rows and
 * decides whether another page may load. onScroll asks for the next page when the last row comes
 * into view. scrollLock blocks repeat requests, and the clickable flag from BaseActivity guards
 * the search button.
 */
package kr.co.ralrarix.app.menual;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.ralrarix.app.R;
import kr.co.ralrarix.app.intro.IntroActivity;
import kr.co.ralrarix.app.util.BaseActivity;
import kr.co.ralrarix.app.util.BaseInterface;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenualActivity extends BaseActivity implements AbsListView.OnScrollListener, View.OnTouchListener{
	private final String TAG = this.getClass().getSimpleName().trim();
	private ListView listView;
	private ArrayList<MenualItem> list;
	private MenualItem item;
	/**
	 * True while a page is being fetched or once no further page is expected; only a reply of
	 * exactly 20 rows sets it back to false.
	 */
	private boolean scrollLock = false;
	private int msg_page = 1;
	
	private Button btnBack, btnTitle, btnSearch;
	private EditText editSam;
	
	private final String[] category = {"제목"};
	/**
	 * Holds the current search term in its one slot. The array is final, but onClickSearch
	 * reassigns its element and setList never clears it, so a search survives the reload in
	 * onResume.
	 */
	private final String[] categoryT = {""};
	private Adapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");
		
		context = this;	
		setContentView(setScreenContentView(R.layout.list_goodsma));
		
		setContents();
		setListener();	
	}

	@Override
	protected void onResume() {
		super.onResume();
		setList();
		System.out.println(msg_page);
		manualList(msg_page);
	}	
	
	/*** 리스트 변수 초기화 ***/
	private void setList(){
		// Page 1 plus a new list and adapter drop everything shown so far; the adapter shares this
		// same list, so rows added later appear after notifyDataSetChanged.
		msg_page = 1;
		list = new ArrayList<MenualItem>();
		adapter = new Adapter(context, setScreenContentView(R.layout.item_manual), list, true);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();	
	}
	
	/*** 매뉴얼 목록 조회 ***/
	private void manualList(int page) {
		Log.i(TAG, "memberJoin");
		
		// Set before the request so that onScroll cannot ask for another page while this one is in
		// progress; only parseManualList releases it.
		scrollLock = true;
		
		System.out.println("IDX : " + IDX);
		System.out.println(categoryT[0]);
		
		nvp = new ArrayList<>();
		nvp.add(new BasicNameValuePair("en_idx", IDX));
		nvp.add(new BasicNameValuePair("pm_name", categoryT[0]));
		nvp.add(new BasicNameValuePair("pm_page", String.valueOf(page)));
		
		// The call returns the reply directly; an empty string skips parsing, so scrollLock stays
		// true and scrolling loads no further page.
		String mResult = getServerAPI("Manual/GoodsManual_List.asp", nvp, true);
		if(!"".equals(mResult)) parseManualList(mResult);
	}

	/*** 조회 응답값 처리 ***/
	private void parseManualList(String data) {
		Log.i(TAG, "parseMemberJoin");
		
		// Re-enables the search button for every parsed reply, including errors and code 104.
		clickable = false;
		
		try {
			jsonObj = new JSONObject(data);
			final String rtncode = jsonObj.getString("rtncode"); 
			final String msg = jsonObj.getString("msg");
			
			if("200".equals(rtncode)){
				jsonList = new JSONArray(jsonObj.getString("data"));
				System.out.println(jsonList);
					
				if(jsonList != null && jsonList.length() >= 1){
					for(int i = 0, nSize = jsonList.length(); i < nSize; i++ ){
						jsonObj = new JSONObject(jsonList.getString(i));
						item = new MenualItem();
						item.setPm_idx(jsonObj.getString("pm_idx"));
						item.setPm_maker(jsonObj.getString("pm_maker"));
						item.setPm_type(jsonObj.getString("pm_type"));
						item.setPm_name(jsonObj.getString("pm_name"));
						item.setPm_registdate(jsonObj.getString("pm_registdate"));
						list.add(item);
					}										
	
					/*** 한페이지에 20개씩 보여주되 20개가 넘어갈시 다음 페이지가 있을수 있으므로 락을 풀어준다. ***/
					if(jsonList.length() == 20) scrollLock = false;
					adapter.notifyDataSetChanged();
				} else {
					toast("데이터가 없습니다.");
				}
				
			} else if("104".equals(rtncode)){
				toast(msg);
				// Code 104 sends the user back to IntroActivity; the flags bring an existing
				// instance to the top and clear the activities above it, and this screen finishes.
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
	
	/** 스크롤뷰 **/
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Example: with 20 rows and 8 visible, count is 12, so page 2 is requested once the first
		// visible index reaches 12. The totalItemCount check keeps an empty list from triggering a
		// load.
		int count = totalItemCount - visibleItemCount;
		if (firstVisibleItem >= count && totalItemCount != 0 && !scrollLock) manualList(++msg_page);
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) { }
	
	/*** 분류선택 ***/
	private void onClickCategory(){
		Log.i(TAG, "onClickCategory");
		
		new AlertDialog.Builder(context)
		.setTitle("검색조건을 선택해주세요.")
		.setSingleChoiceItems(category, -1, new DialogInterface.OnClickListener() { 
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only the button label changes; the query always sends the term as pm_name,
				// whatever is chosen.
				btnTitle.setText(category[which]);
				dialog.dismiss();
			}
		})     
		.create()
		.show();
		
	}
	
	/*** 검색창에 입력 ***/
	private void onClickSearch(){
		Log.i(TAG, "onClickSearch");
		
		if("".equals(editSam.getText().toString().trim())) {
			toast("검색하실 내용을 입력해주세요.");
			clickable = false;
		} else {
			categoryT[0] = editSam.getText().toString().trim();
			// setList sets msg_page back to 1 first, so a search always starts from the first
			// page.
			setList();
			manualList(msg_page);
		}
			
	}
	
	@Override
	public void onBackPressed() {
		Log.i(TAG, "onBackPressed");
		finish();
		overridePendingTransition(0, 0);
	}

	@Override
	public void onClick(View v) {
		Log.i(TAG, "onClick");
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			overridePendingTransition(0, 0);
			break;			
		case R.id.btnSearch:
			if(!clickable){
				clickable = true;
				onClickSearch();
			} 
			break;	
		case R.id.btnTitle:
			onClickCategory();
			break;
		default:
			break;
		}
	}

	/** Contents **/
	private void setContents(){
		Log.i(TAG, "setContents");
		btnBack = (Button) findViewById(R.id.btnBack);
		btnTitle = (Button) findViewById(R.id.btnTitle);
		editSam = (EditText) findViewById(R.id.editSam);
		btnSearch = (Button) findViewById(R.id.btnSearch);
		listView = (ListView) findViewById(R.id.listView);		
		btnTitle.setText("제목");
	}
	
	/** Listener **/
	private void setListener(){
		Log.i(TAG, "setListener");
		btnBack.setOnClickListener(this);	
		btnTitle.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes list directly, which matches the adapter rows because both
				// hold the same list.
				System.out.println("position " + position + "//" + list.get(position));
			
				intent = new Intent(context, MenualWeb.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("idx", list.get(position).getPm_idx());
				intent.putExtra("text", list.get(position).getPm_name());
				startActivity(intent);
				overridePendingTransition(0, 0);
			}
		});
	}
	
	/** 매뉴얼 List Adapter **/
	private class Adapter extends ArrayAdapter<MenualItem> implements BaseInterface {
		private Context context;
		private int resource;
		private ArrayList<MenualItem> list;
		private LayoutInflater inflater;
		private MenualItem item;
		private TextView textMaker;
		
		/*** 생성자 ***/
		public Adapter(Context context, int resource, ArrayList<MenualItem> list, boolean Debug) {
			super(context, resource, list);
			this.context = context;
			this.resource = resource;
			this.list = list;
			inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		/*** 뷰 ***/
		@Override
		public View getView(int position, View v, ViewGroup parent) {
			item = list.get(position);
			
			if(v == null){
				v = inflater.inflate(resource, null);
			}
			textMaker = (TextView) v.findViewById(R.id.textMaker);
			textMaker.setText(item.getPm_name());
			return v;
		}
	}
}
