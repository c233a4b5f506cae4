// Stand-in for the Minecraft client (host, not served here). Its run loop is a console, one action
// a line: /<command>, join <address>, leave, pat <id>, menu, click <label>, type <n> <text>, esc.
// The player name comes from the "player" setting, its UUID derived from the name. The loop's
// thread is the client thread: tasks handed to execute run on it, and the world refuses other threads.
package net.minecraft;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.lopymine.patpat.client.config.resourcepack.PlayerConfig;
import net.lopymine.patpat.client.render.PatPatClientRenderer;

public class class_310 implements Executor {
    private static final class_310 INSTANCE = new class_310();
    private static final Runnable END = () -> { };

    public class_746 field_1724;
    public class_638 field_1687;
    private class_642 serverEntry;
    private class_437 screen;
    private CommandDispatcher<FabricClientCommandSource> dispatcher;
    /** The mod's "modmenu" entrypoint, handed on by the loader. */
    public ModMenuApi modMenu;
    private final BlockingQueue<Runnable> tasks = new LinkedBlockingQueue<>();
    private Thread thread;

    public static class_310 method_1551() { return INSTANCE; }

    public class_642 method_1558() { return serverEntry; }

    public void method_1507(class_437 screen) {
        this.screen = screen;
        // A null screen here just returns to the game view even when no world is joined; in that
        // case the real client shows its title screen instead.
        if (screen == null) {
            System.out.println("[Client] Back to the game");
            return;
        }
        // The screen is sized a fixed 854 by 480 here, where the real client uses the window's
        // scaled size, and the screen being replaced gets no removed call, which the real client
        // makes.
        screen.init(this, 854, 480);
        draw();
    }

    @Override
    public void execute(Runnable task) { tasks.add(task); }

    /** The world's guard: in the loop, only the client thread may touch the game. */
    void checkThread() {
        if (thread != null && Thread.currentThread() != thread) {
            throw new IllegalStateException("Game accessed off the client thread from " + Thread.currentThread().getName());
        }
    }

    public void method_1514() throws InterruptedException {
        System.out.println("[Client] Ready. Type /<command>, join <address>, leave, pat <id>, menu, click <label>, type <n> <text> or esc");
        thread = Thread.currentThread();
        Thread reader = new Thread(() -> {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            try {
                for (String line; (line = in.readLine()) != null; ) {
                    String action = line.trim();
                    execute(() -> run(action));
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } finally {
                execute(END);
            }
        }, "Console");
        reader.setDaemon(true);
        reader.start();
        for (Runnable task; (task = tasks.take()) != END; ) {
            task.run();
        }
    }

    /** One console line. */
    public void run(String line) {
        String[] words = line.split(" ", 2);
        String rest = words.length > 1 ? words[1].trim() : "";
        try {
            if (line.startsWith("/")) {
                command(line.substring(1));
            } else if (words[0].equals("join") && !rest.isEmpty()) {
                join(rest);
            } else if (words[0].equals("leave")) {
                // Disconnect listeners get a null handler here, where Fabric API passes the play
                // network handler.
                ClientPlayConnectionEvents.DISCONNECT.listeners().forEach(listener -> listener.onPlayDisconnect(null, this));
                field_1724 = null;
                field_1687 = null;
                serverEntry = null;
            } else if (words[0].equals("pat") && !rest.isEmpty()) {
                pat(Integer.parseInt(rest));
            } else if (words[0].equals("menu")) {
                method_1507(modMenu.getModConfigScreenFactory().create(screen));
            } else if (words[0].equals("click") && screen != null) {
                class_437 shown = screen;
                class_339 widget = shown.shownWidgets().stream().filter(w -> !(w instanceof class_342) && w.getMessage().plain().contains(rest)).findFirst().orElse(null);
                if (widget == null) {
                    System.out.println("[Client] No button '" + rest + "' on this screen");
                    return;
                }
                widget.press();
                redraw(shown);
            } else if (words[0].equals("type") && screen != null && rest.contains(" ")) {
                class_437 shown = screen;
                List<class_339> fields = shown.shownWidgets().stream().filter(w -> w instanceof class_342).toList();
                int index = Integer.parseInt(rest.substring(0, rest.indexOf(' '))) - 1;
                if (index < 0 || index >= fields.size() || !((class_342) fields.get(index)).type(rest.substring(rest.indexOf(' ') + 1))) {
                    System.out.println("[Client] That field does not take typing");
                    return;
                }
                redraw(shown);
            } else if (words[0].equals("esc") && screen != null) {
                screen.method_25419();
            } else if (!line.isEmpty()) {
                System.out.println("[Client] Unknown action: " + line);
            }
        } catch (NumberFormatException e) {
            System.out.println("[Client] Not a number: " + line);
        }
    }

    private void command(String input) {
        // The registration event fires once here, on the first command, with null registry access,
        // and the tree is never rebuilt after a later join; Fabric API fires it when a server's
        // command tree arrives and passes a real registry access.
        if (dispatcher == null) {
            dispatcher = new CommandDispatcher<>();
            ClientCommandRegistrationCallback.EVENT.listeners().forEach(listener -> listener.register(dispatcher, null));
        }
        try {
            dispatcher.execute(input, message -> System.out.println("[Chat] " + message.plain()));
        } catch (CommandSyntaxException e) {
            System.out.println("[Chat] " + e.getMessage());
        }
    }

    /** Joins a server: a world holding the local player (id 1), living entities 2 to 4 and an item (id 5). */
    private void join(String address) {
        String name = System.getProperty("player", "Player");
        serverEntry = new class_642(address);
        field_1724 = new class_746(1, name, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
        field_1687 = new class_638();
        field_1687.add(field_1724);
        for (int id = 2; id <= 4; id++) {
            field_1687.add(new class_1309(id, UUID.nameUUIDFromBytes(("entity " + id).getBytes(StandardCharsets.UTF_8))));
        }
        field_1687.add(new class_1297(5, UUID.nameUUIDFromBytes("item 5".getBytes(StandardCharsets.UTF_8))));
        System.out.println("[Client] Joined " + address + " as " + name + " (" + field_1724.method_5667() + ")");
        // Join listeners get a null handler and sender, where Fabric API passes the play network
        // handler and a packet sender.
        ClientPlayConnectionEvents.JOIN.listeners().forEach(listener -> listener.onPlayReady(null, null, this));
    }

    /** The local player pats an entity as PatPat does for a local pat. */
    private void pat(int id) {
        class_1297 entity = field_1687 == null ? null : field_1687.method_8469(id);
        if (!(entity instanceof class_1309 living)) {
            System.out.println("[Client] No living entity " + id + " here");
            return;
        }
        try {
            PlayerConfig player = PlayerConfig.of(field_1724.getName(), field_1724.method_5667());
            PatPatClientRenderer.registerClientPacket(new PatPatClientRenderer.PatPacket(living, player, field_1724, true));
        } catch (NoClassDefFoundError e) {
            System.out.println("[Client] PatPat is not installed");
        }
    }

    private void redraw(class_437 shown) {
        if (screen == shown) {
            draw();
        }
    }

    private void draw() {
        System.out.println("[Screen]");
        screen.method_25394(new class_332(), 0, 0, 0);
    }
}
