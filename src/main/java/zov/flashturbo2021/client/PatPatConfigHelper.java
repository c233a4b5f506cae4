/*
 * Drives the PatPat mod through reflection. init() runs once and resolves PatPat's client config
 * singleton, its proximity-packets and relay sub-objects, and their setter methods, caching each
 * in a static field; any piece that cannot be found is left null and skipped later. applyMode
 * turns a mode into a fixed series of setter calls and connects or disconnects the websocket
 * relay. It then asks PatPat to save and reload its config. Both applyMode overloads check
 * isAvailable first, which runs init lazily on first use.
 */
package zov.flashturbo2021.client;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import zov.flashturbo2021.client.relay.WebSocketRelayManager;

@Environment(EnvType.CLIENT)
public class PatPatConfigHelper {
    private static final Logger LOGGER = LoggerFactory.getLogger("NoPatPat");
    
    /**
     * initialized makes init run at most once, even after a failure; available becomes true only
     * when init reaches its end, so a failed or early-returning lookup keeps it false for the rest
     * of the session.
     */
    private static boolean initialized = false;
    private static boolean available = false;
    
    private static Class<?> clientConfigClass;
    /**
     * Result of PatPat's static getInstance(); used as the receiver for the reflective save,
     * reload and field reads.
     */
    private static Object clientConfigInstance;
    
    private static Object proximityPacketsConfig;
    private static Object relayConfig;
    
    /**
     * Each is null when the runtime class lacks a method with that exact signature; applyMode then
     * skips that step.
     */
    private static Method setProximityPacketsEnabled;
    private static Method setBlacklist;
    private static Method setMaxPacketsPerSecond;
    private static Method setRelayEnabled;
    private static Method setRelayUrls;
    private static Method rewriteServersList;

    private static Class<?> whitelistClass;

    public static boolean isAvailable() {
        // Lazy init: the first caller pays for the reflection.
        if (!initialized) {
            init();
        }
        return available;
    }

    public static void init() {
        if (initialized) return;
        // Set before the try, so an exception below is not retried on the next isAvailable call.
        initialized = true;

        try {
            clientConfigClass = Class.forName("net.lopymine.patpat.client.config.PatPatClientConfig");
            LOGGER.info("[NoPatPat] Found PatPatClientConfig class");

            // Logs PatPat's declared methods and fields as space-separated entries, for example a
            // method foo taking boolean and int appears as foo(boolean,int) and a field as
            // name:Type, to show what the installed PatPat exposes.
            StringBuilder methods = new StringBuilder();
            for (Method m : clientConfigClass.getDeclaredMethods()) {
                if (methods.length() > 0) {
                    methods.append(" ");
                }
                methods.append(m.getName()).append("(");
                Class<?>[] params = m.getParameterTypes();
                for (int i = 0; i < params.length; i++) {
                    if (i > 0) {
                        methods.append(",");
                    }
                    methods.append(params[i].getSimpleName());
                }
                methods.append(")");
            }
            LOGGER.info("[NoPatPat] Methods in PatPatClientConfig: {}", methods);

            StringBuilder fields = new StringBuilder();
            for (Field f : clientConfigClass.getDeclaredFields()) {
                if (fields.length() > 0) {
                    fields.append(" ");
                }
                fields.append(f.getName()).append(":").append(f.getType().getSimpleName());
            }
            LOGGER.info("[NoPatPat] Fields in PatPatClientConfig: {}", fields);

            // Invoked with a null receiver, so getInstance has to be static; if it is missing or
            // throws, the outer catch leaves available false.
            Method getInstance = clientConfigClass.getDeclaredMethod("getInstance");
            clientConfigInstance = getInstance.invoke(null);
            LOGGER.info("[NoPatPat] Got PatPatClientConfig instance");

            // The proximity-packets object is required: without it init returns early and
            // available stays false, while the relay object below is optional.
            proximityPacketsConfig = getViaMethodOrField("getProximityPacketsConfig", "proximityPacketsConfig");
            if (proximityPacketsConfig == null) {
                LOGGER.error("[NoPatPat] Could not get proximityPacketsConfig");
                return;
            }
            LOGGER.info("[NoPatPat] proximityPacketsConfig class: {}", proximityPacketsConfig.getClass().getName());

            relayConfig = getViaMethodOrField("getRelayConfig", "relayConfig");
            if (relayConfig != null) {
                LOGGER.info("[NoPatPat] relayConfig class: {}", relayConfig.getClass().getName());
            } else {
                LOGGER.warn("[NoPatPat] relayConfig is null - field may not exist in this PatPat version");
            }

            // Setters are looked up on the runtime class of the fetched object, with exact
            // primitive or List parameter types.
            Class<?> proxClass = proximityPacketsConfig.getClass();
            setProximityPacketsEnabled = findMethod(proxClass, "setProximityPacketsEnabled", boolean.class);
            setBlacklist = findMethod(proxClass, "setBlacklist", boolean.class);
            setMaxPacketsPerSecond = findMethod(proxClass, "setMaxPacketsPerSecond", int.class);

            if (relayConfig != null) {
                Class<?> relayClass = relayConfig.getClass();
                setRelayEnabled = findMethod(relayClass, "setRelayEnabled", boolean.class);
                setRelayUrls = findMethod(relayClass, "setRelayUrls", List.class);
            }

            // Own try block: a missing whitelist class or method only leaves rewriteServersList
            // null and does not stop init.
            try {
                whitelistClass = Class.forName("net.lopymine.patpat.client.config.list.PatPatClientProxLibServersWhitelistConfig");
                // getMethod finds public methods only, inherited ones included, unlike findMethod,
                // which uses getDeclaredMethod.
                rewriteServersList = whitelistClass.getMethod("rewriteServersList", List.class);
                LOGGER.info("[NoPatPat] Found whitelist class and rewriteServersList method");
            } catch (Exception e) {
                LOGGER.warn("[NoPatPat] Whitelist class not found: {}", e.getMessage());
            }

            available = true;
            LOGGER.info("[NoPatPat] PatPat reflection initialized successfully");

        } catch (Exception e) {
            LOGGER.error("[NoPatPat] Failed to initialize PatPat reflection", e);
            available = false;
        }
    }

