// Stand-in for the PatPat mod's player config (outside code, not served here): who pats.
package net.lopymine.patpat.client.config.resourcepack;

import java.util.UUID;

public class PlayerConfig {
    private final String name;
    private final UUID uuid;

    private PlayerConfig(String name, UUID uuid) {
        this.name = name;
        this.uuid = uuid;
    }

    public static PlayerConfig of(String name, UUID uuid) { return new PlayerConfig(name, uuid); }

    public String getName() { return name; }

    public UUID getUuid() { return uuid; }
}
