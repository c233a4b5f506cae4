// Stand-in for the PatPat mod's client pat manager (outside code, not served here): a shown pat is
// a console line naming the entity and the patting player.
package net.lopymine.patpat.client.manager;

import net.lopymine.patpat.client.config.resourcepack.PlayerConfig;
import net.minecraft.class_1309;

public class PatPatClientManager {
    public static void pat(class_1309 entity, PlayerConfig player) {
        show("pat", entity, player);
    }

    public static void show(String how, class_1309 entity, PlayerConfig player) {
        System.out.println("[PatPat] " + how + ": entity " + entity.method_5628() + " patted by " + player.getName() + " (" + player.getUuid() + ")");
    }
}