    /**
     * Tries the no-arg getter first and falls back to reading the field directly. Any exception in
     * the first step, including one thrown by the getter itself, leads to the field attempt, and
     * null is returned if both fail.
     */
    private static Object getViaMethodOrField(String methodName, String fieldName) {
        try {
            Method m = clientConfigClass.getDeclaredMethod(methodName);
            return m.invoke(clientConfigInstance);
        } catch (Exception e) {
            LOGGER.info("[NoPatPat] Method {} not available, trying field {}", methodName, fieldName);
            try {
                Field f = clientConfigClass.getDeclaredField(fieldName);
                // setAccessible lets a private field be read.
                f.setAccessible(true);
                return f.get(clientConfigInstance);
            } catch (Exception ex) {
                LOGGER.warn("[NoPatPat] Field {} also not available: {}", fieldName, ex.getMessage());
                return null;
            }
        }
    }

    /**
     * getDeclaredMethod sees only methods declared on clazz itself, so a setter inherited from a
     * superclass is reported as not found. Only NoSuchMethodException is caught here; any other
     * exception reaches init's outer catch and leaves available false.
     */
    private static Method findMethod(Class<?> clazz, String name, Class<?>... paramTypes) {
        try {
            Method m = clazz.getDeclaredMethod(name, paramTypes);
            m.setAccessible(true);
            LOGGER.info("[NoPatPat] Found method {} in {}", name, clazz.getName());
            return m;
        } catch (NoSuchMethodException e) {
            LOGGER.warn("[NoPatPat] Method {} not found in {}", name, clazz.getName());
            return null;
        }
    }

    /**
     * Maps a stored mode string to the boolean overload. Packet mode passes a null host and port
     * 0, which the packet branch never reads; any other string is only logged, and nothing is
     * changed or saved.
     */
    public static void applyMode(String mode) {
        if (!isAvailable()) {
            LOGGER.warn("[NoPatPat] PatPat not available, cannot apply mode");
            return;
        }

        if (ConfigManager.MODE_PACKET.equals(mode)) {
            applyMode(true, null, 0);
        } else if (ConfigManager.MODE_WEBSOCKET.equals(mode)) {
            applyMode(false, ConfigManager.getWebsocketHost(), ConfigManager.getWebsocketPort());
        } else {
            LOGGER.warn("[NoPatPat] Unknown mode: {}", mode);
        }
    }

