// Stand-in for the PatPat mod's client config (outside code, not served here): it holds the values
// set on it; save() writes them to config/patpat.json and reload() reads them back into the same
// objects.
package net.lopymine.patpat.client.config;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;

import net.fabricmc.loader.api.FabricLoader;

public class PatPatClientConfig {
    private static PatPatClientConfig instance;

    private final ProximityPacketsConfig proximityPacketsConfig = new ProximityPacketsConfig();
    private final RelayConfig relayConfig = new RelayConfig();

    public static PatPatClientConfig getInstance() {
        if (instance == null) {
            instance = new PatPatClientConfig();
            instance.reload();
        }
        return instance;
    }

    private static Path getPath() { return FabricLoader.getInstance().getConfigDir().resolve("patpat.json"); }

    public ProximityPacketsConfig getProximityPacketsConfig() { return proximityPacketsConfig; }

    public RelayConfig getRelayConfig() { return relayConfig; }

    public void save() {
        try {
            Files.writeString(getPath(), new GsonBuilder().setPrettyPrinting().create().toJson(this));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void reload() {
        try {
            if (Files.exists(getPath())) {
                Gson gson = new GsonBuilder()
                        .registerTypeAdapter(PatPatClientConfig.class, (InstanceCreator<PatPatClientConfig>) type -> this)
                        .registerTypeAdapter(ProximityPacketsConfig.class, (InstanceCreator<ProximityPacketsConfig>) type -> proximityPacketsConfig)
                        .registerTypeAdapter(RelayConfig.class, (InstanceCreator<RelayConfig>) type -> relayConfig)
                        .create();
                gson.fromJson(Files.readString(getPath()), PatPatClientConfig.class);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static class ProximityPacketsConfig {
        private boolean proximityPacketsEnabled = true;
        private boolean blacklist = false;
        private int maxPacketsPerSecond = 10;

        public void setProximityPacketsEnabled(boolean value) { proximityPacketsEnabled = value; }
        public void setBlacklist(boolean value) { blacklist = value; }
        public void setMaxPacketsPerSecond(int value) { maxPacketsPerSecond = value; }
    }

    public static class RelayConfig {
        private boolean relayEnabled = true;
        private List<String> relayUrls = new ArrayList<>();

        public void setRelayEnabled(boolean value) { relayEnabled = value; }
        public void setRelayUrls(List<String> urls) { relayUrls = new ArrayList<>(urls); }
    }
}
