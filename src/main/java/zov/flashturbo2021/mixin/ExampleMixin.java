/*
 * Hooks a Mixin injection into MinecraftServer; the injected handler has an empty body, so it
 * changes nothing about the server's behavior.
 */
package zov.flashturbo2021.mixin;

import net.minecraft.server.MinecraftServer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MinecraftServer.class)
public class ExampleMixin {
    /**
     * HEAD runs the handler before the target method's first instruction, and Mixin passes the
     * CallbackInfo it expects for this injection.
     */
    @Inject(at = @At("HEAD"), method = "method_3735")
    private void init(CallbackInfo info) {
        // This code is injected into the start of MinecraftServer.loadLevel()V
    }
}
