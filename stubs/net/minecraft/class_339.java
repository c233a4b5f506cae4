// Stand-in for Minecraft's clickable widget (host, not served here): a label, shown or hidden,
// drawn as one line.
package net.minecraft;

public abstract class class_339 {
    protected class_2561 message;
    protected boolean visible = true;

    protected class_339(class_2561 message) {
        this.message = message;
    }

    public class_2561 getMessage() { return message; }

    public boolean isShown() { return visible; }

    /** How the widget is drawn: one line. */
    public abstract String describe();

    /** A mouse click on the widget. */
    public void press() {
    }
}
