/*
 * The back-end stand-in (see BackEnd.java): one parsed HTTP request. It reads the query string
 * and a form (application/x-www-form-urlencoded) or multipart body, as the app's GETs and its
 * loopj RequestParams posts send them.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Request {
	/** A file part of a multipart body. */
	static class Upload {
		final String filename;
		final byte[] data;

		Upload(String filename, byte[] data) {
			this.filename = filename;
			this.data = data;
		}
	}

	final String path;
	final String host;
	final Map<String, String> params = new HashMap<String, String>();
	final Map<String, Upload> files = new HashMap<String, Upload>();

	Request(HttpExchange ex, int port) throws IOException {
		path = ex.getRequestURI().getRawPath().substring(1);
		String h = ex.getRequestHeaders().getFirst("Host");
		host = h == null || h.isEmpty() ? "127.0.0.1:" + port : h;
		// The app's GETs URL-encode their values, so '+' is a space there too.
		parse(ex.getRequestURI().getRawQuery(), true);
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
			if (m.find()) {
				multipart(body, m.group(1));
			}
		} else if (body.length > 0) {
			parse(new String(body, StandardCharsets.UTF_8), true);
		}
	}

	String get(String key) {
		return params.get(key);
	}

	String get(String key, String fallback) {
		String v = params.get(key);
		return v == null ? fallback : v;
	}

	boolean has(String key) {
		return params.containsKey(key) || files.containsKey(key);
	}

	/** The address of a served file, built from the Host the app called; "" stays "". */
	String url(String served) {
		if (served == null || served.isEmpty() || served.startsWith("http")) {
			return served == null ? "" : served;
		}
		return "http://" + host + "/" + served;
	}

	private void parse(String query, boolean form) {
		if (query == null) {
			return;
		}
		for (String pair : query.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(decode(k, form), decode(v, form));
		}
	}

	/** Percent-decodes as UTF-8, leaving a stray '%' as it is. */
	static String decode(String s, boolean plusIsSpace) {
		byte[] out = new byte[s.length() * 3];
		int n = 0;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0
					&& Character.digit(s.charAt(i + 2), 16) >= 0) {
				out[n++] = (byte) Integer.parseInt(s.substring(i + 1, i + 3), 16);
				i += 2;
			} else if (c == '+' && plusIsSpace) {
				out[n++] = ' ';
			} else {
				byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
				System.arraycopy(b, 0, out, n, b.length);
				n += b.length;
			}
		}
		return new String(out, 0, n, StandardCharsets.UTF_8);
	}

	private void multipart(byte[] body, String boundary) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				return;
			}
			int headEnd = indexOf(body, blank, start);
			int next = headEnd < 0 ? -1 : indexOf(body, delim, headEnd + blank.length);
			if (next < 0) {
				return;
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(body, headEnd + blank.length,
					Math.max(headEnd + blank.length, next - 2));
			String name = attribute(head, "name");
			String filename = attribute(head, "filename");
			if (name != null && filename != null) {
				files.put(name, new Upload(filename, data));
			} else if (name != null) {
				params.put(name, new String(data, StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	private static String attribute(String head, String key) {
		Matcher m = Pattern.compile("(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer: for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	static byte[] readAll(InputStream in) throws IOException {
		try (InputStream s = in) {
			return s.readAllBytes();
		}
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
