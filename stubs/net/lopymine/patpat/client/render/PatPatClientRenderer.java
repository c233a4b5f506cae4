// Stand-in for the PatPat mod's pat renderer (outside code, not served here): a registered pat is
// shown as a console line.
package net.lopymine.patpat.client.render;

import net.lopymine.patpat.client.config.resourcepack.PlayerConfig;
import net.lopymine.patpat.client.manager.PatPatClientManager;
import net.minecraft.class_1309;
import net.minecraft.class_746;

public class PatPatClientRenderer {
    public record PatPacket(class_1309 pattedEntity, PlayerConfig playerConfig, class_746 localPlayer, boolean fromLocalPlayer) {
    }

    public static void registerClientPacket(PatPacket packet) {
        PatPatClientManager.show("client pat", packet.pattedEntity(), packet.playerConfig());
    }

    public static void registerServerPacket(PatPacket packet) {
        PatPatClientManager.show("server pat", packet.pattedEntity(), packet.playerConfig());
    }
}
