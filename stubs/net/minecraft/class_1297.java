// Stand-in for Minecraft's entity (host, not served here): an id and a UUID.
package net.minecraft;

import java.util.UUID;

public class class_1297 {
    private final int id;
    private final UUID uuid;

    public class_1297(int id, UUID uuid) {
        this.id = id;
        this.uuid = uuid;
    }

    public int method_5628() { return id; }
    public UUID method_5667() { return uuid; }
    public String method_5845() { return uuid.toString(); }
}
