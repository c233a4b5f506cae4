/*
 * Runs /patrelay commands through TestSupport's console in the test JVM and checks the chat text
 * they print, the values ConfigManager then holds and the no-pat-pat.json it saves. Every test
 * starts from the defaults that TestSupport.reset sets and saves, so one test's settings do not
 * reach the next. The last two tests write or delete the settings file themselves and then call
 * ConfigManager.load.
 */
package zov.flashturbo2021;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static zov.flashturbo2021.TestSupport.config;
import static zov.flashturbo2021.TestSupport.console;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import zov.flashturbo2021.client.ConfigManager;

/** The /patrelay commands, through the mod's own command tree, and the settings file. */
class CommandAndConfigTest {
    @BeforeEach
    void setUp() {
        TestSupport.reset();
    }

    @Test
    void helpListsTheCommands() {
        String out = console("/patrelay");
        assertTrue(out.contains("[Chat] No Pat Pat Commands:"), out);
        assertTrue(out.contains("[Chat] /patrelay enable/disable - enable or disable mod"), out);
    }

    @Test
    void statusShowsTheModeOrDisabled() {
        assertTrue(console("/patrelay status").contains("[Chat] No Pat Pat: PACKET MODE (PatPat Proximity Packets)"));
        ConfigManager.setMode(ConfigManager.MODE_WEBSOCKET);
        ConfigManager.setWebsocketHost("relay.test");
        // The port in the line is the 8080 that reset set, joined to the host by a colon.
        assertTrue(console("/patrelay status").contains("[Chat] No Pat Pat: WEBSOCKET MODE | Server: relay.test:8080"));
        ConfigManager.setEnabled(false);
        String out = console("/patrelay status");
        assertTrue(out.contains("[Chat] No Pat Pat: DISABLED | Use ModMenu settings to enable"), out);
        assertFalse(out.contains("WARNING"), out);
    }

    @Test
    void modeIsStoredAndSaved() {
        // Loopback host and port 1, so any relay connection that the switch to WebSocket mode
        // might open would stay on this machine.
        ConfigManager.setWebsocketHost("127.0.0.1");
        ConfigManager.setWebsocketPort(1);
        // Upper-case WS is accepted and stored as the full word websocket.
        assertTrue(console("/patrelay mode WS").contains("[Chat] Switched to WebSocket mode"));
        assertEquals("websocket", config("no-pat-pat.json").get("mode").getAsString());
        assertTrue(console("/patrelay mode packet").contains("[Chat] Switched to Packet mode"));
        assertEquals("packet", config("no-pat-pat.json").get("mode").getAsString());
        assertTrue(console("/patrelay mode foo").contains("[Chat] Unknown mode. Use 'packet' or 'websocket'"));
        // An unknown mode prints an error and keeps the previous mode.
        assertEquals("packet", ConfigManager.getMode());
        // Without the argument the dispatcher stops on the mode node, which has no command of its
        // own, so it throws the unknown-or-incomplete error that reaches chat.
        assertTrue(console("/patrelay mode").contains("[Chat] Unknown or incomplete command"));
    }

    @Test
    void hostIsStoredAndSaved() {
        assertTrue(console("/patrelay host relay.example.org").contains("[Chat] WebSocket host set to: relay.example.org"));
        assertEquals("relay.example.org", config("no-pat-pat.json").get("websocketHost").getAsString());
        // Quotes let the host hold a space, and the argument parser strips them.
        console("/patrelay host \"my relay\"");
        assertEquals("my relay", ConfigManager.getWebsocketHost());
    }

    @Test
    void enableAndDisableAreSaved() {
        assertTrue(console("/patrelay disable").contains("[Chat] No Pat Pat disabled"));
        assertFalse(config("no-pat-pat.json").get("enabled").getAsBoolean());
        assertTrue(console("/patrelay enable").contains("[Chat] No Pat Pat enabled"));
        assertTrue(config("no-pat-pat.json").get("enabled").getAsBoolean());
    }

    @Test
    void loadReadsTheKeysTheFileHolds() throws Exception {
        Files.writeString(ConfigManager.getConfigPath(), "{\"mode\":\"websocket\",\"websocketPort\":9001,\"relayUrls\":[\"ws://a:1\"]}");
        ConfigManager.load();
        assertEquals("websocket", ConfigManager.getMode());
        assertEquals(9001, ConfigManager.getWebsocketPort());
        // The file holds only three keys, and the absent host reads localhost, which is both the
        // reset value and the default, so this check cannot tell which one load keeps.
        assertEquals("localhost", ConfigManager.getWebsocketHost());
        assertEquals(List.of("ws://a:1"), ConfigManager.getRelayUrls());

        Files.writeString(ConfigManager.getConfigPath(), "[\"not an object\"]");
        // A JSON array instead of an object neither throws nor changes the values loaded before,
        // as the port of 9001 shows.
        ConfigManager.load();
        assertEquals(9001, ConfigManager.getWebsocketPort());
    }

    @Test
    void loadCreatesAMissingFileWithTheDefaults() throws Exception {
        Files.delete(ConfigManager.getConfigPath());
        ConfigManager.load();
        // The file must be compact JSON in exactly this key order with an empty relayUrls list, so
        // pretty printing or a reordered key fails this check.
        assertEquals("{\"mode\":\"packet\",\"websocketHost\":\"localhost\",\"websocketPort\":8080,\"roomName\":\"\",\"enabled\":true,\"relayUrls\":[]}",
                Files.readString(ConfigManager.getConfigPath()));
    }
}
