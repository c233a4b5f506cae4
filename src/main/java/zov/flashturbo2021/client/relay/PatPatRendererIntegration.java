package zov.flashturbo2021.client.relay;

import java.lang.reflect.Method;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_310;
import net.minecraft.class_746;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Integration with PatPat's renderer for visualizing relay broadcast pats.
 * Uses reflective invocation of PatPatClientManager.
 */
@Environment(EnvType.CLIENT)
public class PatPatRendererIntegration {
    private static final Logger LOGGER = LoggerFactory.getLogger("NoPatPat/Renderer");

    private static boolean initialized = false;
    private static boolean available = false;

    // Reflection cache - PatPat manager
    private static Class<?> rendererClass;
    private static Method registerServerPacketMethod;

    // Reflection cache - direct PatPat invocation
    private static Class<?> managerClass;
    private static Method patMethod;
    private static Class<?> playerConfigClass;
    private static Method playerConfigOfMethod;

    // Reflection cache - entity checking
    private static Class<?> livingEntityClass;
    private static Class<?> localPlayerClass;

    /**
     * Check if the renderer integration is available (PatPat is installed)
     */
    public static boolean isAvailable() {
        if (!initialized) {
            init();
        }
        return available;
    }

    /**
     * Initialize reflection-based access to PatPat renderer
     */
    private static void init() {
        if (initialized) {
            return;
        }
        // This is set before any lookup, so init runs its body at most once; every later call
        // returns the first outcome, including when the player check below returns early.
        initialized = true;

        try {
            // Make sure a local player is present
            class_310 mc = class_310.method_1551();
            // With no local player present, this returns with available still false.
            if (mc.field_1724 == null) {
                LOGGER.debug("Player not available, delaying renderer integration init");
                return;
            }

            // Try to find PatPat's client manager class
            managerClass = Class.forName("net.lopymine.patpat.client.manager.PatPatClientManager");

            // Find PlayerConfig class and its of() method
            playerConfigClass = Class.forName("net.lopymine.patpat.client.config.resourcepack.PlayerConfig");

            // Get the static pat(LivingEntity, PlayerConfig) method
            patMethod = managerClass.getMethod("pat", class_1309.class, playerConfigClass);

            // Get PlayerConfig.of(String, UUID) static method
            playerConfigOfMethod = playerConfigClass.getMethod("of", String.class, UUID.class);

            // This is reached only when both classes and both methods resolved, so callers can
            // invoke the cached methods without null checks.
            available = true;
            LOGGER.info("PatPat renderer integration initialized successfully");

        } catch (ClassNotFoundException e) {
            // PatPat not installed or classes not found - that's ok, visual effects will be disabled
            LOGGER.warn("PatPat renderer classes not found, relay visual effects will be disabled: {}", e.getMessage(), e);
        } catch (Exception e) {
            LOGGER.error("Failed to initialize PatPat renderer integration", e);
        }
    }

    /**
     * Register a relay pat visualization using PatPatClientManager directly.
     *
     * @param targetEntityId The entity ID of the entity being patted
     * @param fromPlayerUuid The UUID of the player who patted (or null for default config)
     */
    public static void registerRelayPat(int targetEntityId, String fromPlayerUuid) {
        // This triggers lazy init on the first call, so the first relay pat also pays the
        // reflection cost.
        if (!isAvailable()) {
            LOGGER.debug("Renderer not available, skipping relay pat visualization");
            return;
        }

        try {
            class_310 mc = class_310.method_1551();
            // The level is needed for the entity lookup, and the player is needed for the hand
            // swing below.
            if (mc.field_1687 == null || mc.field_1724 == null) {
                LOGGER.debug("Level or player not available");
                return;
            }

            // Find the entity by ID
            class_1297 entity = mc.field_1687.method_8469(targetEntityId);
            if (entity == null) {
                LOGGER.debug("Target entity {} not found in level", targetEntityId);
                return;
            }

            // Only living entities can be patted
            if (!(entity instanceof class_1309 livingEntity)) {
                LOGGER.debug("Target entity {} is not a LivingEntity", targetEntityId);
                return;
            }

            // Get the local player instance
            class_746 localPlayer = mc.field_1724;

            // Create PlayerConfig using PlayerConfig.of(String, UUID)
            UUID fromUuid = (fromPlayerUuid != null) ? UUID.fromString(fromPlayerUuid) : null;
            // A null fromUuid is passed through unchanged. A malformed UUID string throws here and
            // is caught below, so nothing is rendered.
            Object playerConfig = playerConfigOfMethod.invoke(null, "RelayPlayer", fromUuid);

            // Call the static pat(LivingEntity, PlayerConfig) method directly
            patMethod.invoke(null, livingEntity, playerConfig);

            // Swing the main hand when the pat came from the local player (or has no sender)
            if (fromPlayerUuid == null || fromPlayerUuid.equals(localPlayer.method_5845())) {
                localPlayer.method_23667(class_1268.field_5808, true);
            }

            LOGGER.debug("Directly invoked PatPatClientManager.pat for entity {}", targetEntityId);

        } catch (Exception e) {
            LOGGER.error("Failed to register relay pat visualization", e);
        }
    }
}
