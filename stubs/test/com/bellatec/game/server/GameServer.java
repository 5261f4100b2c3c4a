// Stands in for the game server (cgi-bin/rumble.fcgi): answers the app's <requests> batches from memory, seeded from seed.xml.
package com.bellatec.game.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * In-memory game server on 127.0.0.1. Each POSTed envelope gets one response per request, in
 * order; the first failing request is answered with code 1000 and ends the batch. Identity is the
 * envelope's pid, or the player a login, register or reset in the same batch names.
 */
public class GameServer {
	static final String SEED = "stubs/test/com/bellatec/game/server/seed.xml";
	static final long WEEK = 7 * 86400;
	static final int SHUFFLES = 3;
	// Achievement tiers in bit order: C = beat computer n, L = word of n letters, P = n points in a game, W = n wins.
	static final String[] TIERS = {"C3 L5 P50 W5", "L8 P100 W10", "C2 L10 P150 W25", "L13 P200 W50", "C1 L15 P300 W100"};

	static class Player {
		long id;
		String name, pwd, fbid = "0", account = "free";
		Set<Long> club = new LinkedHashSet<>();
	}

	static class Challenge {
		String id, dict, level;
		int rounds;
		long from, to, ts;
		boolean revoked;
	}

	static class Game {
		String id, dict, level, state = "on", tiles, oldTiles;
		int rounds;
		long[] p;
		long turn, oldOwner, updated;
		List<String> words, taken = new ArrayList<>(), played = new ArrayList<>();
		List<String[]> chat = new ArrayList<>();
		int[] shuffles = {SHUFFLES, SHUFFLES}, lastShuffle = {-1, -1};
		Set<Long> unread = new HashSet<>(), deleted = new HashSet<>(), reset = new HashSet<>();
	}

	static class Stats {
		int fights, wins, losses, draws, kos, tkos, juries, words, sum, maxGame, lp, hp;
		String lw = "", ld = "", hw = "", hd = "";
		Set<Long> beaten = new HashSet<>();

		float avg() {
			return words == 0 ? 0 : (float) sum / words;
		}
	}

	static class Fail extends RuntimeException {
		Fail(String msg) {
			super(msg);
		}
	}

	private final Map<Long, Player> players = new LinkedHashMap<>();
	private final Map<String, Game> games = new LinkedHashMap<>();
	private final Map<String, Challenge> challenges = new LinkedHashMap<>();
	private final Map<String, String[]> boards = new HashMap<>();
	private final List<String[]> settings = new ArrayList<>();
	private final Random random = new Random();
	private HttpServer http;
	private int nextId = 1;
	private long nextPlayer = 1000;
	private long me;
	private String lastRequest;

	/** Loads the seed and listens on a free port of 127.0.0.1. */
	public static GameServer start() throws Exception {
		GameServer s = new GameServer();
		s.load();
		s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		s.http.createContext("/", s::handle);
		s.http.start();
		return s;
	}

