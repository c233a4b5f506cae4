// Stand-in for Minecraft's screen (host, not served here): its widgets, drawn one line each.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_437 {
    protected final class_2561 field_22785;
    protected class_310 field_22787;
    protected class_327 field_22793;
    protected int field_22789;
    protected int field_22790;
    private final List<class_339> children = new ArrayList<>();

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    /** Called by the client when the screen is shown. */
    public void init(class_310 client, int width, int height) {
        this.field_22787 = client;
        // A fresh renderer is made on each init here, where the real screen takes the client's own
        // text renderer.
        this.field_22793 = new class_327();
        this.field_22789 = width;
        this.field_22790 = height;
        children.clear();
        method_25426();
    }

    protected void method_25426() {
    }

    protected <T extends class_339> T method_37063(T child) {
        children.add(child);
        return child;
    }

    public List<class_339> shownWidgets() {
        return children.stream().filter(class_339::isShown).toList();
    }

    /** The Escape key. */
    public void method_25419() {
        field_22787.method_1507(null);
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        int field = 0;
        for (class_339 widget : shownWidgets()) {
            context.print((widget instanceof class_342 ? "field " + ++field + " " : "") + widget.describe());
        }
    }
}
