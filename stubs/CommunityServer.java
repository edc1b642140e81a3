/*
 * Stand-in for the community server (the real one cannot be had). Plain Java SE, in-memory state,
 * accounts read from accounts.txt beside this file. Run: java stubs/CommunityServer.java <port> [data file]
 *
 * It answers the client's HTTP POSTs (body: int request id, int arg, then the request's fields;
 * texts are shorts: a length, then character codes with a space as -1) by doing the work:
 * checks credentials, issues client and session ids, keeps sessions, returns stored data and
 * keeps what is sent. GET /log lists the kept requests, one "id arg text" a line. Other GETs (the
 * update and download links it hands out) are answered and logged as "GET 0 path".
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

public class CommunityServer {
    /** A portal account (request 10) and its contacts (request 12). */
    record Portal(int portal, String user, String password, List<String> contacts) {}

    /** A community account (request -100): client id, name, code, and its inbox (requests 60, 61). */
    record Account(String clientId, String name, String code, List<Entry> inbox) {}

    /** One inbox entry: a title and the parts its reply carries ("kind rest-of-line"). */
    record Entry(String title, List<String[]> parts) {}

    /** A session: the client it belongs to, its portal login and whether the account login passed. */
    static final class Session {
        String id, clientId, user;
        int portal = -1;
        boolean loggedIn;
        String code, question;
    }

    static final List<Portal> portals = new ArrayList<>();
    static final Map<String, Account> accounts = new HashMap<>();
    static final Map<String, Session> sessions = new HashMap<>();
    static final List<String> log = new ArrayList<>();
    static final Random random = new Random();
    static int nextClient = 1000;
    static int nextSession = 1;

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = Path.of(args.length > 1 ? args[1] : "stubs/accounts.txt");
        if (!Files.exists(data)) {
            data = Path.of("accounts.txt");
        }
        load(data);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", CommunityServer::handle);
        server.start();
        System.out.println("Community server stand-in on port " + port + " with " + data);
    }

    /** Reads the data file; see the comments at the top of accounts.txt. */
    static void load(Path file) throws IOException {
        Portal portal = null;
        Account account = null;
        for (String raw : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            String line = raw.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] w = line.split("\\s+", 4);
            switch (w[0]) {
                case "portal" -> {
                    portal = new Portal(Integer.parseInt(w[1]), w[2], w[3], new ArrayList<>());
                    portals.add(portal);
                }
                case "contact" -> portal.contacts().add(line.substring(8).trim());
                case "account" -> {
                    account = new Account(w[1], w[2], w[3], new ArrayList<>());
                    accounts.put(w[1], account);
                }
                case "entry" -> {
                    String[] parts = line.substring(6).split("\\|");
                    List<String[]> list = new ArrayList<>();
                    for (int i = 1; i < parts.length; i++) {
                        list.add(parts[i].trim().split("\\s+", 2));
                    }
                    account.inbox().add(new Entry(parts[0].trim(), list));
                }
                default -> throw new IOException("Unknown line: " + line);
            }
        }
    }

    static synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().toString();
        if (!exchange.getRequestMethod().equals("POST")) {
            byte[] body;
            if (path.equals("/log")) {
                body = (String.join("\n", log) + (log.isEmpty() ? "" : "\n")).getBytes(StandardCharsets.UTF_8);
            } else {
                log.add("GET 0 " + path);
                body = "ok".getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            return;
        }
        DataInputStream in = new DataInputStream(exchange.getRequestBody());
        Reply reply = new Reply();
        try {
            int id = in.readInt();
            int arg = in.readInt();
            String version = exchange.getRequestHeaders().getFirst("MIDlet-Version");
            String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
            answer(id, arg, in, reply, version == null ? "0" : version, host);
        } catch (IOException e) {
            reply.fail("Bad request", false);
        }
        byte[] body = reply.bytes();
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    static void answer(int id, int arg, DataInputStream in, Reply reply, String version, String host) throws IOException {
        switch (id) {
            case 1 -> { // register: name, code -> a new client id, or the id of the account they match
                String name = text(in), code = text(in);
                log.add(id + " " + arg + " " + name);
                if (name.isEmpty() || code.isEmpty()) {
                    reply.fail("Name and code needed", false);
                    return;
                }
                for (Account account : accounts.values()) {
                    if (account.name().equalsIgnoreCase(name) && account.code().equals(code)) {
                        reply.ok(account.clientId());
                        return;
                    }
                }
                String clientId = String.valueOf(nextClient++);
                while (accounts.containsKey(clientId)) {
                    clientId = String.valueOf(nextClient++);
                }
                accounts.put(clientId, new Account(clientId, name, code, new ArrayList<>()));
                reply.ok(clientId);
            }
            case -100 -> { // account login: 1, 6, password, client id
                in.readShort();
                in.readShort();
                String password = text(in), clientId = text(in);
                log.add(id + " " + arg + " " + clientId);
                Account account = accounts.get(clientId);
                if (account == null || !account.code().equals(password)) {
                    reply.fail("Wrong password", false);
                    return;
                }
                // The account login joins the client's latest session, or opens one.
                Session session = null;
                for (Session s : sessions.values()) {
                    if (clientId.equals(s.clientId) && (session == null || s.id.compareTo(session.id) > 0)) {
                        session = s;
                    }
                }
                if (session == null) {
                    session = newSession(clientId);
                }
                session.loggedIn = true;
                reply.session = session.id;
                reply.ok(account.name());
            }
            case 10 -> { // portal login, arg = portal id: user, password, client id
                String user = text(in), password = text(in), clientId = text(in);
                log.add(id + " " + arg + " " + user);
                for (Portal p : portals) {
                    if (p.portal() == arg && p.user().equals(user) && p.password().equals(password)) {
                        Session session = newSession(clientId);
                        session.portal = arg;
                        session.user = user;
                        reply.session = session.id;
                        reply.ok(user);
                        return;
                    }
                }
                reply.fail("Wrong user name or password", false);
            }
            case 11 -> { // portal logout
                String sessionId = text(in);
                log.add(id + " " + arg + " " + sessionId);
                if (sessions.remove(sessionId) == null) {
                    reply.fail("No session", false);
                    return;
                }
                reply.ok(null);
            }
            case 12 -> { // contacts of the session's portal account
                Session session = sessions.get(text(in));
                log.add(id + " " + arg + " " + (session == null ? "" : session.user));
                Portal portal = session == null ? null : portalOf(session);
                if (portal == null) {
                    reply.fail("Please log in to the portal", false);
                    return;
                }
                reply.items.addAll(portal.contacts());
                reply.ok(null);
            }
            case 51 -> { // a contact value sent to the session's portal account
                Session session = sessions.get(text(in));
                String value = text(in);
                log.add(id + " " + arg + " " + value);
                if (session == null) {
                    reply.fail("Please log in to the portal", false);
                    return;
                }
                reply.ok(null);
            }
            case 60, 61 -> { // inbox list (60), or entry arg of it (61); needs the account login
                Session session = sessions.get(text(in));
                log.add(id + " " + arg + " ");
                if (session == null || !session.loggedIn) {
                    reply.fail("Please log in", true);
                    return;
                }
                List<Entry> inbox = accounts.get(session.clientId).inbox();
                if (id == 60) {
                    for (Entry entry : inbox) {
                        reply.items.add(entry.title());
                    }
                    reply.ok(null);
                } else if (arg < 0 || arg >= inbox.size()) {
                    reply.fail("No such message", false);
                } else {
                    open(inbox.get(arg), session, reply, version, host);
                }
            }
            case 30, 40 -> { // message reply (30) or confirmation (40): session id, text
                Session session = sessions.get(text(in));
                String typed = text(in);
                log.add(id + " " + arg + " " + (id == 40 && session != null && session.question != null ? session.question : typed));
                if (session == null || !session.loggedIn) {
                    reply.fail("Please log in", true);
                } else if (id == 30 && (session.code == null || !session.code.equals(typed))) {
                    reply.fail("Wrong code", false);
                } else if (id == 40 && session.question == null) {
                    reply.fail("Nothing to confirm", false);
                } else {
                    if (id == 30) {
                        session.code = null;
                    } else {
                        session.question = null;
                    }
                    reply.ok(null);
                }
            }
            default -> reply.fail("Unknown request " + id, false);
        }
    }

    /** The reply to an opened inbox entry carries each of its parts. */
    static void open(Entry entry, Session session, Reply reply, String version, String host) throws IOException {
        String question = null;
        for (String[] part : entry.parts()) {
            String rest = part.length > 1 ? part[1] : "";
            switch (part[0]) {
                case "message" -> { // message <code> <text>: a picture of the code; request 30 answers it
                    String[] w = rest.split("\\s+", 2);
                    session.code = w[0];
                    reply.message = w.length > 1 ? w[1] : "";
                    reply.messageImage = png(digits(w[0]));
                }
                case "notice" -> { // notice <tile> <text>
                    String[] w = rest.split("\\s+", 2);
                    reply.notices.add(w[1]);
                    reply.noticeIcons.add(Integer.parseInt(w[0]) << 16);
                }
                case "loading" -> { // loading <ms> <frames> [update] [download]
                    String[] w = rest.split("\\s+");
                    reply.loadingMinimum = Integer.parseInt(w[0]);
                    reply.frames = Integer.parseInt(w[1]);
                    for (int i = 2; i < w.length; i++) {
                        if (w[i].equals("update")) {
                            reply.updateUrl = host + "/update";
                        } else if (w[i].equals("download")) {
                            reply.downloadUrl = host + "/download?cid=" + session.clientId;
                        }
                    }
                }
                case "minversion" -> { // minversion <version> <text>: install prompt for older clients
                    String[] w = rest.split("\\s+", 2);
                    if (older(version, w[0])) {
                        reply.install = w[1];
                    }
                }
                case "confirm" -> question = rest; // confirm <question>: request 40 answers it
                default -> throw new IOException("Unknown part " + part[0]);
            }
        }
        session.question = question;
        reply.ok(question);
    }

    static Portal portalOf(Session session) {
        for (Portal p : portals) {
            if (p.portal() == session.portal && p.user().equals(session.user)) {
                return p;
            }
        }
        return null;
    }

    static Session newSession(String clientId) {
        Session session = new Session();
        session.id = "S" + nextSession++ + "-" + random.nextInt(10000);
        session.clientId = clientId;
        sessions.put(session.id, session);
        return session;
    }

    static boolean older(String version, String minimum) {
        String[] a = version.split("\\."), b = minimum.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i].trim()) : 0;
            int y = i < b.length ? Integer.parseInt(b[i].trim()) : 0;
            if (x != y) {
                return x < y;
            }
        }
        return false;
    }

    /** A text as the client writes it: a length, then character codes with a space as -1. */
    static String text(DataInputStream in) throws IOException {
        int length = in.readShort();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < length; i++) {
            short c = in.readShort();
            b.append(c == -1 ? ' ' : (char) c);
        }
        return b.toString();
    }

    static void writeText(DataOutputStream out, String text) throws IOException {
        if (text == null) {
            out.writeShort(0);
            return;
        }
        out.writeShort(text.length());
        for (char c : text.toCharArray()) {
            out.writeShort(c == ' ' ? -1 : c);
        }
    }

    static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        return bytes.toByteArray();
    }

    /** The digits of code drawn as seven-segment figures (no fonts needed). */
    static BufferedImage digits(String code) {
        int[] segments = {0x3f, 0x06, 0x5b, 0x4f, 0x66, 0x6d, 0x7d, 0x07, 0x7f, 0x6f};
        int[][] bars = {{2, 0, 8, 2}, {10, 2, 2, 8}, {10, 12, 2, 8}, {2, 20, 8, 2}, {0, 12, 2, 8}, {0, 2, 2, 8}, {2, 10, 8, 2}};
        BufferedImage image = new BufferedImage(code.length() * 16 + 4, 26, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, 0xffffff);
            }
        }
        for (int i = 0; i < code.length(); i++) {
            int d = Character.isDigit(code.charAt(i)) ? code.charAt(i) - '0' : 8;
            for (int s = 0; s < 7; s++) {
                if ((segments[d] >> s & 1) != 0) {
                    int[] r = bars[s];
                    for (int x = 0; x < r[2]; x++) {
                        for (int y = 0; y < r[3]; y++) {
                            image.setRGB(4 + i * 16 + r[0] + x, 2 + r[1] + y, 0x203080);
                        }
                    }
                }
            }
        }
        return image;
    }

    /** One frame of the loading picture: a square with a bar at the frame's place. */
    static BufferedImage frame(int index, int count) {
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 32; y++) {
                image.setRGB(x, y, x >= index * 32 / count && x < (index + 1) * 32 / count ? 0xe08020 : 0xf0f0f0);
            }
        }
        return image;
    }

    /** A reply: int flags, the parts the flags name, then ok, data and, on failure, loginNeeded. */
    static final class Reply {
        String session, message, install, updateUrl, downloadUrl, data;
        byte[] messageImage;
        int loadingMinimum, frames = -1;
        final List<String> notices = new ArrayList<>(), items = new ArrayList<>();
        final List<Integer> noticeIcons = new ArrayList<>();
        boolean ok, loginNeeded;

        void ok(String text) {
            ok = true;
            data = text;
        }

        void fail(String text, boolean login) {
            ok = false;
            data = text;
            loginNeeded = login;
        }

        byte[] bytes() throws IOException {
            int flags = (session != null ? 0x01 : 0) | (!items.isEmpty() ? 0x02 : 0) | (frames >= 0 ? 0x10 : 0)
                    | (!notices.isEmpty() ? 0x20 : 0) | (install != null ? 0x40 : 0) | (message != null ? 0x80 : 0);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(flags);
            if (session != null) {
                writeText(out, session);
            }
            if (frames >= 0) { // minimum ms, frame count, (image, delay) each, then the two URLs
                out.writeInt(loadingMinimum);
                out.writeInt(frames);
                if (frames > 0) {
                    for (int i = 0; i < frames; i++) {
                        byte[] png = png(frame(i, frames));
                        out.writeInt(png.length);
                        out.write(png);
                        out.writeInt(150);
                    }
                    out.writeBoolean(updateUrl != null);
                    if (updateUrl != null) {
                        out.writeUTF(updateUrl);
                    }
                    out.writeBoolean(downloadUrl != null);
                    if (downloadUrl != null) {
                        out.writeUTF(downloadUrl);
                    }
                }
            }
            if (!notices.isEmpty()) { // count, then (int icon: tile << 16, text) each
                out.writeInt(notices.size());
                for (int i = 0; i < notices.size(); i++) {
                    out.writeInt(noticeIcons.get(i));
                    writeText(out, notices.get(i));
                }
            }
            if (install != null) {
                writeText(out, install);
            }
            if (message != null) {
                writeText(out, message);
                out.writeInt(messageImage.length);
                out.write(messageImage);
            }
            if (!items.isEmpty()) {
                out.writeInt(items.size());
                for (String item : items) {
                    writeText(out, item);
                }
            }
            out.writeBoolean(ok);
            writeText(out, data);
            if (!ok) {
                out.writeBoolean(loginNeeded);
            }
            return bytes.toByteArray();
        }
    }
}
