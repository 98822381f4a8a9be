/*
 * Screens extend this activity to inherit shared state and helpers: onCreate sets context, intent
 * and spf, which the helpers below read, so a subclass must call super.onCreate before using them.
 * Every server call goes through post, which runs one request on a worker thread against a single
 * static client that keeps cookies, and the caller waits for it. Because of that client, the
 * login's session cookie goes with every later call and can be copied to the WebView. Static
 * fields carry the signed-in account and the chosen order from one screen to the next, and the
 * picker arrays and date formats feed the date and time buttons.
 */
package kr.co.ralrarix.app.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;

import java.io.File;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kr.co.ralrarix.app.main.MainItem;
import kr.co.ralrarix.app.map.MapActivity;
import kr.co.ralrarix.app.menual.MenualActivity;

import net.htmlparser.jericho.Element;
import net.htmlparser.jericho.Source;
import net.htmlparser.jericho.TextExtractor;

import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The base of every screen: what passes from screen to screen (the logged-in engineer and the
 * chosen order), the calls to the company server, the pickers' choices and the shared helpers.
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener, View.OnTouchListener, BaseInterface {
	/**
	 * getClass() names the running subclass, so each screen's log lines carry its own class name.
	 */
	private final String TAG = "ralrarix " + getClass().getSimpleName().trim();

	// One client for the whole app, so the session cookie of the login goes with every call. The
	// server speaks plain http: a registry of that scheme alone keeps the client off the
	// platform's older org.apache.http.conn.ssl classes.
	private static final BasicCookieStore cookieStore = new BasicCookieStore();
	/**
	 * useSystemProperties makes the client follow the JVM's proxy and related system properties;
	 * the pooling manager lets the worker threads of different calls share the one client.
	 */
	private static final CloseableHttpClient httpClient = HttpClients.custom()
			.useSystemProperties().setDefaultCookieStore(cookieStore)
			.setConnectionManager(new PoolingHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory>create()
					.register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
			.build();

	/**
	 * Static: an order chosen on one screen is read by later screens and by searchActivity, which
	 * treats null like a missing maker and model.
	 */
	public static MainItem item;
	public static String deviceToken;
	/**
	 * Static, so what the login stores here stays visible to every later screen; IDX is sent as
	 * en_idx in checkNoti.
	 */
	public static String ID, PW, IDX, NICKNAME, JISAIDX, JISAGROUP, JISANAME;

	public Context context;
	public Intent intent;
	public SharedPreferences spf;
	public SharedPreferences.Editor spfEditor;
	@SuppressWarnings("rawtypes")
	public ArrayList nvp;
	public JSONObject jsonObj;
	public JSONArray jsonList;
	/**
	 * post sets this to false when a request fails.
	 */
	public boolean clickable = false;
	/**
	 * progressDialogShow builds pro on first use and then reuses it; post dismisses it when a
	 * request fails.
	 */
	public ProgressDialog pro, pDialog;
	public AsyncTask<Void, Void, String> task;
	public AsyncTask<String, Void, Address> geoPointTask;
	public GoogleMap gmap;
	public TextExtractor textExtractor;
	/**
	 * Filled by checkNoti.
	 */
	public int notice_cnt, notice_miss;
	/** The preferences key (+ nt_idx) that marks a notice as read. */
	public static final String NOTICE_READ = "ralrarix_notice_read_";

	/**
	 * Taken once when the activity object is built, so categoryYear is fixed by that moment and
	 * not by a later tap.
	 */
	public Date date = new Date();
	/**
	 * Groups thousands: 1234567 formats as 1,234,567.
	 */
	public DecimalFormat df = new DecimalFormat("#,###");
	public SimpleDateFormat CurYearFormat = new SimpleDateFormat("yyyy", Locale.KOREA);
	public SimpleDateFormat CurMonthFormat = new SimpleDateFormat("MM", Locale.KOREA);
	public SimpleDateFormat CurDayFormat = new SimpleDateFormat("dd", Locale.KOREA);
	public SimpleDateFormat CurHourFormat = new SimpleDateFormat("HH", Locale.KOREA);
	public SimpleDateFormat CurMinuteFormat = new SimpleDateFormat("mm", Locale.KOREA);
	/**
	 * The year before, this year and the year after: in year Y the list is Y-1, Y, Y+1.
	 */
	public String[] categoryYear = range(Integer.parseInt(CurYearFormat.format(date)) - 1, 3);
	public String[] categoryMonth = range(1, 12);
	/**
	 * Always 31 days, whatever the month.
	 */
	public String[] categoryDay1 = range(1, 31);
	/**
	 * Hours run 00 to 23 and minutes 00 to 59, because count values start from first.
	 */
	public String[] categoryHour = range(0, 24);
	public String[] categoryMinute = range(0, 60);

	/**
	 * Builds count consecutive numbers from first, each padded to two digits: range(1, 12) gives
	 * 01 to 12, and four-digit years pass through unchanged.
	 */
	private static String[] range(int first, int count) {
		String[] values = new String[count];
		for (int i = 0; i < count; i++) {
			values[i] = String.format(Locale.KOREA, "%02d", first + i);
		}
		return values;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before any helper runs: the dialogs, GeoPointTask and samActivity use context, and
		// checkNoti reads spf.
		context = this;
		intent = getIntent();
		spf = PreferenceManager.getDefaultSharedPreferences(this);
	}

	public int setScreenContentView(int layoutId) {
		return layoutId;
	}

	/**
	 * runOnUiThread lets callers on worker threads use this too; on the UI thread the toast is
	 * shown at once.
	 */
	public void toast(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * The dialog is not cancellable, so it stays until it is dismissed; post dismisses it only
	 * when a request fails and leaves success to the caller.
	 */
	public void progressDialogShow() {
		if (pro == null) {
			pro = new ProgressDialog(this);
			pro.setMessage("Loading...");
			pro.setCancelable(false);
		}
		pro.show();
	}

	/**
	 * Posts nvp as UTF-8 form fields to SERVER_URL + path; the reply's body, or "" on failure. A
	 * failure ends the request as a reply would: the progress dialog goes and clickable is cleared.
	 */
	public String getServerAPI(String path, List<? extends NameValuePair> nvp, boolean session) {
		// The pairs are form-encoded in UTF-8, so non-ASCII values reach the server intact.
		return post(path, new UrlEncodedFormEntity(nvp, Consts.UTF_8));
	}

	/**
	 * Multipart bodies get the same post and the same failure handling as form posts.
	 */
	public String getServerAPIResultFile(String path, MultipartEntity entity) {
		return post(path, entity);
	}

	/**
	 * The request runs on a new thread and the caller waits in join until it ends, so the reply,
	 * or "", comes straight back to the caller; a one-element array carries the result out of the
	 * Runnable.
	 */
	private String post(String path, final HttpEntity entity) {
		final HttpPost post = new HttpPost(SERVER_URL + path);
		final String[] result = { "" };
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					post.setEntity(entity);
					// The call goes through the static client, so the cookie store takes in any
					// Set-Cookie of this reply and sends it on later calls.
					result[0] = EntityUtils.toString(httpClient.execute(post).getEntity(), "UTF-8");
				} catch (Exception e) {
					// Any failure, whether in the network or in reading the body, leaves result[0]
					// at "" for the check below.
					Log.e(TAG, post.getURI() + " : " + e);
				}
			}
		});
		thread.start();
		try {
			thread.join();
		} catch (InterruptedException e) {
			// If the waiting thread is interrupted, result[0] may still be "" and is then handled
			// as a failure.
			Log.e(TAG, e.getMessage());
		}
		// Only the text is compared, so an empty body from the server also brings the toast and
		// clears clickable.
		if ("".equals(result[0])) {
			clickable = false;
			// Dismissal goes through the UI thread, since post may be called from another thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (pro != null && pro.isShowing()) pro.dismiss();
				}
			});
			toast("통신이 원할하지 않습니다. 잠시후 다시 사용해주세요.");
		}
		return result[0];
	}

	/** Hands the login's session cookie to the WebView, which opens the manual pages. */
	public void shareSessionWithWebView() {
		CookieManager cookieManager = CookieManager.getInstance();
		// Only each cookie's name and value are passed on; its domain, path and expiry do not
		// reach the WebView.
		for (Cookie cookie : cookieStore.getCookies()) {
			cookieManager.setCookie("http://manual-server.example/", cookie.getName() + "=" + cookie.getValue());
		}
	}

	public String getAppVersion() {
		try {
			// If the version can't be read the result is "", so the update dialog shows unless the
			// store page's text is also empty.
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/** Checks the store's version in the background; getStoreAppVersion shows the result. */
	protected void getNewAppVersion() {
		// Uses a plain thread, because getStoreAppVersion opens a network connection and parses
		// the page before it hands the result to the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				getStoreAppVersion();
			}
		}).start();
	}

	public void getStoreAppVersion() {
		try {
			Source source = new Source(new URL("http://appvendor.example/versionCheck.html"));
			// Only the first div whose itemprop is softwareVersion counts, because the return
			// after posting ends the loop; if there is no such div, nothing is shown.
			for (Element element : source.getAllElements("div")) {
				if (!"softwareVersion".equalsIgnoreCase(element.getAttributeValue("itemprop"))) continue;
				// The text is kept in a field so the Runnable can read it; the method returns
				// right after, so it is not overwritten before the Runnable runs.
				textExtractor = element.getTextExtractor();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Equal text means the app is up to date; any other text, newer or older,
						// opens the update dialog.
						if (getAppVersion().equals(textExtractor.toString())) {
							toast("최신 버전입니다.");
							return;
						}
						new AlertDialog.Builder(context).setTitle("업데이트")
								.setMessage("새로운 버전이 있습니다. \n 업데이트 하시겠습니까?")
								.setNegativeButton("확인", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										startActivity(new Intent(Intent.ACTION_VIEW,
												Uri.parse("market://details?id=kr.co.ralrarix.app")));
									}
								}).show();
					}
				});
				return;
			}
		} catch (Exception e) {
			// Network and parse failures are only logged, and the user sees nothing.
			Log.e(TAG, "versionCheck : " + e);
		}
	}

	/** Counts the notices (notice_cnt) and those not marked as read (notice_miss); both stay as they are when the server can't be reached. */
	public void checkNoti() {
		// Example: three notices, one of which has its NOTICE_READ key set, give notice_cnt 3 and
		// add 2 to notice_miss.
		ArrayList<BasicNameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("en_idx", IDX));
		String mResult = getServerAPI("Notice/Notice_List.asp", params, true);
		// An empty reply means post has already shown its failure toast.
		if ("".equals(mResult)) return;
		try {
			JSONObject result = new JSONObject(mResult);
			if (!"200".equals(result.getString("rtncode"))) return;
			// data holds the rows as a JSON string, so it is read as text and parsed a second
			// time.
			JSONArray rows = new JSONArray(result.getString("data"));
			notice_cnt = rows.length();
			for (int i = 0; i < rows.length(); i++) {
				// A notice counts as unread until its NOTICE_READ + nt_idx key is true in the
				// default preferences.
				if (!spf.getBoolean(NOTICE_READ + rows.getJSONObject(i).getString("nt_idx"), false)) notice_miss++;
			}
		} catch (JSONException e) {
			Log.e(TAG, "checkNoti : " + e);
		}
	}

	/** Opens the device's web search for the car maker and model of the chosen order. */
	public void searchActivity() {
		intent = new Intent(Intent.ACTION_WEB_SEARCH);
		// Missing values come as the text "null", which the screens leave out; so does the search.
		String carmaker = item == null || "null".equals(item.getOr_carmaker()) ? "" : item.getOr_carmaker();
		String carmodel = item == null || "null".equals(item.getOr_carmodel()) ? "" : item.getOr_carmodel();
		// Example: maker "X" with model "null" joins to "X " and trims to "X"; when both are
		// missing the query is empty.
		intent.putExtra("query", (carmaker + " " + carmodel).trim());
		startActivity(intent);
	}

	public void samActivity() {
		intent = new Intent(context, MenualActivity.class);
		// CLEAR_TOP with SINGLE_TOP brings back an existing MenualActivity in the task and closes
		// the screens above it, instead of stacking a second one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		// Zero for both animations switches to the manual screen without a transition.
		overridePendingTransition(0, 0);
	}

	/** Decodes a stored photo, sampled down so that its longer side stays near size (100 for 0). */
	public Bitmap decodeFile(File file, int size, boolean flag) {
		// A size of 0 or below falls back to 100.
		int required = size > 0 ? size : 100;
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		// The first pass reads only the dimensions, so no pixels are allocated while the sample
		// size is chosen.
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), bounds);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		// The sample size doubles while halving once more still leaves the longer side at or above
		// required. Example: 3000 by 2000 with required 100 stops at 16, since 3000/32 is 93, and
		// decodes to about 187 by 125.
		while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= required) {
			options.inSampleSize *= 2;
		}
		return BitmapFactory.decodeFile(file.getPath(), options);
	}

	/** Clicks that reach here (the screens' bg/scbg) hide the soft keyboard. */
	@Override
	public void onClick(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The window token of v picks the window whose soft keyboard is hidden.
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the touch unconsumed, so the view's normal handling, clicks
		// included, still runs.
		return false;
	}

	/** Geocodes the address in the background and shows it on MapActivity. */
	public class GeoPointTask extends AsyncTask<String, Void, Address> {
		@Override
		protected Address doInBackground(String... address) {
			try {
				// Only address[0] is looked up and at most one match is asked for; Locale.KOREA
				// sets the language of the addresses returned.
				List<Address> found = new Geocoder(context, Locale.KOREA).getFromLocationName(address[0], 1);
				// A null list, an empty list and any exception all come out as null, which
				// onPostExecute turns into the not-found toast.
				return found == null || found.isEmpty() ? null : found.get(0);
			} catch (Exception e) {
				Log.e(TAG, "geocode : " + e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(Address address) {
			if (address == null) {
				toast("주소를 찾을 수 없습니다.");
				return;
			}
			// Reuses the outer activity's intent field and overwrites the one onCreate stored.
			intent = new Intent(context, MapActivity.class);
			// The coordinates go as double extras named lat and lon.
			intent.putExtra("lat", address.getLatitude());
			intent.putExtra("lon", address.getLongitude());
			startActivity(intent);
		}
	}
}
