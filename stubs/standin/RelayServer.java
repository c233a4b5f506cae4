// Stand-in for the pat relay server that the mod's websocket mode talks to (its companion server,
// not served here), written from what WebSocketRelayManager sends and expects. It listens on
// loopback at the port given on its command line. A client is asked to authenticate, joins the
// room its auth names, and its pats go to the room's other clients.
package standin;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

public class RelayServer extends WebSocketServer {
    /** Authenticated clients: their room and player UUID. */
    private final Map<WebSocket, Member> members = new ConcurrentHashMap<>();

    private record Member(String room, String uuid) {
    }

    public RelayServer(int port) {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        setReuseAddr(true);
    }

    public static void main(String[] args) {
        new RelayServer(Integer.parseInt(args[0])).start();
    }

    @Override
    public void onStart() {
        System.out.println("[Relay] Listening on " + getAddress());
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        conn.send(message("auth_required").toString());
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        Member member = members.remove(conn);
        if (member != null) {
            System.out.println("[Relay] " + member.uuid() + " left room " + member.room());
        }
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        try {
            JsonObject json = JsonParser.parseString(text).getAsJsonObject();
            String type = json.get("type").getAsString();
            Member sender = members.get(conn);
            if (type.equals("auth")) {
                Member member = new Member(json.get("server_ip").getAsString(), json.get("player_uuid").getAsString());
                members.put(conn, member);
                long size = members.values().stream().filter(m -> m.room().equals(member.room())).count();
                System.out.println("[Relay] " + member.uuid() + " joined room " + member.room() + " (" + size + ")");
                JsonObject answer = message("auth_success");
                answer.addProperty("room_size", size);
                conn.send(answer.toString());
            } else if (type.equals("pat") && sender == null) {
                conn.send(error("Not authenticated"));
            } else if (type.equals("pat")) {
                JsonObject pat = message("pat");
                pat.addProperty("target_entity_id", json.get("target_entity_id").getAsInt());
                pat.addProperty("from", sender.uuid());
                members.forEach((other, member) -> {
                    if (other != conn && member.room().equals(sender.room())) {
                        other.send(pat.toString());
                    }
                });
                System.out.println("[Relay] pat on entity " + json.get("target_entity_id") + " from " + sender.uuid() + " in room " + sender.room());
            } else {
                conn.send(error("Unknown message type: " + type));
            }
        } catch (RuntimeException e) {
            conn.send(error("Bad message: " + text));
        }
    }

    @Override
    public void onError(WebSocket conn, Exception e) {
        System.out.println("[Relay] Error: " + e);
    }

    private static JsonObject message(String type) {
        JsonObject json = new JsonObject();
        json.addProperty("type", type);
        return json;
    }

    private static String error(String text) {
        JsonObject json = message("error");
        json.addProperty("error", text);
        return json.toString();
    }
}
