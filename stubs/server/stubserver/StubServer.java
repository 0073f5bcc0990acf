/*
 * Stand-in for the app's servers, which cannot be reached from here: one small HTTP + WebSocket server
 * (Jetty 9.4) on a loopback port, run in-process by the tests and by the start command. It stands in for
 *  - the login host https://api.notifier.example (LoginHandler): POST /notify/signup, POST /notify/verify,
 *    POST /oauth/token;
 *  - the API host https://apiserver.messaging.example (ApiClient): /api/channels, /api/channelsubscriptions,
 *    /api/notifications, /api/sync/notifications, /api/chatmessages;
 *  - the realtime host of MessageHandler: socket.io 0.9 (handshake /socket.io/1/, WebSocket
 *    /socket.io/1/websocket/<sid>, see SocketIo.java);
 *  - the Parse push service's installation store (parse-android 1.13.1 REST, /parse/classes/_Installation).
 * Every state lives in memory and every answer is computed from it. The SMS and captcha codes it would
 * send go to an outbox that tests and the start command read (lastSms, lastCaptcha, outbox).
 */
package stubserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.thread.QueuedThreadPool;
import org.eclipse.jetty.util.thread.ScheduledExecutorScheduler;
import org.eclipse.jetty.websocket.servlet.WebSocketServlet;
import org.eclipse.jetty.websocket.servlet.WebSocketServletFactory;

