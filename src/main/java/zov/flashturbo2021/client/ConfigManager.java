/*
 * Holds the mod's settings in static fields and mirrors them to a JSON file in the Fabric config
 * directory. load() fills the fields from that file at startup, keeping current values for absent
 * keys, and writes a fresh file when none exists. save() writes all six keys every time. Setters
 * change a field and raise the dirty flag when the value differs, and a successful save() clears
 * it. Callers such as the command handlers pair each setter with an explicit save().
 */
package zov.flashturbo2021.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

@Environment(EnvType.CLIENT)
public class ConfigManager {
    public static final String MODE_PACKET = "packet";
    public static final String MODE_WEBSOCKET = "websocket";
    
    /**
     * Resolved once when the class loads; the file name matches the mod id.
     */
    private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir().resolve("no-pat-pat.json");
    
    /**
     * Defaults used on first start and for any key the file lacks; other code compares mode
     * against MODE_PACKET and MODE_WEBSOCKET, so any other string matches neither.
     */
    private static String mode = MODE_PACKET;
    private static String websocketHost = "localhost";
    private static String roomName = "";
    private static int websocketPort = 8080;
    private static boolean enabled = true;
    private static final List<String> relayUrls = new ArrayList<>();
    
    /**
     * True after a setter changed something that save() has not yet written; load() leaves it as
     * it is.
     */
    private static boolean dirty = false;

    public static void load() {
        // Any failure, such as malformed JSON or a value of the wrong type, is logged and
        // swallowed. Fields assigned before the failing key keep their new values, the rest keep
        // their old ones, and the file is not rewritten.
        try {
            if (Files.exists(CONFIG_PATH)) {
                String content = Files.readString(CONFIG_PATH);
                JsonObject json = JsonParser.parseString(content).getAsJsonObject();
                
                if (json.has("mode")) {
                    mode = json.get("mode").getAsString();
                }
                if (json.has("websocketHost")) {
                    websocketHost = json.get("websocketHost").getAsString();
                }
                if (json.has("websocketPort")) {
                    websocketPort = json.get("websocketPort").getAsInt();
                }
                if (json.has("roomName")) {
                    roomName = json.get("roomName").getAsString();
                }
                if (json.has("enabled")) {
                    enabled = json.get("enabled").getAsBoolean();
                }
                if (json.has("relayUrls")) {
                    JsonArray array = json.getAsJsonArray("relayUrls");
                    // The list is cleared only when the key is present, so a file without
                    // relayUrls keeps the current entries.
                    relayUrls.clear();
                    for (int i = 0; i < array.size(); i++) {
                        relayUrls.add(array.get(i).getAsString());
                    }
                }
            } else {
                // With no file, the current defaults are written so the file exists after the
                // first run.
                save();
            }
        } catch (Exception e) {
            NoPatPatClient.LOGGER.error("Failed to load config", e);
        }
    }

    public static void save() {
        try {
            JsonObject json = new JsonObject();
            json.addProperty("mode", mode);
            json.addProperty("websocketHost", websocketHost);
            json.addProperty("websocketPort", websocketPort);
            json.addProperty("roomName", roomName);
            json.addProperty("enabled", enabled);
            
            JsonArray array = new JsonArray();
            for (String url : relayUrls) {
                array.add(url);
            }
            json.add("relayUrls", array);
            
            // Replaces the whole file with a single-line JSON string; on an I/O error the
            // exception is logged and dirty stays true.
            Files.writeString(CONFIG_PATH, json.toString());
            dirty = false;
        } catch (Exception e) {
            NoPatPatClient.LOGGER.error("Failed to save config", e);
        }
    }

    public static String getMode() { return mode; }
    public static void setMode(String newMode) { 
        // An equal value leaves dirty untouched, so setting the same mode twice records no change.
        if (!mode.equals(newMode)) {
            mode = newMode;
            dirty = true;
        }
    }

    public static String getWebsocketHost() { return websocketHost; }
    public static void setWebsocketHost(String host) { 
        if (!websocketHost.equals(host)) {
            websocketHost = host;
            dirty = true;
        }
    }

    public static int getWebsocketPort() { return websocketPort; }
    public static void setWebsocketPort(int port) { 
        if (websocketPort != port) {
            websocketPort = port;
            dirty = true;
        }
    }

    public static boolean isEnabled() { return enabled; }
    public static void setEnabled(boolean value) { 
        if (enabled != value) {
            enabled = value;
            dirty = true;
        }
    }

    public static String getRoomName() { return roomName; }
    public static void setRoomName(String name) { 
        // Null is stored as an empty string, so this setter never leaves roomName null and the
        // equals call below cannot fail on it.
        if (name == null) {
            name = "";
        }
        if (!roomName.equals(name)) {
            roomName = name;
            dirty = true;
        }
    }

    /**
     * Returns a new list on each call, so callers cannot change the stored URLs except through
     * setRelayUrls.
     */
    public static List<String> getRelayUrls() { return new ArrayList<>(relayUrls); }
    /**
     * Unlike the other setters, this one marks dirty even when the list is unchanged; it refills
     * the existing final list in place.
     */
    public static void setRelayUrls(List<String> urls) { 
        relayUrls.clear();
        relayUrls.addAll(urls);
        dirty = true;
    }

    public static boolean isDirty() { return dirty; }
    public static void markClean() { dirty = false; }

    public static Path getConfigPath() { return CONFIG_PATH; }
}
