/*
 * Part of stubs/server (see StubServer.java): one socket.io 0.9 connection of the realtime host, over
 * the WebSocket that Jetty opens at /socket.io/1/websocket/<sid>. Frames are "type:id:endpoint:data";
 * the server greets with "1::", answers events "5:<n>+::{json}" with acks "6:::<n>+[args]" and sends
 * events as "5:::{json}".
 */
package stubserver;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.WebSocketAdapter;

final class SocketIo extends WebSocketAdapter {
    final StubServer server;
    final String sid;
    /** The (user, channel) room joined with a room token, or null. Guarded by the server's lock. */
    String room;
    private volatile Session ws;

    SocketIo(StubServer server, String sid) {
        this.server = server;
        this.sid = sid;
    }

    @Override
    public void onWebSocketConnect(Session session) {
        super.onWebSocketConnect(session);
        ws = session;
        if (!server.attach(this)) {
            send("7:::1+0");
            session.close();
            return;
        }
        // Sent a moment later, not with the upgrade reply: AndroidAsync 2.1.6 drops a frame that
        // arrives in the same read as the 101 response, and the client then never connects.
        CompletableFuture.runAsync(() -> send("1::"), CompletableFuture.delayedExecutor(100, TimeUnit.MILLISECONDS));
    }

    @Override
    public void onWebSocketText(String frame) {
        String[] parts = frame.split(":", 4);
        switch (parts[0]) {
            case "0":
                ws.close();
                break;
            // Client heartbeats are ignored, and the stub sends no heartbeats of its own. A
            // socket.io 0.9 server sends heartbeats on a timer and closes a connection that stops
            // answering them.
            case "2":
                // the client's heartbeat; nothing is owed back
                break;
            case "5":
                if (parts.length == 4) {
                    onEvent(parts[1], parts[3]);
                }
                break;
            default:
                // connect to an endpoint (1), plain and JSON messages (3, 4), acks (6), errors (7), noop (8)
                break;
        }
    }

    private void onEvent(String id, String data) {
        Map<String, Object> event;
        try {
            event = StubServer.parseObject(data);
        } catch (RuntimeException e) {
            return;
        }
        // "<n>+" asks for an ack that carries data
        String ackId = id.endsWith("+") ? id.substring(0, id.length() - 1) : (id.isEmpty() ? null : id);
        Object name = event.get("name");
        Object args = event.get("args");
        Object firstArg = args instanceof List && !((List<?>) args).isEmpty() ? ((List<?>) args).get(0) : null;
        String answer = "0";
        if ("room".equals(name)) {
            answer = server.joinRoom(this, firstArg) ? "1" : "0";
        } else if ("message".equals(name)) {
            answer = server.receiveMessage(this, firstArg) ? "1" : "0";
        } else if ("tata".equals(name)) {
            answer = "1";
        }
        // An event id without "+" still gets an ack that carries data here, whereas a socket.io
        // 0.9 server acks such an id with a bare "6:::<n>".
        if (ackId != null) {
            send("6:::" + ackId + "+" + StubServer.GSON.toJson(Collections.singletonList(answer)));
        }
        if ("tata".equals(name)) {
            server.leaveRoom(this);
        }
    }

    @Override
    public void onWebSocketClose(int statusCode, String reason) {
        super.onWebSocketClose(statusCode, reason);
        server.detach(this);
    }

    @Override
    public void onWebSocketError(Throwable cause) {
        server.detach(this);
    }

    /** Sends one frame; a closed socket drops it. */
    void send(String frame) {
        Session s = ws;
        if (s == null || !s.isOpen()) {
            return;
        }
        synchronized (this) {
            try {
                s.getRemote().sendString(frame);
            } catch (IOException | RuntimeException e) {
                // the peer went away
            }
        }
    }
}