public final class StubServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Type MAP = new TypeToken<Map<String, Object>>() { }.getType();
    /** The client credentials LoginHandler.clientCredentialsHeader sends. */
    static final String CLIENT_ID = "YOUR_CLIENT_ID";
    static final String CLIENT_SECRET = "YOUR_CLIENT_SECRET";
    private static final int PAGE = 20;
    private static final Pattern PHONE = Pattern.compile("\\+[1-9][0-9]{6,14}");
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static StubServer shared;

    private final Server jetty;
    private final String base;
    private final SecureRandom random = new SecureRandom();
    private volatile String smsPrefix = "Your Notify verification PIN";
    private volatile boolean echoOutbox;
    private long lastTime;
    private long nextChannel = 1;
    private long nextNotification = 1;
    private long nextSubscription = 1;
    private long nextMessage = 1;

    private final Map<String, User> users = new HashMap<>();
    /** phone -> PIN sent by SMS and not yet verified */
    private final Map<String, String> pins = new HashMap<>();
    /** anonymous id -> code of the captcha it was shown */
    private final Map<String, String> captchas = new HashMap<>();
    /** phone -> anonymous id that registers as this phone once it is verified */
    private final Map<String, String> anonToReg = new HashMap<>();
    /** api key -> user id */
    private final Map<String, String> apiKeys = new HashMap<>();
    /** bearer token -> user id */
    private final Map<String, String> bearerTokens = new HashMap<>();
    /** {kind ("sms" or "captcha"), to, text} */
    private final List<String[]> outbox = new ArrayList<>();
    private final Map<Long, Channel> channels = new LinkedHashMap<>();
    private final Map<Long, Subscription> subscriptions = new LinkedHashMap<>();
    private final Map<Long, Notification> notifications = new LinkedHashMap<>();
    private final List<ChatMessage> messages = new ArrayList<>();
    /** room token -> room key (user id + "\n" + channel id) */
    private final Map<String, String> roomTokens = new HashMap<>();
    /** socket.io session ids handed out by the handshake and not yet connected */
    private final Set<String> handshakes = new HashSet<>();
    private final Map<String, SocketIo> sockets = new HashMap<>();
    /** Parse class name -> objectId -> fields */
    private final Map<String, Map<String, Map<String, Object>>> parseObjects = new HashMap<>();

    private static final class User {
        final String id;
        final boolean anonymous;
        boolean verified;
        String key;
        String secret;
        final Map<String, Object> profile = new LinkedHashMap<>();

        User(String id, boolean anonymous) {
            this.id = id;
            this.anonymous = anonymous;
        }
    }

    private static final class Channel {
        long id;
        String name;
        String type;
        boolean invisible;
    }

    private static final class Subscription {
        long id;
        String user;
        long channel;
    }

    private static final class Notification {
        long id;
        long channel;
        String subject;
        String message;
        long date;
        long updated;
        String image;
        String action = "";
        String provider;
    }

    private static final class ChatMessage {
        String id;
        String customId;
        String user;
        long channel;
        String creatorType;
        String content;
        long created;
    }

    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    // ---------------------------------------------------------------- start, stop, operator side

    /**
     * The server of this JVM (class loader), started on first use. Each call points the app's four
     * server settings (system properties) at it.
     */
    public static synchronized StubServer shared() {
        if (shared == null) {
            shared = new StubServer(0);
        }
        shared.pointAppHere();
        return shared;
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port). */
    public StubServer(int port) {
        if (System.getProperty("org.eclipse.jetty.LEVEL") == null) {
            System.setProperty("org.eclipse.jetty.LEVEL", "WARN");
        }
        System.setProperty("org.eclipse.jetty.util.log.announce", "false");
        QueuedThreadPool pool = new QueuedThreadPool();
        pool.setDaemon(true);
        pool.setName("stubserver");
        jetty = new Server(pool);
        jetty.addBean(new ScheduledExecutorScheduler("stubserver-scheduler", true));
        ServerConnector connector = new ServerConnector(jetty);
        connector.setHost("127.0.0.1");
        connector.setPort(port);
        jetty.addConnector(connector);
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.NO_SESSIONS);
        context.setContextPath("/");
        context.addServlet(new ServletHolder(new Sockets()), "/socket.io/1/websocket/*");
        context.addServlet(new ServletHolder(new Http()), "/*");
        jetty.setHandler(context);
        // Jetty loads its WebSocket factory through the context class loader: make it ours (Robolectric).
        Thread thread = Thread.currentThread();
        ClassLoader old = thread.getContextClassLoader();
        thread.setContextClassLoader(StubServer.class.getClassLoader());
        try {
            jetty.start();
        } catch (Exception e) {
            throw new IllegalStateException("stub server did not start", e);
        } finally {
            thread.setContextClassLoader(old);
        }
        base = "http://127.0.0.1:" + connector.getLocalPort();
    }

    /** http://127.0.0.1:<port> */
    public String baseUrl() {
        return base;
    }

    /** The URL the Parse SDK is configured with. */
    public String pushUrl() {
        return base + "/parse/";
    }

    /** Sets notify.login.url, notify.api.url, notify.realtime.url and notify.push.url to this server. */
    public void pointAppHere() {
        System.setProperty("notify.login.url", base);
        System.setProperty("notify.api.url", base);
        System.setProperty("notify.realtime.url", base);
        System.setProperty("notify.push.url", pushUrl());
    }

    public void stop() throws Exception {
        jetty.stop();
    }

    /** First token of the app's unusual_message_string: the SMS text is "<prefix>:<pin>". */
    public void setSmsPrefix(String prefix) {
        smsPrefix = prefix;
    }

    /** Creates a channel (meta.type = type) and returns its id. */
    public synchronized String createChannel(String name, String type) {
        Channel c = new Channel();
        c.id = nextChannel++;
        c.name = name;
        c.type = type;
        channels.put(c.id, c);
        return String.valueOf(c.id);
    }

    /** Publishes a text notification to a channel and returns its id. */
    public synchronized String publish(String channelId, String subject, String message) {
        Notification n = new Notification();
        n.id = nextNotification++;
        n.channel = channel(channelId).id;
        n.subject = subject;
        n.message = message;
        n.date = now();
        n.updated = n.date;
        notifications.put(n.id, n);
        return String.valueOf(n.id);
    }

    /** Gives a published notification an image (meta.image), e.g. imageUrl(channelId). */
    public synchronized void setImage(String notificationId, String url) {
        Notification n = notifications.get(number(notificationId));
        n.image = url;
        n.updated = now();
    }

    /** Gives a published notification the page it comes from: action URL and meta.source.provider. */
    public synchronized void setSource(String notificationId, String actionUrl, String provider) {
        Notification n = notifications.get(number(notificationId));
        n.action = actionUrl;
        n.provider = provider;
        n.updated = now();
    }

    /** The URL of a small PNG the server serves: the logo of the channel. */
    public synchronized String imageUrl(String channelId) {
        return logoUrl(channel(channelId));
    }

    /** The text of the last SMS sent to phone, or null. */
    public synchronized String lastSms(String phone) {
        for (int i = outbox.size() - 1; i >= 0; i--) {
            String[] m = outbox.get(i);
            if (m[0].equals("sms") && m[1].equals(phone)) {
                return m[2];
            }
        }
        return null;
    }

    /** The code of the last captcha drawn, or null. */
    public synchronized String lastCaptcha() {
        for (int i = outbox.size() - 1; i >= 0; i--) {
            if (outbox.get(i)[0].equals("captcha")) {
                return outbox.get(i)[2];
            }
        }
        return null;
    }

    /** Every outbox entry, oldest first, as "sms|captcha <to> <text>". */
    public synchronized List<String> outbox() {
        List<String> lines = new ArrayList<>();
        for (String[] m : outbox) {
            lines.add(m[0] + " " + m[1] + " " + m[2]);
        }
        return lines;
    }

    /**
     * Stores a message the channel writes to the user (creator_type "webapp") and sends it live to the
     * user's room of that channel. Returns the message _id.
     */
    public String postChannelMessage(String userId, String channelId, String content) {
        List<SocketIo> targets;
        ChatMessage m;
        synchronized (this) {
            m = addMessage(userId, channel(channelId).id, "webapp", UUID.randomUUID().toString(), content);
            targets = inRoom(roomKey(userId, m.channel));
        }
        String frame = messageEvent(m);
        for (SocketIo s : targets) {
            s.send(frame);
        }
        return m.id;
    }

    /** Contents of the stored chat messages of a user and channel, oldest first. */
    public synchronized List<String> messages(String userId, String channelId) {
        long channel = Long.parseLong(channelId);
        List<String> contents = new ArrayList<>();
        for (ChatMessage m : messages) {
            if (m.user.equals(userId) && m.channel == channel) {
                contents.add(m.content);
            }
        }
        return contents;
    }

    /** The last saved Parse installation whose user_name is userName (a copy), or null. */
    public synchronized Map<String, Object> installation(String userName) {
        Map<String, Object> found = null;
        Map<String, Map<String, Object>> table = parseObjects.get("_Installation");
        if (table != null) {
            for (Map<String, Object> o : table.values()) {
                if (userName.equals(o.get("user_name")) && (found == null
                        || String.valueOf(o.get("updatedAt")).compareTo(String.valueOf(found.get("updatedAt"))) >= 0)) {
                    found = o;
                }
            }
        }
        return found == null ? null : parseObject(GSON.toJson(found));
    }

    /** Marks a channel invisible (served with is_invisible true). */
    public synchronized void hideChannel(String channelId) {
        channel(channelId).invisible = true;
    }

    /** Subscribes a user to a channel, as that user's POST /api/channelsubscriptions would. */
    public synchronized void subscribe(String userId, String channelId) {
        long channel = channel(channelId).id;
        if (findSubscription(userId, channel) == null) {
            Subscription s = new Subscription();
            s.id = nextSubscription++;
            s.user = userId;
            s.channel = channel;
            subscriptions.put(s.id, s);
        }
    }

    /** Whether a socket of the user is in the room of the channel (joined with a room token, no tata since). */
    public synchronized boolean joined(String userId, String channelId) {
        return !inRoom(roomKey(userId, channel(channelId).id)).isEmpty();
    }

    /** Ids of the channels the user is subscribed to, in subscription order. */
    public synchronized List<String> subscriptions(String userId) {
        List<String> ids = new ArrayList<>();
        for (Subscription s : subscriptions.values()) {
            if (s.user.equals(userId)) {
                ids.add(String.valueOf(s.channel));
            }
        }
        return ids;
    }

    /** Makes every bearer token and room token stale (API calls get 401, room joins get "0"). */
    public synchronized void expireTokens() {
        bearerTokens.clear();
        roomTokens.clear();
    }

    /**
     * Forgets every user, code, token, channel, subscription, notification, message and Parse object
     * (ids keep counting up), so that the next test starts from an empty server. Open sockets leave
     * their rooms.
     */
    public synchronized void reset() {
        users.clear();
        pins.clear();
        captchas.clear();
        anonToReg.clear();
        apiKeys.clear();
        bearerTokens.clear();
        outbox.clear();
        channels.clear();
        subscriptions.clear();
        notifications.clear();
        messages.clear();
        roomTokens.clear();
        parseObjects.clear();
        for (SocketIo s : sockets.values()) {
            s.room = null;
        }
    }

    /**
     * Standalone start: prints the base URL, then serves until killed. Optional argument: the port.
     * Operator lines on stdin: "channel <type> <name>", "publish <channelId> <subject>|<message>",
     * "say <userId> <channelId> <content>". Outbox entries (SMS, captcha codes) are printed as sent.
     */
    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        synchronized (StubServer.class) {
            shared = server;
        }
        server.echoOutbox = true;
        System.out.println(server.baseUrl());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String[] w = line.trim().split(" ", 3);
            try {
                if (w[0].equals("channel") && w.length == 3) {
                    System.out.println("channel " + server.createChannel(w[2], w[1]));
                } else if (w[0].equals("publish") && w.length == 3 && w[2].contains("|")) {
                    String[] sm = w[2].split("\\|", 2);
                    System.out.println("notification " + server.publish(w[1], sm[0], sm[1]));
                } else if (w[0].equals("say") && w.length == 3 && w[2].contains(" ")) {
                    String[] cm = w[2].split(" ", 2);
                    System.out.println("message " + server.postChannelMessage(w[1], cm[0], cm[1]));
                } else if (!w[0].isEmpty()) {
                    System.out.println("? channel <type> <name> | publish <channelId> <subject>|<message>"
                            + " | say <userId> <channelId> <content>");
                }
            } catch (IllegalArgumentException e) {
                System.out.println("error: " + e.getMessage());
            }
        }
        server.jetty.join();
    }

    // ---------------------------------------------------------------- HTTP

    /** HTTP requests being answered; a test waits for none before it ends. */
    private final java.util.concurrent.atomic.AtomicInteger answering = new java.util.concurrent.atomic.AtomicInteger();

    public boolean busy() {
        return answering.get() > 0;
    }

    private final class Http extends HttpServlet {
        @Override
        protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
            answering.incrementAndGet();
            try {
                Reply r = handle(req.getMethod(), req.getRequestURI(), req);
                resp.setStatus(r.status);
                resp.setContentType(r.type);
                resp.setContentLength(r.body.length);
                resp.getOutputStream().write(r.body);
            } finally {
                answering.decrementAndGet();
            }
        }
    }

    private final class Sockets extends WebSocketServlet {
        @Override
        public void configure(WebSocketServletFactory factory) {
            factory.getPolicy().setIdleTimeout(10 * 60 * 1000L);
            factory.setCreator((req, resp) -> {
                String path = req.getRequestPath();
                return new SocketIo(StubServer.this, path.substring(path.lastIndexOf('/') + 1));
            });
        }
    }

    private synchronized Reply handle(String method, String path, HttpServletRequest req) throws IOException {
        boolean post = method.equals("POST");
        if (path.equals("/notify/signup") && post) {
            return signUp(req);
        }
        if (path.equals("/notify/verify") && post) {
            return verify(req);
        }
        if (path.equals("/oauth/token") && post) {
            return token(req);
        }
        if ((path.equals("/socket.io/1/") || path.equals("/socket.io/1")) && (post || method.equals("GET"))) {
            String sid = hex(10);
            handshakes.add(sid);
            return new Reply(200, "text/plain; charset=UTF-8", bytes(sid + ":60:60:websocket"));
        }
        if (path.startsWith("/logos/") && path.endsWith(".png") && method.equals("GET")) {
            Long id = number(path.substring(7, path.length() - 4));
            if (id != null && channels.containsKey(id)) {
                return new Reply(200, "image/png", Png.solid(48, Color.of(id)));
            }
        }
        // Parse paths are answered whatever the X-Parse-Application-Id or key headers hold,
        // whereas Parse Server refuses a request without a valid application id as unauthorized.
        if (path.startsWith("/parse/")) {
            return parse(method, path.substring(7), req);
        }
        if (path.startsWith("/api/")) {
            String user = bearerUser(req);
            if (user == null) {
                return json(401, errorEnvelope(401, "UNAUTHORIZED", "missing or stale bearer token"));
            }
            return api(method, path, user, req);
        }
        return json(404, errorEnvelope(404, "NOT_FOUND", "no such endpoint: " + method + " " + path));
    }

    // ---------------------------------------------------------------- login host

    private Reply signUp(HttpServletRequest req) throws IOException {
        if (!clientAuthorized(req)) {
            return json(401, map("error", "invalid_client"));
        }
        Map<String, Object> p = body(req);
        Reply bad = checkLoginFields(p, "phone_number", "country", "name", "company", "email", "land_line",
                "category", "format", "user_id", "device_type");
        if (bad != null) {
            return bad;
        }
        if (empty(p, "device_type")) {
            return fail(4, "MISSING_FIELD", "device_type is missing");
        }
        if (empty(p, "phone_number")) {
            return fail(4, "MISSING_FIELD", "phone_number is missing");
        }
        String id = (String) p.get("phone_number");
        if (Boolean.TRUE.equals(p.get("is_anonymous"))) {
            User u = users.computeIfAbsent(id, k -> new User(k, true));
            if (!u.anonymous) {
                return fail(3, "INVALID_FIELD", "phone_number is a registered number, not an anonymous id");
            }
            u.profile.putAll(p);
            String code = digits(5);
            captchas.put(id, code);
            addOutbox("captcha", id, code);
            return ok(map("captcha", Base64.getEncoder().encodeToString(Png.captcha(code))));
        }
        if (!PHONE.matcher(id).matches()) {
            return fail(3, "INVALID_FIELD", "phone_number must be +<country code><number>");
        }
        if (empty(p, "country")) {
            return fail(4, "MISSING_FIELD", "country is missing");
        }
        String email = (String) p.get("email");
        if (email != null && !email.isEmpty() && !EMAIL.matcher(email).matches()) {
            return fail(3, "INVALID_FIELD", "email is not an e-mail address");
        }
        String anonId = null;
        if (Boolean.TRUE.equals(p.get("anon_to_reg"))) {
            anonId = (String) p.get("user_id");
            User anon = anonId == null ? null : users.get(anonId);
            if (anon == null || !anon.verified) {
                return fail(7, "UNKNOWN_USER", "user_id names no signed-up user");
            }
        }
        User u = users.computeIfAbsent(id, k -> new User(k, false));
        u.profile.putAll(p);
        if (u.verified) {
            if (anonId != null) {
                merge(anonId, id);
            }
            return ok(credentials(u));
        }
        if (anonId != null) {
            anonToReg.put(id, anonId);
        } else {
            anonToReg.remove(id);
        }
        String pin = digits(4);
        pins.put(id, pin);
        addOutbox("sms", id, smsPrefix + ":" + pin);
        return ok(null);
    }

    private Reply verify(HttpServletRequest req) throws IOException {
        if (!clientAuthorized(req)) {
            return json(401, map("error", "invalid_client"));
        }
        Map<String, Object> p = body(req);
        Reply bad = checkLoginFields(p, "phone_number", "OTP", "user_id", "new_phone_number");
        if (bad != null) {
            return bad;
        }
        if (empty(p, "phone_number")) {
            return fail(4, "MISSING_FIELD", "phone_number is missing");
        }
        if (empty(p, "OTP")) {
            return fail(4, "MISSING_FIELD", "OTP is missing");
        }
        String id = (String) p.get("phone_number");
        String otp = ((String) p.get("OTP")).trim();
        if (captchas.containsKey(id)) {
            if (!captchas.get(id).equalsIgnoreCase(otp)) {
                return fail(5, "WRONG_CODE", "the captcha code does not match");
            }
            captchas.remove(id);
            User u = users.get(id);
            u.verified = true;
            return ok(credentials(u));
        }
        Object newPhone = p.get("new_phone_number");
        if (!pins.containsKey(id) && newPhone instanceof String && pins.containsKey(newPhone)) {
            id = (String) newPhone;
        }
        String pin = pins.get(id);
        if (pin == null) {
            return fail(6, "NOT_PENDING", "no verification is pending for this number");
        }
        if (!pin.equals(otp)) {
            return fail(5, "WRONG_CODE", "the PIN does not match");
        }
        pins.remove(id);
        User u = users.get(id);
        u.verified = true;
        String anonId = anonToReg.remove(id);
        if (anonId == null && Boolean.TRUE.equals(p.get("anon_to_reg")) && p.get("user_id") instanceof String) {
            anonId = (String) p.get("user_id");
        }
        if (anonId != null && !anonId.equals(id) && users.containsKey(anonId)) {
            merge(anonId, id);
        }
        return ok(credentials(u));
    }

    private Reply token(HttpServletRequest req) {
        String[] keySecret = basic(req);
        String userId = keySecret == null ? null : apiKeys.get(keySecret[0]);
        if (userId == null || !users.get(userId).secret.equals(keySecret[1])) {
            return json(401, map("error", "invalid_client"));
        }
        if (!"client_credentials".equals(req.getParameter("grant_type"))) {
            return json(400, map("error", "unsupported_grant_type"));
        }
        String token = hex(32);
        bearerTokens.put(token, userId);
        return json(200, map("access_token", token, "token_type", "bearer"));
    }

    /** A JSON body whose channel_id names a channel, else the failing reply. */
    private Reply checkChannel(Map<String, Object> p) {
        if (p == null) {
            return fail(1, "INVALID_REQUEST", "the body is not a JSON object");
        }
        Long channel = number(p.get("channel_id"));
        if (channel == null) {
            return fail(3, "INVALID_FIELD", "channel_id must name a channel");
        }
        if (!channels.containsKey(channel)) {
            return fail(8, "NOT_FOUND", "no such channel");
        }
        return null;
    }

    /** The body fields that must be strings or booleans, and grant_type. */
    private Reply checkLoginFields(Map<String, Object> p, String... strings) {
        if (p == null) {
            return fail(1, "INVALID_REQUEST", "the body is not a JSON object");
        }
        for (String k : strings) {
            if (p.get(k) != null && !(p.get(k) instanceof String)) {
                return fail(3, "INVALID_FIELD", k + " must be a string");
            }
        }
        for (String k : new String[]{"is_anonymous", "anon_to_reg"}) {
            if (p.get(k) != null && !(p.get(k) instanceof Boolean)) {
                return fail(3, "INVALID_FIELD", k + " must be a boolean");
            }
        }
        if (!"client_credentials".equals(p.get("grant_type"))) {
            return fail(2, "INVALID_GRANT", "grant_type must be client_credentials");
        }
        return null;
    }

    private Map<String, Object> credentials(User u) {
        if (u.key == null) {
            u.key = hex(16);
            u.secret = hex(32);
            apiKeys.put(u.key, u.id);
        }
        return map("key", u.key, "secret", u.secret);
    }

    /** An anonymous user registered as phone: its subscriptions and messages become the phone's. */
    private void merge(String anonId, String phone) {
        for (Iterator<Subscription> it = subscriptions.values().iterator(); it.hasNext(); ) {
            Subscription s = it.next();
            if (s.user.equals(anonId)) {
                if (findSubscription(phone, s.channel) == null) {
                    s.user = phone;
                } else {
                    it.remove();
                }
            }
        }
        for (ChatMessage m : messages) {
            if (m.user.equals(anonId)) {
                m.user = phone;
            }
        }
    }

    private boolean clientAuthorized(HttpServletRequest req) {
        String[] cs = basic(req);
        return cs != null && cs[0].equals(CLIENT_ID) && cs[1].equals(CLIENT_SECRET);
    }

    private static String[] basic(HttpServletRequest req) {
        String h = req.getHeader("Authorization");
        if (h == null || !h.startsWith("Basic ")) {
            return null;
        }
        try {
            String[] kv = new String(Base64.getDecoder().decode(h.substring(6).trim()), StandardCharsets.UTF_8)
                    .split(":", 2);
            return kv.length == 2 ? kv : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private String bearerUser(HttpServletRequest req) {
        String h = req.getHeader("Authorization");
        if (h == null || !h.startsWith("Bearer ")) {
            return null;
        }
        return bearerTokens.get(h.substring(7).trim());
    }

    // ---------------------------------------------------------------- API host

    private Reply api(String method, String path, String user, HttpServletRequest req) throws IOException {
        boolean get = method.equals("GET");
        boolean post = method.equals("POST");
        if (path.equals("/api/channels") && get) {
            List<Object> list = new ArrayList<>();
            for (Channel c : channels.values()) {
                list.add(channelJson(c));
            }
            return ok(map("channels", list));
        }
        if (path.equals("/api/channelsubscriptions") && get) {
            List<Object> list = new ArrayList<>();
            for (Subscription s : subscriptions.values()) {
                if (s.user.equals(user)) {
                    list.add(map("_id", s.id, "channel_id", s.channel));
                }
            }
            return ok(map("channelsubscriptions", list));
        }
        if (path.equals("/api/channelsubscriptions") && post) {
            Map<String, Object> p = body(req);
            Reply bad = checkChannel(p);
            if (bad != null) {
                return bad;
            }
            Long channel = number(p.get("channel_id"));
            Subscription s = findSubscription(user, channel);
            if (s == null) {
                s = new Subscription();
                s.id = nextSubscription++;
                s.user = user;
                s.channel = channel;
                subscriptions.put(s.id, s);
            }
            return ok(map("channelsubscription", map("_id", s.id, "channel_id", s.channel)));
        }
        if (path.startsWith("/api/channelsubscriptions/") && method.equals("DELETE")) {
            Long id = number(path.substring("/api/channelsubscriptions/".length()));
            Subscription s = id == null ? null : subscriptions.get(id);
            if (s == null || !s.user.equals(user)) {
                // the app takes the string code NOT_FOUND as "already gone"
                return json(200, map("error", map("error_code", "NOT_FOUND", "error_category", "NOT_FOUND",
                        "error_message", "no such subscription")));
            }
            subscriptions.remove(id);
            return ok(null);
        }
        if (path.equals("/api/notifications") && get) {
            String direction = req.getParameter("direction");
            Long from = number(req.getParameter("notification_id"));
            if (!"gt".equals(direction) && !"lt".equals(direction)) {
                return fail(3, "INVALID_FIELD", "direction must be gt or lt");
            }
            if (from == null) {
                return fail(3, "INVALID_FIELD", "notification_id must be a number");
            }
            // newest first: the newest page above the id (gt) or the next older page below it (lt)
            List<Notification> all = new ArrayList<>(notifications.values());
            Collections.reverse(all);
            List<Object> list = new ArrayList<>();
            for (Notification n : all) {
                if (list.size() < PAGE && (direction.equals("gt") ? n.id > from : n.id < from)) {
                    list.add(notificationJson(n));
                }
            }
            return ok(map("notifications", list));
        }
        if (path.startsWith("/api/notifications/") && get) {
            Long id = number(path.substring("/api/notifications/".length()));
            Notification n = id == null ? null : notifications.get(id);
            if (n == null) {
                return fail(8, "NOT_FOUND", "no such notification");
            }
            return ok(map("notification", notificationJson(n)));
        }
        if (path.equals("/api/sync/notifications") && get) {
            Long since = date(req.getParameter("last_sync_timestamp"));
            if (since == null) {
                return fail(3, "INVALID_FIELD", "last_sync_timestamp must be yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            }
            long now = now();
            List<Object> list = new ArrayList<>();
            for (Notification n : notifications.values()) {
                if (n.updated >= since) {
                    list.add(notificationJson(n));
                }
            }
            return ok(map("notifications", list, "server_timestamp", format(now)));
        }
        if (path.equals("/api/chatmessages") && post) {
            Map<String, Object> p = body(req);
            Reply bad = checkChannel(p);
            if (bad != null) {
                return bad;
            }
            Long channel = number(p.get("channel_id"));
            if (!(p.get("from") instanceof String)) {
                return fail(4, "MISSING_FIELD", "from is missing");
            }
            if (!p.get("from").equals(user)) {
                return fail(9, "FORBIDDEN", "from is not the signed-in user");
            }
            String token = hex(24);
            roomTokens.put(token, roomKey(user, channel));
            return ok(map("room_token", token));
        }
        if (path.equals("/api/chatmessages") && get) {
            String channelParam = req.getParameter("channel_id");
            String notifyUser = req.getParameter("notify_user");
            String creatorType = req.getParameter("creator_type");
            String lastDate = req.getParameter("last_message_date");
            Long channel = channelParam == null ? null : number(channelParam);
            if (channelParam != null && channel == null) {
                return fail(3, "INVALID_FIELD", "channel_id must be a number");
            }
            if (notifyUser != null && !notifyUser.equals(user)) {
                return fail(9, "FORBIDDEN", "notify_user is not the signed-in user");
            }
            if (creatorType != null && !creatorType.equals("webapp") && !creatorType.equals("notify")) {
                return fail(3, "INVALID_FIELD", "creator_type must be webapp or notify");
            }
            Long after = lastDate == null ? null : date(lastDate);
            if (lastDate != null && after == null) {
                return fail(3, "INVALID_FIELD", "last_message_date must be yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            }
            List<Object> list = new ArrayList<>();
            for (ChatMessage m : messages) {
                if (m.user.equals(user) && (channel == null || m.channel == channel)
                        && (creatorType == null || m.creatorType.equals(creatorType))
                        && (after == null || m.created > after)) {
                    list.add(messageJson(m));
                }
            }
            return ok(map("messages", list));
        }
        return json(404, errorEnvelope(404, "NOT_FOUND", "no such endpoint: " + method + " " + path));
    }

    private Map<String, Object> channelJson(Channel c) {
        int subscribers = 0;
        for (Subscription s : subscriptions.values()) {
            if (s.channel == c.id) {
                subscribers++;
            }
        }
        Map<String, Object> meta = map("can_unsubscribe", true, "is_html", false, "styles", "");
        if (c.type != null) {
            meta.put("type", c.type);
        }
        return map("_id", c.id, "name", c.name, "client_name", c.name, "logo", logoUrl(c),
                "description", c.name, "channel_description_type", 1, "subscribers", subscribers,
                "is_invisible", c.invisible, "meta", meta);
    }

    private Map<String, Object> notificationJson(Notification n) {
        Channel c = channels.get(n.channel);
        Map<String, Object> m = map("_id", n.id, "channel_id", n.channel, "notification_sender_name", c.name,
                "subject", n.subject, "message", n.message, "type", 1, "action", n.action, "action_type", 1,
                "date_scheduled", format(n.date), "is_deleted", false, "notification_logo_url", logoUrl(c),
                "meta", n.image == null ? new LinkedHashMap<String, Object>() : map("image", n.image));
        if (n.provider != null) {
            castMap(m.get("meta")).put("source", map("provider", n.provider));
        }
        return m;
    }

    private static Map<String, Object> messageJson(ChatMessage m) {
        return map("_id", m.id, "custom_id", m.customId, "content", m.content, "created_on", format(m.created),
                "channel_id", m.channel, "creator_type", m.creatorType, "notify_user", m.user);
    }

    private String logoUrl(Channel c) {
        return base + "/logos/" + c.id + ".png";
    }

    private Subscription findSubscription(String user, long channel) {
        for (Subscription s : subscriptions.values()) {
            if (s.user.equals(user) && s.channel == channel) {
                return s;
            }
        }
        return null;
    }

    private Channel channel(String channelId) {
        Long id = number(channelId);
        Channel c = id == null ? null : channels.get(id);
        if (c == null) {
            throw new IllegalArgumentException("no channel " + channelId);
        }
        return c;
    }

    private ChatMessage addMessage(String user, long channel, String creatorType, String customId, String content) {
        ChatMessage m = new ChatMessage();
        long created = now();
        m.id = String.format("%08x%016x", created / 1000, nextMessage++);
        m.customId = customId;
        m.user = user;
        m.channel = channel;
        m.creatorType = creatorType;
        m.content = content;
        m.created = created;
        messages.add(m);
        return m;
    }

    // ---------------------------------------------------------------- realtime host (SocketIo calls these)

    synchronized boolean attach(SocketIo s) {
        if (!handshakes.remove(s.sid)) {
            return false;
        }
        sockets.put(s.sid, s);
        return true;
    }

    synchronized void detach(SocketIo s) {
        sockets.remove(s.sid, s);
        s.room = null;
    }

    /** Event "room": joins the room its room_token names. */
    synchronized boolean joinRoom(SocketIo s, Object arg) {
        Object token = arg instanceof Map ? ((Map<?, ?>) arg).get("room_token") : null;
        String room = token instanceof String ? roomTokens.get(token) : null;
        if (room == null) {
            return false;
        }
        s.room = room;
        return true;
    }

    /** Event "tata": the client leaves its room. */
    synchronized void leaveRoom(SocketIo s) {
        s.room = null;
    }

    /**
     * Event "message" from the app: stored once per custom_id and echoed to the whole room, sender
     * included; a message sent again is echoed back to its sender only.
     */
    boolean receiveMessage(SocketIo s, Object arg) {
        Map<String, Object> m;
        try {
            m = arg instanceof String ? parseObject((String) arg) : arg instanceof Map ? castMap(arg) : null;
        } catch (RuntimeException e) {
            return false;
        }
        if (m == null) {
            return false;
        }
        List<SocketIo> targets;
        ChatMessage stored = null;
        synchronized (this) {
            if (s.room == null || !(m.get("custom_id") instanceof String) || !(m.get("content") instanceof String)
                    || ((String) m.get("custom_id")).isEmpty()) {
                return false;
            }
            String[] room = s.room.split("\n", 2);
            long channel = Long.parseLong(room[1]);
            Long claimed = number(m.get("channel_id"));
            if (claimed != null && claimed != channel) {
                return false;
            }
            for (ChatMessage old : messages) {
                if (old.user.equals(room[0]) && old.customId.equals(m.get("custom_id"))) {
                    stored = old;
                }
            }
            if (stored != null) {
                targets = Collections.singletonList(s);
            } else {
                stored = addMessage(room[0], channel, "notify", (String) m.get("custom_id"), (String) m.get("content"));
                targets = inRoom(s.room);
            }
        }
        String frame = messageEvent(stored);
        for (SocketIo t : targets) {
            t.send(frame);
        }
        return true;
    }

    private List<SocketIo> inRoom(String room) {
        List<SocketIo> list = new ArrayList<>();
        for (SocketIo s : sockets.values()) {
            if (room.equals(s.room)) {
                list.add(s);
            }
        }
        return list;
    }

    private static String roomKey(String user, long channel) {
        return user + "\n" + channel;
    }

    /** Event "message" whose one argument is the message as a JSON string. */
    private static String messageEvent(ChatMessage m) {
        return "5:::" + GSON.toJson(map("name", "message",
                "args", Collections.singletonList(GSON.toJson(messageJson(m)))));
    }

    // ---------------------------------------------------------------- Parse installation store

    private Reply parse(String method, String rest, HttpServletRequest req) throws IOException {
        Map<String, Object> body = null;
        if (method.equals("POST") || method.equals("PUT")) {
            body = body(req);
            if (body == null) {
                return json(400, map("code", 107, "error", "invalid JSON"));
            }
            // the SDK sends GET and DELETE with parameters as POST plus "_method"
            if (method.equals("POST") && body.get("_method") instanceof String) {
                method = (String) body.remove("_method");
            }
        }
        String[] seg = rest.split("/");
        // Only classes/<name> and classes/<name>/<objectId> are served. Parse Server also answers
        // paths such as batch, users, config and functions, which get a 404 with code 119 in this
        // stub.
        if (seg.length < 2 || seg.length > 3 || !seg[0].equals("classes")) {
            return json(404, map("code", 119, "error", "not served here: " + rest));
        }
        Map<String, Map<String, Object>> table = parseObjects.computeIfAbsent(seg[1], k -> new LinkedHashMap<>());
        String now = format(now());
        if (seg.length == 2) {
            // A GET on a class path, which Parse Server answers as a query with a results list,
            // gets a 400 with code 102 here. Any other method but POST gets the same, including a
            // GET sent as POST with _method.
            if (!method.equals("POST")) {
                return json(400, map("code", 102, "error", "queries are not served"));
            }
            Map<String, Object> o = null;
            if (seg[1].equals("_Installation") && body.get("installationId") instanceof String) {
                for (Map<String, Object> other : table.values()) {
                    if (body.get("installationId").equals(other.get("installationId"))) {
                        o = other;
                    }
                }
            }
            boolean created = o == null;
            if (created) {
                o = new LinkedHashMap<>();
                o.put("objectId", hex(5));
                o.put("createdAt", now);
                table.put((String) o.get("objectId"), o);
            }
            applyParse(o, body);
            o.put("updatedAt", now);
            // Parse Server also sends a Location header with a 201 create reply; this reply has
            // none.
            return json(created ? 201 : 200, created ? map("objectId", o.get("objectId"), "createdAt", now)
                    : map("objectId", o.get("objectId"), "updatedAt", now));
        }
        Map<String, Object> o = table.get(seg[2]);
        if (o == null) {
            return json(404, map("code", 101, "error", "object not found"));
        }
        switch (method) {
            case "GET":
                return json(200, o);
            case "PUT":
                applyParse(o, body);
                o.put("updatedAt", now);
                return json(200, map("updatedAt", now));
            case "DELETE":
                table.remove(seg[2]);
                return json(200, new LinkedHashMap<String, Object>());
            default:
                return json(400, map("code", 107, "error", "method " + method));
        }
    }

    /** Applies a save: plain values are set, {"__op": ...} values change the stored one. */
    private static void applyParse(Map<String, Object> o, Map<String, Object> body) {
        for (Map.Entry<String, Object> e : body.entrySet()) {
            if (!e.getKey().equals("objectId") && !e.getKey().equals("createdAt") && !e.getKey().equals("updatedAt")) {
                applyParseValue(o, e.getKey(), e.getValue());
            }
        }
    }

    private static void applyParseValue(Map<String, Object> o, String key, Object value) {
        Object op = value instanceof Map ? ((Map<?, ?>) value).get("__op") : null;
        if (op == null) {
            o.put(key, value);
            return;
        }
        Map<?, ?> v = (Map<?, ?>) value;
        List<Object> objects = v.get("objects") instanceof List ? castList(v.get("objects")) : new ArrayList<>();
        List<Object> current = o.get(key) instanceof List ? new ArrayList<>(castList(o.get(key))) : new ArrayList<>();
        switch (String.valueOf(op)) {
            case "Delete":
                o.remove(key);
                break;
            case "Increment":
                double start = o.get(key) instanceof Number ? ((Number) o.get(key)).doubleValue() : 0;
                o.put(key, start + ((Number) v.get("amount")).doubleValue());
                break;
            case "Add":
                current.addAll(objects);
                o.put(key, current);
                break;
            case "AddUnique":
                for (Object x : objects) {
                    if (!current.contains(x)) {
                        current.add(x);
                    }
                }
                o.put(key, current);
                break;
            case "Remove":
                current.removeAll(objects);
                o.put(key, current);
                break;
            case "Batch":
                for (Object each : castList(v.get("ops"))) {
                    applyParseValue(o, key, each);
                }
                break;
            // An unknown __op is stored as the plain value in this stub, whereas Parse Server
            // rejects the save with an error.
            default:
                o.put(key, value);
        }
    }

    // ---------------------------------------------------------------- helpers

    private void addOutbox(String kind, String to, String text) {
        outbox.add(new String[]{kind, to, text});
        if (echoOutbox) {
            System.out.println("outbox: " + kind + " to " + to + ": " + text);
        }
    }

    /** Milliseconds, strictly increasing from call to call. */
    private long now() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    private static SimpleDateFormat utc() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }

    private static String format(long ms) {
        return utc().format(new Date(ms));
    }

    private static Long date(String s) {
        if (s == null) {
            return null;
        }
        try {
            return utc().parse(s).getTime();
        } catch (ParseException e) {
            return null;
        }
    }

    /** A whole number given as a JSON number or a string, else null. */
    private static Long number(Object o) {
        if (o instanceof Number) {
            double d = ((Number) o).doubleValue();
            return d == Math.rint(d) ? (long) d : null;
        }
        if (o instanceof String) {
            try {
                return Long.parseLong(((String) o).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    private static boolean empty(Map<String, Object> p, String key) {
        return !(p.get(key) instanceof String) || ((String) p.get(key)).trim().isEmpty();
    }

    private String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            b.append(random.nextInt(10));
        }
        return b.toString();
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    /** The request body as a JSON object, or null when it is not one. */
    private static Map<String, Object> body(HttpServletRequest req) throws IOException {
        try {
            return parseObject(new String(req.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            return null;
        }
    }

    static Map<String, Object> parseObject(String json) {
        return GSON.fromJson(json, MAP);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> castMap(Object o) {
        return (Map<String, Object>) o;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> castList(Object o) {
        return (List<Object>) o;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** {"error":{"error_code":0},"response_data":data}; no response_data when data is null. */
    private static Reply ok(Map<String, Object> data) {
        Map<String, Object> m = map("error", map("error_code", 0));
        if (data != null) {
            m.put("response_data", data);
        }
        return json(200, m);
    }

    /** An app-level failure: HTTP 200 with a non-zero error_code. */
    private static Reply fail(int code, String category, String message) {
        return json(200, errorEnvelope(code, category, message));
    }

    private static Map<String, Object> errorEnvelope(int code, String category, String message) {
        return map("error", map("error_code", code, "error_category", category, "error_message", message));
    }

    private static Reply json(int status, Object body) {
        return new Reply(status, "application/json; charset=UTF-8", bytes(GSON.toJson(body)));
    }

    /** A logo colour per channel id. */
    private static final class Color {
        private static final int[] PALETTE = {0x2E86AB, 0xA23B72, 0xF18F01, 0x3B8B5A, 0x6A4C93, 0xC73E1D};

        static int of(long id) {
            return PALETTE[(int) (id % PALETTE.length)];
        }
    }
}
