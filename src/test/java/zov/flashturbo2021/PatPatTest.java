/*
 * Calls the mod's PatPat helpers directly in the test JVM, after one world join shared by the
 * whole class, and reads back their effects. Mode changes are checked in patpat.json, in PatPat's
 * servers whitelist file and in a private static flag reached by reflection. Relay pats and server
 * pats are checked in the console text PatPat prints, captured by TestSupport.
 */
package zov.flashturbo2021;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static zov.flashturbo2021.TestSupport.capture;
import static zov.flashturbo2021.TestSupport.config;

import java.lang.reflect.Field;
import java.util.List;
import java.util.UUID;

import com.google.gson.JsonObject;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.lopymine.patpat.client.config.list.PatPatClientProxLibServersWhitelistConfig;
import net.lopymine.patpat.client.config.resourcepack.PlayerConfig;
import net.lopymine.patpat.client.packet.PatPatClientProxLibManager;
import net.lopymine.patpat.client.render.PatPatClientRenderer.PatPacket;
import net.minecraft.class_1309;
import net.minecraft.class_310;
import zov.flashturbo2021.client.ConfigManager;
import zov.flashturbo2021.client.PatPatConfigHelper;
import zov.flashturbo2021.client.PatPatIntegration;
import zov.flashturbo2021.client.relay.PatPatRendererIntegration;

/** The mod's reflective calls into PatPat: applying a mode, and showing relay and server pats. */
class PatPatTest {
    /**
     * This UUID is random on every run, so each expected text is built from it.
     */
    private static final UUID BOB = UUID.randomUUID();

    @BeforeAll
    static void joinAWorld() {
        // Runs once for the class, so every test uses the same joined world and its entity ids.
        TestSupport.reset();
        TestSupport.console("join play.example.net");
    }

    @Test
    void applyModeSetsPatPatsConfig() throws Exception {
        ConfigManager.setWebsocketHost("127.0.0.1");
        ConfigManager.setWebsocketPort(TestSupport.freePort());
        PatPatConfigHelper.applyMode(ConfigManager.MODE_WEBSOCKET);
        JsonObject saved = config("patpat.json");
        assertFalse(saved.getAsJsonObject("proximityPacketsConfig").get("proximityPacketsEnabled").getAsBoolean());
        // WebSocket mode turns off both PatPat's proximity packets and PatPat's own relay.
        assertFalse(saved.getAsJsonObject("relayConfig").get("relayEnabled").getAsBoolean());

        Field flag = PatPatClientProxLibManager.class.getDeclaredField("disabledBecauseReceivedPacketFromServer");
        flag.setAccessible(true);
        // The flag is set true first so that a later check can show packet mode clears it.
        flag.setBoolean(null, true);
        // Likewise a server is put on the whitelist so that packet mode can be seen to empty it.
        PatPatClientProxLibServersWhitelistConfig.rewriteServersList(List.of("play.example.net"));
        PatPatConfigHelper.applyMode(ConfigManager.MODE_PACKET);
        JsonObject proximity = config("patpat.json").getAsJsonObject("proximityPacketsConfig");
        assertTrue(proximity.get("proximityPacketsEnabled").getAsBoolean());
        // Packet mode also sets blacklist to true and maxPacketsPerSecond to 5.
        assertTrue(proximity.get("blacklist").getAsBoolean());
        assertEquals(5, proximity.get("maxPacketsPerSecond").getAsInt());
        assertFalse(config("patpat.json").getAsJsonObject("relayConfig").get("relayEnabled").getAsBoolean());
        assertEquals("[]", TestSupport.read("patpat-servers-whitelist.json"));
        assertFalse(flag.getBoolean(null));

        String before = TestSupport.read("patpat.json");
        // An unknown mode leaves patpat.json unchanged, byte for byte.
        PatPatConfigHelper.applyMode("foo");
        assertEquals(before, TestSupport.read("patpat.json"));
    }

    @Test
    void relayPatIsShownThroughPatPat() {
        String local = class_310.method_1551().field_1724.method_5845();
        String out = capture(() -> PatPatRendererIntegration.registerRelayPat(2, BOB.toString()));
        assertEquals("[PatPat] pat: entity 2 patted by RelayPlayer (" + BOB + ")\n", out);
        // When the patter is the UUID string from field_1724.method_5845(), the output also holds
        // a main-hand swing, which the first call's single-line output lacks.
        out = capture(() -> PatPatRendererIntegration.registerRelayPat(3, local));
        assertTrue(out.contains("entity 3 patted by RelayPlayer (" + local + ")") && out.contains("swings main hand"), out);
        // A null UUID string still shows the pat, printed as null, and also swings.
        out = capture(() -> PatPatRendererIntegration.registerRelayPat(4, null));
        assertTrue(out.contains("entity 4 patted by RelayPlayer (null)") && out.contains("swings main hand"), out);
        // Ids 99 and, on the next line, 5 print nothing at all, not even an error.
        assertEquals("", capture(() -> PatPatRendererIntegration.registerRelayPat(99, BOB.toString())));
        assertEquals("", capture(() -> PatPatRendererIntegration.registerRelayPat(5, BOB.toString())));
    }

    @Test
    void serverPatAndPacketInfo() {
        class_1309 entity = (class_1309) class_310.method_1551().field_1687.method_8469(2);
        String out = capture(() -> PatPatIntegration.registerServerPat(entity, "Bob", BOB));
        assertEquals("[PatPat] server pat: entity 2 patted by Bob (" + BOB + ")\n", out);

        // A lambda can capture only effectively final locals, so the callback stores its two
        // values in this array.
        Object[] info = new Object[2];
        PatPatIntegration.extractPatPacketInfo(new PatPacket(entity, PlayerConfig.of("Bob", BOB), class_310.method_1551().field_1724, false),
                (patted, uuid) -> { info[0] = patted; info[1] = uuid; });
        // assertSame shows the callback gets the very entity object put into the packet, along
        // with the patter's UUID from its PlayerConfig.
        assertSame(entity, info[0]);
        assertEquals(BOB, info[1]);
    }
}
