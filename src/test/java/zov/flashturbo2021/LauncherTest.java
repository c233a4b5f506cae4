/*
 * Starts the client as a separate JVM through ClientProcess, in a new temporary game directory for
 * each test, and checks its console output. The first test covers startup with Mixin, a /patrelay
 * command, and a server join and leave; the second checks that with -Dpatpat=false nothing reaches
 * PatPat.
 */
package zov.flashturbo2021;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The start: the stand-in loader loads the mod with the real Mixin and runs the client console. */
class LauncherTest {
    @TempDir
    Path gameDir;

    @Test
    void startsWithMixinsAndRunsCommandsAndConnectionEvents() throws Exception {
        // Closing the process at the end of the try block ends its input and waits for it, even
        // when an assertion fails.
        try (ClientProcess client = new ClientProcess("Dave", gameDir)) {
            client.await("[Client] Ready.");
            assertTrue(Files.exists(gameDir.resolve("config/no-pat-pat.json")));
            assertTrue(client.output().contains("Mixing ExampleClientMixin from no-pat-pat.client.mixins.json into net.minecraft.class_310"));
            client.send("/patrelay status");
            client.await("[Chat] No Pat Pat: PACKET MODE (PatPat Proximity Packets)");
            client.send("join play.example.net:25565");
            client.await("Connected to server: play.example.net:25565");
            // Joining a server applies the current mode, which is packet after a fresh start.
            client.await("Auto-applied PatPat mode on server join: packet");
            client.send("leave");
            client.await("Disconnected from server");
            // Any ERROR in the merged stdout and stderr fails the test.
            assertFalse(client.output().contains("ERROR"), client.output());
        }
    }

    @Test
    void withoutPatPatItWarnsAndAppliesNothing() throws Exception {
        try (ClientProcess client = new ClientProcess("Erin", gameDir, "-Dpatpat=false")) {
            client.send("/patrelay status");
            client.await("[Chat] WARNING: PatPat mod not detected! Settings won't be applied.");
            client.send("/patrelay mode ws");
            client.await("[Chat] Switched to WebSocket mode");
            assertTrue(client.output().contains("PatPat not available, cannot apply mode"));
            assertFalse(client.output().contains("Connecting to relay"));
            // Without PatPat, switching mode writes no patpat.json and opens no relay connection.
            assertFalse(Files.exists(gameDir.resolve("config/patpat.json")));
        }
    }
}
