package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for the game server, which can't be had. It binds to the loopback address only and
 * keeps each player's state in a file of its state folder (player-&lt;id&gt;.json, made at run time;
 * server.json holds the id counter and the device-to-player map; log.txt gets events, logs and
 * diff logs). Every reply is computed from the requests and that state.
 *
 * Start: java stubserver.GameServerStandIn [port=18080] [stateDir=stubs/server/state]
 *     [assetDir=src/main/assets] [dataDir=stubs/server/data]
 * or in-process: new GameServerStandIn(port, stateDir).start() ... getPort() ... stop() (port 0:
 * any free one). The data folder holds the stand-in's own data: starter-town.json (the town a new
 * player gets: border, assets, animal helpers), default-neighbor.json (the default neighbour's town
 * and profile), campaigns.json
 * (cross-promotion campaigns) and, optionally, static.json (a UserDataWrapper of static tables
 * with its "version", sent in a diff to a client whose version is lower). The towns name asset
 * states by the ids of the bundled game data (src/main/assets/data/at_localdb.json).
 *
 * Urls. The part up to and including "index.php" (if any) is dropped, repeated '/' are collapsed
 * and the path is cut at its first '&'. Query values are read as
 * sent, %-escapes decoded; the first value of a repeated key counts; empty pairs are skipped.
 * Everything accepted gets HTTP 200 and JSON (unknown paths too: success, no change); a missing
 * asset file gets 404.
 *
 * Envelopes (the project's choice, read by com.draviria.backend.GameResponse):
 *   action reply      {"status":"success","itemId":"<string, often JSON text, or empty>"}
 *   user-data diff    {"status":"success","itemId":"","jsonObject":{UserDataWrapper}}
 *                     (/diff/batch_diff_totaldata, batch_diff_userdata: the town of the location
 *                     they name; batch_diff_neighbor: the home town of its user_id, read only)
 *   static diff       a bare UserDataWrapper (/diff/diff_staticdata)
 *   resources diff    {"status":"success","itemId":"","sourceResources":{"<source>":{"<resource>":n}}}
 *                     (/diff/resources: rewards queued by /xapppromo/trigger_action, given once)
 *   new user          {"status":"success","itemId":"<numeric id>","parameters":[{"key":..,"value":..}],
 *                     "userPrefs":[{"key":..,"value":..}]} (/users/new_hashed, /users/new; a known
 *                     device_id, android_id or email gets its player back with is_first_time 0;
 *                     a new player keeps the utm values and the install attribution id fb_attr_id)
 *   batch             POST /batch/process, form field batch = JSON array of action urls; reply
 *                     {"status":"success","itemId":"","responses":[one reply per url, in order]}
 * Locations: a player keeps a town per location (location=default|snow, as the client names
 * them). A user-data diff names the location the client loads (kept as the player's "location");
 * the player's calls after it change that location's town (a call's own location= wins), and the
 * diff sends that town's placed assets and expansions only. The home town's assets are "assets"
 * of the state file, another location's are "towns" (location: assets), given the border ring of
 * starter-town.json on the player's first visit. Resources, quests, helpers and the rest are the
 * player's in every location.
 * Retries: an action with a url_timestamp is applied once per (user_id, path, url_timestamp); a
 * batch once per (user_id, server_request_count, body); a repeat gets the first reply again.
 *
 * Actions (path: what it does to the player's state; itemId when not empty):
 *   every action      resource diffs silver|gold|cheer|axe|xp|happiness=<signed int> are added
 *                     (the run of those keys just before url_timestamp, or at the end of the url)
 *   /resources/set_resources   the same keys, absolute
 *   /assets/add, purchase, inventory, update, update_activity, cancel_activity, speed_up,
 *     add_happiness, updateregeneratecount, bulk_drag, bulk_flip, sell, delete, debris_clear,
 *     purchase_bogo (lists), expansion, user_expansion, reset_user_expansion: the placed assets
 *     (UserAsset keys id,x,y,fs,asId,sst,ast,ha,lvl,rc,mrc,isIn,ci) and expansions
 *   /levels/update_level_string level_id; /collectables/update and
 *     /minigamecollectables/mini_game_collectable_update count (absolute); /animalcitizens/unlocked
 *   /quests/progress_complete, update_state, set_actual_expiry, skip, force_update_state,
 *     /questtasks/progress, skip: quests and quest tasks
 *   /dailybonuses/update; /animalhelpers/purchase, add, move, act, finish_act, purchase_bogo,
 *     purchase_and_update_outfit, update_outfit
 *   /plans/purchase, /subsplans/purchase: recorded; itemId {"data":[{"orderId":..,"planId":..}]}
 *     (subscriptions come back in userSubscriptionPlans); /plans/failure recorded
 *   /sales/set_level_time, get_level_time (itemId {"data":[{"level_reached_at":".."}]}),
 *     set_start_time, set_end_time (userFeaturesAndSales)
 *   /jackpot/fetch_jackpot, fetch_user_reward, calculate_rewards: one jackpot per jackpot_id
 *     (initial reward plus the tickets of mini_game_collectable_update with jackpot_id); after
 *     jackpot_end_time the player with most tickets wins it (status 2, reward)
 *   /feature/resource_update, mini_game_resource_update, /mgslots/spin: resources only
 *   amazonpurchases/create, update_status (to_status), verify_receipt, check_receipt_fullfillment,
 *     verify_and_check_receipt_fullfillment: receipts by receipt_id; the checks' itemId
 *     {"verified":"1","fullfilled":"0|1","receipt_id",..,"status":"PAID|FULFILLED",..}
 *   /userpreferences/addPreference, delete (key, val): returned as userPrefs on a new-user call
 *   /gcm/save_registration_id; /gameTransfer/getTransferStatus, transferGameToNewDevice
 *     (old_device_id, new_device_id; itemId {"transfer_status":N}: -1 same device, 0 or 1
 *     cannot transfer (no or unknown device, not this player's), 2 can: a device the stand-in knows)
 *   /social/...: as written down in com.draviria.social.kiwi.KiwiNetwork (see socialAction)
 *   /xapppromo/campaigns: itemId [campaign, ..] (CrossPromoGame keys) from campaigns.json in the
 *     data folder, less those the player took up; none: itemId "" (no campaign)
 *   /xapppromo/popup_shown (target_game_id, install_clicked): recorded;
 *     /xapppromo/trigger_action (resources=<res>:<n>,..): recorded, its rewards queued for the
 *     next /diff/resources under "kiwi:xpromo:<target_game_id>";
 *     /kiwirewards/give_incentive_to_source: recorded
 *   /clientevents, /logger/*: appended to log.txt
 * Asset files: any other path with a file extension is served from the asset folder, relative
 * to the part after ".../assets/" (or the whole path).
 * A new player starts with 2500 silver, 5 gold, 20 cheer, 10 axe and the starter town (with its
 * first quest); a default
 * neighbour (id 117, the default_neighbor_userid game param) exists with a small town.
 */
public class GameServerStandIn {
	static final String[] RESOURCES = { "silver", "gold", "cheer", "axe", "xp", "happiness" };
	static final int[] STARTER_RESOURCES = { 2500, 5, 20, 10, 0, 0 };
	static final long DEFAULT_NEIGHBOR_ID = 117;
	static final long FIRST_USER_ID = 10001;
	static final long ASSET_ID_BASE = 1000000L;
	static final int MAX_KEPT_REPLIES = 400;

	private final Gson gson = new Gson();
	private final int requestedPort;
	private final File stateDir;
	private final File assetDir;
	private final File dataDir;
	private final Map<String, JsonObject> players = new LinkedHashMap<String, JsonObject>();
	private JsonObject server;
	private HttpServer http;
	private ExecutorService workers;

	public GameServerStandIn(int port, File stateDir) {
		this(port, stateDir, new File("src/main/assets"), new File("stubs/server/data"));
	}

	public GameServerStandIn(int port, File stateDir, File assetDir, File dataDir) {
		this.requestedPort = port;
		this.stateDir = stateDir;
		this.assetDir = assetDir;
		this.dataDir = dataDir;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
		File stateDir = new File(args.length > 1 ? args[1] : "stubs/server/state");
		File assetDir = new File(args.length > 2 ? args[2] : "src/main/assets");
		File dataDir = new File(args.length > 3 ? args[3] : "stubs/server/data");
		GameServerStandIn standIn = new GameServerStandIn(port, stateDir, assetDir, dataDir);
		standIn.start();
		System.out.println("Game server stand-in on http://127.0.0.1:" + standIn.getPort() + "/ state " + stateDir.getAbsolutePath());
	}

	public synchronized void start() throws IOException {
		stateDir.mkdirs();
		File serverFile = new File(stateDir, "server.json");
		server = serverFile.exists() ? readJson(serverFile).getAsJsonObject() : new JsonObject();
		if (!server.has("nextUserId"))
			server.addProperty("nextUserId", FIRST_USER_ID);
		if (!server.has("devices"))
			server.add("devices", new JsonObject());
		if (!server.has("batches"))
			server.add("batches", new JsonObject());
		if (player(String.valueOf(DEFAULT_NEIGHBOR_ID)) == null)
			seedDefaultNeighbor();
		// loopback only
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByAddress(new byte[] { 127, 0, 0, 1 }), requestedPort), 0);
		http.createContext("/", this::serve);
		workers = Executors.newFixedThreadPool(4);
		http.setExecutor(workers);
		http.start();
	}

	public void stop() {
		if (http != null) {
			http.stop(0);
			workers.shutdown();
			http = null;
		}
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	// ---------------------------------------------------------------- transport

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath();
			String query = ex.getRequestURI().getRawQuery();
			byte[] body = ex.getRequestBody().readAllBytes();
			int amp = path.indexOf('&');
			if (amp >= 0) {
				query = path.substring(amp + 1) + (query == null ? "" : "&" + query);
				path = path.substring(0, amp);
			}
			path = normalize(path);
			Map<String, String> params = parse(query);
			if (isFile(path)) {
				serveFile(ex, path);
				return;
			}
			String reply;
			synchronized (this) {
				if (path.equals("/batch/process"))
					reply = batch(params, new String(body, StandardCharsets.UTF_8));
				else
					reply = once(path, params, new String(body, StandardCharsets.UTF_8));
			}
			send(ex, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0) {
			OutputStream out = ex.getResponseBody();
			out.write(bytes);
			out.close();
		}
		ex.close();
	}

	static String normalize(String path) {
		path = path.replaceAll("/+", "/");
		int base = path.indexOf("index.php");
		if (base >= 0)
			path = path.substring(base + "index.php".length());
		if (!path.startsWith("/"))
			path = "/" + path;
		if (path.length() > 1 && path.endsWith("/"))
			path = path.substring(0, path.length() - 1);
		return path;
	}

	/** The parameters by name (first value) and, in order, as sent. */
	static class Params extends LinkedHashMap<String, String> {
		final List<String[]> pairs = new ArrayList<String[]>();
	}

	static Params parse(String query) {
		Params params = new Params();
		if (query == null)
			return params;
		for (String pair : query.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String key = decode(eq < 0 ? pair : pair.substring(0, eq));
			String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
			params.pairs.add(new String[] { key, value });
			if (!key.isEmpty() && !params.containsKey(key))
				params.put(key, value);
		}
		return params;
	}

	/** %XX escapes only: the client puts values in urls as they are, '+' included. */
	static String decode(String s) {
		if (s.indexOf('%') < 0)
			return s;
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0) {
				out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else {
				byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
				out.write(b, 0, b.length);
			}
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static boolean isFile(String path) {
		String last = path.substring(path.lastIndexOf('/') + 1);
		return last.contains(".") && !last.endsWith(".php");
	}

	private void serveFile(HttpExchange ex, String path) throws IOException {
		int at = path.indexOf("/assets/");
		String relative = at >= 0 ? path.substring(at + "/assets/".length()) : path.substring(1);
		File file = new File(assetDir, decode(relative)).getCanonicalFile();
		if (!file.getPath().startsWith(assetDir.getCanonicalPath()) || !file.isFile()) {
			send(ex, 404, "text/plain", new byte[0]);
			return;
		}
		send(ex, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
	}

	// ---------------------------------------------------------------- batches and retries

	private String batch(Map<String, String> params, String body) {
		// a retry resends the same batch; a reinstalled client counts its requests from 1 again
		String batchKey = params.getOrDefault("user_id", "") + "|" + params.getOrDefault("server_request_count", "") + "|" + body.hashCode();
		JsonObject batches = server.getAsJsonObject("batches");
		if (params.containsKey("server_request_count") && batches.has(batchKey))
			return batches.get(batchKey).getAsString();
		String urls = parseForm(body).getOrDefault("batch", "[]");
		JsonArray responses = new JsonArray();
		for (JsonElement u : JsonParser.parseString(urls).getAsJsonArray()) {
			String url = u.getAsString();
			int q = url.indexOf('?');
			String rawPath = q < 0 ? url : url.substring(0, q);
			rawPath = rawPath.replaceFirst("^[a-z]+://[^/]*", "");
			String query = q < 0 ? null : url.substring(q + 1);
			int amp = rawPath.indexOf('&');
			if (amp >= 0) {
				query = rawPath.substring(amp + 1) + (query == null ? "" : "&" + query);
				rawPath = rawPath.substring(0, amp);
			}
			responses.add(JsonParser.parseString(once(normalize(rawPath), parse(query), "")));
		}
		JsonObject reply = ok("");
		reply.add("responses", responses);
		String text = reply.toString();
		if (params.containsKey("server_request_count")) {
			batches.addProperty(batchKey, text);
			trim(batches);
			saveServer();
		}
		return text;
	}

	private static Map<String, String> parseForm(String body) {
		Map<String, String> form = new LinkedHashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				try {
					form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				} catch (IllegalArgumentException e) {
					form.put(pair.substring(0, eq), pair.substring(eq + 1));
				}
			}
		}
		return form;
	}

	/** Applies a call once: a retry of the same (user, path, url_timestamp) gets the first reply. */
	private String once(String path, Map<String, String> p, String body) {
		JsonObject player = player(p.get("user_id"));
		String key = path + "|" + p.get("url_timestamp");
		if (player != null && p.containsKey("url_timestamp") && player.getAsJsonObject("replies").has(key))
			return player.getAsJsonObject("replies").get(key).getAsString();
		String reply = handle(path, p, body, player).toString();
		if (player != null) {
			if (p.containsKey("url_timestamp")) {
				player.getAsJsonObject("replies").addProperty(key, reply);
				trim(player.getAsJsonObject("replies"));
			}
			save(player);
		}
		return reply;
	}

	private static void trim(JsonObject kept) {
		while (kept.size() > MAX_KEPT_REPLIES)
			kept.remove(kept.keySet().iterator().next());
	}

	// ---------------------------------------------------------------- calls

	private JsonElement handle(String path, Map<String, String> p, String body, JsonObject u) {
		long now = System.currentTimeMillis() / 1000;
		if (path.startsWith("/users/new"))
			return newUser(p, now);
		if (path.startsWith("/clientevents") || path.startsWith("/logger/")) {
			Map<String, String> form = parseForm(body);
			log(path + " " + p + (body.isEmpty() ? "" : " " + (form.isEmpty() ? body : form)));
			return ok("");
		}
		if (path.equals("/diff/batch_diff_neighbor")) {
			JsonObject neighbor = player(p.get("user_id"));
			JsonObject reply = ok("");
			if (neighbor != null)
				reply.add("jsonObject", userData(neighbor, p, now));
			return reply;
		}
		if (path.equals("/diff/diff_staticdata"))
			return staticData(p);
		if (path.startsWith("/xapppromo/campaigns"))
			return campaigns(u);
		if (u == null) {
			log("unknown user " + path + " " + p);
			return ok("");
		}
		if (path.equals("/resources/set_resources")) {
			for (String r : RESOURCES)
				if (p.containsKey(r))
					u.getAsJsonObject("resources").addProperty(r, toInt(p.get(r)));
			return ok("");
		}
		if (!path.startsWith("/diff/batch_diff_"))
			addResources(u, p);
		String[] parts = path.substring(1).split("/");
		String group = parts[0], call = parts.length > 1 ? parts[1] : "";
		switch (group) {
		case "diff":
			if (call.equals("resources")) {
				JsonObject reply = ok("");
				reply.add("sourceResources", u.remove("pendingRewards"));
				u.add("pendingRewards", new JsonObject());
				return reply;
			}
			// the player is now in the location this diff loads: later calls change its town
			u.addProperty("location", p.getOrDefault("location", "default"));
			JsonObject reply = ok("");
			reply.add("jsonObject", userData(u, p, now));
			return reply;
		case "assets":
			return assetAction(u, call, p, now);
		case "animalhelpers":
			return helperAction(u, call, p);
		case "quests":
		case "questtasks":
			return questAction(u, group, call, p);
		case "levels":
			if (p.containsKey("level_id"))
				u.addProperty("levels", p.get("level_id"));
			return ok("");
		case "collectables":
		case "minigamecollectables":
			u.getAsJsonObject("collectables").addProperty(p.getOrDefault("collectable_id", ""), toInt(p.get("count")));
			if (p.containsKey("jackpot_id")) {
				// tickets bought go into the jackpot and count for the player
				JsonObject j = jackpot(p.get("jackpot_id"));
				int tickets = Math.max(0, toInt(p.get("diff_count")));
				JsonObject contributions = j.getAsJsonObject("contributions");
				contributions.addProperty(id(u), (contributions.has(id(u)) ? contributions.get(id(u)).getAsLong() : 0) + tickets);
				j.addProperty("total_jackpot", j.get("total_jackpot").getAsLong() + tickets);
				saveServer();
			}
			return ok("");
		case "animalcitizens":
			if (!u.getAsJsonArray("citizens").contains(new com.google.gson.JsonPrimitive(p.getOrDefault("animal_citizen_id", ""))))
				u.getAsJsonArray("citizens").add(p.get("animal_citizen_id"));
			return ok("");
		case "dailybonuses":
			JsonObject bonus = u.getAsJsonObject("dailyBonus");
			bonus.addProperty("lastAppPlayedTime", toLong(p.get("last_app_played_time")));
			bonus.addProperty("lastBonusShowedTime", toLong(p.get("last_bonus_showed_time")));
			bonus.addProperty("miniGameOdds", toInt(p.get("mini_game_odds")));
			return ok("");
		case "userpreferences":
			if (call.equals("addPreference"))
				u.getAsJsonObject("prefs").addProperty(p.getOrDefault("key", ""), p.getOrDefault("val", ""));
			else
				u.getAsJsonObject("prefs").remove(p.getOrDefault("key", ""));
			return ok("");
		case "plans":
		case "subsplans":
			return purchase(u, group, call, p, now);
		case "sales":
			return salesAction(u, call, p, now);
		case "jackpot":
			return jackpotAction(u, call, p);
		case "social":
			return socialAction(u, call, p, now);
		case "gcm":
			u.addProperty("gcmRegistrationId", p.getOrDefault("registration_id", ""));
			return ok("");
		case "gameTransfer":
			return transfer(u, call, p);
		case "xapppromo":
		case "kiwirewards":
			return promotion(u, group + "/" + call, p, now);
		case "amazonpurchases":
			return amazonPurchase(u, call, p);
		default:
			// feature/*, mgslots/spin: resources only
			return ok("");
		}
	}

	private JsonObject newUser(Map<String, String> p, long now) {
		JsonObject devices = server.getAsJsonObject("devices");
		JsonObject u = null;
		for (String k : new String[] { "device_id", "android_id", "email" }) {
			String v = p.get(k);
			if (u == null && v != null && !v.isEmpty() && !v.equals("null") && devices.has(k + ":" + v))
				u = player(devices.get(k + ":" + v).getAsString());
		}
		boolean first = u == null;
		if (first) {
			long id = server.get("nextUserId").getAsLong();
			server.addProperty("nextUserId", id + 1);
			u = newPlayer(String.valueOf(id), now);
			applyTown(u, "starter-town.json");
			u.addProperty("country", p.getOrDefault("country", ""));
			for (String k : new String[] { "utm_source", "utm_campaign", "utm_medium", "utm_content", "fb_attr_id" })
				u.addProperty(k, p.getOrDefault(k, ""));
		}
		for (String k : new String[] { "device_id", "android_id", "email" }) {
			String v = p.get(k);
			if (v != null && !v.isEmpty() && !v.equals("null"))
				devices.addProperty(k + ":" + v, id(u));
		}
		save(u);
		saveServer();
		JsonObject reply = ok(id(u));
		JsonArray parameters = new JsonArray();
		// is_first_time before the utm values: the client keeps those only for a returning player
		parameters.add(pair("is_first_time", first ? "1" : "0"));
		parameters.add(pair("creation_time", u.get("creationTime").getAsString()));
		parameters.add(pair("payer_flag", u.get("payerFlag").getAsString()));
		parameters.add(pair("country", u.get("country").getAsString()));
		parameters.add(pair("pre_program_trigger_reached_time", ""));
		for (String k : new String[] { "utm_source", "utm_campaign", "utm_medium", "utm_content" })
			parameters.add(pair(k, u.has(k) ? u.get(k).getAsString() : ""));
		reply.add("parameters", parameters);
		JsonArray prefs = new JsonArray();
		for (Map.Entry<String, JsonElement> e : u.getAsJsonObject("prefs").entrySet())
			prefs.add(pair(e.getKey(), e.getValue().getAsString()));
		reply.add("userPrefs", prefs);
		return reply;
	}

	// ---------------------------------------------------------------- town

	private JsonObject assetAction(JsonObject u, String call, Map<String, String> p, long now) {
		JsonObject assets = town(u, p.getOrDefault("location", location(u)));
		String id = p.getOrDefault("user_asset_id", "");
		JsonObject a = assets.has(id) ? assets.getAsJsonObject(id) : null;
		switch (call) {
		case "add":
		case "purchase":
		case "inventory":
			if (a == null)
				a = placeAsset(u, assets, id, p.get("asset_id"), toInt(p.get("asset_state_id")), 0, 0, now);
			if (p.containsKey("xpos"))
				a.addProperty("x", toInt(p.get("xpos")));
			if (p.containsKey("ypos"))
				a.addProperty("y", toInt(p.get("ypos")));
			if (p.containsKey("asset_state_id") && toInt(p.get("asset_state_id")) != 0)
				a.addProperty("asId", toInt(p.get("asset_state_id")));
			if (p.containsKey("max_regenerate_count"))
				a.addProperty("mrc", toInt(p.get("max_regenerate_count")));
			if (p.containsKey("flip_status"))
				a.addProperty("fs", "1".equals(p.get("flip_status")));
			if (p.containsKey("isFlipped"))
				a.addProperty("fs", Boolean.parseBoolean(p.get("isFlipped")) || "1".equals(p.get("isFlipped")));
			if (p.containsKey("inventory_flag"))
				a.addProperty("isIn", "1".equals(p.get("inventory_flag")));
			if (p.containsKey("happiness"))
				a.addProperty("ha", toInt(p.get("happiness")));
			break;
		case "update":
			if (a != null) {
				a.addProperty("asId", toInt(p.get("asset_state_id")));
				a.addProperty("sst", now);
				a.addProperty("ast", 0);
				if (p.containsKey("level"))
					a.addProperty("lvl", Math.max(1, toInt(p.get("level"))));
			}
			break;
		case "update_activity":
			if (a != null) {
				a.addProperty("ast", now);
				if (p.containsKey("craftitem"))
					a.addProperty("ci", p.get("craftitem"));
			}
			break;
		case "cancel_activity":
		case "speed_up":
			// the activity is over: its start goes just before the state's start, as the client does
			if (a != null) {
				a.addProperty("ast", a.get("sst").getAsLong() - 1);
				if (call.equals("cancel_activity"))
					a.remove("ci");
			}
			break;
		case "add_happiness":
			if (a != null)
				a.addProperty("ha", toInt(p.get("happiness")));
			break;
		case "updateregeneratecount":
			if (a != null) {
				a.addProperty("mrc", toInt(p.get("max_regenerate_count")));
				a.addProperty("rc", 0);
			}
			break;
		case "bulk_drag":
			for (String[] f : fields(p.get("user_asset_x_y"), ":", "_", 3))
				if (assets.has(f[0])) {
					assets.getAsJsonObject(f[0]).addProperty("x", toInt(f[1]));
					assets.getAsJsonObject(f[0]).addProperty("y", toInt(f[2]));
				}
			break;
		case "bulk_flip":
		case "flip":
			for (String[] f : fields(p.get("user_asset_flip_status"), ":", "_", 2))
				if (assets.has(f[0]))
					assets.getAsJsonObject(f[0]).addProperty("fs", "1".equals(f[1]));
			break;
		case "sell":
		case "delete":
		case "debris_clear":
			assets.remove(id);
			break;
		case "purchase_bogo":
			if (p.containsKey("user_asset_id")) {
				String[] ids = id.split(","), assetIds = p.getOrDefault("asset_id", "").split(","), states = p.getOrDefault("asset_state_id", "").split(",");
				String[] xs = p.getOrDefault("xpos", "").split(","), ys = p.getOrDefault("ypos", "").split(",");
				for (int i = 0; i < ids.length; i++) {
					JsonObject b = placeAsset(u, assets, ids[i], at(assetIds, i), toInt(at(states, i)), toInt(at(xs, i)), toInt(at(ys, i)), now);
					b.addProperty("isIn", "1".equals(p.get("inventory_flag")));
				}
			}
			break;
		case "expansion":
			for (String d : split(p.get("deleted"), ":"))
				assets.remove(d);
			for (String[] f : fields(p.get("added"), ":", "_", 5))
				placeAsset(u, assets, f[4], f[0], toInt(f[1]), toInt(f[2]), toInt(f[3]), now);
			break;
		case "user_expansion": {
			String location = p.getOrDefault("location", "default");
			JsonArray expansions = u.getAsJsonArray("expansions");
			for (String[] f : fields(p.get("deleted"), ":", "_", 2))
				for (int i = expansions.size() - 1; i >= 0; i--)
					if (isExpansion(expansions.get(i).getAsJsonObject(), f, location))
						expansions.remove(i);
			for (String[] f : fields(p.get("added"), ":", "_", 2)) {
				JsonObject e = new JsonObject();
				e.addProperty("x", toInt(f[0]));
				e.addProperty("y", toInt(f[1]));
				e.addProperty("location", location);
				expansions.add(e);
			}
			break;
		}
		case "reset_user_expansion": {
			JsonArray expansions = u.getAsJsonArray("expansions");
			for (int i = expansions.size() - 1; i >= 0; i--)
				if (!p.containsKey("location") || p.get("location").equals(str(expansions.get(i).getAsJsonObject().get("location"))))
					expansions.remove(i);
			break;
		}
		default:
			break;
		}
		return ok("");
	}

	private static boolean isExpansion(JsonObject e, String[] f, String location) {
		return e.get("x").getAsInt() == toInt(f[0]) && e.get("y").getAsInt() == toInt(f[1]) && location.equals(str(e.get("location")));
	}

	/** The location of the player's last user-data diff: the town its calls change. */
	private static String location(JsonObject u) {
		return u.has("location") ? u.get("location").getAsString() : "default";
	}

	/**
	 * The placed assets of a location: the home town's in "assets", another's in "towns" (on the
	 * first visit the border ring of starter-town.json, then what the client does there).
	 */
	private JsonObject town(JsonObject u, String location) {
		if (location.equals("default"))
			return u.getAsJsonObject("assets");
		if (!u.has("towns"))
			u.add("towns", new JsonObject());
		JsonObject towns = u.getAsJsonObject("towns");
		if (!towns.has(location)) {
			towns.add(location, new JsonObject());
			place(u, towns.getAsJsonObject(location), ring(dataFile("starter-town.json")));
		}
		return towns.getAsJsonObject(location);
	}

	private JsonObject placeAsset(JsonObject u, JsonObject assets, String id, String assetId, int stateId, int x, int y, long now) {
		JsonObject a = new JsonObject();
		a.addProperty("id", toLong(id));
		a.addProperty("assetId", assetId == null ? "" : assetId);
		a.addProperty("x", x);
		a.addProperty("y", y);
		a.addProperty("fs", false);
		a.addProperty("asId", stateId);
		a.addProperty("sst", now);
		a.addProperty("ast", 0);
		a.addProperty("ha", 0);
		a.addProperty("lvl", 1);
		a.addProperty("rc", 0);
		a.addProperty("mrc", 0);
		a.addProperty("isIn", false);
		assets.add(String.valueOf(toLong(id)), a);
		if (toLong(id) > u.get("maxUserAssetId").getAsLong())
			u.addProperty("maxUserAssetId", toLong(id));
		return a;
	}

	private JsonObject helperAction(JsonObject u, String call, Map<String, String> p) {
		JsonObject helpers = u.getAsJsonObject("helpers");
		if (call.equals("purchase_bogo")) {
			String[] names = p.getOrDefault("helper_name", "").split(","), ids = p.getOrDefault("user_animal_helper_id", "").split(",");
			String[] xs = p.getOrDefault("xpos", "").split(","), ys = p.getOrDefault("ypos", "").split(",");
			for (int i = 0; i < ids.length; i++)
				helper(u, ids[i], at(names, i), toInt(at(xs, i)), toInt(at(ys, i)));
			return ok("");
		}
		String id = p.getOrDefault("user_animal_helper_id", "");
		JsonObject h = helpers.has(id) ? helpers.getAsJsonObject(id) : null;
		switch (call) {
		case "purchase":
		case "add":
			h = helper(u, id, p.get("helper_name"), toInt(p.get("xpos")), toInt(p.get("ypos")));
			break;
		case "move":
		case "act":
		case "finish_act":
			if (h != null) {
				h.addProperty("xpos", toInt(p.get("xpos")));
				h.addProperty("ypos", toInt(p.get("ypos")));
				h.addProperty("userAssetId", call.equals("act") ? toLong(p.get("user_asset_id")) : -1);
			}
			break;
		case "purchase_and_update_outfit":
		case "update_outfit":
			if (h != null) {
				String outfit = p.getOrDefault("outfit_id", "1");
				h.addProperty("activeOutfitId", toInt(outfit));
				List<String> owned = split(h.get("purchasedOutfits").getAsString(), ",");
				if (!owned.contains(outfit))
					h.addProperty("purchasedOutfits", h.get("purchasedOutfits").getAsString() + "," + outfit);
			}
			break;
		default:
			break;
		}
		return ok("");
	}

	private JsonObject helper(JsonObject u, String id, String helperId, int x, int y) {
		JsonObject helpers = u.getAsJsonObject("helpers");
		JsonObject h = helpers.has(String.valueOf(toLong(id))) ? helpers.getAsJsonObject(String.valueOf(toLong(id))) : new JsonObject();
		h.addProperty("id", toLong(id));
		h.addProperty("helperId", helperId == null ? "" : helperId);
		h.addProperty("xpos", x);
		h.addProperty("ypos", y);
		if (!h.has("activeOutfitId")) {
			h.addProperty("activeOutfitId", 1);
			h.addProperty("purchasedOutfits", "1");
		}
		h.addProperty("userAssetId", -1);
		helpers.add(String.valueOf(toLong(id)), h);
		if (toLong(id) > u.get("maxUserAssetId").getAsLong())
			u.addProperty("maxUserAssetId", toLong(id));
		return h;
	}

	// ---------------------------------------------------------------- quests

	private JsonObject questAction(JsonObject u, String group, String call, Map<String, String> p) {
		if (group.equals("questtasks")) {
			JsonObject t = questTask(u, p.getOrDefault("quest_task_id", ""));
			t.addProperty("questId", p.getOrDefault("quest_id", ""));
			if (call.equals("skip")) {
				// the client reads only the count: a skipped task is kept at its required count
				t.addProperty("currentCount", requiredCount(t.get("questTaskId").getAsString()));
				t.addProperty("completed", true);
			} else {
				t.addProperty("currentCount", toInt(p.get("current_count")));
				t.addProperty("requiredCount", toInt(p.get("required_count")));
				t.addProperty("completed", "1".equals(p.get("completed")) || "true".equals(p.get("completed")));
			}
			return ok("");
		}
		switch (call) {
		case "progress_complete":
			// quests=<id>;<status>;<dependsCompleted>;[:<id>;<status>;<n>;<taskId>,<taskId>]...
			for (String q : split(p.get("quests"), ":")) {
				String[] f = q.split(";", -1);
				if (f.length < 3 || f[0].isEmpty())
					continue;
				JsonObject quest = quest(u, f[0]);
				quest.addProperty("questStatus", f[1]);
				quest.addProperty("dependsonCompletedCount", toInt(f[2]));
			}
			break;
		case "update_state":
		case "force_update_state":
		case "set_actual_expiry":
		case "skip": {
			JsonObject quest = quest(u, p.getOrDefault("quest_id", ""));
			if (p.containsKey("state"))
				quest.addProperty("questStatus", p.get("state"));
			if (p.containsKey("depends_on_completed"))
				quest.addProperty("dependsonCompletedCount", toInt(p.get("depends_on_completed")));
			if (p.containsKey("expiry_time"))
				quest.addProperty("actualExpiryTime", toLong(p.get("expiry_time")));
			if (call.equals("skip"))
				quest.addProperty("questStatus", "completed");
			break;
		}
		default:
			break;
		}
		return ok("");
	}

	private static JsonObject quest(JsonObject u, String id) {
		JsonObject quests = u.getAsJsonObject("quests");
		if (!quests.has(id)) {
			JsonObject q = new JsonObject();
			q.addProperty("questId", id);
			q.addProperty("dependsonCompletedCount", 0);
			q.addProperty("questStatus", "");
			q.addProperty("actualExpiryTime", 0);
			quests.add(id, q);
		}
		return quests.getAsJsonObject(id);
	}

	/** A quest task's required quantity in the bundled game data (0 for an unknown task). */
	private int requiredCount(String taskId) {
		JsonObject data = readJson(new File(assetDir, "data/at_localdb.json")).getAsJsonObject().getAsJsonObject("jsonObject");
		for (JsonElement t : data.getAsJsonArray("questTasks"))
			if (taskId.equals(str(t.getAsJsonObject().get("id"))))
				return t.getAsJsonObject().get("requiredQuantity").getAsInt();
		return 0;
	}

	private static JsonObject questTask(JsonObject u, String id) {
		JsonObject tasks = u.getAsJsonObject("questTasks");
		if (!tasks.has(id)) {
			JsonObject t = new JsonObject();
			t.addProperty("questTaskId", id);
			t.addProperty("currentCount", 0);
			tasks.add(id, t);
		}
		return tasks.getAsJsonObject(id);
	}

	// ---------------------------------------------------------------- purchases, sales, jackpot

	private JsonObject purchase(JsonObject u, String group, String call, Map<String, String> p, long now) {
		JsonObject record = new JsonObject();
		for (String k : new String[] { "plan_id", "plan_name", "cost", "order_id", "source", "plan_type", "product_id", "purchaseToken", "purchaseTime", "failure_reason" })
			if (p.containsKey(k))
				record.addProperty(k, p.get(k));
		record.addProperty("time", now);
		record.addProperty("kind", group + "/" + call);
		u.getAsJsonArray("purchases").add(record);
		if (call.equals("failure"))
			return ok("");
		u.addProperty("payerFlag", "1");
		u.addProperty("daysSincePayment", now);
		if (group.equals("subsplans")) {
			JsonObject plan = new JsonObject();
			plan.addProperty("orderId", p.getOrDefault("order_id", ""));
			plan.addProperty("productId", p.getOrDefault("product_id", ""));
			plan.addProperty("planId", toInt(p.get("plan_id")));
			plan.addProperty("purchaseTime", now);
			// a month from the purchase
			plan.addProperty("expiryTime", now + 30L * 24 * 3600);
			u.getAsJsonArray("subscriptions").add(plan);
		}
		JsonObject receipt = new JsonObject();
		receipt.addProperty("orderId", p.getOrDefault("order_id", ""));
		receipt.addProperty("planId", toInt(p.get("plan_id")));
		JsonArray data = new JsonArray();
		data.add(receipt);
		JsonObject item = new JsonObject();
		item.add("data", data);
		return ok(item.toString());
	}

	private JsonObject salesAction(JsonObject u, String call, Map<String, String> p, long now) {
		JsonObject levelTimes = u.getAsJsonObject("levelTimes");
		JsonObject sales = u.getAsJsonObject("featuresAndSales");
		switch (call) {
		case "set_level_time":
			levelTimes.addProperty(p.getOrDefault("level_xp", ""), toLong(p.get("level_reached_time")));
			return ok("");
		case "get_level_time": {
			String level = p.getOrDefault("level", "");
			if (!levelTimes.has(level))
				return ok("");
			JsonObject at = new JsonObject();
			at.addProperty("level_reached_at", levelTimes.get(level).getAsString());
			JsonArray data = new JsonArray();
			data.add(at);
			JsonObject item = new JsonObject();
			item.add("data", data);
			return ok(item.toString());
		}
		case "set_start_time": {
			JsonObject sale = new JsonObject();
			sale.addProperty("featuresAndSaleId", toInt(p.get("features_id")));
			sale.addProperty("startTime", toLong(p.get("start_time_delta")));
			sales.add(p.getOrDefault("features_id", ""), sale);
			return ok("");
		}
		case "set_end_time":
			sales.remove(p.getOrDefault("features_id", ""));
			return ok("");
		default:
			return ok("");
		}
	}

	/** Jackpot status numbers: 0 Started, 1 Drawing, 2 Finished (the order of JackpotStatus). */
	private JsonObject jackpotAction(JsonObject u, String call, Map<String, String> p) {
		String id = p.getOrDefault("jackpot_id", "0");
		JsonObject j = jackpot(id);
		long now = System.currentTimeMillis() / 1000;
		if (p.containsKey("jackpot_end_time"))
			j.addProperty("end", toLong(p.get("jackpot_end_time")));
		if (p.containsKey("jackpot_resource"))
			j.addProperty("jackpot_resource", p.get("jackpot_resource"));
		if (p.containsKey("jackpot_initial_reward") && j.get("total_jackpot").getAsLong() == 0)
			j.addProperty("total_jackpot", toLong(p.get("jackpot_initial_reward").replaceAll(".*:", "")));
		JsonObject contributions = j.getAsJsonObject("contributions");
		boolean over = j.get("end").getAsLong() > 0 && now >= j.get("end").getAsLong();
		if (over && j.get("winner").getAsString().isEmpty()) {
			// the one with most tickets wins
			String winner = "";
			long most = -1;
			for (Map.Entry<String, JsonElement> e : contributions.entrySet())
				if (e.getValue().getAsLong() > most) {
					most = e.getValue().getAsLong();
					winner = e.getKey();
				}
			j.addProperty("winner", winner);
		}
		JsonObject item = new JsonObject();
		if (call.equals("fetch_user_reward")) {
			item.addProperty("jackpot_status", over ? 2 : 0);
			item.addProperty("jackpot_id", id);
			item.addProperty("reward", over && id(u).equals(j.get("winner").getAsString()) ? j.get("total_jackpot").getAsString() : "0");
		} else {
			item.addProperty("jackpot_id", id);
			item.addProperty("total_jackpot", j.get("total_jackpot").getAsString());
			item.addProperty("jackpot_resource", j.get("jackpot_resource").getAsString());
			item.addProperty("previous_jackpot_total", j.get("total_jackpot").getAsString());
			item.addProperty("previous_jackpot_resource", j.get("jackpot_resource").getAsString());
			item.addProperty("winner_user_id", j.get("winner").getAsString());
			item.addProperty("last_winner_user_id", j.get("winner").getAsString());
			JsonObject winner = player(j.get("winner").getAsString());
			JsonObject kiwi = winner == null ? null : winner.getAsJsonObject("social").getAsJsonObject("kiwi");
			item.addProperty("network_user_name", kiwi == null ? "" : str(kiwi.get("networkUserName")));
			item.addProperty("profile_pic_id", kiwi == null ? "" : str(kiwi.get("picture")));
		}
		saveServer();
		return ok(item.toString());
	}

	private JsonObject jackpot(String id) {
		if (!server.has("jackpots"))
			server.add("jackpots", new JsonObject());
		JsonObject jackpots = server.getAsJsonObject("jackpots");
		if (!jackpots.has(id)) {
			JsonObject j = new JsonObject();
			j.addProperty("total_jackpot", 0);
			j.addProperty("jackpot_resource", "gold");
			j.addProperty("end", 0);
			j.addProperty("winner", "");
			j.add("contributions", new JsonObject());
			jackpots.add(id, j);
		}
		return jackpots.getAsJsonObject(id);
	}

	/** Store receipts by receipt_id: created PAID, moved by update_status, read back by the checks. */
	private JsonObject amazonPurchase(JsonObject u, String call, Map<String, String> p) {
		if (!u.has("receipts"))
			u.add("receipts", new JsonObject());
		JsonObject receipts = u.getAsJsonObject("receipts");
		String receiptId = p.getOrDefault("receipt_id", "");
		JsonObject r = receipts.has(receiptId) ? receipts.getAsJsonObject(receiptId) : new JsonObject();
		for (String k : new String[] { "amazon_user_id", "marketplace", "sku", "request_id" })
			if (p.containsKey(k))
				r.addProperty(k, p.get(k));
		if (!r.has("status") || call.equals("create"))
			r.addProperty("status", p.getOrDefault("status", "PAID"));
		if (call.equals("update_status"))
			r.addProperty("status", p.getOrDefault("to_status", str(r.get("status"))));
		receipts.add(receiptId, r);
		if (call.equals("create") || call.equals("update_status"))
			return ok("");
		JsonObject item = new JsonObject();
		item.addProperty("verified", receiptId.isEmpty() ? "0" : "1");
		item.addProperty("fullfilled", "FULFILLED".equals(str(r.get("status"))) ? "1" : "0");
		item.addProperty("receipt_id", receiptId);
		for (String k : new String[] { "amazon_user_id", "marketplace", "status", "sku", "request_id" })
			item.addProperty(k, str(r.get(k)));
		return ok(item.toString());
	}

	/** The transfer status the client reads as an int: -1 same device, 0 and 1 cannot transfer, 2 can. */
	private JsonObject transfer(JsonObject u, String call, Map<String, String> p) {
		JsonObject devices = server.getAsJsonObject("devices");
		String oldId = p.getOrDefault("old_device_id", ""), newId = p.getOrDefault("new_device_id", "");
		int status;
		if (newId.isEmpty())
			status = 0;
		else if (newId.equals(oldId))
			status = -1;
		else if (!id(u).equals(str(devices.get("device_id:" + oldId))))
			status = 1;
		else if (devices.has("device_id:" + newId))
			status = 2;
		else
			status = 0;
		if (call.equals("transferGameToNewDevice") && status == 2) {
			devices.remove("device_id:" + oldId);
			devices.addProperty("device_id:" + newId, id(u));
			saveServer();
		}
		JsonObject item = new JsonObject();
		item.addProperty("transfer_status", status);
		return ok(item.toString());
	}

	// ---------------------------------------------------------------- promotion

	/** The campaigns of campaigns.json, less those the player has taken up (install clicked). */
	private JsonObject campaigns(JsonObject u) {
		File file = new File(dataDir, "campaigns.json");
		JsonArray list = new JsonArray();
		for (JsonElement c : file.exists() ? readJson(file).getAsJsonArray() : new JsonArray()) {
			boolean taken = false;
			if (u != null)
				for (JsonElement r : u.getAsJsonArray("promotions")) {
					JsonObject report = r.getAsJsonObject();
					taken |= "xapppromo/popup_shown".equals(str(report.get("call"))) && "1".equals(str(report.get("install_clicked")))
							&& str(c.getAsJsonObject().get("id")).equals(str(report.get("target_game_id")));
				}
			if (!taken)
				list.add(c);
		}
		return ok(list.size() == 0 ? "" : list.toString());
	}

	private JsonObject promotion(JsonObject u, String call, Map<String, String> p, long now) {
		JsonObject record = new JsonObject();
		record.addProperty("call", call);
		record.addProperty("time", now);
		for (Map.Entry<String, String> e : p.entrySet())
			if (!e.getKey().equals("user_id"))
				record.addProperty(e.getKey(), e.getValue());
		u.getAsJsonArray("promotions").add(record);
		if (call.equals("xapppromo/trigger_action") && p.containsKey("resources")) {
			// resources=<res>:<n>[,<res>:<n>]: given with the next resources diff, under a kiwi source
			JsonObject rewards = new JsonObject();
			for (String[] f : fields(p.get("resources"), ",", ":", 2))
				rewards.addProperty(f[0].toLowerCase(), toInt(f[1]));
			if (rewards.size() > 0)
				u.getAsJsonObject("pendingRewards").add("kiwi:xpromo:" + p.getOrDefault("target_game_id", ""), rewards);
		}
		return ok("");
	}

	// ---------------------------------------------------------------- social

	/*
	 * Social: the protocol written down in com.draviria.social.kiwi.KiwiNetwork (paths, status
	 * numbers, JSON keys, itemId per call). A kiwi user id is the game user id; kiwi names are
	 * unique. Other networks only register profiles. The social counters start again each day.
	 */
	private JsonObject socialAction(JsonObject u, String call, Map<String, String> p, long now) {
		JsonObject social = u.getAsJsonObject("social");
		JsonObject counters = socialCounters(u);
		String me = id(u);
		switch (call) {
		case "register":
		case "register_return_invite":
		case "new_kiwi_user": {
			String source = p.getOrDefault("network_source", "kiwi");
			String networkUserId = p.get("network_user_id");
			String name = p.getOrDefault("network_user_name", p.get("name"));
			if (call.equals("new_kiwi_user")) {
				// a kiwi user id is the game user id; the name is the player's pick and unique
				source = "kiwi";
				networkUserId = me;
				String owner = kiwiNameOwner(name);
				if (owner != null && !owner.equals(me)) {
					JsonObject taken = new JsonObject();
					taken.addProperty("id", "exists");
					taken.addProperty("name", name);
					return ok(taken.toString());
				}
			}
			JsonObject profile = new JsonObject();
			profile.addProperty("userId", toLong(me));
			profile.addProperty("networkSource", source);
			profile.addProperty("networkUserId", networkUserId == null ? "" : networkUserId);
			profile.addProperty("networkUserName", name == null ? "" : name);
			profile.addProperty("picture", p.getOrDefault("profile_pic_id", ""));
			profile.addProperty("gameId", "3");
			if (!social.has("profiles"))
				social.add("profiles", new JsonObject());
			social.getAsJsonObject("profiles").add(source, profile);
			if (source.equals("kiwi"))
				social.add("kiwi", profile);
			networks().addProperty(source + ":" + profile.get("networkUserId").getAsString(), me);
			saveServer();
			if (call.equals("register_return_invite"))
				return ok(notifications(u));
			if (call.equals("new_kiwi_user"))
				return ok(friend(profile, false).toString());
			return ok("");
		}
		case "check_existing": {
			JsonObject item = new JsonObject();
			item.addProperty("type", social.has("kiwi") ? "old" : "new");
			if (social.has("kiwi")) {
				item.addProperty("id", social.getAsJsonObject("kiwi").get("networkUserId").getAsString());
				item.addProperty("name", social.getAsJsonObject("kiwi").get("networkUserName").getAsString());
			}
			return ok(item.toString());
		}
		case "validate_id": {
			String kiwiId = p.getOrDefault("kiwi_id", "");
			JsonObject item = new JsonObject();
			item.addProperty("id", kiwiId);
			item.addProperty("valid", String.valueOf(!kiwiId.trim().isEmpty() && kiwiNameOwner(kiwiId) == null));
			return ok(item.toString());
		}
		case "recommended_friends":
		case "search": {
			String wanted = p.getOrDefault("kiwi_id", "").toLowerCase();
			String email = p.getOrDefault("email", "");
			JsonElement byEmail = email.isEmpty() ? null : server.getAsJsonObject("devices").get("email:" + email);
			JsonArray data = new JsonArray();
			for (Map.Entry<String, JsonElement> e : networks().entrySet()) {
				String uid = e.getValue().getAsString();
				JsonObject other = e.getKey().startsWith("kiwi:") && !uid.equals(me) ? player(uid) : null;
				if (other == null || !other.getAsJsonObject("social").has("kiwi"))
					continue;
				JsonObject kiwi = other.getAsJsonObject("social").getAsJsonObject("kiwi");
				String name = kiwi.get("networkUserName").getAsString().toLowerCase();
				boolean match = call.equals("search") ? (!wanted.isEmpty() && (name.contains(wanted) || uid.equals(wanted))) || (byEmail != null && byEmail.getAsString().equals(uid))
						: !social.getAsJsonObject("neighbors").has(uid);
				if (match && data.size() < 20)
					data.add(friend(kiwi, call.equals("search")));
			}
			JsonObject item = new JsonObject();
			item.add("data", data);
			return ok(item.toString());
		}
		case "invite":
		case "invite_default": {
			String source = p.getOrDefault("network_source", "kiwi");
			for (String networkUserId : split(p.get("to_network_user_ids"), ",")) {
				JsonElement uid = networks().get(source + ":" + networkUserId);
				if (uid == null && source.equals("kiwi"))
					uid = new com.google.gson.JsonPrimitive(networkUserId);
				if (call.equals("invite_default"))
					uid = new com.google.gson.JsonPrimitive(p.getOrDefault("friend_ids", String.valueOf(DEFAULT_NEIGHBOR_ID)));
				JsonObject other = uid == null ? null : player(uid.getAsString());
				if (other == null || other == u)
					continue;
				int status = call.equals("invite_default") ? 1 : 0;
				link(u, other, status, 1, now);
				link(other, u, status, 0, now);
				save(other);
			}
			if (call.equals("invite"))
				counters.addProperty(source.equals("facebook") ? "fbInvitesSent" : "invitesSent",
						counters.get(source.equals("facebook") ? "fbInvitesSent" : "invitesSent").getAsInt() + split(p.get("to_network_user_ids"), ",").size());
			return ok("");
		}
		case "respond_invite": {
			int status = toInt(p.get("request_response"));
			for (String uid : split(p.get("to_user_ids"), ",")) {
				JsonObject other = player(uid);
				if (other == null)
					continue;
				if (status == 2) {
					social.getAsJsonObject("neighbors").remove(uid);
					other.getAsJsonObject("social").getAsJsonObject("neighbors").remove(me);
				} else {
					link(u, other, status, 0, now);
					link(other, u, status, 1, now);
					// the acceptor's client takes one of its neighbour slots, as long as it has one
					if (!p.getOrDefault("network_source", "").toLowerCase().contains("facebook"))
						slots(u, -1);
				}
				save(other);
			}
			return ok("");
		}
		case "remove_neighbors":
			for (String[] f : fields(p.get("neighbors"), ":", ",", 1)) {
				social.getAsJsonObject("neighbors").remove(f[0]);
				unlinkGifts(u, f[0]);
				JsonObject other = player(f[0]);
				if (other != null) {
					other.getAsJsonObject("social").getAsJsonObject("neighbors").remove(me);
					unlinkGifts(other, me);
					save(other);
				}
				// the remover's client gets a neighbour slot back
				if (!at(f, 2).contains("facebook"))
					slots(u, 1);
			}
			return ok("");
		case "send_gifts": {
			int status = toInt(p.get("social_gift_status"));
			for (String uid : split(p.get("to_users"), ","))
				gift(u, player(uid), p.get("name"), p.get("type"), toInt(p.get("quantity")), status, toLong(p.get("expiry_time")), now);
			counters.addProperty(status == 0 ? "giftsRequested" : "giftsSent", counters.get(status == 0 ? "giftsRequested" : "giftsSent").getAsInt() + split(p.get("to_users"), ",").size());
			return ok("");
		}
		case "respond_gift": {
			JsonArray inbox = social.getAsJsonArray("gifts");
			long giftId = toLong(p.get("user_social_gift_id"));
			int answer = toInt(p.get("accepted"));
			for (int i = inbox.size() - 1; i >= 0; i--) {
				JsonObject g = inbox.get(i).getAsJsonObject();
				if (g.get("socialGiftReqId").getAsLong() != giftId)
					continue;
				inbox.remove(i);
				if (answer == 5)
					break;
				counters.addProperty("giftsAccepted", counters.get("giftsAccepted").getAsInt() + 1);
				// an answered request sends the asked-for gift to the one who asked
				if (answer == 1)
					gift(u, player(g.get("fromUserId").getAsString()), g.get("name").getAsString(), g.get("type").getAsString(), g.get("quantity").getAsInt(), 4, toLong(p.get("expiry_time")), now);
			}
			return ok("");
		}
		case "notifications":
			return ok(notifications(u));
		default:
			return ok("");
		}
	}

	/** The player whose kiwi name this is (any case), or null. */
	private String kiwiNameOwner(String name) {
		for (Map.Entry<String, JsonElement> e : networks().entrySet()) {
			JsonObject other = e.getKey().startsWith("kiwi:") ? player(e.getValue().getAsString()) : null;
			if (other != null && other.getAsJsonObject("social").has("kiwi")
					&& other.getAsJsonObject("social").getAsJsonObject("kiwi").get("networkUserName").getAsString().equalsIgnoreCase(name == null ? "" : name))
				return e.getValue().getAsString();
		}
		return null;
	}

	private JsonObject networks() {
		if (!server.has("networks"))
			server.add("networks", new JsonObject());
		return server.getAsJsonObject("networks");
	}

	/** The social counters of the player, counted per day. */
	private static JsonObject socialCounters(JsonObject u) {
		JsonObject social = u.getAsJsonObject("social");
		long today = System.currentTimeMillis() / 86400000L;
		if (!social.has("data") || !social.has("day") || social.get("day").getAsLong() != today) {
			social.addProperty("day", today);
			JsonObject data = new JsonObject();
			for (String k : new String[] { "giftsSent", "giftsAccepted", "giftsRequested", "invitesSent", "invitesSentInLastMonth", "fbInvitesSent" })
				data.addProperty(k, 0);
			social.add("data", data);
		}
		return social.getAsJsonObject("data");
	}

	/** Drops the gifts and gift requests from that player in u's inbox. */
	private static void unlinkGifts(JsonObject u, String from) {
		JsonArray inbox = u.getAsJsonObject("social").getAsJsonArray("gifts");
		for (int i = inbox.size() - 1; i >= 0; i--)
			if (from.equals(inbox.get(i).getAsJsonObject().get("fromUserId").getAsString()))
				inbox.remove(i);
	}

	/** Changes the player's neighbour slots (inviteslotcollectable) as the client does, never below 0. */
	private static void slots(JsonObject u, int diff) {
		JsonObject collectables = u.getAsJsonObject("collectables");
		if (collectables.has("inviteslotcollectable"))
			collectables.addProperty("inviteslotcollectable", Math.max(0, collectables.get("inviteslotcollectable").getAsInt() + diff));
	}

	private static JsonObject friend(JsonObject profile, boolean installed) {
		JsonObject f = new JsonObject();
		f.addProperty("id", profile.get("networkUserId").getAsString());
		f.addProperty("name", profile.get("networkUserName").getAsString());
		f.addProperty("picture", str(profile.get("picture")));
		if (installed)
			f.addProperty("installed", true);
		return f;
	}

	/** Records other as a neighbour (or request) of u. */
	private static void link(JsonObject u, JsonObject other, int status, int fromUserSide, long now) {
		JsonObject neighbors = u.getAsJsonObject("social").getAsJsonObject("neighbors");
		JsonObject n = neighbors.has(id(other)) ? neighbors.getAsJsonObject(id(other)) : new JsonObject();
		JsonObject kiwi = other.getAsJsonObject("social").getAsJsonObject("kiwi");
		n.addProperty("userId", toLong(id(other)));
		n.addProperty("networkSource", "kiwi");
		n.addProperty("networkUserId", kiwi == null ? id(other) : kiwi.get("networkUserId").getAsString());
		n.addProperty("networkUserName", kiwi == null ? "" : kiwi.get("networkUserName").getAsString());
		n.addProperty("picture", kiwi == null ? "" : str(kiwi.get("picture")));
		n.addProperty("gameId", "3");
		n.addProperty("status", status);
		if (!n.has("isFromUserSide"))
			n.addProperty("isFromUserSide", fromUserSide);
		if (!n.has("requestTime"))
			n.addProperty("requestTime", now);
		if (!n.has("lastGiftTime")) {
			n.addProperty("lastGiftTime", 0);
			n.addProperty("lastGiftRequestedTime", 0);
		}
		neighbors.add(id(other), n);
	}

	private void gift(JsonObject from, JsonObject to, String name, String type, int quantity, int status, long expirySeconds, long now) {
		if (to == null)
			return;
		long giftId = server.has("nextGiftId") ? server.get("nextGiftId").getAsLong() : 1;
		server.addProperty("nextGiftId", giftId + 1);
		JsonObject g = new JsonObject();
		g.addProperty("socialGiftReqId", giftId);
		g.addProperty("fromUserId", toLong(id(from)));
		g.addProperty("name", name == null ? "" : name);
		g.addProperty("type", type == null ? "" : type);
		g.addProperty("quantity", quantity);
		g.addProperty("status", status);
		java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", java.util.Locale.US);
		g.addProperty("expiry_date", format.format(new java.util.Date((now + (expirySeconds > 0 ? expirySeconds : 86400)) * 1000)));
		to.getAsJsonObject("social").getAsJsonArray("gifts").add(g);
		JsonObject link = from.getAsJsonObject("social").getAsJsonObject("neighbors").getAsJsonObject(id(to));
		if (link != null)
			link.addProperty(status == 0 ? "lastGiftRequestedTime" : "lastGiftTime", now);
		JsonObject sent = from.getAsJsonObject("social").has("sent") ? from.getAsJsonObject("social").getAsJsonObject("sent") : new JsonObject();
		String key = g.get("name").getAsString().toLowerCase() + "#" + g.get("type").getAsString().toLowerCase();
		sent.addProperty(key, (sent.has(key) ? sent.get(key).getAsInt() : 0) + 1);
		from.getAsJsonObject("social").add("sent", sent);
		save(to);
		saveServer();
	}

	/** The social members of a notification reply: JSON members with single quotes, no braces. */
	private String notifications(JsonObject u) {
		JsonObject n = new JsonObject();
		n.add("userAllNeighborDetails", values(u.getAsJsonObject("social").getAsJsonObject("neighbors")));
		n.add("pendingSocialGifts", u.getAsJsonObject("social").getAsJsonArray("gifts"));
		// below 0: the client keeps its own count
		n.addProperty("inviteSlotCount", -1);
		n.addProperty("inviteSent", socialCounters(u).get("invitesSent").getAsInt());
		n.addProperty("fbInvitesSent", socialCounters(u).get("fbInvitesSent").getAsInt());
		String text = n.toString().replace("'", "").replace('"', '\'');
		return text.substring(1, text.length() - 1);
	}

	// ---------------------------------------------------------------- user data

	private JsonObject userData(JsonObject u, Map<String, String> p, long now) {
		JsonObject w = new JsonObject();
		JsonObject staticData = staticFile();
		int clientVersion = toInt(p.get("version"));
		int version = Math.max(clientVersion, staticData.has("version") ? staticData.get("version").getAsInt() : 0);
		if (version > clientVersion)
			for (Map.Entry<String, JsonElement> e : staticData.entrySet())
				w.add(e.getKey(), e.getValue());
		w.addProperty("version", version);
		w.addProperty("serverEpochTimeAtSessionStart", now);
		w.addProperty("userCreationtime", u.get("creationTime").getAsString());
		w.addProperty("userLevels", u.get("levels").getAsString());
		JsonArray resources = new JsonArray();
		for (String r : RESOURCES) {
			JsonObject ur = new JsonObject();
			ur.addProperty("id", r);
			ur.addProperty("actualResource", r.toUpperCase());
			ur.addProperty("quantity", u.getAsJsonObject("resources").get(r).getAsInt());
			resources.add(ur);
		}
		w.add("userResources", resources);
		JsonArray collectables = new JsonArray();
		for (Map.Entry<String, JsonElement> e : u.getAsJsonObject("collectables").entrySet()) {
			JsonObject c = new JsonObject();
			c.addProperty("collectableId", e.getKey());
			c.addProperty("count", e.getValue().getAsInt());
			collectables.add(c);
		}
		w.add("userCollectables", collectables);
		// the town and expansions of the location the diff names (a neighbour's: its home)
		String location = p.getOrDefault("location", "default");
		JsonArray assets = new JsonArray();
		for (JsonElement a : town(u, location).asMap().values()) {
			JsonObject copy = a.getAsJsonObject().deepCopy();
			copy.remove("assetId");
			assets.add(copy);
		}
		w.add("userAssets", assets);
		// completed quests stay on the server: the client loads none back (UserQuest.populateQuest)
		JsonArray quests = new JsonArray();
		for (JsonElement q : u.getAsJsonObject("quests").asMap().values())
			if (!"completed".equals(q.getAsJsonObject().get("questStatus").getAsString()))
				quests.add(q);
		w.add("userQuests", quests);
		w.add("userQuestTasks", values(u.getAsJsonObject("questTasks")));
		JsonArray expansions = new JsonArray();
		for (JsonElement e : u.getAsJsonArray("expansions"))
			if (location.equals(str(e.getAsJsonObject().get("location"))))
				expansions.add(e);
		w.add("userExpansions", expansions);
		w.add("userDailyBonus", u.getAsJsonObject("dailyBonus"));
		w.add("userAnimalHelpers", values(u.getAsJsonObject("helpers")));
		w.addProperty("userAnimalCitizens", join(u.getAsJsonArray("citizens")));
		w.add("userFeaturesAndSales", values(u.getAsJsonObject("featuresAndSales")));
		JsonArray subscriptions = new JsonArray();
		for (JsonElement s : u.getAsJsonArray("subscriptions"))
			if (s.getAsJsonObject().get("expiryTime").getAsLong() > now)
				subscriptions.add(s);
		w.add("userSubscriptionPlans", subscriptions);
		w.addProperty("daysSincePayment", u.get("daysSincePayment").getAsLong());
		w.addProperty("maxUserAssetIdOnServer", u.get("maxUserAssetId").getAsLong());
		w.addProperty("userShard", "0");
		w.addProperty("userSocialShard", "0");
		JsonObject requestLog = new JsonObject();
		requestLog.addProperty("duration", 0);
		requestLog.addProperty("sendDiffDataToServer", false);
		requestLog.addProperty("copyDatabaseToSdcard", false);
		requestLog.addProperty("useUserExpansion", expansions.size() > 0);
		w.add("userRequestLog", requestLog);
		JsonObject res = u.getAsJsonObject("resources");
		w.addProperty("neighborStat", res.get("happiness").getAsInt() + "," + res.get("xp").getAsInt());
		w.addProperty("neighborLevel", u.get("levels").getAsString());
		socialData(u, w, now);
		return w;
	}

	private void socialData(JsonObject u, JsonObject w, long now) {
		JsonObject social = u.getAsJsonObject("social");
		w.add("userSocialProfiles", social.has("profiles") ? values(social.getAsJsonObject("profiles")) : new JsonArray());
		w.add("userAllNeighborDetails", values(social.getAsJsonObject("neighbors")));
		w.add("pendingSocialGifts", social.getAsJsonArray("gifts"));
		JsonArray sentGifts = new JsonArray();
		if (social.has("sent"))
			for (Map.Entry<String, JsonElement> e : social.getAsJsonObject("sent").entrySet()) {
				JsonObject g = new JsonObject();
				g.addProperty("name", e.getKey().substring(0, e.getKey().indexOf('#')));
				g.addProperty("type", e.getKey().substring(e.getKey().indexOf('#') + 1));
				g.addProperty("available", -1);
				g.addProperty("currentCount", e.getValue().getAsInt());
				sentGifts.add(g);
			}
		w.add("userSocialGifts", sentGifts);
		w.add("userSocialData", socialCounters(u));
	}

	private JsonElement staticData(Map<String, String> p) {
		JsonObject w = staticFile().deepCopy();
		if (!w.has("version"))
			w.addProperty("version", toInt(p.get("version")));
		return w;
	}

	private JsonObject staticFile() {
		File file = new File(dataDir, "static.json");
		return file.exists() ? readJson(file).getAsJsonObject() : new JsonObject();
	}

	// ---------------------------------------------------------------- players

	private JsonObject newPlayer(String id, long now) {
		JsonObject u = new JsonObject();
		u.addProperty("id", id);
		u.addProperty("creationTime", String.valueOf(now));
		u.addProperty("payerFlag", "0");
		u.addProperty("country", "");
		u.addProperty("levels", "1,1");
		JsonObject resources = new JsonObject();
		for (int i = 0; i < RESOURCES.length; i++)
			resources.addProperty(RESOURCES[i], STARTER_RESOURCES[i]);
		u.add("resources", resources);
		JsonObject bonus = new JsonObject();
		bonus.addProperty("lastAppPlayedTime", 0);
		bonus.addProperty("lastBonusShowedTime", 0);
		bonus.addProperty("miniGameOdds", 0);
		u.add("dailyBonus", bonus);
		u.addProperty("maxUserAssetId", Long.parseLong(id) * ASSET_ID_BASE);
		u.addProperty("daysSincePayment", 0);
		for (String k : new String[] { "collectables", "prefs", "assets", "quests", "questTasks", "helpers", "featuresAndSales", "levelTimes", "pendingRewards", "replies" })
			u.add(k, new JsonObject());
		for (String k : new String[] { "expansions", "citizens", "purchases", "subscriptions", "promotions" })
			u.add(k, new JsonArray());
		JsonObject social = new JsonObject();
		social.add("neighbors", new JsonObject());
		social.add("gifts", new JsonArray());
		u.add("social", social);
		players.put(id, u);
		return u;
	}

	/** The default neighbour: default-neighbor.json, a town file with its profile. */
	private void seedDefaultNeighbor() {
		JsonObject u = newPlayer(String.valueOf(DEFAULT_NEIGHBOR_ID), System.currentTimeMillis() / 1000);
		JsonObject town = applyTown(u, "default-neighbor.json");
		if (town.has("kiwi")) {
			JsonObject kiwi = town.getAsJsonObject("kiwi");
			kiwi.addProperty("userId", DEFAULT_NEIGHBOR_ID);
			u.getAsJsonObject("social").add("kiwi", kiwi);
		}
		save(u);
	}

	/**
	 * Gives a player the town of a data file: {"levels":"h,x","resources":{..},"collectables":{..},"border":{"assetId":..,
	 * "asId":..,"from":n,"to":n} (a ring of border pieces; asId 0 lets the client pick a first
	 * border), "assets":[{"assetId":..,"asId":..,"x":..,"y":..[,"rc":..,"mrc":..]}] (rc, mrc: harvests made and allowed),
	 * "helpers":[{"helperId":..,"x":..,"y":..}], "quests":[quest id, ..] (activated: with a server the
	 * client starts no quest of its own, it takes the player's quests from the diff)}. Ids follow the
	 * player's id range.
	 */
	private JsonObject applyTown(JsonObject u, String fileName) {
		JsonObject town = dataFile(fileName);
		if (town.has("levels"))
			u.addProperty("levels", town.get("levels").getAsString());
		if (town.has("resources"))
			for (Map.Entry<String, JsonElement> e : town.getAsJsonObject("resources").entrySet())
				u.getAsJsonObject("resources").add(e.getKey(), e.getValue());
		if (town.has("collectables"))
			for (Map.Entry<String, JsonElement> e : town.getAsJsonObject("collectables").entrySet())
				u.getAsJsonObject("collectables").add(e.getKey(), e.getValue());
		List<JsonObject> pieces = ring(town);
		if (town.has("assets"))
			for (JsonElement a : town.getAsJsonArray("assets"))
				pieces.add(a.getAsJsonObject());
		if (town.has("quests"))
			for (JsonElement q : town.getAsJsonArray("quests"))
				quest(u, q.getAsString()).addProperty("questStatus", "activated");
		place(u, u.getAsJsonObject("assets"), pieces);
		if (town.has("helpers"))
			for (JsonElement h : town.getAsJsonArray("helpers"))
				helper(u, String.valueOf(u.get("maxUserAssetId").getAsLong() + 1), h.getAsJsonObject().get("helperId").getAsString(),
						h.getAsJsonObject().get("x").getAsInt(), h.getAsJsonObject().get("y").getAsInt());
		return town;
	}

	private JsonObject dataFile(String fileName) {
		File file = new File(dataDir, fileName);
		return file.exists() ? readJson(file).getAsJsonObject() : new JsonObject();
	}

	/** The border ring of a town file's "border" (none without it). */
	private static List<JsonObject> ring(JsonObject town) {
		List<JsonObject> pieces = new ArrayList<JsonObject>();
		if (town.has("border")) {
			JsonObject border = town.getAsJsonObject("border");
			int from = border.get("from").getAsInt(), to = border.get("to").getAsInt();
			for (int x = from; x <= to; x++)
				for (int y = from; y <= to; y++)
					if (x == from || x == to || y == from || y == to) {
						JsonObject piece = border.deepCopy();
						piece.addProperty("x", x);
						piece.addProperty("y", y);
						pieces.add(piece);
					}
		}
		return pieces;
	}

	/** Places a town file's pieces into a town, with ids of the player's range. */
	private void place(JsonObject u, JsonObject assets, List<JsonObject> pieces) {
		long now = System.currentTimeMillis() / 1000;
		for (JsonObject a : pieces) {
			JsonObject placed = placeAsset(u, assets, String.valueOf(u.get("maxUserAssetId").getAsLong() + 1), a.get("assetId").getAsString(), a.get("asId").getAsInt(), a.get("x").getAsInt(), a.get("y").getAsInt(), now);
			for (String count : new String[] { "rc", "mrc" })
				if (a.has(count))
					placed.add(count, a.get(count));
		}
	}

	private JsonObject player(String id) {
		if (id == null || id.isEmpty())
			return null;
		JsonObject u = players.get(id);
		if (u == null) {
			File file = new File(stateDir, "player-" + id + ".json");
			if (!file.exists())
				return null;
			u = readJson(file).getAsJsonObject();
			players.put(id, u);
		}
		return u;
	}

	private static String id(JsonObject u) {
		return u.get("id").getAsString();
	}

	/**
	 * The resource diffs are the run of resource keys the client appends last, just before
	 * url_timestamp or at the end; an asset's own happiness=, earlier in the url, is no diff.
	 */
	private void addResources(JsonObject u, Map<String, String> p) {
		JsonObject resources = u.getAsJsonObject("resources");
		List<String[]> run = new ArrayList<String[]>();
		List<String[]> pairs = new ArrayList<String[]>(((Params) p).pairs);
		pairs.add(new String[] { "url_timestamp", "" });
		for (String[] pair : pairs) {
			if (resources.has(pair[0])) {
				run.add(pair);
				continue;
			}
			if (pair[0].equals("url_timestamp"))
				for (String[] diff : run)
					resources.addProperty(diff[0], resources.get(diff[0]).getAsInt() + toInt(diff[1]));
			run.clear();
		}
	}

	// ---------------------------------------------------------------- files

	private void save(JsonObject u) {
		write(new File(stateDir, "player-" + id(u) + ".json"), u);
	}

	private void saveServer() {
		write(new File(stateDir, "server.json"), server);
	}

	private void write(File file, JsonElement json) {
		File tmp = new File(file.getPath() + ".tmp");
		try (Writer out = Files.newBufferedWriter(tmp.toPath(), StandardCharsets.UTF_8)) {
			gson.toJson(json, out);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		if (!tmp.renameTo(file)) {
			file.delete();
			tmp.renameTo(file);
		}
	}

	private static JsonElement readJson(File file) {
		try {
			return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	private void log(String line) {
		try (OutputStream out = new FileOutputStream(new File(stateDir, "log.txt"), true)) {
			out.write((System.currentTimeMillis() / 1000 + " " + line + "\n").getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// ---------------------------------------------------------------- small helpers

	static JsonObject ok(String itemId) {
		JsonObject o = new JsonObject();
		o.addProperty("status", "success");
		o.addProperty("itemId", itemId);
		return o;
	}

	private static JsonObject pair(String key, String value) {
		JsonObject o = new JsonObject();
		o.addProperty("key", key);
		o.addProperty("value", value);
		return o;
	}

	private static JsonArray values(JsonObject map) {
		JsonArray list = new JsonArray();
		for (JsonElement e : map.asMap().values())
			list.add(e);
		return list;
	}

	private static String join(JsonArray list) {
		StringBuilder sb = new StringBuilder();
		for (JsonElement e : list)
			sb.append(sb.length() == 0 ? "" : ",").append(e.getAsString());
		return sb.toString();
	}

	private static List<String> split(String s, String sep) {
		List<String> out = new ArrayList<String>();
		if (s != null)
			for (String part : s.split(java.util.regex.Pattern.quote(sep)))
				if (!part.trim().isEmpty())
					out.add(part.trim());
		return out;
	}

	/** Splits a list like "a_b_c:d_e_f" into records of at least n fields. */
	private static List<String[]> fields(String s, String recordSep, String fieldSep, int n) {
		List<String[]> out = new ArrayList<String[]>();
		for (String record : split(s, recordSep)) {
			String[] f = record.split(java.util.regex.Pattern.quote(fieldSep), -1);
			if (f.length >= n)
				out.add(f);
		}
		return out;
	}

	private static String at(String[] a, int i) {
		return i < a.length ? a[i] : "";
	}

	private static String str(JsonElement e) {
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	static int toInt(String s) {
		return (int) toLong(s);
	}

	static long toLong(String s) {
		if (s == null)
			return 0;
		try {
			return Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			try {
				return (long) Double.parseDouble(s.trim());
			} catch (NumberFormatException e2) {
				return 0;
			}
		}
	}
}
