// Stand-in for the PatPat mod's proximity servers whitelist (outside code, not served here): the
// stored list, kept in config/patpat-servers-whitelist.json.
package net.lopymine.patpat.client.config.list;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;

import net.fabricmc.loader.api.FabricLoader;

public class PatPatClientProxLibServersWhitelistConfig {
    private static final Gson GSON = new Gson();
    private static final List<String> servers = new ArrayList<>();

    static {
        try {
            if (Files.exists(getPath())) {
                for (String server : GSON.fromJson(Files.readString(getPath()), String[].class)) {
                    servers.add(server);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static Path getPath() {
        return FabricLoader.getInstance().getConfigDir().resolve("patpat-servers-whitelist.json");
    }

    public static void rewriteServersList(List<String> list) {
        servers.clear();
        servers.addAll(list);
        try {
            Files.writeString(getPath(), GSON.toJson(servers));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
