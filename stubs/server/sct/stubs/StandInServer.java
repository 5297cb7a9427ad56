/*
 * Stand-in for the geocoding and weather web services and the weather icon host, which can't be
 * reached here. A small HTTP server on a loopback port chosen at start; every answer is computed
 * from the request, in the JSON formats the app's clients (sct.weather) read:
 *   GET /geocode?latlng=LAT,LNG      a place named from the rounded coordinates
 *   GET /weather?format=json&q=YQL   condition code, text and temperature from the place named by
 *                                    text="..." in the query, in the unit u='c' or u='f'
 *   GET /icons/NAME                  a small plain PNG whose colour comes from the name
 * Tests and the start run it in-process; start() points the app's addresses at it.
 */
package sct.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import sct.config.Constants;

public final class StandInServer {
	/** Condition texts by the first code of each group of the weather feed's codes 0 to 47. */
	private static final int[] GROUP_STARTS = { 0, 5, 19, 23, 26, 31, 37 };
	private static final String[] GROUP_TEXTS = { "Thunderstorms", "Rain and snow", "Haze",
			"Windy", "Cloudy", "Clear", "Scattered storms" };

	private final HttpServer server;
	public final String url;

	private StandInServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/geocode", exchange -> reply(exchange, "application/json",
				geocode(query(exchange, "latlng")).getBytes(StandardCharsets.UTF_8)));
		server.createContext("/weather", exchange -> reply(exchange, "application/json",
				weather(query(exchange, "q")).getBytes(StandardCharsets.UTF_8)));
		server.createContext("/icons/", exchange -> reply(exchange, "image/png",
				icon(exchange.getRequestURI().getPath())));
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** Starts a server and points the app's service addresses at it. */
	public static StandInServer start() throws IOException {
		StandInServer stub = new StandInServer();
		Constants.GEOCODE_URL = stub.url + "/geocode";
		Constants.WEATHER_URL = stub.url + "/weather";
		Constants.BASE_URL = stub.url + "/icons/";
		return stub;
	}

	public void stop() {
		server.stop(0);
	}

	private static String query(HttpExchange exchange, String name) {
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			if (pair.startsWith(name + "="))
				return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
		}
		return "";
	}

	static String geocode(String latlng) {
		String[] parts = latlng.split(",");
		try {
			double lat = Double.parseDouble(parts[0]);
			double lng = Double.parseDouble(parts[1]);
			String place = String.format(Locale.US, "Town %.0f%s %.0f%s", Math.abs(lat),
					lat < 0 ? "S" : "N", Math.abs(lng), lng < 0 ? "W" : "E");
			return "{\"status\":\"OK\",\"results\":[{\"formatted_address\":\"" + place
					+ ", Earth\",\"address_components\":[{\"long_name\":\"" + place
					+ "\",\"types\":[\"locality\",\"political\"]}]}]}";
		} catch (RuntimeException e) {
			return "{\"status\":\"INVALID_REQUEST\",\"results\":[]}";
		}
	}

	static String weather(String yql) {
		Matcher place = Pattern.compile("text=\"([^\"]+)\"").matcher(yql);
		Matcher unit = Pattern.compile("u='([cf])'").matcher(yql);
		if (!place.find() || !unit.find())
			return "{\"query\":{\"count\":0,\"results\":null}}";
		String city = place.group(1);
		int hash = Math.abs(city.hashCode() % 100000);
		int code = hash % 48;
		int celsius = hash / 48 % 46 - 10;
		int temp = unit.group(1).equals("f") ? Math.round(celsius * 9 / 5f + 32) : celsius;
		String text = GROUP_TEXTS[0];
		for (int i = 0; i < GROUP_STARTS.length; i++) {
			if (code >= GROUP_STARTS[i])
				text = GROUP_TEXTS[i];
		}
		return "{\"query\":{\"count\":1,\"results\":{\"channel\":{\"title\":\"Conditions for "
				+ city + "\",\"location\":{\"city\":\"" + city + "\"},\"item\":{\"condition\":"
				+ "{\"code\":\"" + code + "\",\"temp\":\"" + temp + "\",\"text\":\"" + text
				+ "\"}}}}}}";
	}

	private static byte[] icon(String path) throws IOException {
		BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		int rgb = new Color(path.hashCode() & 0xFFFFFF).getRGB();
		for (int x = 0; x < 16; x++) {
			for (int y = 0; y < 16; y++)
				image.setRGB(x, y, rgb);
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}

	private static void reply(HttpExchange exchange, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
