// Stand-in for Minecraft's text field (host, not served here): typing sets its text and calls its
// changed listener; a hidden or non-editable field takes none.
package net.minecraft;

import java.util.function.Consumer;

public class class_342 extends class_339 {
    private String text = "";
    private boolean editable = true;
    private Consumer<String> changedListener;

    public class_342(class_327 renderer, int x, int y, int width, int height, class_2561 message) {
        super(message);
    }

    /**
     * Calls no listener, unlike Minecraft's, which calls the changed listener.
     */
    public void method_1852(String text) { this.text = text; }

    public void method_1863(Consumer<String> listener) { this.changedListener = listener; }

    public void method_1862(boolean visible) { this.visible = visible; }

    public void method_1888(boolean editable) { this.editable = editable; }

    @Override
    public String describe() { return message.plain() + ": <" + text + ">"; }

    /** Keys typed into the field: the whole text becomes the given one. */
    public boolean type(String typed) {
        if (!visible || !editable) {
            return false;
        }
        text = typed;
        if (changedListener != null) {
            changedListener.accept(text);
        }
        return true;
    }
}
