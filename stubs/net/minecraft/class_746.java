// Stand-in for Minecraft's local client player (host, not served here): a name, and a hand swing
// printed on the console.
package net.minecraft;

import java.util.UUID;

public class class_746 extends class_1309 {
    private final String name;

    public class_746(int id, String name, UUID uuid) {
        super(id, uuid);
        this.name = name;
    }

    public String getName() { return name; }

    /**
     * Prints only and ignores fromServerPlayer, while Minecraft plays the swing animation.
     */
    public void method_23667(class_1268 hand, boolean fromServerPlayer) {
        System.out.println("[Client] " + name + " swings " + hand);
    }
}
