// Stand-in for Fabric API's client command source (host, not served here).
package net.fabricmc.fabric.api.client.command.v2;

import net.minecraft.class_2561;

public interface FabricClientCommandSource {
    /** A chat line for the local player. */
    void sendFeedback(class_2561 message);
}
