// Stand-in for Minecraft's button and its builder (host, not served here).
package net.minecraft;

public class class_4185 extends class_339 {
    private final Press onPress;

    public interface Press {
        void onPress(class_4185 button);
    }

    private class_4185(class_2561 message, Press onPress) {
        super(message);
        this.onPress = onPress;
    }

    public static Builder method_46430(class_2561 message, Press onPress) { return new Builder(message, onPress); }

    public void method_25355(class_2561 message) { this.message = message; }

    @Override
    public String describe() { return "[" + message.plain() + "]"; }

    @Override
    public void press() { onPress.onPress(this); }

    public static class Builder {
        private final class_2561 message;
        private final Press onPress;

        private Builder(class_2561 message, Press onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        /**
         * Position, size and tooltip are dropped by this builder; the real builder passes them on
         * to the button.
         */
        public Builder method_46434(int x, int y, int width, int height) { return this; }

        public Builder method_46436(class_7919 tooltip) { return this; }

        public class_4185 method_46431() { return new class_4185(message, onPress); }
    }
}
