// Stand-in for the house-ad push server: a small HTTP server on 127.0.0.1:8001 that hands out the
// pages of a short list and counts their displays and clicks.
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AdPushServer implements HttpHandler {
	public static final int PORT = 8001;
	private static final String[] PAGES = {"1", "2", "3"};

	public final Map<String, Integer> displays = new ConcurrentHashMap<String, Integer>();
	public final Map<String, Integer> clicks = new ConcurrentHashMap<String, Integer>();
	private final HttpServer mServer;
	private final Set<String> mGiven = ConcurrentHashMap.newKeySet();
	private int mNextPage;

	public AdPushServer() throws IOException {
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		mServer.createContext("/adpush/", this);
		mServer.start();
	}

	public void stop() {
		mServer.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/adpush";
		String path = exchange.getRequestURI().getPath().substring("/adpush/".length());
		Map<String, String> form = form(exchange.getRequestBody());
		String pageId = form.get("pageid");
		String body;
		if (path.equals("replace")) {
			body = base;
		} else if (path.equals("applied")) {
			if (isEmpty(form.get("userid")) || isEmpty(form.get("appkey"))) {
				body = "{\"result\":1}";
			} else {
				String page = nextPage();
				body = "{\"result\":0,\"loadurl\":\"" + base + "/page/" + page + "\",\"linkurl\":\"" + base
						+ "/link/" + page + "\",\"pageid\":\"" + page + "\"}";
			}
		} else if (path.equals("respone")) {
			body = "{\"result\":" + (mGiven.contains(String.valueOf(pageId)) ? 0 : 1) + "}";
		} else if (path.equals("display") || path.equals("clicked")) {
			(path.equals("display") ? displays : clicks).merge(String.valueOf(pageId), 1, Integer::sum);
			body = "{\"result\":0}";
		} else if (path.startsWith("page/")) {
			String page = path.substring("page/".length());
			body = "<html><body><a href=\"" + base + "/link/" + page + "\">Ad " + page + "</a></body></html>";
		} else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private synchronized String nextPage() {
		String page = PAGES[mNextPage++ % PAGES.length];
		mGiven.add(page);
		return page;
	}

	private static boolean isEmpty(String value) {
		return value == null || value.isEmpty();
	}

	private static Map<String, String> form(InputStream in) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0) {
				form.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
						URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
			}
		}
		return form;
	}
}
