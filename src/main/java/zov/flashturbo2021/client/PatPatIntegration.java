/*
 * Binds to the optional PatPat mod through reflection when the class loads, so the client runs
 * whether or not PatPat is installed. The static initializer looks up three PatPat classes and
 * caches five methods and one constructor, and it sets available only after every lookup has
 * succeeded. Both public operations return at once while available is false. registerServerPat
 * builds a PlayerConfig and a PatPacket and hands the packet to the renderer's
 * registerServerPacket, while extractPatPacketInfo reads the patted entity and the player UUID
 * back out of an existing packet. Reflective failures in either call are logged and never thrown
 * to the caller.
 */
package zov.flashturbo2021.client;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.UUID;
import java.util.function.BiConsumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_310;
import net.minecraft.class_746;

/**
 * Optional PatPat integration.
 * Uses reflection to avoid hard dependency on PatPat mod.
 */
@Environment(EnvType.CLIENT)
public class PatPatIntegration {
    /**
     * Written only by the static initializer. If any lookup throws, it stays false and every
     * handle after the failing one stays null.
     */
    private static boolean available = false;
    private static Method registerServerPacketMethod;
    private static Constructor<?> patPacketConstructor;
    private static Method playerConfigOfMethod;
    private static Method patPacketPattedEntityMethod;
    private static Method patPacketPlayerConfigMethod;
    private static Method playerConfigGetUuidMethod;

    static {
        try {
            Class<?> rendererClass = Class.forName("net.lopymine.patpat.client.render.PatPatClientRenderer");
            Class<?> patPacketClass = Class.forName("net.lopymine.patpat.client.render.PatPatClientRenderer$PatPacket");
            Class<?> playerConfigClass = Class.forName("net.lopymine.patpat.client.config.resourcepack.PlayerConfig");

            registerServerPacketMethod = rendererClass.getMethod("registerServerPacket", patPacketClass);
            // The parameter list must match exactly, including the primitive boolean, or
            // getConstructor throws NoSuchMethodException and the whole integration stays off.
            patPacketConstructor = patPacketClass.getConstructor(class_1309.class, playerConfigClass, class_746.class, boolean.class);
            playerConfigOfMethod = playerConfigClass.getMethod("of", String.class, UUID.class);

            // Cache methods for extracting info from a PatPacket instance
            patPacketPattedEntityMethod = patPacketClass.getMethod("pattedEntity");
            patPacketPlayerConfigMethod = patPacketClass.getMethod("playerConfig");
            playerConfigGetUuidMethod = playerConfigClass.getMethod("getUuid");

            // Set after the last lookup so that true implies every cached handle above is
            // non-null.
            available = true;
            NoPatPatClient.LOGGER.info("PatPat integration loaded");
        } catch (Exception e) {
            NoPatPatClient.LOGGER.info("PatPat not found, running standalone");
        }
    }

    public static boolean isAvailable() {
        return available;
    }

    /**
     * Construct and register a PatPacket via reflection.
     */
    public static void registerServerPat(class_1309 entity, String playerName, UUID playerUuid) {
        if (!available) return;
        try {
            // of is a static method, hence the null receiver; the result stays an Object because
            // PlayerConfig is only reachable at runtime.
            Object playerConfig = playerConfigOfMethod.invoke(null, playerName, playerUuid);
            Object patPacket = patPacketConstructor.newInstance(
                entity,
                playerConfig,
                class_310.method_1551().field_1724,
                false
            );
            registerServerPacketMethod.invoke(null, patPacket);
        } catch (Exception e) {
            NoPatPatClient.LOGGER.error("Failed to register server pat", e);
        }
    }

    /**
     * Extract entity and UUID from a PatPat "PatPacket" instance.
     */
    public static void extractPatPacketInfo(Object packet, BiConsumer<class_1297, UUID> consumer) {
        if (!available) return;
        try {
            // Both casts depend on PatPat's return types; a mismatch throws ClassCastException,
            // the catch logs it, and the consumer is then not called.
            class_1297 entity = (class_1297) patPacketPattedEntityMethod.invoke(packet);
            Object playerConfig = patPacketPlayerConfigMethod.invoke(packet);
            UUID uuid = (UUID) playerConfigGetUuidMethod.invoke(playerConfig);
            consumer.accept(entity, uuid);
        } catch (Exception e) {
            NoPatPatClient.LOGGER.error("Failed to extract pat info", e);
        }
    }
}
