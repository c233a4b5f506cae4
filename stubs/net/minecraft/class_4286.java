// Stand-in for Minecraft's checkbox and its builder (host, not served here): a press flips it and
// calls its callback.
package net.minecraft;

public class class_4286 extends class_339 {
    private boolean checked;
    private final Callback callback;

    public interface Callback {
        void onValueChange(class_4286 checkbox, boolean checked);
    }

    private class_4286(class_2561 message, boolean checked, Callback callback) {
        super(message);
        this.checked = checked;
        this.callback = callback;
    }

    public static Builder method_54787(class_2561 message, class_327 renderer) { return new Builder(message); }

    @Override
    public String describe() { return (checked ? "[x] " : "[ ] ") + message.plain(); }

    @Override
    public void press() {
        checked = !checked;
        if (callback != null) {
            callback.onValueChange(this, checked);
        }
    }

    public static class Builder {
        private final class_2561 message;
        private boolean checked;
        private Callback callback;

        private Builder(class_2561 message) {
            this.message = message;
        }

        /**
         * The position is dropped here, as is the text renderer given to method_54787; the real
         * builder uses both to place and size the checkbox.
         */
        public Builder method_54789(int x, int y) { return this; }

        public Builder method_54794(boolean checked) {
            this.checked = checked;
            return this;
        }

        public Builder method_54791(Callback callback) {
            this.callback = callback;
            return this;
        }

        public class_4286 method_54788() { return new class_4286(message, checked, callback); }
    }
}
