// Stand-in for Minecraft's integrated server (host, not served here): only the method that
// ExampleMixin targets. The client stand-in never starts a server.
package net.minecraft.server;

public class MinecraftServer {
    /**
     * Empty body, while Minecraft loads the world here.
     */
    public void method_3735() {
    }
}