	/** The address for AppConfig.serverUrl. */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/cgi-bin/rumble.fcgi";
	}

	public void stop() {
		http.stop(0);
	}

	/** The last envelope received, as sent. */
	public synchronized String lastRequest() {
		return lastRequest;
	}

	private void load() throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(SEED)).getDocumentElement();
		for (Element e : kids(root, "player")) {
			Player p = new Player();
			p.id = Long.parseLong(e.getAttribute("id"));
			p.name = e.getAttribute("name");
			p.pwd = e.hasAttribute("pwd") ? md5(e.getAttribute("pwd")) : null;
			if (e.hasAttribute("fbid")) p.fbid = e.getAttribute("fbid");
			players.put(p.id, p);
			nextPlayer = Math.max(nextPlayer, p.id + 1);
		}
		for (Element e : kids(root, "club"))
			for (String f : e.getAttribute("friends").split(","))
				players.get(num(e.getAttribute("player"))).club.add(num(f));
		for (Element e : kids(root, "board"))
			boards.put(e.getAttribute("level"), new String[] {e.getAttribute("tiles"), e.getTextContent().trim()});
		// Finished games of the seed: their records count in stats, clubs and achievements.
		for (Element e : kids(root, "game")) {
			String[] p = e.getAttribute("players").split(",");
			Game g = newGame(num(p[0]), num(p[1]), e.getAttribute("dict"), e.getAttribute("level"), (int) num(e.getAttribute("rounds")));
			games.remove(g.id);
			g.id = e.getAttribute("id");
			g.state = e.getAttribute("state");
			g.turn = num(e.getAttribute("winner"));
			g.played.addAll(Arrays.asList(e.getAttribute("played").split(",")));
			games.put(g.id, g);
		}
		nextId = 1;
		for (Element e : kids(root, "setting"))
			settings.add(new String[] {e.getAttribute("name"), e.getAttribute("value")});
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		byte[] in = ex.getRequestBody().readAllBytes();
		lastRequest = new String(in, StandardCharsets.UTF_8);
		me = 0;
		StringBuilder out = new StringBuilder();
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(in)).getDocumentElement();
			me = num(root.getAttribute("pid"));
			for (Element r : kids(root, "request")) {
				try {
					String body = reply(r.getAttribute("name"), r);
					out.append("<response status=\"success\">").append(body).append("</response>");
				} catch (RuntimeException e) {
					out.append(error(e));
					break;
				}
			}
		} catch (Exception e) {
			out.append(error(e));
		}
		Player u = players.get(me);
		String head = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><responses" + (u == null ? "" : " account=\"" + u.account + "\" gplus=\"0\"") + ">";
		byte[] b = (head + out + "</responses>").getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/xml; charset=utf-8");
		ex.sendResponseHeaders(200, b.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(b);
		}
	}

	private String reply(String name, Element r) {
		switch (name) {
		case "login": {
			Element e = el(r, "player");
			Player u = byName(e.getAttribute("name"));
			if (u == null) throw new Fail("Unknown player: " + e.getAttribute("name"));
			if (u.pwd == null || !u.pwd.equalsIgnoreCase(e.getAttribute("pwd"))) throw new Fail("Wrong password");
			me = u.id;
			return "<player id=\"" + u.id + "\" fbid=\"" + esc(u.fbid) + "\" name=\"" + esc(u.name) + "\"/>";
		}
		case "register-player": {
			Element e = el(r, "player");
			String n = e.getAttribute("name");
			if (n.isEmpty()) throw new Fail("Empty name");
			if (byName(n) != null) return suggest(n);
			Player u = new Player();
			u.id = nextPlayer++;
			u.name = n;
			u.pwd = e.getAttribute("pwd");
			players.put(u.id, u);
			me = u.id;
			return "<player id=\"" + u.id + "\"/>";
		}
		case "reset-password": {
			Element e = el(r, "player");
			Player u = byName(e.getAttribute("name"));
			if (u == null) return "<result code=\"1\"/>";
			if (u.pwd == null) return "<result code=\"2\"/>";
			u.pwd = e.getAttribute("pwd");
			me = u.id;
			return "<result code=\"0\"/><player id=\"" + u.id + "\" fbid=\"" + esc(u.fbid) + "\"/>";
		}
		case "save-profile": {
			Player u = self();
			Element e = el(r, "player");
			String n = e.getAttribute("name");
			Player o = byName(n);
			if (n.isEmpty()) throw new Fail("Empty name");
			if (o != null && o != u) return suggest(n);
			if (e.hasAttribute("pwdOld")) {
				if (!e.getAttribute("pwdOld").equalsIgnoreCase(u.pwd)) throw new Fail("Wrong password");
				u.pwd = e.getAttribute("pwdNew");
			}
			u.name = n;
			return "";
		}
		// The start-up counts and lists are empty without a player (a registration whose alias is taken).
		case "get-game-count": {
			int n = 0;
			for (Game g : games.values()) if (mine(g) && g.state.equals("on")) n++;
			return "<count ongoing=\"" + n + "\"/>";
		}
		case "get-pending-count": {
			int n = 0;
			for (Game g : games.values()) if (mine(g) && g.state.equals("on") && g.turn == me) n++;
			for (Challenge c : challenges.values()) if (me != 0 && c.to == me && state(c).equals("pending")) n++;
			return "<pending count=\"" + n + "\"/>";
		}
		case "get-setting-list": {
			StringBuilder s = new StringBuilder();
			for (String[] v : settings) s.append("<setting name=\"").append(esc(v[0])).append("\" value=\"").append(esc(v[1])).append("\"/>");
			return s.toString();
		}
		case "get-game-list": {
			StringBuilder s = new StringBuilder();
			for (Game g : games.values()) {
				if (!mine(g)) continue;
				long o = other(g, me);
				s.append(String.format("<game id=\"%s\" state=\"%s\" turn=\"%d\" oppId=\"%d\" oppName=\"%s\" chatBadge=\"%d\" level=\"%s\" rounds=\"%d\" lastUpdate=\"%d\" expired=\"0\" turnsPlayed=\"%d\" stage=\"zero\" expires=\"%d\"/>",
						g.id, g.state, g.turn, o, esc(nameOf(o)), g.unread.contains(me) ? 1 : 0, g.level, g.rounds, g.updated, g.played.size(), g.updated + WEEK));
			}
			return s.toString();
		}
		case "get-challenge-list": {
			StringBuilder s = new StringBuilder();
			for (Challenge c : challenges.values()) {
				if (me == 0 || c.from != me && c.to != me) continue;
				s.append(String.format("<challenge id=\"%s\" ts=\"%d\" expired=\"%d\" level=\"%s\" rounds=\"%d\" dict=\"%s\" state=\"%s\" stage=\"zero\"><challenger id=\"%d\" name=\"%s\"/>",
						c.id, c.ts, c.ts + WEEK, c.level, c.rounds, esc(c.dict), state(c), c.from, esc(nameOf(c.from))));
				if (c.to != 0) s.append("<challengee id=\"").append(c.to).append("\" name=\"").append(esc(nameOf(c.to))).append("\"/>");
				s.append("</challenge>");
			}
			return s.toString();
		}
		case "get-game":
			return gameXml(game(r));
		case "punch": {
			Game g = game(r);
			if (!g.state.equals("on") || g.turn != me) throw new Fail("It is not your turn");
			play(g, el(r, "play").getAttribute("tiles"));
			if (g.state.equals("on") && g.turn < 10)
				for (String w : g.words)
					if (!g.taken.contains(w)) {
						play(g, w);
						break;
					}
			return gameXml(g);
		}
		case "shuffle": {
			Game g = game(r);
			int i = g.p[0] == me ? 0 : 1;
			if (!g.state.equals("on") || g.turn != me) throw new Fail("It is not your turn");
			if (g.shuffles[i] == 0) throw new Fail("No shuffles left");
			if (g.lastShuffle[i] == g.played.size()) throw new Fail("Already shuffled this turn");
			char[] t = g.tiles.toCharArray();
			List<Character> bonus = new ArrayList<>();
			for (int k = 2; k < t.length; k += 4) bonus.add(t[k]);
			if (Collections.frequency(bonus, '0') == bonus.size()) throw new Fail("No bonus squares to move");
			String before = g.tiles;
			while (g.tiles.equals(before)) {
				Collections.shuffle(bonus, random);
				for (int k = 0; k < bonus.size(); k++) t[k * 4 + 2] = bonus.get(k);
				g.tiles = new String(t);
			}
			g.shuffles[i]--;
			g.lastShuffle[i] = g.played.size();
			g.updated = now();
			return gameXml(g);
		}
		case "resign-game": {
			Game g = game(r);
			if (!g.state.equals("on")) throw new Fail("The game is over");
			finish(g, "tko", other(g, me));
			return gameXml(g);
		}
		case "delete-game":
			game(r).deleted.add(me);
			return "";
		case "challenge": {
			self();
			Element c = el(r, "challenge"), e = el(r, "challengee");
			Player o = num(e.getAttribute("id")) > 0 ? players.get(num(e.getAttribute("id"))) : byName(e.getAttribute("name"));
			if (o == null || o.id == me) throw new Fail("Unknown opponent: " + e.getAttribute("name"));
			Challenge ch = challenge(c, o.id);
			// A computer player (ids 1 to 3) accepts at once, and the game starts as computer-challenge starts one.
			if (o.id <= 3) {
				challenges.remove(ch.id);
				newGame(me, o.id, ch.dict, ch.level, ch.rounds);
			}
			return challengeXml(ch);
		}
		case "random-challenge": {
			self();
			Element c = el(r, "challenge");
			for (Challenge o : challenges.values())
				if (o.to == 0 && o.from != me && o.dict.equals(c.getAttribute("dict")) && o.level.equals(c.getAttribute("level"))
						&& o.rounds == num(c.getAttribute("rounds")) && state(o).equals("pending")) {
					challenges.remove(o.id);
					return gameXml(newGame(o.from, me, o.dict, o.level, o.rounds));
				}
			return challengeXml(challenge(c, 0));
		}
		case "computer-challenge": {
			self();
			Element c = el(r, "challenge");
			long cpu = num(c.getAttribute("clevel"));
			if (cpu < 1 || cpu > 3) throw new Fail("Unknown computer level " + cpu);
			return gameXml(newGame(me, cpu, c.getAttribute("dict"), c.getAttribute("level"), (int) num(c.getAttribute("rounds"))));
		}
		case "get-challenge":
			return challengeXml(challengeOf(r));
		case "accept-challenge": {
			Challenge c = challengeOf(r);
			if (c.to != me || !state(c).equals("pending")) throw new Fail("This challenge can't be accepted");
			challenges.remove(c.id);
			return gameXml(newGame(c.from, me, c.dict, c.level, c.rounds));
		}
		case "decline-challenge": {
			Challenge c = challengeOf(r);
			if (c.to != me) throw new Fail("This challenge is not for you");
			challenges.remove(c.id);
			return "";
		}
		case "revoke-challenge": {
			Challenge c = challengeOf(r);
			if (c.from != me) throw new Fail("This challenge is not yours");
			c.revoked = true;
			return "";
		}
		case "delete-challenge":
			challenges.remove(challengeOf(r).id);
			return "";
		case "get-chat": {
			Game g = game(r);
			long o = other(g, me);
			g.unread.remove(me);
			StringBuilder s = new StringBuilder("<chat id=\"" + g.id + "\"><me id=\"" + me + "\" name=\"" + esc(nameOf(me)) + "\"/><opponent id=\"" + o + "\" name=\"" + esc(nameOf(o)) + "\"/>");
			for (String[] m : g.chat) s.append("<msg text=\"").append(esc(m[0])).append("\" sender=\"").append(m[1]).append("\" ts=\"").append(m[2]).append("\"/>");
			return s.append("</chat>").toString();
		}
		case "send-chat-message": {
			Game g = game(r);
			g.chat.add(new String[] {el(r, "msg").getTextContent(), String.valueOf(me), String.valueOf(now())});
			g.unread.add(other(g, me));
			return "";
		}
		case "get-player-stats": {
			self();
			Player o = named(el(r, "opponent"));
			if (o == null) return "<card/>";
			Stats s = stats(o.id, 0, null, 0), best = best();
			long[] a = achievements(s);
			int title = 0;
			while (title < 5 && a[title] == (1L << TIERS[title].split(" ").length) - 1) title++;
			return String.format(Locale.ROOT, "<card><opponent id=\"%d\" name=\"%s\" fights=\"%d\" wins=\"%d\" losses=\"%d\" draws=\"%d\" kos=\"%d\" tkos=\"%d\" juries=\"%d\" avg=\"%.1f\" lw=\"%s\" ld=\"%s\" lp=\"%d\" hw=\"%s\" hd=\"%s\" hp=\"%d\" bavg=\"%s\" blw=\"%s\" bhw=\"%s\" title=\"%d\"/>",
					o.id, esc(o.name), s.fights, s.wins, s.losses, s.draws, s.kos, s.tkos, s.juries, s.avg(), s.lw, esc(s.ld), s.lp, s.hw, esc(s.hd), s.hp,
					flag(s.sum > 0 && s.avg() >= best.avg()), flag(s.lw.length() > 0 && s.lw.length() >= best.lw.length()), flag(s.hp > 0 && s.hp >= best.hp), title)
					+ mutual("light", o, stats(me, o.id, "light", 0)) + mutual("middle", o, stats(me, o.id, "middle", 0)) + mutual("heavy", o, stats(me, o.id, "heavy", 0)) + "</card>";
		}
		case "reset-mutual-stats": {
			long o = num(el(r, "opponent").getAttribute("id"));
			for (Game g : games.values()) if (mine(g) && other(g, me) == o) g.reset.add(me);
			return "";
		}
		case "get-boxing-club":
			return club(el(r, "filter"));
		case "add-friend": {
			Player u = self();
			Player o = named(el(r, "friend"));
			if (o == null || o == u) throw new Fail("Unknown player");
			u.club.add(o.id);
			Element filter = el(r, "filter");
			return mutual("player", o, stats(o.id, 0, filter.getAttribute("level"), (int) num(filter.getAttribute("lastN"))));
		}
		case "delete-friend":
			self().club.remove(num(el(r, "friend").getAttribute("id")));
			return "";
		case "get-achievements": {
			self();
			long[] a = achievements(stats(me, 0, null, 0));
			return "<achievements l1=\"" + a[0] + "\" l2=\"" + a[1] + "\" l3=\"" + a[2] + "\" l4=\"" + a[3] + "\" l5=\"" + a[4] + "\"/>";
		}
		case "dictionary-feedback":
			self();
			if (el(r, "feedback").getAttribute("word").isEmpty()) throw new Fail("No word");
			return "";
		case "purchase-android": {
			Player u = self();
			if (el(r, "product").getAttribute("sku").isEmpty()) throw new Fail("No product");
			u.account = "premium";
			return "";
		}
		case "repurchase":
			self();
			return "";
		default:
			throw new Fail("Unknown request: " + name);
		}
	}

	// Plays a listed word on the board of the player on turn; the board before it becomes the old board.
	private void play(Game g, String path) {
		if (!g.words.contains(path)) throw new Fail("Not a word of this board");
		if (g.taken.contains(path)) throw new Fail("This word was played already");
		char[] t = g.tiles.toCharArray();
		StringBuilder word = new StringBuilder();
		int points = 0, block = 0;
		for (char c : path.toCharArray()) {
			int i = (c - 'A') * 4;
			word.append(t[i]);
			points += t[i + 1] == '0' ? 10 : t[i + 1] - '0';
			if (t[i + 2] == '5') block = 1;
			t[i + 3] = '1';
		}
		g.oldTiles = new String(t);
		g.oldOwner = g.turn;
		g.taken.add(path);
		g.played.add(word + ":" + points + ":" + block);
		g.turn = other(g, g.turn);
		g.updated = now();
		if (g.played.size() >= g.rounds * 3) {
			int a = score(g, 0, 99), b = score(g, 1, 99);
			finish(g, a == b ? "draw" : "jury", a >= b ? g.p[0] : g.p[1]);
		}
	}

	private void finish(Game g, String state, long winner) {
		g.state = state;
		g.turn = winner;
		g.updated = now();
	}

	// Points of player i, counting only turns below the given one.
	private int score(Game g, int i, int below) {
		int s = 0;
		for (int t = i; t < Math.min(below, g.played.size()); t += 2) s += Integer.parseInt(g.played.get(t).split(":")[1]);
		return s;
	}

	private String gameXml(Game g) {
		int tp = g.played.size(), last = Math.max(tp - 1, 0) / 3 * 3;
		StringBuilder s = new StringBuilder(String.format("<game id=\"%s\" chatBadge=\"%d\" dict=\"%s\" level=\"%s\" state=\"%s\" rounds=\"%d\" turnsPlayed=\"%d\" turn=\"%d\" lastUpdate=\"%d\">",
				g.id, g.unread.contains(me) ? 1 : 0, esc(g.dict), g.level, g.state, g.rounds, tp, g.turn, g.updated));
		for (int i = 0; i < 2; i++) {
			int lastOwn = tp - 1 - (tp - 1 - i + 2) % 2;
			StringBuilder won = new StringBuilder();
			for (int r = 0; r < tp / 3; r++) {
				int l1 = word(g, 3 * r), l2 = word(g, 3 * r + 1), l3 = word(g, 3 * r + 2);
				if ((l1 > l2 || l3 > l2 ? r % 2 : 1 - r % 2) == i) won.append(won.length() > 0 ? "," : "").append(r + 1);
			}
			s.append(String.format("<player id=\"%d\" name=\"%s\" score=\"%d\" prevScore=\"%d\" roundPoints=\"%d\" shuffles=\"%d\" lastShuffle=\"%d\" color=\"%s\" tileColor=\"%s\" turnNumber=\"%d\" won=\"%s\" active=\"%d\"/>",
					g.p[i], esc(nameOf(g.p[i])), score(g, i, tp), score(g, i, Math.max(lastOwn, 0)), score(g, i, tp) - score(g, i, last), g.shuffles[i], g.lastShuffle[i],
					i == 0 ? "red" : "blue", i == 0 ? "red" : "blue", (tp + 1 - i) / 2, won, g.p[i] < 10 ? 1 : 0));
		}
		s.append(board(g, 1, g.turn, g.tiles));
		if (g.oldTiles != null) s.append(board(g, 0, g.oldOwner, g.oldTiles));
		return s.append("<played>").append(String.join(",", g.played)).append("</played></game>").toString();
	}

	private String board(Game g, int isNew, long owner, String tiles) {
		return "<board new=\"" + isNew + "\" owner=\"" + owner + "\"><tiles>" + tiles + "</tiles><taken>" + esc(String.join(",", g.taken))
				+ "</taken><common>" + esc(String.join(",", g.words)) + "</common></board>";
	}

	private int word(Game g, int t) {
		return g.played.get(t).split(":")[0].length();
	}

	private String challengeXml(Challenge c) {
		long o = c.from == me ? c.to : c.from;
		return String.format("<challenge id=\"%s\" by=\"%d\" dict=\"%s\" level=\"%s\" rounds=\"%d\" ts=\"%d\" expired=\"%d\" state=\"%s\"><me id=\"%d\" name=\"%s\"/><opponent id=\"%d\" name=\"%s\"/></challenge>",
				c.id, c.from, esc(c.dict), c.level, c.rounds, c.ts, c.ts + WEEK, state(c), me, esc(nameOf(me)), o, esc(nameOf(o)));
	}

	private Challenge challenge(Element e, long to) {
		Challenge c = new Challenge();
		c.id = "c" + nextId++;
		c.from = me;
		c.to = to;
		c.dict = e.getAttribute("dict");
		c.level = e.getAttribute("level");
		c.rounds = (int) num(e.getAttribute("rounds"));
		c.ts = now();
		if (!boards.containsKey(c.level) || c.rounds < 1) throw new Fail("Unknown weight class or rounds: " + c.level + ", " + c.rounds);
		challenges.put(c.id, c);
		return c;
	}

	private Game newGame(long p1, long p2, String dict, String level, int rounds) {
		String[] b = boards.get(level);
		if (b == null || rounds < 1) throw new Fail("Unknown weight class or rounds: " + level + ", " + rounds);
		Game g = new Game();
		g.id = "g" + nextId++;
		g.p = new long[] {p1, p2};
		g.dict = dict;
		g.level = level;
		g.rounds = rounds;
		g.tiles = b[0];
		g.words = Arrays.asList(b[1].split(","));
		g.turn = p1;
		g.updated = now();
		games.put(g.id, g);
		return g;
	}

	private String state(Challenge c) {
		return c.revoked ? "revoked" : now() > c.ts + WEEK ? "expired" : "pending";
	}

	// Record of player id in finished games, against opp (0 = anyone), in one weight class (null or "all" = any), the last n (0 = all).
	private Stats stats(long id, long opp, String level, int n) {
		List<Game> list = new ArrayList<>();
		for (Game g : games.values())
			if (!g.state.equals("on") && (g.p[0] == id || g.p[1] == id) && (opp == 0 || other(g, id) == opp && !g.reset.contains(id))
					&& (level == null || level.equals("all") || level.equals(g.level))) list.add(g);
		Stats s = new Stats();
		for (Game g : list.subList(n > 0 ? Math.max(list.size() - n, 0) : 0, list.size())) {
			int i = g.p[0] == id ? 0 : 1, game = 0;
			s.fights++;
			if (g.state.equals("draw")) s.draws++;
			else if (g.turn != id) s.losses++;
			else {
				s.wins++;
				s.beaten.add(g.p[1 - i]);
				if (g.state.equals("tko")) s.tkos++;
				else if (g.state.equals("ko")) s.kos++;
				else s.juries++;
			}
			for (int t = i; t < g.played.size(); t += 2) {
				String[] w = g.played.get(t).split(":");
				int pts = Integer.parseInt(w[1]);
				game += pts;
				s.words++;
				s.sum += pts;
				if (w[0].length() > s.lw.length()) {
					s.lw = w[0];
					s.ld = g.dict;
					s.lp = pts;
				}
				if (pts > s.hp) {
					s.hw = w[0];
					s.hd = g.dict;
					s.hp = pts;
				}
			}
			s.maxGame = Math.max(s.maxGame, game);
		}
		return s;
	}

	// The best values among the players (best.sum/words give the best average).
	private Stats best() {
		Stats b = new Stats();
		for (Player p : players.values()) {
			Stats s = stats(p.id, 0, null, 0);
			if (s.avg() > b.avg()) {
				b.sum = s.sum;
				b.words = s.words;
			}
			if (s.lw.length() > b.lw.length()) b.lw = s.lw;
			b.hp = Math.max(b.hp, s.hp);
		}
		return b;
	}

	private long[] achievements(Stats s) {
		long[] a = new long[5];
		for (int t = 0; t < 5; t++) {
			String[] items = TIERS[t].split(" ");
			for (int k = 0; k < items.length; k++) {
				int n = Integer.parseInt(items[k].substring(1));
				boolean done = switch (items[k].charAt(0)) {
					case 'C' -> s.beaten.contains((long) n);
					case 'L' -> s.lw.length() >= n;
					case 'P' -> s.maxGame >= n;
					default -> s.wins >= n;
				};
				if (done) a[t] |= 1L << k;
			}
		}
		return a;
	}

	private String club(Element filter) {
		List<Long> ids = new ArrayList<>(List.of(me));
		ids.addAll(self().club);
		String level = filter.getAttribute("level");
		int n = (int) num(filter.getAttribute("lastN"));
		StringBuilder rows = new StringBuilder();
		long[] bestId = new long[3];
		float[] best = new float[3];
		for (long id : ids) {
			Player p = players.get(id);
			if (p == null) continue;
			Stats s = stats(id, 0, level, n);
			rows.append(mutual("player", p, s));
			float[] v = {s.lw.length(), s.hp, s.avg()};
			for (int k = 0; k < 3; k++)
				if (v[k] > best[k]) {
					best[k] = v[k];
					bestId[k] = id;
				}
		}
		return "<club blw=\"" + bestId[0] + "\" bhp=\"" + bestId[1] + "\" bavg=\"" + bestId[2] + "\">" + rows + "</club>";
	}

	private String mutual(String tag, Player p, Stats s) {
		return String.format(Locale.ROOT, "<%s id=\"%d\" name=\"%s\" fbid=\"%s\" fights=\"%d\" wins=\"%d\" losses=\"%d\" draws=\"%d\" avg=\"%.1f\"/>",
				tag, p.id, esc(p.name), esc(p.fbid), s.fights, s.wins, s.losses, s.draws, s.avg());
	}

	private String suggest(String name) {
		int n = 2;
		while (byName(name + n) != null) n++;
		return "<suggest name=\"" + esc(name + n) + "\"/>";
	}

	private Player self() {
		Player u = players.get(me);
		if (u == null) throw new Fail("Please log in");
		return u;
	}

	private Player byName(String name) {
		for (Player p : players.values()) if (p.name.equalsIgnoreCase(name)) return p;
		return null;
	}

	// The player an element names by id, else by fbid, else by alias.
	private Player named(Element e) {
		for (Player p : players.values())
			if (e.hasAttribute("id") ? p.id == num(e.getAttribute("id")) : e.hasAttribute("fbid") ? !p.fbid.equals("0") && p.fbid.equals(e.getAttribute("fbid"))
					: p.name.equalsIgnoreCase(e.getAttribute("alias"))) return p;
		return null;
	}

	private String nameOf(long id) {
		Player p = players.get(id);
		return p == null ? "" : p.name;
	}

	private Game game(Element r) {
		self();
		Game g = games.get(el(r, "game").getAttribute("id"));
		if (g == null || g.p[0] != me && g.p[1] != me) throw new Fail("Unknown game");
		return g;
	}

	private boolean mine(Game g) {
		return (g.p[0] == me || g.p[1] == me) && !g.deleted.contains(me);
	}

	private Challenge challengeOf(Element r) {
		self();
		Challenge c = challenges.get(el(r, "challenge").getAttribute("id"));
		if (c == null || c.from != me && c.to != me) throw new Fail("Unknown challenge");
		return c;
	}

	private static long other(Game g, long id) {
		return g.p[0] == id ? g.p[1] : g.p[0];
	}

	private static String flag(boolean b) {
		return b ? "1" : "0";
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	private static long num(String s) {
		return s == null || s.isEmpty() ? 0 : Long.parseLong(s.trim());
	}

	private static Element el(Element r, String tag) {
		Element e = (Element) r.getElementsByTagName(tag).item(0);
		if (e == null) throw new Fail("Missing <" + tag + ">");
		return e;
	}

	private static List<Element> kids(Element root, String tag) {
		List<Element> list = new ArrayList<>();
		NodeList nodes = root.getElementsByTagName(tag);
		for (int i = 0; i < nodes.getLength(); i++) list.add((Element) nodes.item(i));
		return list;
	}

	private static String error(Exception e) {
		String msg = e instanceof Fail ? e.getMessage() : "Bad request: " + e;
		return "<response status=\"error\" code=\"1000\" msg=\"" + esc(msg) + "\"/>";
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static String md5(String s) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
		return hex.toString();
	}
}
