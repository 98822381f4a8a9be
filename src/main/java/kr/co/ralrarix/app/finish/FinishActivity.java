/*
 * Lists the orders of one state for the account in IDX. Rows come from Order/Order_List.asp twenty
 * at a time and are shown through MainAdapter. onCreate finds the views, sets the listeners, makes
 * an empty list and asks for page 1 sorted by or_orddate. Each sort button rebuilds the list and
 * starts again at page 1, and the scroll listener asks for the next page while scrollLock is
 * clear. orderList sets scrollLock, and parseOrderList clears it only after a full page.
 * Subclasses replace state, layout and detail(). onCreate reads these fields, so a subclass must
 * set them before it runs.
 */
package kr.co.ralrarix.app.finish;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import kr.co.ralrarix.app.R;
import kr.co.ralrarix.app.cancel.CancelActivity;
import kr.co.ralrarix.app.ing.IngActivity;
import kr.co.ralrarix.app.intro.IntroActivity;
import kr.co.ralrarix.app.main.MainActivity;
import kr.co.ralrarix.app.main.MainItem;
import kr.co.ralrarix.app.more.MoreActivity;
import kr.co.ralrarix.app.util.BaseActivity;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows orders in the "완료" state as IngActivity shows those in "진행": counters, badge, four
 * sorts and paging on scroll. A row opens FinishDetail, or FinishDetail2 for 정기점검.
 * CancelActivity shows the "취소" orders on the same screen.
 */
public class FinishActivity extends BaseActivity {

	/**
	 * Sent as or_state with every list request.
	 */
	protected String state = "완료";
	/**
	 * Passed to setScreenContentView in onCreate. The layout must hold every id that setContents
	 * looks up, because setListener uses each of those views.
	 */
	protected int layout = R.layout.list_finish;

	/** The screen that a row opens. */
	protected Class<?> detail(MainItem row) {
		// Orders of work type 정기점검 open FinishDetail2. All others open FinishDetail.
		return row.getOr_workType().equals("정기점검") ? FinishDetail2.class : FinishDetail.class;
	}

	/**
	 * getClass() gives the runtime class, so CancelActivity logs under its own name.
	 */
	private final String TAG = this.getClass().getSimpleName().trim();

	private Button btnReserv, btnIng, btnFinish, btnCancel, btnMore,
			btnMore_, btnDataOrder, btnAdressOrder,
			btnNameOrder, btnChanelOrder;
	/**
	 * The four counters are overwritten by every reply that carries cnt1 to cnt4. btnMore passes
	 * their texts on to MoreActivity.
	 */
	private TextView textReserv, textIng, textFinish, textCancel,
			tv_cnt;

	private ListView listView;
	/**
	 * Holds the rows of every page loaded so far. setList replaces it, so rows of an earlier sort
	 * are dropped.
	 */
	private ArrayList<MainItem> list;
	/**
	 * Built around list, so it is rebuilt together with list in setList.
	 */
	private MainAdapter adapter;
	/**
	 * True during the 3000 ms after the first back press. killHandler clears it again.
	 */
	private boolean killFlag = false;

	/**
	 * The sort column sent as or_orderBY. The scroll listener reuses it, so later pages keep the
	 * same sort.
	 */
	private String orderBY;
	/**
	 * While true, scrolling to the end asks for no further page.
	 */
	private boolean scrollLock = false;
	/**
	 * The page of the last request, starting at 1. The scroll listener increments it before each
	 * request, and every sort button resets it to 1.
	 */
	private int msg_page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The steps below depend on their order. Views must be found before listeners are
		// attached. setList must bind an adapter to listView before orderList parses rows into
		// list.
		super.onCreate(savedInstanceState);
		// layout is read here, after any subclass initializer has already changed it.
		setContentView(setScreenContentView(layout));

		// The adapter, the intents and the list requests all use context, so it is set before
		// setList.
		context = this;

		setContents();
		setListener();

