/*
 * Provides an edit-then-apply settings screen. The constructor copies the current ConfigManager
 * values into pending fields. The widgets built in method_25426 change only those fields and mark
 * the screen dirty, and nothing reaches ConfigManager until applyChanges runs. applyChanges writes
 * every pending value, saves, calls PatPatConfigHelper.applyMode and returns to the parent screen.
 * Cancel and method_25419 both go through goBack, which asks for confirmation when edits are
 * unsaved. The host, port and room fields and their labels are shown only while the pending mode
 * is websocket.
 */
package zov.flashturbo2021.client.modmenu;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_410;
import net.minecraft.class_4185;
import net.minecraft.class_4286;
import net.minecraft.class_437;
import net.minecraft.class_7919;

import zov.flashturbo2021.client.ConfigManager;
import zov.flashturbo2021.client.PatPatConfigHelper;

@Environment(EnvType.CLIENT)
public class NoPatPatConfigScreen extends class_437 {
    private static final class_2561 TITLE = class_2561.method_43470("No Pat Pat Relay");
    private static final class_2561 ENABLED_LABEL = class_2561.method_43470("Enable No-Pat-Pat");
    private static final class_2561 PACKET_MODE = class_2561.method_43470("§aPacket");
    private static final class_2561 WEBSOCKET_MODE = class_2561.method_43470("§bWebSocket");
    private static final class_2561 HOST_LABEL = class_2561.method_43470("WebSocket Host:");
    private static final class_2561 PORT_LABEL = class_2561.method_43470("WebSocket Port:");
    private static final class_2561 ROOM_LABEL = class_2561.method_43470("Room ID (Optional, Auto-detected):");
    private static final class_2561 APPLY = class_2561.method_43470("Apply");
    private static final class_2561 CANCEL = class_2561.method_43470("Cancel");
    private static final class_2561 GITHUB = class_2561.method_43470("GitHub Server");
    private static final class_2561 DIRTY_WARN = class_2561.method_43470("§eYou have unsaved changes! Apply or Cancel?");
    private static final String GITHUB_URL = "https://code.example/relay-dev/online-patpat-relay";

    private final class_437 parent;
    /**
     * Set by every widget callback, even when the new value equals the old one, and cleared only
     * by applyChanges.
     */
    private boolean dirty = false;
    /**
     * Any value other than packet is labeled WebSocket by getModeComponent and is toggled to
     * packet by the mode button. The websocket fields stay hidden unless the value is exactly
     * websocket.
     */
    private String pendingMode;
    private boolean pendingEnabled;
    private String pendingHost;
    private int pendingPort;
    private String pendingRoom;
    private boolean applied = false;

    private class_4286 enabledCheckbox;
    private class_4185 modeButton;
    private class_342 hostEdit;
    private class_342 portEdit;
    private class_342 roomEdit;
    private class_4185 applyButton;
    private class_4185 githubButton;
    private class_4185 cancelButton;

    public NoPatPatConfigScreen(class_437 parent) {
        super(TITLE);
        this.parent = parent;
        this.pendingMode = ConfigManager.getMode();
        this.pendingEnabled = ConfigManager.isEnabled();
        this.pendingHost = ConfigManager.getWebsocketHost();
        this.pendingPort = ConfigManager.getWebsocketPort();
        this.pendingRoom = ConfigManager.getRoomName();
    }

    public static class_437 createScreen(class_437 parent) {
        return new NoPatPatConfigScreen(parent);
    }

