package zov.flashturbo2021.client.relay;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import zov.flashturbo2021.client.ConfigManager;

/**
 * Manages WebSocket connection to the custom pat relay server.
 * Handles connection lifecycle, authentication, and message I/O.
 */
@Environment(EnvType.CLIENT)
public class WebSocketRelayManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("NoPatPat/Relay");

    /**
     * Fixed delay between attempts; there is no backoff and no limit on retries.
     */
    private static final int RECONNECT_DELAY_MS = 5000;

    /**
     * These fields are written from HttpClient callback threads and from callers of connect and
     * disconnect, with no synchronization.
     */
    private static WebSocket webSocket;
    private static boolean connected = false;
    private static boolean shouldClose = false;
    private static String currentHost;
    private static int currentPort;
    /**
     * The listener of the latest connect; events of an earlier connection are ignored, so a late
     * close or open of a replaced connection cannot undo the current one.
     */
    private static volatile RelayListener currentListener;
    /**
     * The last text sent; the next one waits for it, as a socket takes one send at a time.
     */
    private static CompletableFuture<?> lastSend = CompletableFuture.completedFuture(null);

    private static final HttpClient client = HttpClient.newHttpClient();

    // Message buffer for handling partial messages
    private static final StringBuilder textBuffer = new StringBuilder();

    /**
     * WebSocket listener implementation to handle events
     */
    @Environment(EnvType.CLIENT)
    private static class RelayListener implements WebSocket.Listener {
        @Override
        public void onOpen(WebSocket webSocket) {
            if (this != currentListener) {
                webSocket.abort();
                return;
            }
            LOGGER.info("Connected to relay");
            // Set before the first message is requested, so the auth answer goes out on this
            // connection.
            WebSocketRelayManager.webSocket = webSocket;
            connected = true;

            // Request first message
            webSocket.request(1);
        }

        @Override
        public CompletableFuture<?> onText(WebSocket webSocket, CharSequence data, boolean last) {
            if (this != currentListener) {
                return null;
            }
            textBuffer.append(data);

            if (last) {
                try {
                    String message = textBuffer.toString();
                    // The buffer is cleared before handling, so a failure in handleMessage does
                    // not leak into the next message.
                    textBuffer.setLength(0);

                    handleMessage(message);
                } catch (Exception e) {
                    LOGGER.error("Failed to handle relay message: {}", textBuffer, e);
                }
            }

            // Request next message
            webSocket.request(1);

            return CompletableFuture.completedFuture(null);
        }

        @Override
        public CompletableFuture<?> onClose(WebSocket webSocket, int statusCode, String reason) {
            if (this != currentListener) {
                return null;
            }
            LOGGER.info("Relay connection closed: {} - {}", statusCode, reason);
            connected = false;
            WebSocketRelayManager.webSocket = null;

            // Schedule reconnection if not intentionally closed
            if (!shouldClose) {
                scheduleReconnect();
            }

            return CompletableFuture.completedFuture(null);
        }

        @Override
        public void onError(WebSocket webSocket, Throwable error) {
            if (this != currentListener) {
                return;
            }
            LOGGER.error("Relay connection error", error);
            connected = false;

            // Schedule reconnection on error
            if (!shouldClose) {
                scheduleReconnect();
            }
        }
    }

    /**
     * Connect to the relay server
     */
    public static void connect(String host, int port) {
        // This sets shouldClose to true; it must be reset below, or this connection's own
        // reconnects would be suppressed.
        disconnect(); // Disconnect any existing connection

        currentHost = host;
        currentPort = port;
        shouldClose = false;

        try {
            URI uri = URI.create("ws://" + host + ":" + port);
            LOGGER.info("Connecting to relay: {}", uri);

            RelayListener listener = new RelayListener();
            currentListener = listener;
            client.newWebSocketBuilder()
                .buildAsync(uri, listener)
                .exceptionally(ex -> {
                    LOGGER.error("Failed to connect to relay {}:{}", host, port, ex);
                    if (listener == currentListener) {
                        scheduleReconnect();
                    }
                    return null;
                });
        } catch (Exception e) {
            LOGGER.error("Exception connecting to relay", e);
            scheduleReconnect();
        }
    }

    /**
     * Disconnect from the relay server
     */
    public static void disconnect() {
        shouldClose = true;
        currentListener = null;
        connected = false;

        if (webSocket != null) {
            try {
                webSocket.sendClose(WebSocket.NORMAL_CLOSURE, "Client disconnecting");
            } catch (Exception e) {
                LOGGER.debug("Error closing websocket: {}", e.getMessage());
            }
            webSocket = null;
        }

        LOGGER.info("Disconnected from relay");
    }

    /**
     * Check if connected to the relay
     */
    public static boolean isConnected() {
        return connected;
    }

    /**
     * Schedule a reconnection attempt
     */
    private static void scheduleReconnect() {
        if (shouldClose) {
            return;
        }

        LOGGER.debug("Scheduling reconnect in {}ms", RECONNECT_DELAY_MS);

        CompletableFuture.delayedExecutor(RECONNECT_DELAY_MS, TimeUnit.MILLISECONDS)
            .execute(() -> {
                // This is checked again at fire time because disconnect or a successful connect
                // may have happened during the delay.
                if (!shouldClose && !connected && currentHost != null) {
                    connect(currentHost, currentPort);
                }
            });
    }

    /**
     * Send a pat message to the relay
     */
    public static void sendPat(int targetEntityId) {
        // Pats sent while disconnected are dropped, not queued.
        if (!connected || webSocket == null) {
            return;
        }

        JsonObject json = new JsonObject();
        json.addProperty("type", "pat");
        json.addProperty("target_entity_id", targetEntityId);

        send(json.toString());
        LOGGER.debug("Sent pat to relay: target={}", targetEntityId);
    }

    /**
     * Send a text to the relay once the previous send has finished
     */
    private static synchronized void send(String text) {
        WebSocket ws = webSocket;
        lastSend = lastSend.handle((result, error) -> null).thenCompose(done -> ws.sendText(text, true));
    }

    /**
     * Handle incoming messages from the relay
     */
    private static void handleMessage(String message) {
        try {
            JsonObject json = JsonParser.parseString(message).getAsJsonObject();
            // A message without "type" throws here and is logged; unknown types are ignored
            // without logging.
            String type = json.get("type").getAsString();

            if ("pat".equals(type)) {
                // Received a pat from relay - need to visualize it
                int targetEntityId = json.get("target_entity_id").getAsInt();

                String fromUuid = null;
                // "from" is optional; without it the renderer swings the local hand as if the pat
                // were the local player's own.
                if (json.has("from")) {
                    fromUuid = json.get("from").getAsString();
                }

                LOGGER.debug("Received pat from relay: target={}, from={}", targetEntityId, fromUuid);

                // Register with PatPat's renderer, on the client thread
                String from = fromUuid;
                class_310.method_1551().execute(() -> PatPatRendererIntegration.registerRelayPat(targetEntityId, from));
            } else if ("auth_success".equals(type)) {
                LOGGER.info("Relay authenticated, room size: {}", json.get("room_size"));
            } else if ("error".equals(type)) {
                LOGGER.warn("Relay error: {}", json.get("error").getAsString());
            } else if ("auth_required".equals(type)) {
                // Server asked us to authenticate
                sendAuth();
            }
        } catch (Exception e) {
            LOGGER.error("Failed to parse relay message: {}", message, e);
        }
    }

    /**
     * Send authentication message to relay
     * Prefers custom room name from config, falls back to domain detection
     */
    private static void sendAuth() {
        // If the connection is not yet marked open, the auth request is silently dropped.
        if (!connected || webSocket == null) {
            return;
        }

        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) {
            return;
        }

        String roomName = ConfigManager.getRoomName();

        // If no custom room name, auto-detect from server domain
        if (roomName == null || roomName.trim().isEmpty()) {
            if (mc.method_1558() != null) {
                roomName = mc.method_1558().field_3761.toLowerCase();
                if (roomName.contains(":")) {
                    roomName = roomName.substring(0, roomName.indexOf(":"));
                }

                String[] parts = roomName.split("\\.");
                if (parts.length >= 2) {
                    roomName = parts[parts.length - 2] + "." + parts[parts.length - 1];
                }
            } else {
                // With no server data, all clients share the one "singleplayer" room.
                roomName = "singleplayer";
            }
        }

        JsonObject json = new JsonObject();
        json.addProperty("type", "auth");
        json.addProperty("server_ip", roomName);

        // Include player UUID and version info
        json.addProperty("player_uuid", mc.field_1724.method_5667().toString());
        json.addProperty("server_version", "1.21.1");

        send(json.toString());
        LOGGER.info("Sent auth to relay for room {}", roomName);
    }
}
