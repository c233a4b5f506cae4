/*
 * Drives the mod's config screen from the console: menu opens it through the
 * NoPatPatModMenuIntegration factory, and click, type and esc act on its labels and numbered
 * fields. The checks read the printed screen, ConfigManager's values, the saved no-pat-pat.json
 * and PatPat's patpat.json after Apply, and the unsaved-changes prompt that Cancel and escape
 * show.
 */
package zov.flashturbo2021;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static zov.flashturbo2021.TestSupport.config;
import static zov.flashturbo2021.TestSupport.console;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.class_310;
import zov.flashturbo2021.client.ConfigManager;
import zov.flashturbo2021.client.modmenu.NoPatPatModMenuIntegration;

/** The config screen that the mod's Mod Menu factory creates, driven as the console drives it. */
class ConfigScreenTest {
    @BeforeEach
    void setUp() {
        TestSupport.reset();
        // Set before every test on the shared object that class_310.method_1551() returns.
        class_310.method_1551().modMenu = new NoPatPatModMenuIntegration();
    }

    @Test
    void applyInWebSocketModeStoresSavesAndApplies() throws Exception {
        int port = TestSupport.freePort();
        String out = console("menu", "click Mode");
        // In packet mode the screen shows no host fields; they appear only after the Mode button
        // switches to WebSocket.
        assertFalse(out.substring(0, out.indexOf("Mode: WebSocket")).contains("Host"), out);
        assertTrue(out.contains("field 1 Host: <localhost>\n  | field 2 Port: <8080>\n  | field 3 Room ID: <>"), out);
        assertTrue(out.contains("WebSocket Host:") && out.contains("* Unsaved changes"), out);

        out = console("type 1 127.0.0.1", "type 2 " + port, "click Apply");
        assertTrue(out.endsWith("[Client] Back to the game\n"), out);
        assertEquals("websocket", ConfigManager.getMode());
        assertEquals(port, config("no-pat-pat.json").get("websocketPort").getAsInt());
        assertEquals("127.0.0.1", config("no-pat-pat.json").get("websocketHost").getAsString());
        assertEquals("[\"ws://127.0.0.1:" + port + "\"]", config("no-pat-pat.json").get("relayUrls").toString());
        // WebSocket mode switches PatPat's proximity packets off in PatPat's own file.
        assertFalse(config("patpat.json").getAsJsonObject("proximityPacketsConfig").get("proximityPacketsEnabled").getAsBoolean());

        assertTrue(console("menu", "click GitHub").contains("[Client] Opening https://code.example/relay-dev/online-patpat-relay"));
    }

    @Test
    void anUnparsablePortBecomes8080() {
        ConfigManager.setWebsocketPort(9000);
        // 90x0 does not parse, so the port falls to the default 8080 rather than staying at 9000.
        console("menu", "click Mode", "type 2 90x0", "click Apply");
        assertEquals(8080, ConfigManager.getWebsocketPort());
    }

    @Test
    void cancelAsksOnlyWhenThereAreEdits() {
        // With no edits, Cancel closes at once: the screen listing is followed directly by the
        // back-to-game line, with no prompt.
        assertTrue(console("menu", "click Cancel").endsWith("[Screen]\n  | [x] Enable No-Pat-Pat\n  | [Mode: Packet]\n  | [GitHub Server]\n  | [Apply]\n  | [Cancel]\n"
                + "  | No Pat Pat Relay\n[Client] Back to the game\n"));

        String out = console("menu", "click Enable", "esc");
        assertTrue(out.contains("You have unsaved changes! Apply or Cancel?\n  | You have unsaved changes. Apply them?\n  | [Apply]\n  | [Discard]"), out);
        // Discard drops the toggle, so the mod stays enabled.
        assertTrue(console("click Discard").contains("Back to the game"));
        assertTrue(ConfigManager.isEnabled());

        // Apply inside the prompt saves the toggled value both in memory and in the file.
        console("menu", "click Enable", "click Cancel", "click Apply");
        assertFalse(ConfigManager.isEnabled());
        assertFalse(config("no-pat-pat.json").get("enabled").getAsBoolean());
    }
}
