package server;

import static server.Jobs.str;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ThreadLocalRandom;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

/**
 * What the app reaches outside R.string.IP_address, served here at the addresses its other string
 * resources name: placeholder images (GET /images/NAME.png), WeChat's sign-in pair
 * (/sns/oauth2/authorize for the WeChat stand-in, /sns/oauth2/access_token for Login), PC scan
 * login (/phoneScan), the activity article (/toWenZhangPage) with its job links (which Banner_h5
 * opens in Post_info), and the WebSocket at ws://127.0.0.1:18081/app/ws/N, which accepts the
 * connection (the app sends no frames). The job search and suggestions (/cus/...) are in Jobs.
 */
public class Outside {

	public static final int SOCKET_PORT = 18081;

	static void start(HttpServer server) {
		Backend.on("/sns/oauth2/access_token", Outside::unionid);
		Backend.on("/phoneScan", Outside::scanLogin);
		server.createContext("/images/", Outside::image);
		server.createContext("/sns/oauth2/authorize", Outside::authorize);
		server.createContext("/toWenZhangPage", Outside::article);
		new WebSocketServer(new InetSocketAddress("127.0.0.1", SOCKET_PORT)) {
			@Override
			public void onOpen(WebSocket socket, ClientHandshake handshake) {
			}

			@Override
			public void onMessage(WebSocket socket, String text) {
			}

			@Override
			public void onClose(WebSocket socket, int code, String reason, boolean remote) {
			}

			@Override
			public void onError(WebSocket socket, Exception e) {
			}
		}.start();
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static void page(HttpExchange exchange, int status, String title, String body) throws IOException {
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h2>"
				+ title + "</h2>" + body + "</body></html>";
		send(exchange, status, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
	}

	/** A 64x64 PNG of one colour, taken from the hash of the image's name. */
	static void image(HttpExchange exchange) throws IOException {
		int rgb = 0x404040 + (exchange.getRequestURI().getPath().hashCode() & 0x7f7f7f);
		ByteArrayOutputStream pixels = new ByteArrayOutputStream();
		try (DeflaterOutputStream out = new DeflaterOutputStream(pixels)) {
			for (int y = 0; y < 64; y++) {
				out.write(0);
				for (int x = 0; x < 64; x++) {
					out.write(new byte[] { (byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb });
				}
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(png, "IHDR", new byte[] { 0, 0, 0, 64, 0, 0, 0, 64, 8, 2, 0, 0, 0 });
		chunk(png, "IDAT", pixels.toByteArray());
		chunk(png, "IEND", new byte[0]);
		send(exchange, 200, "image/png", png.toByteArray());
	}

	private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
		DataOutputStream out = new DataOutputStream(png);
		byte[] name = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(name);
		crc.update(data);
		out.writeInt(data.length);
		out.write(name);
		out.write(data);
		out.writeInt((int) crc.getValue());
	}

	/** The WeChat stand-in posts unionid=ID (a form) and gets a one-time code as plain text. */
	static void authorize(HttpExchange exchange) throws IOException {
		String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String unionid = "";
		for (String pair : form.split("&")) {
			if (pair.startsWith("unionid=")) {
				unionid = URLDecoder.decode(pair.substring(8), StandardCharsets.UTF_8);
			}
		}
		JsonObject row = new JsonObject();
		row.addProperty("code", Long.toHexString(ThreadLocalRandom.current().nextLong()));
		row.addProperty("unionid", unionid);
		synchronized (Backend.store) {
			Backend.store.insert("wechat_codes", row);
		}
		send(exchange, 200, "text/plain; charset=UTF-8", str(row, "code").getBytes(StandardCharsets.UTF_8));
	}

	/** The unionid the code was made for; the code is used up. */
	static JsonObject unionid(Request request) {
		JsonObject row = Backend.store.find("wechat_codes", "code", request.get("code"));
		if (row == null) {
			return Jobs.reply("40029", "invalid code");
		}
		Backend.store.table("wechat_codes").remove(row);
		// Unlike WeChat's own access_token endpoint, which also answers access_token,
		// refresh_token, expires_in, openid and scope, this stub answers only code "0" and the
		// unionid.
		JsonObject reply = Request.code("0");
		reply.addProperty("unionid", str(row, "unionid"));
		return reply;
	}

	/** Signs the PC whose QR code the phone scanned in as the phone's user; each code once. */
	static JsonObject scanLogin(Request request) {
		String userId = str(request.requireUser(), "id");
		String qr = request.get("token", "");
		if (qr.isEmpty() || Backend.store.find("pc_logins", "token", qr) != null) {
			return Jobs.reply("1", "二维码已失效");
		}
		JsonObject row = new JsonObject();
		row.addProperty("token", qr);
		row.addProperty("user_id", userId);
		row.addProperty("login_time", Jobs.now());
		Backend.store.insert("pc_logins", row);
		return Request.code("0");
	}

	/** The huodong row (UserCenter's) wenzhang_id names, with links to the top posts. */
	static void article(HttpExchange exchange) throws IOException {
		String id = Backend.query(exchange.getRequestURI().getRawQuery()).get("wenzhang_id");
		StringBuilder body = new StringBuilder();
		JsonObject huodong;
		synchronized (Backend.store) {
			huodong = Backend.store.find("huodong", "id", id);
			for (JsonObject job : Jobs.jobs()) {
				if (str(job, "is_top").equals("1")) {
					body.append("<p><a href=\"/postSearch/recruitmentInfoApp?recId=").append(str(job, "id"))
							.append("&cusId=").append(str(job, "customer_id")).append("\">")
							.append(str(Jobs.company(job), "short_name")).append(str(job, "post_name")).append(" ")
							.append(str(job, "all_money")).append("</a></p>");
				}
			}
		}
		if (huodong == null) {
			page(exchange, 404, "文章不存在", "");
		} else {
			page(exchange, 200, str(huodong, "title"), "<p>" + str(huodong, "content") + "</p>" + body);
		}
	}
}
