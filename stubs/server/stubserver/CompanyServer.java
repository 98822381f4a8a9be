/*
 * The stand-in for the company server, used for the runs and tests here (the real server cannot
 * be reached from this project). It answers the API as the app's code uses it,
 * working on its own in-memory data loaded from a small data file (stubs/server/data.txt).
 *
 * The app reaches it as an HTTP proxy (http.proxyHost=127.0.0.1, http.proxyPort=port()), so the
 * requests arrive with absolute URIs; the host picks the service:
 *   app-service.example    POST <path>.asp API calls (JSON), GET order/pic/<name>
 *   photos.example         GET order/pic/<name>
 *   manual-server.example  GET Manual/goods_manual.asp?en_idx=..&pm_idx=.. (HTML)
 *   appvendor.example      GET versionCheck.html (HTML with the softwareVersion div)
 * Reply codes: 200 success, 101 wrong id or password, 102 no such member, 103 bad request,
 * 104 session gone, 105 no such order, 106 no data, 107 the order's state does not allow it.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CompanyServer {
	static final int PAGE_SIZE = 20;
	static final String SESSION_COOKIE = "ASPSESSIONID";
	static final List<String> STATES = Arrays.asList("예약", "진행", "완료", "취소");
	static final String NO_DATE = "1900-01-01 00:00:00";

	/** The fields of an order row in Order_List (what MainActivity/IngActivity read), in order. */
	static final String[] LIST_FIELDS = {"or_idx", "or_ordernum", "or_maker", "or_type", "or_name", "or_chanel",
		"or_orddate", "or_ordtime_hour", "or_ordtime_minite", "or_username", "or_carmaker", "or_carmodel",
		"or_grname", "or_groupPay", "or_comPay", "or_hp", "or_registdate", "or_address1", "or_address2",
		"or_workType", "or_state", "or_payType", "or_payment", "or_memo", "or_workmemo", "or_desorption",
		"or_rvsuvinstall", "or_imported", "or_transfer", "or_sell", "or_sellorder", "or_carfuel", "or_manager",
		"or_workdate"};

	/** What OrderDone_Detail answers: the names FinishDetail/FinishDetail2 read, then the rest sent. */
	static final String[] DONE_FIELDS = {"or_pic1", "or_pic2", "or_pic3", "or_pic4", "or_pic5", "or_pic6", "or_pic7",
		"or_pic8", "or_pic9", "or_pic10", "or_sign", "or_workdate", "or_serialnumber", "or_usim",
		"or_pro_check1", "or_pro_check2", "or_pro_check3", "or_pro_check4", "or_pro_check5", "or_pro_check6",
		"or_pro_check7", "or_servicerate", "or_car_memo", "or_car_memo2", "or_option_memory",
		"or_option_subbattery", "or_option_gps", "or_option_link", "or_pro_etc", "or_car_check", "or_car_power1",
		"or_car_power2", "or_car_power3", "or_powerState", "or_recordState", "or_firmwareState", "or_lcdState",
		"or_wifiState", "or_sdcardState", "or_cableState", "or_record"};

	private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final Pattern DATE_TIME =
		Pattern.compile("\\s*(\\d{4})-(\\d{1,2})-(\\d{1,2})\\s+(\\d{1,2}):(\\d{1,2})(?::(\\d{1,2}))?\\s*");
	private static final Pattern THUMB = Pattern.compile("(.*)_\\(\\d+x\\d+\\)\\.jpg", Pattern.CASE_INSENSITIVE);

	private final HttpServer http;
	private final ExecutorService pool;
	private final SecureRandom random = new SecureRandom();
	private final Map<String, String> orderDefaults = new LinkedHashMap<>();
	private final List<Map<String, String>> accounts = new ArrayList<>();
	private final Map<String, Map<String, String>> orders = new LinkedHashMap<>();
	private final List<Map<String, String>> manuals = new ArrayList<>();
	private final List<Map<String, String>> notices = new ArrayList<>();
	private final Map<String, String> sessions = new HashMap<>();               // session id -> en_idx
	private final Map<String, byte[]> pictures = new HashMap<>();               // stored name -> bytes
	private final Map<String, Map<String, byte[]>> uploads = new HashMap<>();   // or_idx -> part -> bytes
	private final Map<String, List<Map<String, String>>> requests = new HashMap<>();
	private String version = "1.0";

	/** A reply with a non-200 code, thrown from the handlers. */
	private static final class Fail extends Exception {
		private static final long serialVersionUID = 1L;
		final String code;

		Fail(String code, String msg) {
			super(msg, null, false, false);
			this.code = code;
		}
	}

	private CompanyServer(String dataFile) throws IOException {
		load(dataFile);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("stub.port", 0)), 0);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "company-server");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", this::handle);
	}

	// ---- public API for tests and runs --------------------------------------------------

	/** Loads the data file (path relative to the working directory), starts and returns the server. */
	public static CompanyServer start(String dataFile) {
		try {
			CompanyServer server = new CompanyServer(dataFile);
			server.http.start();
			return server;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** Points this JVM's plain-HTTP clients at the server (http.proxyHost / http.proxyPort). */
	public void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) {
		CompanyServer server = start(args.length > 0 ? args[0] : "stubs/server/data.txt");
		System.out.println(server.port());
		System.out.flush();
	}

	/** Adds an order: every field not given gets its default, or_idx a new number if not given. */
	public synchronized Map<String, String> addOrder(Map<String, String> fields) {
		Map<String, String> row = new LinkedHashMap<>();
		String now = now();
		for (String f : LIST_FIELDS) row.put(f, "");
		for (String f : Arrays.asList("or_carmaker", "or_carmodel", "or_carfuel", "or_memo", "or_workmemo")) {
			row.put(f, "null"); // the app tests these for the text "null" (the real server's empty values)
		}
		for (String f : Arrays.asList("or_groupPay", "or_comPay", "or_payment", "or_desorption", "or_rvsuvinstall",
			"or_imported", "or_transfer")) {
			row.put(f, "0");
		}
		row.put("en_idx", accounts.isEmpty() ? "1" : accounts.get(0).get("en_idx"));
		row.put("or_state", "예약");
		row.put("or_workType", "장착");
		row.put("or_payType", "무료장착");
		row.put("or_orddate", NO_DATE);
		row.put("or_registdate", now);
		row.putAll(orderDefaults);
		row.putAll(fields);
		String idx = fields.get("or_idx");
		if (idx == null || idx.isEmpty() || orders.containsKey(idx)) {
			int max = 1000;
			for (String k : orders.keySet()) max = Math.max(max, Integer.parseInt(k));
			idx = String.valueOf(max + 1);
		}
		row.put("or_idx", idx);
		if (!fields.containsKey("or_ordernum")) {
			row.put("or_ordernum", "R" + row.get("or_registdate").replaceAll("\\D", "").substring(0, 8) + "-" + idx);
		}
		Matcher m = DATE_TIME.matcher(row.get("or_orddate"));
		if (m.matches()) {
			if (!fields.containsKey("or_ordtime_hour")) row.put("or_ordtime_hour", pad(m.group(4)));
			if (!fields.containsKey("or_ordtime_minite")) row.put("or_ordtime_minite", pad(m.group(5)));
		}
		orders.put(idx, row);
		return new LinkedHashMap<>(row);
	}

	public synchronized Map<String, String> order(String orIdx) {
		Map<String, String> row = orders.get(orIdx);
		return row == null ? null : new LinkedHashMap<>(row);
	}

	/** The fields of each request received for that path (e.g. "Order/Order_List.asp"), in order. */
	public synchronized List<Map<String, String>> requests(String path) {
		List<Map<String, String>> list = requests.get(pathKey(path));
		List<Map<String, String>> out = new ArrayList<>();
		if (list != null) for (Map<String, String> r : list) out.add(new LinkedHashMap<>(r));
		return out;
	}

	/** The files uploaded for an order, by part name (pic1.., pic6/pic11 = signature, record). */
	public synchronized Map<String, byte[]> files(String orIdx) {
		Map<String, byte[]> f = uploads.get(orIdx);
		return f == null ? new LinkedHashMap<>() : new LinkedHashMap<>(f);
	}

	/** Adds a manual named name, registered now (so it lists first); pm_idx is a new number. */
	public synchronized Map<String, String> addManual(String name) {
		int max = 0;
		for (Map<String, String> m : manuals) max = Math.max(max, Integer.parseInt(m.get("pm_idx")));
		Map<String, String> m = new LinkedHashMap<>();
		m.put("pm_idx", String.valueOf(max + 1));
		m.put("pm_name", name);
		m.put("pm_registdate", now());
		manuals.add(m);
		return new LinkedHashMap<>(m);
	}

	public synchronized void setVersion(String version) {
		this.version = version;
	}

	/** The account with that login id (a copy), or null. */
	public synchronized Map<String, String> account(String userId) {
		for (Map<String, String> a : accounts) if (a.get("en_userid").equals(userId)) return new LinkedHashMap<>(a);
		return null;
	}

	// ---- data file ----------------------------------------------------------------------

	private void load(String dataFile) throws IOException {
		for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
			Map<String, String> rec = Wire.parseDataLine(line);
			if (rec == null) continue;
			String section = rec.remove("");
			switch (section) {
				case "app": if (rec.containsKey("version")) version = rec.get("version"); break;
				case "account": accounts.add(rec); break;
				case "orderdefaults": orderDefaults.putAll(rec); break;
				case "order": addOrder(rec); break;
				case "manual": manuals.add(rec); break;
				case "notice": notices.add(rec); break;
				default: throw new IOException(dataFile + ": unknown section " + section);
			}
		}
		// The data file holds no picture bytes: the pictures its orders name are plain colour squares.
		int colour = 0x5b8bd0;
		for (Map<String, String> o : orders.values()) {
			for (String f : DONE_FIELDS) {
				String name = o.get(f);
				if ((f.startsWith("or_pic") || f.equals("or_sign")) && name != null && !name.isEmpty()) {
					pictures.put(name, Wire.placeholderPng(80, 80, colour));
					colour = (colour * 31 + 0x2f4a1) & 0xffffff;
				}
			}
		}
	}

	// ---- HTTP ---------------------------------------------------------------------------

	private void handle(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			String host = uri.getHost();
			if (host == null) host = ex.getRequestHeaders().getFirst("Host");
			host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
			String path = pathKey(uri.getPath() == null ? "" : uri.getPath());
			String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
			byte[] body = Wire.readAll(ex.getRequestBody());
			Map<String, String> query = Wire.parseUrlEncoded(uri.getRawQuery(), StandardCharsets.UTF_8);

			if (host.equals("app-service.example") && path.endsWith(".asp")) {
				if (!method.equals("POST")) {
					Wire.send(ex, 405, "text/plain; charset=UTF-8", "POST only".getBytes(StandardCharsets.UTF_8), null);
				} else {
					api(ex, path, query, body);
				}
			} else if ((host.equals("app-service.example") || host.equals("photos.example"))
				&& path.startsWith("order/pic/") && method.equals("GET")) {
				record(path, query);
				picture(ex, uri.getPath().substring(uri.getPath().toLowerCase(Locale.ROOT).indexOf("order/pic/") + 10));
			} else if (host.equals("manual-server.example") && path.equals("manual/goods_manual.asp")) {
				record(path, query);
				manualPage(ex, query);
			} else if (host.equals("appvendor.example") && path.equals("versioncheck.html")) {
				record(path, query);
				String v;
				synchronized (this) {
					v = version;
				}
				String html = "<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"><title>RALRARIX</title></head>"
					+ "<body><h1>RALRARIX 설치기사</h1>\n<div itemprop=\"softwareVersion\">" + Wire.html(v)
					+ "</div>\n</body></html>\n";
				Wire.send(ex, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8), null);
			} else {
				Wire.notFound(ex);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			Wire.send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8), null);
		} finally {
			ex.close();
		}
	}

	private void api(HttpExchange ex, String path, Map<String, String> query, byte[] body) throws IOException {
		String contentType = ex.getRequestHeaders().getFirst("Content-Type");
		Map<String, String> fields = new LinkedHashMap<>(query);
		List<Wire.Part> files = new ArrayList<>();
		if (contentType != null && contentType.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
			String boundary = Wire.headerParam(contentType, "boundary");
			for (Wire.Part p : boundary == null ? new ArrayList<Wire.Part>() : Wire.parseMultipart(body, boundary)) {
				if (p.filename == null) {
					fields.put(p.name, p.text());
				} else {
					files.add(p);
				}
			}
		} else {
			String cs = Wire.headerParam(contentType, "charset");
			Charset charset = cs != null && Charset.isSupported(cs) ? Charset.forName(cs) : StandardCharsets.UTF_8;
			try {
				fields.putAll(Wire.parseUrlEncoded(new String(body, StandardCharsets.ISO_8859_1), charset));
			} catch (IllegalArgumentException e) {
				Wire.send(ex, 400, "text/plain; charset=UTF-8", "bad form body".getBytes(StandardCharsets.UTF_8), null);
				return;
			}
		}
		Map<String, String> recorded = new LinkedHashMap<>(fields);
		for (Wire.Part p : files) recorded.put(p.name, p.filename);
		record(path, recorded);

		Map<String, Object> reply = new LinkedHashMap<>();
		String setCookie = null;
		synchronized (this) {
			try {
				String session = Wire.sessionId(ex.getRequestHeaders());
				String enIdx = session == null ? null : sessions.get(session);
				switch (path) {
					case "member/login.asp":
						Map<String, String> acc = login(fields, reply);
						session = newSessionId();
						sessions.put(session, acc.get("en_idx"));
						setCookie = SESSION_COOKIE + "=" + session + "; Path=/";
						break;
					case "member/id_find.asp": idFind(fields, reply); break;
					case "member/pw_find.asp": pwFind(fields, reply); break;
					case "member/logout.asp":
					case "member/pw_edit.asp":
					case "order/order_list.asp":
					case "order/orderstate_update.asp":
					case "order/ordercancel.asp":
					case "order/orderdate_update.asp":
					case "order/workmemo_insert.asp":
					case "order/ordersetup_insert.asp":
					case "order/ordersetup_insert2.asp":
					case "order/orderdone_detail.asp":
					case "manual/goodsmanual_list.asp":
					case "notice/notice_list.asp":
						if (enIdx == null) throw new Fail("104", "세션이 만료되었습니다. 다시 로그인해 주세요.");
						if (path.equals("member/logout.asp")) {
							sessions.remove(session);
							setCookie = SESSION_COOKIE + "=; Path=/; Max-Age=0";
							ok(reply, "로그아웃 되었습니다.");
						} else {
							sessionCall(path, enIdx, fields, files, reply);
						}
						break;
					default:
						Wire.notFound(ex);
						return;
				}
			} catch (Fail f) {
				reply.clear();
				reply.put("rtncode", f.code);
				reply.put("msg", f.getMessage());
			}
		}
		Wire.send(ex, 200, "application/json; charset=UTF-8", Wire.json(reply).getBytes(StandardCharsets.UTF_8), setCookie);
	}

	private void sessionCall(String path, String enIdx, Map<String, String> f, List<Wire.Part> files,
							 Map<String, Object> reply) throws Fail {
		if (path.startsWith("order/") || path.equals("member/pw_edit.asp")) {
			if (!enIdx.equals(f.get("en_idx"))) throw new Fail("103", "잘못된 요청입니다. (기사 정보가 맞지 않습니다.)");
		}
		switch (path) {
			case "member/pw_edit.asp": {
				String pw = f.getOrDefault("en_pwd", "");
				if (pw.isEmpty()) throw new Fail("103", "변경할 비밀번호를 입력해 주세요.");
				accountByIdx(enIdx).put("en_pwd", pw);
				ok(reply, "비밀번호가 변경되었습니다.");
				break;
			}
			case "order/order_list.asp": orderList(enIdx, f, reply); break;
			case "order/orderstate_update.asp": {
				Map<String, String> o = ownOrder(enIdx, f);
				if (!o.get("or_state").equals("예약")) throw new Fail("107", "예약 상태의 주문만 작업을 시작할 수 있습니다.");
				o.put("or_state", "진행");
				ok(reply, "작업이 시작되었습니다.");
				break;
			}
			case "order/ordercancel.asp": {
				Map<String, String> o = ownOrder(enIdx, f);
				String st = o.get("or_state");
				if (!st.equals("예약") && !st.equals("진행")) throw new Fail("107", "이미 " + st + " 처리된 주문입니다.");
				o.put("or_state", "취소");
				o.put("or_workdate", now());
				ok(reply, "예약이 취소되었습니다.");
				break;
			}
			case "order/orderdate_update.asp": {
				Map<String, String> o = ownOrder(enIdx, f);
				openOrder(o);
				Matcher m = DATE_TIME.matcher(f.getOrDefault("or_ymdhs", ""));
				if (!m.matches()) throw new Fail("103", "작업일시 형식이 올바르지 않습니다.");
				String hour = pad(m.group(4));
				String minute = pad(m.group(5));
				o.put("or_orddate", m.group(1) + "-" + pad(m.group(2)) + "-" + pad(m.group(3)) + " " + hour + ":" + minute
					+ ":" + (m.group(6) == null ? "00" : pad(m.group(6))));
				o.put("or_ordtime_hour", hour);
				o.put("or_ordtime_minite", minute);
				ok(reply, "작업일시가 변경되었습니다.");
				break;
			}
			case "order/workmemo_insert.asp": {
				Map<String, String> o = ownOrder(enIdx, f);
				o.put("or_workmemo", f.getOrDefault("or_workmemo", ""));
				ok(reply, "작업메모가 등록되었습니다.");
				break;
			}
			case "order/ordersetup_insert.asp": setup(ownOrder(enIdx, f), f, files, 5, "pic6", reply); break;
			case "order/ordersetup_insert2.asp": setup(ownOrder(enIdx, f), f, files, 10, "pic11", reply); break;
			case "order/orderdone_detail.asp": {
				Map<String, String> o = ownOrder(enIdx, f);
				ok(reply, "조회되었습니다.");
				reply.put("or_idx", o.get("or_idx"));
				for (String name : DONE_FIELDS) reply.put(name, o.getOrDefault(name, ""));
				break;
			}
			case "manual/goodsmanual_list.asp": manualList(f, reply); break;
			case "notice/notice_list.asp": {
				List<Map<String, String>> rows = new ArrayList<>(notices);
				rows.sort(Comparator.comparing((Map<String, String> n) -> n.get("nt_registdate"))
					.thenComparing(n -> Integer.parseInt(n.get("nt_idx"))).reversed());
				ok(reply, "조회되었습니다.");
				reply.put("data", rows);
				break;
			}
			default: throw new IllegalStateException(path);
		}
	}

	// ---- members ------------------------------------------------------------------------

	private Map<String, String> login(Map<String, String> f, Map<String, Object> reply) throws Fail {
		String id = f.getOrDefault("en_userid", "");
		String pw = f.getOrDefault("en_pwd", "");
		for (Map<String, String> a : accounts) {
			if (a.get("en_userid").equals(id) && a.get("en_pwd").equals(pw) && !id.isEmpty()) {
				a.put("en_gcmId", f.getOrDefault("en_gcmId", ""));
				ok(reply, "로그인 되었습니다.");
				for (String k : new String[] {"en_idx", "en_name", "en_gmIdx", "en_gmGroup", "en_gmName"}) {
					reply.put(k, a.getOrDefault(k, ""));
				}
				return a;
			}
		}
		throw new Fail("101", "아이디 또는 비밀번호가 맞지 않습니다.");
	}

	private void idFind(Map<String, String> f, Map<String, Object> reply) throws Fail {
		String name = f.getOrDefault("en_name", "").trim();
		String hp = digits(f.get("en_hp"));
		for (Map<String, String> a : accounts) {
			if (!name.isEmpty() && a.get("en_name").equals(name) && !hp.isEmpty() && digits(a.get("en_hp")).equals(hp)) {
				ok(reply, "아이디는 " + a.get("en_userid") + " 입니다.");
				reply.put("en_userid", a.get("en_userid"));
				return;
			}
		}
		throw new Fail("102", "입력하신 정보와 일치하는 회원이 없습니다.");
	}

	private void pwFind(Map<String, String> f, Map<String, Object> reply) throws Fail {
		String id = f.getOrDefault("en_userid", "").trim();
		String hp = digits(f.get("en_hp"));
		for (Map<String, String> a : accounts) {
			if (!id.isEmpty() && a.get("en_userid").equals(id) && !hp.isEmpty() && digits(a.get("en_hp")).equals(hp)) {
				ok(reply, "비밀번호는 " + a.get("en_pwd") + " 입니다.");
				return;
			}
		}
		throw new Fail("102", "입력하신 정보와 일치하는 회원이 없습니다.");
	}

	private Map<String, String> accountByIdx(String enIdx) throws Fail {
		for (Map<String, String> a : accounts) if (a.get("en_idx").equals(enIdx)) return a;
		throw new Fail("102", "회원 정보를 찾을 수 없습니다.");
	}

	// ---- orders -------------------------------------------------------------------------

	private Map<String, String> ownOrder(String enIdx, Map<String, String> f) throws Fail {
		Map<String, String> o = orders.get(f.getOrDefault("or_idx", ""));
		if (o == null || !enIdx.equals(o.get("en_idx"))) throw new Fail("105", "주문 정보를 찾을 수 없습니다.");
		return o;
	}

	private static void openOrder(Map<String, String> o) throws Fail {
		String st = o.get("or_state");
		if (!st.equals("예약") && !st.equals("진행")) throw new Fail("107", "이미 " + st + " 처리된 주문입니다.");
	}

	private void orderList(String enIdx, Map<String, String> f, Map<String, Object> reply) throws Fail {
		String state = f.getOrDefault("or_state", "");
		if (!STATES.contains(state)) throw new Fail("103", "잘못된 요청입니다. (or_state)");
		int[] counts = new int[4];
		List<Map<String, String>> rows = new ArrayList<>();
		for (Map<String, String> o : orders.values()) {
			if (!enIdx.equals(o.get("en_idx"))) continue;
			int s = STATES.indexOf(o.get("or_state"));
			if (s >= 0) counts[s]++;
			if (o.get("or_state").equals(state)) rows.add(o);
		}
		String sortBy = f.getOrDefault("or_orderBY", "or_registdate");
		Comparator<Map<String, String>> byIdx = Comparator.comparing(o -> Integer.parseInt(o.get("or_idx")));
		if (sortBy.equals("or_address1") || sortBy.equals("or_username")) {
			rows.sort(Comparator.comparing((Map<String, String> o) -> o.getOrDefault(sortBy, "")).thenComparing(byIdx));
		} else {   // or_registdate, or_orddate (anything else: or_registdate), newest first
			String key = sortBy.equals("or_orddate") ? "or_orddate" : "or_registdate";
			rows.sort(Comparator.comparing((Map<String, String> o) -> o.getOrDefault(key, ""))
				.thenComparing(byIdx).reversed());
		}
		if (rows.isEmpty()) {
			reply.put("rtncode", "106");
			reply.put("msg", state + " 목록이 없습니다.");
			putCounts(reply, counts);
			return;
		}
		int page = parsePage(f.get("or_page"));
		List<Object> data = new ArrayList<>();
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(rows.size(), page * PAGE_SIZE); i++) {
			Map<String, Object> row = new LinkedHashMap<>();
			for (String name : LIST_FIELDS) row.put(name, rows.get(i).getOrDefault(name, ""));
			putCounts(row, counts);
			data.add(row);
		}
		ok(reply, "조회되었습니다.");
		reply.put("data", data);
	}

	private static void putCounts(Map<String, Object> target, int[] counts) {
		for (int i = 0; i < 4; i++) target.put("cnt" + (i + 1), String.valueOf(counts[i]));
	}

	/** OrderSetup_Insert(2): pic1..picN are photos, signPart the signature, "record" the voice memo. */
	private void setup(Map<String, String> o, Map<String, String> f, List<Wire.Part> files, int photos,
					   String signPart, Map<String, Object> reply) throws Fail {
		openOrder(o);
		String idx = o.get("or_idx");
		for (Map.Entry<String, String> e : f.entrySet()) {
			String k = e.getKey();
			if (k.equals("en_idx") || k.equals("or_idx") || k.equals("or_state") || k.equals("or_sign")
				|| k.startsWith("or_pic") || k.equals("or_record")) continue;
			o.put(k, e.getValue());
		}
		Matcher m = DATE_TIME.matcher(f.getOrDefault("or_workdate", ""));
		o.put("or_workdate", m.matches()
			? m.group(1) + "-" + pad(m.group(2)) + "-" + pad(m.group(3)) + " " + pad(m.group(4)) + ":" + pad(m.group(5))
				+ ":" + (m.group(6) == null ? "00" : pad(m.group(6)))
			: now());
		Map<String, byte[]> stored = uploads.computeIfAbsent(idx, k -> new LinkedHashMap<>());
		for (Wire.Part p : files) {
			stored.put(p.name, p.data);
			if (p.name.equals(signPart)) {
				String name = idx + "_sign" + (Wire.isPng(p.data) ? ".png" : ".jpg");
				pictures.put(name, p.data);
				o.put("or_sign", name);
			} else if (p.name.equals("record")) {
				String fn = p.filename == null ? "" : p.filename;
				String ext = fn.lastIndexOf('.') >= 0 ? fn.substring(fn.lastIndexOf('.')) : ".3gp";
				o.put("or_record", idx + "_record" + ext);
			} else if (p.name.matches("pic\\d+") && Integer.parseInt(p.name.substring(3)) <= photos) {
				String name = idx + "_" + p.name + ".jpg";
				pictures.put(name, p.data);
				o.put("or_" + p.name, name);
			}
		}
		o.put("or_state", "완료");
		ok(reply, "작업이 완료되었습니다.");
	}

	// ---- manuals, pictures --------------------------------------------------------------

	private void manualList(Map<String, String> f, Map<String, Object> reply) throws Fail {
		String search = f.getOrDefault("pm_name", "").trim().toLowerCase(Locale.ROOT);
		List<Map<String, String>> rows = new ArrayList<>();
		for (Map<String, String> m : manuals) {
			if (m.getOrDefault("pm_name", "").toLowerCase(Locale.ROOT).contains(search)) rows.add(m);
		}
		if (rows.isEmpty()) throw new Fail("106", "검색된 매뉴얼이 없습니다.");
		rows.sort(Comparator.comparing((Map<String, String> m) -> m.getOrDefault("pm_registdate", ""))
			.thenComparing(m -> Integer.parseInt(m.get("pm_idx"))).reversed());
		int page = parsePage(f.get("pm_page"));
		List<Object> data = new ArrayList<>();
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(rows.size(), page * PAGE_SIZE); i++) {
			Map<String, String> row = new LinkedHashMap<>();
			for (String k : new String[] {"pm_idx", "pm_maker", "pm_type", "pm_name", "pm_registdate"}) {
				row.put(k, rows.get(i).getOrDefault(k, ""));
			}
			data.add(row);
		}
		ok(reply, "조회되었습니다.");
		reply.put("data", data);
	}

	private void manualPage(HttpExchange ex, Map<String, String> query) throws IOException {
		Map<String, String> manual = null;
		synchronized (this) {
			for (Map<String, String> m : manuals) if (m.get("pm_idx").equals(query.get("pm_idx"))) manual = m;
		}
		if (manual == null) {
			Wire.notFound(ex);
			return;
		}
		String html = "<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"><title>" + Wire.html(manual.get("pm_name"))
			+ "</title></head><body>\n<h1>" + Wire.html(manual.get("pm_name")) + "</h1>\n<p>"
			+ Wire.html(manual.getOrDefault("pm_maker", "")) + " / " + Wire.html(manual.getOrDefault("pm_type", ""))
			+ "</p>\n<div>" + Wire.html(manual.getOrDefault("pm_content", "")).replace("\n", "<br>") + "</div>\n</body></html>\n";
		Wire.send(ex, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8), null);
	}

	private void picture(HttpExchange ex, String rawName) throws IOException {
		String name = java.net.URLDecoder.decode(rawName.replace("+", "%2B"), StandardCharsets.UTF_8);
		byte[] data;
		synchronized (this) {
			data = pictures.get(name);
			Matcher m = THUMB.matcher(name);
			if (data == null && m.matches() && !m.group(1).isEmpty()) {
				data = pictures.get(m.group(1) + ".jpg");
				if (data == null) data = pictures.get(m.group(1) + ".png");
			}
		}
		if (data == null) {
			Wire.notFound(ex);
		} else {
			Wire.send(ex, 200, Wire.isPng(data) ? "image/png" : "image/jpeg", data, null);
		}
	}

	// ---- helpers ------------------------------------------------------------------------

	private static void ok(Map<String, Object> reply, String msg) {
		reply.put("rtncode", "200");
		reply.put("msg", msg);
	}

	private static int parsePage(String page) {
		try {
			return Math.max(1, Integer.parseInt(page.trim()));
		} catch (RuntimeException e) {
			return 1;
		}
	}

	private static String pad(String n) {
		return n.length() == 1 ? "0" + n : n;
	}

	private static String digits(String s) {
		return s == null ? "" : s.replaceAll("\\D", "");
	}

	private static String now() {
		return LocalDateTime.now().format(STAMP);
	}

	private static String pathKey(String path) {
		return path.replaceFirst("^/+", "").toLowerCase(Locale.ROOT);
	}

	private synchronized void record(String path, Map<String, String> fields) {
		requests.computeIfAbsent(path, k -> new ArrayList<>()).add(new LinkedHashMap<>(fields));
	}

	private String newSessionId() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 24; i++) sb.append((char) ('A' + random.nextInt(26)));
		return sb.toString();
	}
}