    @Override
    protected void method_25426() {
        // Rebuilding the widgets, for example after a resize, clears the applied flag, but the
        // pending values and the dirty flag are kept.
        applied = false;
        // Rows start at y 50 and step by 34. Text fields sit 10 below their row, so the labels
        // that method_25394 draws at the row's own y fit above them. For example, the host label
        // is at 50 + 68 = 118 and the host field at 128.
        int centerX = this.field_22789 / 2;
        int startY = 50;
        int lineHeight = 34;

        // --- Enabled checkbox ---
        enabledCheckbox = class_4286.method_54787(ENABLED_LABEL, this.field_22793)
                .method_54789(centerX - 100, startY)
                .method_54794(pendingEnabled)
                .method_54791((cb, value) -> { pendingEnabled = value; markDirty(); })
                .method_54788();
        this.method_37063(enabledCheckbox);

        // --- Mode selector ---
        modeButton = class_4185.method_46430(getModeComponent(), btn -> {
            if ("packet".equals(pendingMode)) {
                pendingMode = "websocket";
            } else {
                pendingMode = "packet";
            }
            btn.method_25355(getModeComponent());
            // Visibility has to be refreshed on every toggle because method_25426 sets it only
            // once, at the end.
            updateFieldsVisibility();
            markDirty();
        }).method_46434(centerX - 100, startY + lineHeight, 200, 20)
                .method_46436(class_7919.method_47407(class_2561.method_43470("Packet = Proximity Packets via PatPat\nWebSocket = External relay server")))
                .method_46431();
        this.method_37063(modeButton);

        // --- Host field ---
        hostEdit = new class_342(this.field_22793, centerX - 100, startY + lineHeight * 2 + 10, 200, 20, class_2561.method_43470("Host"));
        hostEdit.method_1852(pendingHost);
        // The listener is attached after the starting text is set, so filling in the field does
        // not go through it and does not mark the screen dirty.
        hostEdit.method_1863(v -> { pendingHost = v; markDirty(); });
        this.method_37063(hostEdit);

        // --- Port field ---
        portEdit = new class_342(this.field_22793, centerX - 100, startY + lineHeight * 3 + 10, 200, 20, class_2561.method_43470("Port"));
        portEdit.method_1852(String.valueOf(pendingPort));
        // Text that does not parse as an int, including an empty field, falls back to 8080, and no
        // range check is made. Because of trim, " 9000 " gives 9000, while "abc" gives 8080.
        portEdit.method_1863(v -> { try { pendingPort = Integer.parseInt(v.trim()); } catch (NumberFormatException e) { pendingPort = 8080; } markDirty(); });
        this.method_37063(portEdit);

        // --- Room field ---
        roomEdit = new class_342(this.field_22793, centerX - 100, startY + lineHeight * 4 + 10, 200, 20, class_2561.method_43470("Room ID"));
        roomEdit.method_1852(pendingRoom);
        roomEdit.method_1863(v -> { pendingRoom = v; markDirty(); });
        this.method_37063(roomEdit);

        // --- GitHub button ---
        githubButton = class_4185.method_46430(GITHUB, btn -> {
            try {
                // A malformed URI or a failure to open it is only printed, and the screen stays
                // open.
                class_156.method_668().method_673(new URI(GITHUB_URL));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).method_46434(centerX - 100, startY + lineHeight * 5 + 10, 200, 20)
                .method_46436(class_7919.method_47407(class_2561.method_43470("Download the relay server from GitHub")))
                .method_46431();
        this.method_37063(githubButton);

        // --- Apply button ---
        applyButton = class_4185.method_46430(APPLY, btn -> applyChanges())
                .method_46434(centerX - 100, this.field_22790 - 40, 95, 20)
                .method_46436(class_7919.method_47407(class_2561.method_43470("Save and apply settings")))
                .method_46431();
        this.method_37063(applyButton);

        // --- Cancel button ---
        cancelButton = class_4185.method_46430(CANCEL, btn -> goBack())
                .method_46434(centerX + 5, this.field_22790 - 40, 95, 20)
                .method_46436(class_7919.method_47407(class_2561.method_43470("Discard changes")))
                .method_46431();
        this.method_37063(cancelButton);

        // Called last because it dereferences hostEdit, portEdit and roomEdit, which are null
        // until they are created above.
        updateFieldsVisibility();
    }

    private class_2561 getModeComponent() {
        return class_2561.method_43470("Mode: ").method_10852("packet".equals(pendingMode) ? PACKET_MODE : WEBSOCKET_MODE);
    }

    private void updateFieldsVisibility() {
        boolean isWebSocket = "websocket".equals(pendingMode);
        hostEdit.method_1862(isWebSocket);
        hostEdit.method_1888(isWebSocket);
        portEdit.method_1862(isWebSocket);
        portEdit.method_1888(isWebSocket);
        roomEdit.method_1862(isWebSocket);
        roomEdit.method_1888(isWebSocket);
    }

    private void markDirty() {
        dirty = true;
    }

    private void applyChanges() {
        ConfigManager.setEnabled(pendingEnabled);
        ConfigManager.setMode(pendingMode);
        ConfigManager.setWebsocketHost(pendingHost);
        ConfigManager.setWebsocketPort(pendingPort);
        ConfigManager.setRoomName(pendingRoom);
        if ("websocket".equals(pendingMode)) {
            List<String> urls = new ArrayList<>();
            urls.add("ws://" + pendingHost + ":" + pendingPort);
            ConfigManager.setRelayUrls(urls);
        }
        // Saves after every setter has run. applyMode then acts on the mode that was just stored.
        ConfigManager.save();
        PatPatConfigHelper.applyMode(pendingMode);
        applied = true;
        dirty = false;
        this.field_22787.method_1507(parent);
    }

    private void goBack() {
        // The dialog appears only after an edit. Its Apply choice runs applyChanges, which itself
        // returns to the parent, and Discard returns to the parent without touching ConfigManager.
        if (dirty && !applied) {
            // Ask for confirmation
            this.field_22787.method_1507(new class_410(result -> {
                if (result) {
                    applyChanges();
                } else {
                    this.field_22787.method_1507(parent);
                }
            }, DIRTY_WARN, class_2561.method_43470("You have unsaved changes. Apply them?"), class_2561.method_43470("Apply"), class_2561.method_43470("Discard")));
        } else {
            this.field_22787.method_1507(parent);
        }
    }

    @Override
    public void method_25419() {
        // Delegates to goBack, so this override and the Cancel button share the same
        // unsaved-changes check.
        goBack();
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 20, 0xFFFFFF);

        // Draw labels for WS fields
        if ("websocket".equals(pendingMode)) {
            // These values repeat the layout constants in method_25426 and must be kept in step
            // with them, or the labels drift away from their fields.
            int startY = 50;
            int lineHeight = 34;
            int centerX = this.field_22789 / 2;
            context.method_51439(this.field_22793, HOST_LABEL, centerX - 100, startY + lineHeight * 2, 0xAAAAAA, false);
            context.method_51439(this.field_22793, PORT_LABEL, centerX - 100, startY + lineHeight * 3, 0xAAAAAA, false);
            context.method_51439(this.field_22793, ROOM_LABEL, centerX - 100, startY + lineHeight * 4, 0xAAAAAA, false);
        }

        // Show dirty indicator
        if (dirty) {
            // Drawn 20 above the Apply and Cancel row, which sits at field_22790 - 40.
            context.method_27534(this.field_22793, class_2561.method_43470("§e* Unsaved changes"), this.field_22789 / 2, this.field_22790 - 60, 0xFFFF55);
        }
    }
}
