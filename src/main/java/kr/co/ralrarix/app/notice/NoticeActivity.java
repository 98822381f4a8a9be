/*
 * Fetches the notices from Notice/Notice_List.asp and lists them. Each row shows its new mark
 * unless NOTICE_READ plus nt_idx is true in shared preferences. onResume builds a fresh list and
 * adapter and fetches again, so coming back from DetailNoticeActivity redraws the marks with the
 * read state it saved. A tapped row passes its index, title, content, date and read state to
 * DetailNoticeActivity.
 */
package kr.co.ralrarix.app.notice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.ralrarix.app.R;
import kr.co.ralrarix.app.intro.IntroActivity;
import kr.co.ralrarix.app.util.BaseActivity;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The notices, newest first as the server sends them; unread ones are marked. */
public class NoticeActivity extends BaseActivity {
	private final String TAG = this.getClass().getSimpleName().trim();
	private ListView listView;
	private ArrayList<JSONObject> list;
	private Button btnBack;
	private Adapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");

		context = this;
		setContentView(setScreenContentView(R.layout.list_notice));

		setContents();
		setListener();
	}

	@Override
	protected void onResume() {
		// onResume also runs after onCreate on the first start, so this is the only place the list
		// is fetched.
		super.onResume();
		// A new list comes first, so a second fetch does not append copies of rows already shown.
		setList();
		noticeList();
	}

	/*** 리스트 변수 초기화 ***/
	private void setList(){
		list = new ArrayList<JSONObject>();
		adapter = new Adapter(context, setScreenContentView(R.layout.item_notice), list);
		listView.setAdapter(adapter);
	}

	/*** 공지사항 목록 조회 ***/
	private void noticeList() {
		Log.i(TAG, "noticeList");

		nvp = new ArrayList<>();
		nvp.add(new BasicNameValuePair("en_idx", IDX));

		// The reply comes back as a string and is parsed before the method returns. An empty
		// string leaves the list empty.
		String mResult = getServerAPI("Notice/Notice_List.asp", nvp, true);
		if(!"".equals(mResult)) parseNoticeList(mResult);
	}

	/*** 조회 응답값 처리 ***/
	private void parseNoticeList(String data) {
		Log.i(TAG, "parseNoticeList");

		try {
			jsonObj = new JSONObject(data);
			final String rtncode = jsonObj.getString("rtncode");
			final String msg = jsonObj.getString("msg");

			if("200".equals(rtncode)){
				jsonList = new JSONArray(jsonObj.getString("data"));
				// Rows are kept as JSONObjects. Fields are read later with optString, which gives
				// an empty string for a missing key rather than throwing.
				if(jsonList.length() >= 1){
					for(int i = 0; i < jsonList.length(); i++){
						list.add(jsonList.getJSONObject(i));
					}
					adapter.notifyDataSetChanged();
				} else {
					toast("데이터가 없습니다.");
				}
			} else if("104".equals(rtncode)){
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

	/**
	 * Read only if DetailNoticeActivity stored true for this row's nt_idx. A notice never opened
	 * defaults to false and shows as unread.
	 */
	private boolean isRead(JSONObject row) {
		return spf.getBoolean(NOTICE_READ + row.optString("nt_idx"), false);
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
		if(v.getId() == R.id.btnBack){
			finish();
			overridePendingTransition(0, 0);
		}
	}

	/** Contents **/
	private void setContents(){
		Log.i(TAG, "setContents");
		btnBack = (Button) findViewById(R.id.btnBack);
		listView = (ListView) findViewById(R.id.listView);
	}

	/** Listener **/
	private void setListener(){
		Log.i(TAG, "setListener");
		btnBack.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				JSONObject row = list.get(position);
				intent = new Intent(context, DetailNoticeActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("nt_idx", row.optString("nt_idx"));
				intent.putExtra("nt_title", row.optString("nt_title"));
				intent.putExtra("nt_content", row.optString("nt_content"));
				intent.putExtra("nt_registdate", row.optString("nt_registdate"));
				// The read state travels as the text "true" or "false". DetailNoticeActivity
				// writes the mark only when it receives "false".
				intent.putExtra("readFlag", String.valueOf(isRead(row)));
				startActivity(intent);
				overridePendingTransition(0, 0);
			}
		});
	}

	/** 공지사항 List Adapter **/
	private class Adapter extends ArrayAdapter<JSONObject> {
		private int resource;
		private LayoutInflater inflater;

		public Adapter(Context context, int resource, ArrayList<JSONObject> list) {
			super(context, resource, list);
			this.resource = resource;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			// getItem reads the list handed to the constructor, which is the same list that the
			// click listener indexes.
			JSONObject row = getItem(position);
			if(v == null){
				v = inflater.inflate(resource, null);
			}
			((TextView) v.findViewById(R.id.textTitle)).setText(row.optString("nt_title"));
			((TextView) v.findViewById(R.id.textDate)).setText(row.optString("nt_registdate"));
			// The mark is set in both states, because a recycled row may arrive with it hidden.
			v.findViewById(R.id.textNew).setVisibility(isRead(row) ? View.GONE : View.VISIBLE);
			return v;
		}
	}
}
