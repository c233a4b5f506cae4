/*
 * Client entry point that loads the settings and registers /patrelay. It pushes the stored mode
 * into PatPat at startup and again on each server join, then drops the websocket relay on
 * disconnect.
 */
package zov.flashturbo2021.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.class_310;
import net.minecraft.class_642;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import zov.flashturbo2021.client.relay.WebSocketRelayManager;

@Environment(EnvType.CLIENT)
public class NoPatPatClient implements ClientModInitializer {
    public static final Logger LOGGER = LoggerFactory.getLogger("no-pat-pat");

    @Override
    public void onInitializeClient() {
        LOGGER.info("No Pat Pat (PatP2P) initialized");

        // Config is loaded first so the command handlers and the startup apply see stored values
        // rather than the defaults.
        ConfigManager.load();
        CommandHandler.register();

        // isAvailable triggers the one-time reflective lookup here; when PatPat cannot be reached,
        // nothing is applied.
        if (ConfigManager.isEnabled() && PatPatConfigHelper.isAvailable()) {
            PatPatConfigHelper.applyMode(ConfigManager.getMode());
            LOGGER.info("Auto-applied PatPat mode on startup: {}", ConfigManager.getMode());
        }

        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            // Returns without doing anything when client.field_1724 is null, or when method_1558
            // below returns null.
            if (client.field_1724 == null) return;

            class_642 serverData = class_310.method_1551().method_1558();
            if (serverData == null) return;

            String serverAddress = serverData.field_3761;
            LOGGER.info("Connected to server: {}", serverAddress);

            // Reapplying on join runs the packet-mode steps again, including
            // resetProxLibManagerFlags.
            if (ConfigManager.isEnabled() && PatPatConfigHelper.isAvailable()) {
                PatPatConfigHelper.applyMode(ConfigManager.getMode());
                LOGGER.info("Auto-applied PatPat mode on server join: {}", ConfigManager.getMode());
            }
        });

        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            LOGGER.info("Disconnected from server");
            // Runs on every disconnect, whatever the mode.
            WebSocketRelayManager.disconnect();
        });
    }
}
