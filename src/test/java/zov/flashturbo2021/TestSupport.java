/*
 * Runs console lines on the object from class_310.method_1551() while System.out is swapped for a
 * buffer, so whatever the lines print comes back as a string. The mod's commands are registered on
 * the first such call only. Between tests, reset puts ConfigManager back to its defaults and saves
 * them, and results are read as JSON from FabricLoader's config directory.
 */
package zov.flashturbo2021;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;
import zov.flashturbo2021.client.CommandHandler;
import zov.flashturbo2021.client.ConfigManager;
import zov.flashturbo2021.client.relay.WebSocketRelayManager;

/** Runs console lines of the in-process stand-in client and reads the config files it writes. */
final class TestSupport {
    /**
     * This flag is static, so CommandHandler.register runs once per JVM however many test classes
     * call console.
     */
    private static boolean commandsRegistered;

    static String capture(Runnable action) {
        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            action.run();
        } finally {
            // System.out is restored in finally, so an action that throws does not leave it
            // redirected.
            System.setOut(console);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    static String console(String... lines) {
        if (!commandsRegistered) {
            CommandHandler.register();
            commandsRegistered = true;
        }
        // Each line is one call to run, in order, and the text all of them print comes back as one
        // string.
        return capture(() -> List.of(lines).forEach(class_310.method_1551()::run));
    }

    /** The mod's settings back at their defaults, saved, and no relay connection. */
    static void reset() {
        ConfigManager.setMode(ConfigManager.MODE_PACKET);
        ConfigManager.setWebsocketHost("localhost");
        ConfigManager.setWebsocketPort(8080);
        ConfigManager.setRoomName("");
        ConfigManager.setEnabled(true);
        ConfigManager.setRelayUrls(List.of());
        // Saving makes the settings file match the defaults before any test reads it.
        ConfigManager.save();
        // Drops any relay connection left from a previous test.
        WebSocketRelayManager.disconnect();
    }

    static JsonObject config(String file) {
        return JsonParser.parseString(read(file)).getAsJsonObject();
    }

    static String read(String file) {
        try {
            return Files.readString(FabricLoader.getInstance().getConfigDir().resolve(file));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static void write(Path file, String text) throws IOException {
        Files.createDirectories(file.getParent());
        Files.writeString(file, text);
    }

    static int freePort() throws IOException {
        // Port 0 lets the system pick a free port, but the socket closes before returning, so the
        // port is known free only at that moment.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
