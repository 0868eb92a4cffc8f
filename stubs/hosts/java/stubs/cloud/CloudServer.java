/*
 * Stand-in for the app's cloud server, which can't be had here: a small HTTP server for runs and
 * tests on 127.0.0.1. It answers the four paths that the app calls, from the request as the app
 * sends it (the form field jsonpost, or the header jsonpost for login and profile), and keeps
 * what it is sent in memory. Replies are the exact texts the app compares, with no newline.
 *
 * Run alone: java stubs.cloud.CloudServer [port]
 */
package stubs.cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CloudServer {
	/** The text the app stores where the user gave no email or phone; it identifies no one. */
	private static final String NO_VALUE = "12345";

	private final HttpServer server;
	private final List<JSONObject> users = new ArrayList<JSONObject>();
	private final List<JSONObject> readings = new ArrayList<JSONObject>();
	private int lastMemberId = 1000;

	public CloudServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/v2.0/", this::handle);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		CloudServer cloud = new CloudServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("cloud stand-in at " + cloud.url(""));
	}

	/** The address of a path of this server, e.g. url("user_login.php"). */
	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/v2.0/" + path;
	}

	public void stop() {
		server.stop(0);
	}

	/** The users registered so far, each the Sign_Up object with its "MemberId". */
	public synchronized List<JSONObject> users() {
		return new ArrayList<JSONObject>(users);
	}

	/** The uploaded readings, each an entry of "Enteries" with the uploader's "User_detail". */
	public synchronized List<JSONObject> readings() {
		return new ArrayList<JSONObject>(readings);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String reply;
		try {
			String path = exchange.getRequestURI().getPath();
			String json = exchange.getRequestHeaders().getFirst("jsonpost");
			if (json == null) {
				json = formField(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "jsonpost");
			}
			JSONObject request = new JSONObject(json);
			synchronized (this) {
				if (path.endsWith("/user_registration.php")) {
					reply = register(request.getJSONArray("Sign_Up").getJSONObject(0));
				} else if (path.endsWith("/user_login.php")) {
					reply = login(request.getJSONArray("Sign_In").getJSONObject(0));
				} else if (path.endsWith("/userprofile.php")) {
					reply = updateProfile(request.getJSONArray("User_Profile").getJSONObject(0));
				} else if (path.endsWith("/dataset.php")) {
					reply = saveReadings(request);
				} else {
					exchange.sendResponseHeaders(404, -1);
					exchange.close();
					return;
				}
			}
		} catch (Exception e) {
			reply = "Failed.";
		}
		byte[] body = reply.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static String formField(String body, String name) {
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && pair.substring(0, eq).equals(name)) {
				return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			}
		}
		return null;
	}

	private String register(JSONObject signUp) throws JSONException {
		if (find("Email", signUp.optString("Email")) != null) {
			return "Email id already exists.";
		}
		if (find("Phone", signUp.optString("Phone")) != null) {
			return "Phone Number already exists.";
		}
		signUp.put("MemberId", String.valueOf(++lastMemberId));
		users.add(signUp);
		if (signUp.has("sn_key")) {
			return "User Successfully Created|" + lastMemberId;
		}
		return "User Successfully Created";
	}

	private String login(JSONObject signIn) throws JSONException {
		String username = signIn.optString("Username");
		JSONObject user = find("Email", username);
		if (user == null) {
			user = find("Phone", username);
		}
		if (user == null || !user.optString("Password").equals(signIn.optString("Password"))) {
			return "Wrong Username or Password.";
		}
		JSONObject profile = new JSONObject();
		profile.put("Name", user.optString("Name"));
		profile.put("DOB", user.optString("Dob"));
		profile.put("Gender", user.optString("Gender"));
		profile.put("Height", user.optString("Height"));
		profile.put("Weight", user.optString("Weight"));
		profile.put("Bmi", user.optString("BMI"));
		profile.put("Type", user.optString("Type"));
		profile.put("Email", user.optString("Email"));
		profile.put("Mobile", user.optString("Phone"));
		return new JSONObject().put("User_Profile", new JSONArray().put(profile)).toString();
	}

	private String updateProfile(JSONObject profile) throws JSONException {
		JSONObject user = find("Email", profile.optString("Email"));
		if (user == null) {
			user = find("Phone", profile.optString("Phone"));
		}
		if (user == null) {
			return "Failed.";
		}
		for (Iterator<String> keys = profile.keys(); keys.hasNext();) {
			String key = keys.next();
			user.put(key, profile.get(key));
		}
		return "Profile Updated Successfully.";
	}

	private String saveReadings(JSONObject request) throws JSONException {
		JSONObject uploader = request.getJSONArray("User_detail").getJSONObject(0);
		JSONArray entries = request.getJSONArray("Enteries");
		for (int i = 0; i < entries.length(); i++) {
			readings.add(entries.getJSONObject(i).put("User_detail", uploader));
		}
		return "Your Data is Saved.";
	}

	private JSONObject find(String key, String value) {
		if (value == null || value.isEmpty() || value.equals(NO_VALUE)) {
			return null;
		}
		for (JSONObject user : users) {
			if (user.optString(key).equalsIgnoreCase(value)) {
				return user;
			}
		}
		return null;
	}
}