		setList();
		// The first sort is or_orddate, the same column that btnChanelOrder sends.
		orderBY = "or_orddate";
		this.orderList(orderBY, msg_page);
	}

	@Override
	protected void onResume() {
		// Rebuilds the notice badge each time the screen comes back.
		super.onResume();
		// The counters are zeroed before checkNoti runs. tv_cnt then shows notice_miss, or is
		// hidden when it is 0.
		notice_cnt = 0;
		notice_miss = 0;
		checkNoti();
		if (notice_miss == 0) {
			tv_cnt.setVisibility(View.GONE);
		} else {
			tv_cnt.setVisibility(View.VISIBLE);
			tv_cnt.setText(String.valueOf(notice_miss));
		}
	}

	private void setList() {
		// A fresh empty list and adapter are made, so the next orderList starts from no rows.
		list = new ArrayList<MainItem>();
		adapter = new MainAdapter(context, setScreenContentView(R.layout.item_main), list);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	private void orderList(String or_orderBY, int page) {
		// Builds the request for one page from the account index, the state, the sort column and
		// the page number.
		Log.i(TAG, "orderList");

		// Cleared again only by a full page of 20 rows, as in IngActivity.
		scrollLock = true;
		nvp = new ArrayList<>();
		nvp.add(new BasicNameValuePair("en_idx", IDX));
		nvp.add(new BasicNameValuePair("or_state", state));
		nvp.add(new BasicNameValuePair("or_orderBY", or_orderBY));
		// The page number is sent as text, so page 3 is sent as "3".
		nvp.add(new BasicNameValuePair("or_page", ""+page));

		// The reply comes back as a string before orderList goes on, and it is parsed at once.
		String mResult = getServerAPI("Order/Order_List.asp", nvp, true);

		// An empty reply is not parsed, so scrollLock stays true and no later page is requested.
		if (!"".equals(mResult)) {
			this.parseOrderList(mResult);
		}
	}

	/**
	 * Acts on rtncode. 200 appends the rows and sets the counters, 104 returns to IntroActivity,
	 * 106 sets only the counters, and any other code shows msg.
	 */
	private void parseOrderList(String data) {
		Log.i(TAG, "parseOrderList");
		// Clearing clickable on entry lets the sort buttons send a new request again.
		clickable = false;
		try {
			jsonObj = new JSONObject(data);
			// getString throws JSONException when a key is missing, and the catch below handles
			// it.
			String rtncode = jsonObj.getString("rtncode");
			String msg = jsonObj.getString("msg");
			if ("200".equals(rtncode)) {
				// data is read as text and then parsed into a JSONArray.
				jsonList = new JSONArray(jsonObj.getString("data"));
				if (jsonList != null && jsonList.length() >= 1) {
					for (int index = 0; index < jsonList.length(); index++) {
						// jsonObj is reassigned for every row, so after the loop it no longer
						// holds the whole reply.
						jsonObj = new JSONObject(jsonList.getString(index));
						// Every row carries cnt1 to cnt4, so the counters end up showing the
						// values of the last row.
						textReserv.setText(jsonObj.getString("cnt1"));
						textIng.setText(jsonObj.getString("cnt2"));
						textFinish.setText(jsonObj.getString("cnt3"));
						textCancel.setText(jsonObj.getString("cnt4"));
						// A key missing from a row throws and ends the loop. Rows added before it
						// stay in list.
						item = new MainItem();
						item.setOr_idx(jsonObj.getString("or_idx"));
						item.setOr_ordernum(jsonObj.getString("or_ordernum"));
						item.setOr_maker(jsonObj.getString("or_maker"));
						item.setOr_type(jsonObj.getString("or_type"));
						item.setOr_name(jsonObj.getString("or_name"));
						item.setOr_chanel(jsonObj.getString("or_chanel"));
						item.setOr_orddate(jsonObj.getString("or_orddate"));
						item.setOr_ordtime_hour(jsonObj.getString("or_ordtime_hour"));
						item.setOr_ordtime_minite(jsonObj.getString("or_ordtime_minite"));
						item.setOr_username(jsonObj.getString("or_username"));
						item.setOr_carmaker(jsonObj.getString("or_carmaker"));
						item.setOr_carmodel(jsonObj.getString("or_carmodel"));
						item.setOr_grname(jsonObj.getString("or_grname"));
						item.setOr_groupPay(jsonObj.getString("or_groupPay"));
						item.setOr_comPay(jsonObj.getString("or_comPay"));
						item.setOr_hp(jsonObj.getString("or_hp"));
						item.setOr_registdate(jsonObj.getString("or_registdate"));
						item.setOr_address1(jsonObj.getString("or_address1"));
						item.setOr_address2(jsonObj.getString("or_address2"));
						item.setOr_workType(jsonObj.getString("or_workType"));
						item.setOr_state(jsonObj.getString("or_state"));
						item.setOr_payType(jsonObj.getString("or_payType"));
						item.setOr_payment(jsonObj.getString("or_payment"));
						item.setOr_memo(jsonObj.getString("or_memo"));
						// The counters are also copied onto each row's MainItem.
						item.setMainNum(jsonObj.getString("cnt1"));
						item.setIngNum(jsonObj.getString("cnt2"));
						item.setFinishNum(jsonObj.getString("cnt3"));
						item.setCancelNum(jsonObj.getString("cnt4"));
						item.setOr_workmemo(jsonObj.getString("or_workmemo"));
						item.setOr_desorption(jsonObj.getString("or_desorption"));
						item.setOr_rvsuvinstall(jsonObj.getString("or_rvsuvinstall"));
						item.setOr_imported(jsonObj.getString("or_imported"));
						item.setOr_transfer(jsonObj.getString("or_transfer"));
						item.setOr_sell(jsonObj.getString("or_sell"));
						item.setOr_sellorder(jsonObj.getString("or_sellorder"));
						item.setOr_carfuel(jsonObj.getString("or_carfuel"));
						item.setOr_manager(jsonObj.getString("or_manager"));
						item.setOr_workdate(jsonObj.getString("or_workdate"));
						list.add(item);
					}
					// Only a full page of 20 unlocks scrolling. With 20 rows another page may
					// exist, while a page of 7 rows ends the paging and leaves scrollLock true.
					if (jsonList.length() == 20) scrollLock = false;
					// Without this call the ListView would not show the rows just appended.
					adapter.notifyDataSetChanged();
				} else {
					// An empty array shows this toast on page 1 and on any later page alike.
					toast("데이터가 없습니다.");
				}
			} else if ("104".equals(rtncode)) {
				toast(msg);
				intent = new Intent(context, IntroActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
				overridePendingTransition(0, 0);
			} else if ("106".equals(rtncode)) {
				textReserv.setText(jsonObj.getString("cnt1"));
				textIng.setText(jsonObj.getString("cnt2"));
				textFinish.setText(jsonObj.getString("cnt3"));
				textCancel.setText(jsonObj.getString("cnt4"));
			} else {
				toast(msg);
			}
		} catch (JSONException e) {
			// After a malformed reply only a log entry and a toast follow, and scrollLock stays
			// set.
			Log.e(TAG, e.getMessage());
			toast("통신이 원할하지 않습니다.");
		}

	}

	/** One order row on item_main. */
	public class MainAdapter extends ArrayAdapter<MainItem> {

		/**
		 * The row layout id, inflated for each new row view.
		 */
		private int resource;
		private ArrayList<MainItem> list;
		private Context context;
		private LayoutInflater inflater;

		/**
		 * item and the view fields below are reassigned on every getView call. They hold only the
		 * row being bound at that moment.
		 */
		private MainItem item;

		private TextView textDate,textTradeName,textBookingNum,textAdress,textMemo;
		private ImageView imgSystem,imgPayment;

		public MainAdapter(Context context, int resource, ArrayList<MainItem> list) {
			super(context, resource, list);
			this.context = context;
			this.resource = resource;
			this.list = list;

			inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			// When the ListView hands back a recycled view, every field is set again in both
			// branches below. For example, an unknown work type clears imgSystem rather than
			// keeping the label of an earlier row.
			item = list.get(position);
			if (v == null) v = inflater.inflate(resource, null);

			textDate = (TextView) v.findViewById(R.id.textDate);
			textTradeName = (TextView) v.findViewById(R.id.textTradeName);
			textBookingNum = (TextView) v.findViewById(R.id.textBookingNum);
			textAdress = (TextView) v.findViewById(R.id.textAdress);
			textMemo = (TextView) v.findViewById(R.id.textMemo);
			imgSystem = (ImageView) v.findViewById(R.id.imgSystem);
			imgPayment = (ImageView) v.findViewById(R.id.imgPayment);
			// An empty date arrives as the text "null" and is shown as empty. Otherwise a value
			// shaped yyyy-MM-dd has its dashes turned to dots, and characters 2 to 9 give
			// yy.MM.dd.
			if(!item.getOr_orddate().equals("null")){
				textDate.setText(item.getOr_orddate().replace("-", ".").substring(2, 10));
			}else{
				textDate.setText("");
			}
			// The work type picks the label image. Only these exact strings match.
			if(item.getOr_workType().equals("장착")){
				imgSystem.setImageResource(R.drawable.lbl_k_equip);
			}else if(item.getOr_workType().equals("무상AS")){
				imgSystem.setImageResource(R.drawable.lbl_k_free);
			}else if(item.getOr_workType().equals("유상AS")){
				imgSystem.setImageResource(R.drawable.lbl_k_cost);
			}else if(item.getOr_workType().equals("반품")){
				imgSystem.setImageResource(R.drawable.lbl_k_return);
			}else if(item.getOr_workType().equals("정기점검")){
				imgSystem.setImageResource(R.drawable.lbl_k_maintanence);
			}else{
				imgSystem.setImageDrawable(null);
			}
			// The pay type picks the payment label in the same way. Any other value clears the
			// image.
			if(item.getOr_payType().equals("무료장착")){
				imgPayment.setImageResource(R.drawable.lbl_c_freedqu);
			}else if(item.getOr_payType().equals("현장결제")){
				imgPayment.setImageResource(R.drawable.lbl_c_pay);
			}else if(item.getOr_payType().equals("무료쿠폰")){
				imgPayment.setImageResource(R.drawable.lbl_c_paycomp);
			}else if(item.getOr_payType().equals("무상점검")){
				imgPayment.setImageResource(R.drawable.lbl_c_checkbyfree);
			}else if(item.getOr_payType().equals("유상점검")){
				imgPayment.setImageResource(R.drawable.lbl_c_checkbypay);
			}else{
				imgPayment.setImageDrawable(null);
			}
			// carmaker and memo may also arrive as the text "null", and are shown as empty.
			String carmaker = !"null".equals(item.getOr_carmaker()) ? item.getOr_carmaker() : "";
			textBookingNum.setText(item.getOr_ordernum()+"/"+
					item.getOr_username()+"/"+
					carmaker);
			// Name, channel and phone are joined with "/" as they arrive, with no "null" check.
			textTradeName.setText(item.getOr_name()+"/"+item.getOr_chanel()+"/"+item.getOr_hp());
			textAdress.setText(item.getOr_address1()+" "+item.getOr_address2());
			textMemo.setText(!"null".equals(item.getOr_memo()) ? item.getOr_memo() : "");
			return v;
		}

	}

	@Override
	public void onBackPressed() {
		// A second press within 3000 ms leaves the app, as in IngActivity.
		if (!killFlag) {
			Toast.makeText(FinishActivity.this,
					"뒤로가기 키를 한번 더 누르시면 종료됩니다.",
					Toast.LENGTH_LONG).show();
			killFlag = true;
			// killHandler's message is what makes killFlag false again 3000 ms later.
			killHandler.sendEmptyMessageDelayed(0, 3000);
		} else {
			// moveTaskToBack hides the task first. Killing the process then ends every activity of
			// the app.
			moveTaskToBack(true);
			android.os.Process.killProcess(android.os.Process.myPid());

		}
	}

	/**
	 * handleMessage runs on the thread the Handler was created on, and the only thing it does is
	 * clear killFlag.
	 */
	@SuppressLint("HandlerLeak") Handler killHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			killFlag = false;
		}
	};

	@Override
	public void onClick(View v) {
		// The tab buttons open another state screen and finish this one. The sort buttons reload
		// the list. btnMore and btnMore_ both open MoreActivity.
		switch (v.getId()) {
		case R.id.btnReserv:
			intent = new Intent(context, MainActivity.class);
			// CLEAR_TOP with SINGLE_TOP reuses a MainActivity already in the task rather than
			// stacking a second one.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
			overridePendingTransition(0, 0);
			break;
		case R.id.btnIng:
			intent = new Intent(context, IngActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
			overridePendingTransition(0, 0);
			break;
		case R.id.btnFinish:
		case R.id.btnCancel:
			// The own tab does nothing.
			Class<?> tab = v.getId() == R.id.btnFinish ? FinishActivity.class : CancelActivity.class;
			// On CancelActivity, btnCancel is ignored and btnFinish opens FinishActivity. On
			// FinishActivity it is the other way round.
			if (tab == getClass()) break;
			intent = new Intent(context, tab);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
			overridePendingTransition(0, 0);
			break;
		case R.id.btnMore:
		case R.id.btnMore_:
			intent = new Intent(this, MoreActivity.class);
			// The counter texts are passed exactly as they stand on screen, as set by the last
			// reply.
			intent.putExtra("booking", textReserv.getText());
			intent.putExtra("ing", textIng.getText());
			intent.putExtra("finish", textFinish.getText());
			intent.putExtra("cancel", textCancel.getText());
			startActivity(intent);
			finish();
			overridePendingTransition(0, 0);
			break;
		case R.id.btnDataOrder:
			// clickable stays true until parseOrderList runs, so a second tap before the reply
			// sends nothing.
			if(!clickable) {
				clickable = true;
				// setList must come before orderList, so the new sort's rows go into an empty
				// list.
				setList();
				// or_registdate is the sort column for this button, and page 1 is requested again.
				orderBY = "or_registdate";
				msg_page = 1;
				this.orderList(orderBY, msg_page);
				// Exactly one sort button shows its _sel background. The other three are reset to
				// _nor.
				btnDataOrder.setBackgroundResource(R.drawable.btn_tap_date_sel);
				btnAdressOrder.setBackgroundResource(R.drawable.btn_tap_addr_nor);
				btnNameOrder.setBackgroundResource(R.drawable.btn_tap_name_nor);
				btnChanelOrder.setBackgroundResource(R.drawable.btn_tap_channel_nor);
			}
			break;
		case R.id.btnAdressOrder:
			if(!clickable) {
				clickable = true;
				setList();
				// Sorts by or_address1.
				orderBY = "or_address1";
				msg_page = 1;
				this.orderList(orderBY, msg_page);
				btnDataOrder.setBackgroundResource(R.drawable.btn_tap_date_nor);
				btnAdressOrder.setBackgroundResource(R.drawable.btn_tap_addr_sel);
				btnNameOrder.setBackgroundResource(R.drawable.btn_tap_name_nor);
				btnChanelOrder.setBackgroundResource(R.drawable.btn_tap_channel_nor);
			}
			break;
		case R.id.btnNameOrder:
			if(!clickable) {
				clickable = true;
				setList();
				// Sorts by or_username.
				orderBY = "or_username";
				msg_page = 1;
				this.orderList(orderBY, msg_page);
				btnDataOrder.setBackgroundResource(R.drawable.btn_tap_date_nor);
				btnAdressOrder.setBackgroundResource(R.drawable.btn_tap_addr_nor);
				btnNameOrder.setBackgroundResource(R.drawable.btn_tap_name_sel);
				btnChanelOrder.setBackgroundResource(R.drawable.btn_tap_channel_nor);
			}
			break;
		case R.id.btnChanelOrder:
			if(!clickable) {
				clickable = true;
				setList();
				// This button sends or_orddate, the same sort that onCreate starts with.
				orderBY = "or_orddate";
				msg_page = 1;
				this.orderList(orderBY, msg_page);
				btnDataOrder.setBackgroundResource(R.drawable.btn_tap_date_nor);
				btnAdressOrder.setBackgroundResource(R.drawable.btn_tap_addr_nor);
				btnNameOrder.setBackgroundResource(R.drawable.btn_tap_name_nor);
				btnChanelOrder.setBackgroundResource(R.drawable.btn_tap_channel_sel);
			}
			break;
		}
	}

	private void setContents() {
		// Each lookup needs its id in layout. CancelActivity's list_cancel has to provide the same
		// ids.
		btnReserv = (Button) findViewById(R.id.btnReserv);
		btnIng = (Button) findViewById(R.id.btnIng);
		btnFinish = (Button) findViewById(R.id.btnFinish);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnMore = (Button) findViewById(R.id.btnMore);
		btnMore_ = (Button) findViewById(R.id.btnMore_);
		textReserv = (TextView) findViewById(R.id.textReserv);
		textIng = (TextView) findViewById(R.id.textIng);
		textFinish = (TextView) findViewById(R.id.textFinish);
		textCancel = (TextView) findViewById(R.id.textCancel);
		btnDataOrder = (Button) findViewById(R.id.btnDataOrder);
		btnAdressOrder = (Button) findViewById(R.id.btnAdressOrder);
		btnNameOrder = (Button) findViewById(R.id.btnNameOrder);
		btnChanelOrder = (Button) findViewById(R.id.btnChanelOrder);
		listView = (ListView) findViewById(R.id.listView);
		tv_cnt = (TextView) findViewById(R.id.tv_cnt);
	}

	private void setListener() {
		btnReserv.setOnClickListener(this);
		btnIng.setOnClickListener(this);
		btnFinish.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		btnMore.setOnClickListener(this);
		btnMore_.setOnClickListener(this);
		btnDataOrder.setOnClickListener(this);
		btnAdressOrder.setOnClickListener(this);
		btnNameOrder.setOnClickListener(this);
		btnChanelOrder.setOnClickListener(this);
		// Paging comes from scrolling alone. No button loads more rows.
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// count is the first position at which the last row is visible. With 20 rows and 6
				// visible it is 14, so onScroll asks for page 2 once firstVisibleItem reaches 14.
				int count = totalItemCount - visibleItemCount;

				// Load the next page once the end of the list is visible
				if(firstVisibleItem >= count && totalItemCount != 0 && !scrollLock) {
					// msg_page goes up before the request. orderList sets scrollLock at once, so
					// further onScroll calls during that load request nothing.
					orderList(orderBY, ++msg_page);
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// No header views are added, so position indexes list directly.
				item = list.get(position);
				// detail() lets each subclass choose which screen the row opens.
				intent = new Intent(context, detail(item));
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				overridePendingTransition(0, 0);
			}
		});

	}

}
