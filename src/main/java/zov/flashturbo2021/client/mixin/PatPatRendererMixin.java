/*
 * Runs before PatPat's registerClientPacket on the client. It checks, in order, that the mod is
 * enabled, that the mode is websocket and that the relay is connected. Only then does it read the
 * patted entity from the packet and send its method_5628 value through
 * WebSocketRelayManager.sendPat. Nothing cancels the callback, so PatPat's own handling always
 * runs afterward.
 */
package zov.flashturbo2021.client.mixin;

import java.lang.reflect.Method;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import zov.flashturbo2021.client.ConfigManager;
import zov.flashturbo2021.client.NoPatPatClient;
import zov.flashturbo2021.client.relay.WebSocketRelayManager;

/**
 * In packet mode: nothing is intercepted.
 *
 * In websocket mode: pats registered locally are also forwarded
 * to the WebSocket relay server.
 */
@Environment(EnvType.CLIENT)
@Mixin(targets = "net/lopymine/patpat/client/render/PatPatClientRenderer", remap = false)
public class PatPatRendererMixin {

    @Inject(method = "registerClientPacket(Lnet/lopymine/patpat/client/render/PatPatClientRenderer$PatPacket;)V", at = @At("HEAD"))
    private static void onRegisterClientPacket(@Coerce Object packet, CallbackInfo ci) {
        if (!ConfigManager.isEnabled()) {
            return;
        }

        String mode = ConfigManager.getMode();
        // Any mode string other than exactly websocket, including null, takes this early return.
        if (!"websocket".equals(mode)) {
            // Packet mode: do nothing
            return;
        }

        // WebSocket mode: forward to relay
        if (!WebSocketRelayManager.isConnected()) {
            return;
        }

        try {
            // The method is looked up on the packet's runtime class on each call. A missing method
            // or a result that is not a class_1309 is logged by the catch, and the pat is dropped.
            Method method = packet.getClass().getMethod("pattedEntity");
            class_1309 entity = (class_1309) method.invoke(packet);
            // A null entity sends nothing and logs nothing.
            if (entity != null) {
                NoPatPatClient.LOGGER.info("[NoPatPat] Sending pat to entity {} via WebSocket (Intercepted)", entity.method_5628());
                WebSocketRelayManager.sendPat(entity.method_5628());
            }
        } catch (Exception e) {
            NoPatPatClient.LOGGER.error("[NoPatPat] Failed to extract entity from PatPacket", e);
        }
    }
}