    /**
     * Each reflective setter has its own try, so one failure is logged and the remaining steps
     * still run; the outer catch covers the relay manager calls and anything else that escapes.
     */
    public static void applyMode(boolean packetMode, String websocketHost, int websocketPort) {
        if (!isAvailable()) {
            LOGGER.warn("[NoPatPat] PatPat not available, cannot apply mode");
            return;
        }

        try {
            if (packetMode) {
                // Packet branch: the relay connection is closed first, then the flag is reset,
                // then PatPat's proximity settings are changed.
                WebSocketRelayManager.disconnect();
                
                // Clears PatPat's static disabledBecauseReceivedPacketFromServer flag; because
                // applyMode runs on each server join, this reset repeats on every join in packet
                // mode.
                resetProxLibManagerFlags();
                
                if (setProximityPacketsEnabled != null) {
                    try {
                        setProximityPacketsEnabled.invoke(proximityPacketsConfig, true);
                        LOGGER.info("[NoPatPat] Enabled proximity packets");
                    } catch (Exception e) {
                        LOGGER.error("[NoPatPat] Error setting proximity packets", e);
                    }
                }

                if (setBlacklist != null) {
                    try {
                        setBlacklist.invoke(proximityPacketsConfig, true);
                        LOGGER.info("[NoPatPat] Set blacklist mode");
                    } catch (Exception e) {
                        LOGGER.error("[NoPatPat] Error setting blacklist", e);
                    }
                }

                if (setMaxPacketsPerSecond != null) {
                    try {
                        // Fixed at 5, not taken from ConfigManager.
                        setMaxPacketsPerSecond.invoke(proximityPacketsConfig, 5);
                        LOGGER.info("[NoPatPat] Set max packets to 5");
                    } catch (Exception e) {
                        LOGGER.error("[NoPatPat] Error setting max packets", e);
                    }
                }

                if (rewriteServersList != null) {
                    try {
                        // Static call with an empty list, so PatPat's server whitelist is
                        // rewritten to contain nothing.
                        rewriteServersList.invoke(null, Collections.emptyList());
                        LOGGER.info("[NoPatPat] Cleared whitelist");
                    } catch (Exception e) {
                        LOGGER.error("[NoPatPat] Error clearing whitelist", e);
                    }
                }

                // PatPat's native relay is switched off in both branches; both null checks are
                // needed because relayConfig is optional.
                if (setRelayEnabled != null && relayConfig != null) {
                    try {
                        setRelayEnabled.invoke(relayConfig, false);
                        LOGGER.info("[NoPatPat] Disabled native relay");
                    } catch (Exception e) {
                        LOGGER.error("[NoPatPat] Error disabling native relay", e);
                    }
                }
            } else {
                // Websocket branch: connects with the host and port passed in before PatPat's
                // proximity packets are turned off.
                WebSocketRelayManager.connect(websocketHost, websocketPort);

                if (setProximityPacketsEnabled != null) {
                    try {
                        setProximityPacketsEnabled.invoke(proximityPacketsConfig, false);
                        LOGGER.info("[NoPatPat] Disabled proximity packets");
                    } catch (Exception e) {
                        LOGGER.error("[NoPatPat] Error disabling proximity packets", e);
                    }
                }

                if (setRelayEnabled != null && relayConfig != null) {
                    try {
                        setRelayEnabled.invoke(relayConfig, false);
                        LOGGER.info("[NoPatPat] Disabled native relay");
                    } catch (Exception e) {
                        LOGGER.error("[NoPatPat] Error disabling native relay", e);
                    }
                }
            }

            // Runs after either branch, even when some setters failed, so whatever did change is
            // persisted before reload is called.
            saveConfig();
            
            try {
                // getMethod requires reload to be public; a missing or failing reload only logs a
                // warning and does not undo the save.
                Method reloadMethod = clientConfigClass.getMethod("reload");
                reloadMethod.invoke(clientConfigInstance);
                LOGGER.info("[NoPatPat] Reloaded config to sync GUI");
            } catch (Exception e) {
                LOGGER.warn("[NoPatPat] Could not reload PatPat config: {}", e.getMessage());
            }

        } catch (Exception e) {
            LOGGER.error("[NoPatPat] Failed to apply mode", e);
        }
    }

    private static void saveConfig() {
        try {
            // Looked up as declared on PatPat's config class and invoked on the singleton; a
            // failure is logged rather than thrown, so applyMode still goes on to reload.
            Method save = clientConfigClass.getDeclaredMethod("save");
            save.invoke(clientConfigInstance);
            LOGGER.info("[NoPatPat] Saved PatPat config");
        } catch (Exception e) {
            LOGGER.error("[NoPatPat] Failed to save config", e);
        }
    }

    public static boolean isPatPatAvailable() {
        return isAvailable();
    }
    
    /**
     * Each lookup failure is logged as a warning and ignored, so packet mode still applies when
     * PatPat has no such class or field.
     */
    private static void resetProxLibManagerFlags() {
        try {
            Class<?> proxLibManager = Class.forName("net.lopymine.patpat.client.packet.PatPatClientProxLibManager");
            Field disabledField = proxLibManager.getDeclaredField("disabledBecauseReceivedPacketFromServer");
            disabledField.setAccessible(true);
            // Static field, hence the null receiver.
            disabledField.setBoolean(null, false);
            LOGGER.info("[NoPatPat] Reset PatPatClientProxLibManager.disabledBecauseReceivedPacketFromServer flag");
        } catch (ClassNotFoundException e) {
            LOGGER.warn("[NoPatPat] PatPatClientProxLibManager not found, skipping flag reset");
        } catch (NoSuchFieldException e) {
            LOGGER.warn("[NoPatPat] disabledBecauseReceivedPacketFromServer field not found, skipping flag reset");
        } catch (Exception e) {
            LOGGER.warn("[NoPatPat] Failed to reset PatPatClientProxLibManager flags: {}", e.getMessage());
        }
    }
}
