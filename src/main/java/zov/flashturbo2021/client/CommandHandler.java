/*
 * Registers the client-side /patrelay command tree, whose subcommands read and change the settings
 * held in ConfigManager. Each subcommand that changes a setting first writes it to disk with
 * ConfigManager.save(). Where the change affects the running state, it then pushes the setting
 * into PatPat through PatPatConfigHelper.applyMode. The status subcommand only reads, and a bare
 * /patrelay prints a help list. Every handler returns 1 to report success to Brigadier, including
 * after an unknown mode word.
 */
package zov.flashturbo2021.client;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.class_2561;

@Environment(EnvType.CLIENT)
public class CommandHandler {

    /**
     * Defers building the tree to Fabric's client command registration event, which hands over the
     * dispatcher; NoPatPatClient calls this during client init.
     */
    public static void register() {
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> registerPatRelay(dispatcher));
    }

    private static void registerPatRelay(CommandDispatcher<FabricClientCommandSource> dispatcher) {
        dispatcher.register(
            ClientCommandManager.literal("patrelay")
                .then(ClientCommandManager.literal("status")
                    .executes(ctx -> {
                        String mode = ConfigManager.getMode();
                        boolean enabled = ConfigManager.isEnabled();
                        // Disabled is checked first, so a mode line is shown only while enabled; a
                        // stored mode other than the two known strings prints no mode line at all.
                        if (!enabled) {
                            ctx.getSource().sendFeedback(class_2561.method_43470("§eNo Pat Pat: §cDISABLED§e | Use ModMenu settings to enable"));
                        } else if ("packet".equals(mode)) {
                            ctx.getSource().sendFeedback(class_2561.method_43470("§eNo Pat Pat: §aPACKET MODE§e (PatPat Proximity Packets)"));
                        } else if ("websocket".equals(mode)) {
                            ctx.getSource().sendFeedback(class_2561.method_43470("§eNo Pat Pat: §bWEBSOCKET MODE§e | Server: " + ConfigManager.getWebsocketHost() + ":" + ConfigManager.getWebsocketPort()));
                        }
                        // The availability warning is added after the mode line whatever the mode;
                        // isPatPatAvailable runs the reflective lookup on first use.
                        if (!PatPatConfigHelper.isPatPatAvailable()) {
                            ctx.getSource().sendFeedback(class_2561.method_43470("§cWARNING: PatPat mod not detected! Settings won't be applied."));
                        }
                        return 1;
                    })
                )
                .then(ClientCommandManager.literal("mode")
                    .then(ClientCommandManager.argument("mode", StringArgumentType.word())
                        .executes(ctx -> {
                            // Lower-casing lets 'Packet' or 'PACKET' match, word() takes a single
                            // unquoted token, and 'ws' is accepted as a short form of websocket.
                            String mode = StringArgumentType.getString(ctx, "mode").toLowerCase();
                            if ("packet".equals(mode)) {
                                // Order is set, save, apply: the new mode is on disk before PatPat
                                // is touched, so it survives a restart even if applying it only
                                // logs errors.
                                ConfigManager.setMode(ConfigManager.MODE_PACKET);
                                ConfigManager.save();
                                PatPatConfigHelper.applyMode(ConfigManager.MODE_PACKET);
                                ctx.getSource().sendFeedback(class_2561.method_43470("§aSwitched to Packet mode"));
                            } else if ("websocket".equals(mode) || "ws".equals(mode)) {
                                ConfigManager.setMode(ConfigManager.MODE_WEBSOCKET);
                                ConfigManager.save();
                                PatPatConfigHelper.applyMode(ConfigManager.MODE_WEBSOCKET);
                                ctx.getSource().sendFeedback(class_2561.method_43470("§aSwitched to WebSocket mode"));
                            } else {
                                // An unknown word changes nothing, saves nothing and still returns
                                // 1.
                                ctx.getSource().sendFeedback(class_2561.method_43470("§cUnknown mode. Use 'packet' or 'websocket'"));
                            }
                            return 1;
                        })
                    )
                )
                .then(ClientCommandManager.literal("host")
                    .then(ClientCommandManager.argument("host", StringArgumentType.string())
                        .executes(ctx -> {
                            // string() also accepts a quoted value, so a host containing
                            // characters outside Brigadier's unquoted set can be given in quotes.
                            String host = StringArgumentType.getString(ctx, "host");
                            ConfigManager.setWebsocketHost(host);
                            ConfigManager.save();
                            // In packet mode the host is only stored; it takes effect the next
                            // time websocket mode is applied, because the String overload of
                            // applyMode reads the host from ConfigManager.
                            if (ConfigManager.MODE_WEBSOCKET.equals(ConfigManager.getMode())) {
                                PatPatConfigHelper.applyMode(ConfigManager.MODE_WEBSOCKET);
                            }
                            ctx.getSource().sendFeedback(class_2561.method_43470("§aWebSocket host set to: " + host));
                            return 1;
                        })
                    )
                )
                .then(ClientCommandManager.literal("enable")
                    .executes(ctx -> {
                        // The flag is saved before the stored mode is reapplied through
                        // PatPatConfigHelper; applyMode itself does not read the enabled flag.
                        ConfigManager.setEnabled(true);
                        ConfigManager.save();
                        PatPatConfigHelper.applyMode(ConfigManager.getMode());
                        ctx.getSource().sendFeedback(class_2561.method_43470("§aNo Pat Pat enabled"));
                        return 1;
                    })
                )
                .then(ClientCommandManager.literal("disable")
                    .executes(ctx -> {
                        // Same order as enable: persist the flag, then reapply whatever mode is
                        // stored.
                        ConfigManager.setEnabled(false);
                        ConfigManager.save();
                        PatPatConfigHelper.applyMode(ConfigManager.getMode());
                        ctx.getSource().sendFeedback(class_2561.method_43470("§cNo Pat Pat disabled"));
                        return 1;
                    })
                )
                .executes(ctx -> {
                    // Runs for a bare /patrelay with no subcommand; the list does not mention the
                    // 'ws' alias.
                    ctx.getSource().sendFeedback(class_2561.method_43470("§eNo Pat Pat Commands:"));
                    ctx.getSource().sendFeedback(class_2561.method_43470("§e/patrelay status - show current mode"));
                    ctx.getSource().sendFeedback(class_2561.method_43470("§e/patrelay mode <packet|websocket> - switch mode"));
                    ctx.getSource().sendFeedback(class_2561.method_43470("§e/patrelay host <host> - set websocket host"));
                    ctx.getSource().sendFeedback(class_2561.method_43470("§e/patrelay enable/disable - enable or disable mod"));
                    return 1;
                })
        );
    }
}
