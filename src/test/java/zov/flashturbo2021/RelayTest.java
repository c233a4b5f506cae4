/*
 * Starts a RelayServer on a free loopback port and client JVMs whose settings file sets WebSocket
 * mode, then follows their console output. One test checks that a pat crosses the relay only while
 * the sender is enabled and in WebSocket mode. The other checks that a relay error is shown, that
 * the configured room is used and that the client authenticates again after the relay restarts.
 */
package zov.flashturbo2021;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Path;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.RelayServer;

/** Websocket mode end to end: stand-in clients with the mod, and the relay stand-in on loopback. */
class RelayTest {
    @TempDir
    Path dir;

    private ClientProcess client(String player, int port, String room) throws Exception {
        Path gameDir = dir.resolve(player);
        // The file is written before the process starts, so the client is in WebSocket mode from
        // the beginning; keys such as enabled are left out.
        TestSupport.write(gameDir.resolve("config/no-pat-pat.json"),
                "{\"mode\":\"websocket\",\"websocketHost\":\"127.0.0.1\",\"websocketPort\":" + port + ",\"roomName\":\"" + room + "\"}");
        ClientProcess client = new ClientProcess(player, gameDir);
        client.send("join play.example.net:25565");
        return client;
    }

    @Test
    void patsTravelToTheRoomOnlyInWebSocketMode() throws Exception {
        int port = TestSupport.freePort();
        RelayServer relay = new RelayServer(port);
        relay.start();
        // Both clients use an empty room name, so both end up in the room derived from the joined
        // server, as the awaited text shows.
        try (ClientProcess alice = client("Alice", port, ""); ClientProcess bob = client("Bob", port, "")) {
            for (ClientProcess client : new ClientProcess[] {alice, bob}) {
                client.await("Sent auth to relay for room example.net");
                client.await("Relay authenticated");
            }
            alice.send("pat 2");
            // The receiver shows the pat credited to the sender's name-based offline UUID.
            bob.await("[PatPat] pat: entity 2 patted by RelayPlayer (" + ClientProcess.uuid("Alice") + ")");
            // This rules out only the relay-style line, since the text client pat: entity 2 does
            // not contain this substring.
            assertFalse(alice.output().contains("] pat: entity 2"), alice.output());

            alice.send("/patrelay disable");
            alice.send("pat 3");
            // While disabled, PatPat still handles the pat locally, but the checks below show it
            // is never sent.
            alice.await("[PatPat] client pat: entity 3");
            alice.send("/patrelay mode packet");
            alice.send("/patrelay enable");
            alice.send("pat 4");
            alice.await("[PatPat] client pat: entity 4");
            assertFalse(alice.output().contains("Sending pat to entity 3"), alice.output());
            assertFalse(alice.output().contains("Sending pat to entity 4"), alice.output());
        } finally {
            relay.stop();
        }
    }

    @Test
    void roomSettingErrorsAndReconnects() throws Exception {
        int port = TestSupport.freePort();
        // This relay sends an error to every new connection before the normal open handling.
        RelayServer failing = new RelayServer(port) {
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
                conn.send("{\"type\":\"error\",\"error\":\"try again\"}");
                super.onOpen(conn, handshake);
            }
        };
        failing.start();
        try (ClientProcess carol = client("Carol", port, "den")) {
            carol.await("Relay error: try again");
            // Here the room comes from the settings file, not from the server.
            carol.await("Sent auth to relay for room den");
            carol.await("Relay authenticated");
            failing.stop();
            RelayServer relay = new RelayServer(port);
            relay.start();
            try {
                // The count is two, since the first authentication, made with the failing relay,
                // is already in the output.
                carol.await("Relay authenticated", 2);
            } finally {
                relay.stop();
            }
        }
    }
}
