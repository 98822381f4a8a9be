/*
 * Part of the stand-in for the company server, used for the runs and tests here (the real server
 * cannot be reached from this project). JDK only: JSON output, form and multipart parsing, the data
 * file's line format, a tiny PNG for the pictures that the data file names, and the small HTTP
 * exchange helpers (session cookie, replies).
 */
package stubserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Turns maps, collections and other values into JSON text, parses form, query and multipart
 * request bodies and pipe-separated data lines, builds solid-colour PNGs, and reads the session
 * cookie and sends replies over a JDK HttpExchange. All members are static and hold no shared
 * state, so they can be called in any order. Multipart parts are found by byte searches for the
 * boundary, and their name, filename and charset are read by the same header-parameter splitter.
 */
final class Wire {
	private Wire() {
	}

	// ---- JSON output --------------------------------------------------------------------

	/** Strings, maps (objects, in their order) and collections (arrays); null is JSON null. */
	static String json(Object value) {
		StringBuilder sb = new StringBuilder();
		json(sb, value);
		return sb.toString();
	}

	private static void json(StringBuilder sb, Object value) {
		if (value == null) {
			sb.append("null");
		} else if (value instanceof Map) {
			sb.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
				if (!first) sb.append(',');
				first = false;
				string(sb, String.valueOf(e.getKey()));
				sb.append(':');
				json(sb, e.getValue());
			}
			sb.append('}');
		} else if (value instanceof Collection) {
			sb.append('[');
			boolean first = true;
			for (Object o : (Collection<?>) value) {
				if (!first) sb.append(',');
				first = false;
				json(sb, o);
			}
			sb.append(']');
		} else {
			string(sb, value.toString());
		}
	}

	private static void string(StringBuilder sb, String s) {
		sb.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '"': sb.append("\\\""); break;
				case '\\': sb.append("\\\\"); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '\t': sb.append("\\t"); break;
				case '\b': sb.append("\\b"); break;
				case '\f': sb.append("\\f"); break;
				default:
					if (c < 0x20 || c == '\u2028' || c == '\u2029') {
						sb.append(String.format("\\u%04x", (int) c));
					} else {
						sb.append(c);
					}
			}
		}
		sb.append('"');
	}

	static String html(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// ---- request bodies -----------------------------------------------------------------

	/** application/x-www-form-urlencoded (also query strings); the last of repeated names wins. */
	static Map<String, String> parseUrlEncoded(String body, Charset charset) {
		Map<String, String> out = new LinkedHashMap<>();
		if (body == null || body.isEmpty()) return out;
		for (String pair : body.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			out.put(URLDecoder.decode(k, charset), URLDecoder.decode(v, charset));
		}
		return out;
	}

	/** A parameter of a header value such as {@code multipart/form-data; boundary=xyz}, or null. */
	static String headerParam(String header, String name) {
		if (header == null) return null;
		List<String> segments = new ArrayList<>();
		StringBuilder cur = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < header.length(); i++) {
			char c = header.charAt(i);
			if (c == '"' && (i == 0 || header.charAt(i - 1) != '\\')) quoted = !quoted;
			if (c == ';' && !quoted) {
				segments.add(cur.toString());
				cur.setLength(0);
			} else {
				cur.append(c);
			}
		}
		segments.add(cur.toString());
		for (String seg : segments) {
			int eq = seg.indexOf('=');
			if (eq < 0 || !seg.substring(0, eq).trim().equalsIgnoreCase(name)) continue;
			String v = seg.substring(eq + 1).trim();
			if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
				v = v.substring(1, v.length() - 1).replace("\\\"", "\"").replace("\\\\", "\\");
			}
			return v;
		}
		return null;
	}

	/** One part of a multipart/form-data body; filename is null for a plain field. */
	static final class Part {
		String name;
		String filename;
		String contentType;
		byte[] data;

		String text() {
			String cs = headerParam(contentType, "charset");
			Charset charset = StandardCharsets.UTF_8;
			try {
				if (cs != null) charset = Charset.forName(cs);
			} catch (RuntimeException ignored) {
				// unknown charset names fall back to UTF-8
			}
			return new String(data, charset);
		}
	}

	static List<Part> parseMultipart(byte[] body, String boundary) {
		List<Part> parts = new ArrayList<>();
		byte[] first = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] crlf = {'\r', '\n'};
		byte[] blank = {'\r', '\n', '\r', '\n'};
		int pos = indexOf(body, first, 0);
		if (pos < 0) return parts;
		pos += first.length;
		while (pos + 1 < body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
			int eol = indexOf(body, crlf, pos);
			if (eol < 0) break;
			int start = eol + 2;
			String headers;
			int dataStart;
			if (startsWith(body, crlf, start)) {
				headers = "";
				dataStart = start + 2;
			} else {
				int end = indexOf(body, blank, start);
				if (end < 0) break;
				headers = new String(body, start, end - start, StandardCharsets.UTF_8);
				dataStart = end + 4;
			}
			int dataEnd = indexOf(body, next, dataStart);
			if (dataEnd < 0) break;
			Part part = new Part();
			for (String line : headers.split("\r\n")) {
				int colon = line.indexOf(':');
				if (colon < 0) continue;
				String hName = line.substring(0, colon).trim();
				String hValue = line.substring(colon + 1).trim();
				if (hName.equalsIgnoreCase("Content-Disposition")) {
					part.name = headerParam(hValue, "name");
					part.filename = headerParam(hValue, "filename");
				} else if (hName.equalsIgnoreCase("Content-Type")) {
					part.contentType = hValue;
				}
			}
			part.data = java.util.Arrays.copyOfRange(body, dataStart, dataEnd);
			if (part.name != null) parts.add(part);
			pos = dataEnd + next.length;
		}
		return parts;
	}

	private static boolean startsWith(byte[] hay, byte[] needle, int from) {
		if (from + needle.length > hay.length) return false;
		for (int i = 0; i < needle.length; i++) {
			if (hay[from + i] != needle[i]) return false;
		}
		return true;
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		for (int i = Math.max(from, 0); i + needle.length <= hay.length; i++) {
			if (hay[i] == needle[0] && startsWith(hay, needle, i)) return i;
		}
		return -1;
	}

	// ---- data file ----------------------------------------------------------------------

	/**
	 * One data line {@code section|key=value|key=value}: the section comes back under the key
	 * "" and values may hold {@code \n} (a line break) and {@code \\}. Returns null for blank
	 * lines and # comments.
	 */
	static Map<String, String> parseDataLine(String line) {
		String trimmed = line.trim();
		if (trimmed.isEmpty() || trimmed.startsWith("#")) return null;
		String[] cells = trimmed.split("\\|");
		Map<String, String> out = new LinkedHashMap<>();
		out.put("", cells[0].trim());
		for (int i = 1; i < cells.length; i++) {
			int eq = cells[i].indexOf('=');
			if (eq <= 0) continue;
			out.put(cells[i].substring(0, eq).trim(), unescape(cells[i].substring(eq + 1)));
		}
		return out;
	}

	private static String unescape(String v) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < v.length(); i++) {
			char c = v.charAt(i);
			if (c == '\\' && i + 1 < v.length()) {
				char n = v.charAt(++i);
				sb.append(n == 'n' ? '\n' : n);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	// ---- pictures -----------------------------------------------------------------------

	static boolean isPng(byte[] data) {
		return data.length >= 8 && (data[0] & 0xff) == 0x89 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G';
	}

	/** A solid-colour RGB PNG, for the pictures that the data file names (it holds no bytes). */
	static byte[] placeholderPng(int width, int height, int rgb) {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < height; y++) {
			raw.write(0); // filter: none
			for (int x = 0; x < width; x++) {
				raw.write((rgb >> 16) & 0xff);
				raw.write((rgb >> 8) & 0xff);
				raw.write(rgb & 0xff);
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw.toByteArray());
		deflater.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf));
		deflater.end();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height)
				.put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
		chunk(png, "IDAT", z.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
		out.writeBytes(t);
		out.writeBytes(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}

	// ---- HTTP exchange -------------------------------------------------------------------

	static String sessionId(Headers headers) {
		List<String> cookies = headers.get("Cookie");
		if (cookies == null) return null;
		for (String header : cookies) {
			for (String c : header.split("[;,]")) {
				int eq = c.indexOf('=');
				if (eq > 0 && c.substring(0, eq).trim().equals(CompanyServer.SESSION_COOKIE)) return c.substring(eq + 1).trim();
			}
		}
		return null;
	}

	static byte[] readAll(InputStream in) throws IOException {
		try (InputStream i = in) {
			return i.readAllBytes();
		}
	}

	static void notFound(HttpExchange ex) throws IOException {
		send(ex, 404, "text/plain; charset=UTF-8", "Not Found".getBytes(StandardCharsets.UTF_8), null);
	}

	static void send(HttpExchange ex, int status, String type, byte[] body, String setCookie) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		if (setCookie != null) ex.getResponseHeaders().add("Set-Cookie", setCookie);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
