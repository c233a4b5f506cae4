// Stand-in for Minecraft's confirm screen (host, not served here): its yes and no buttons call the
// callback with true or false.
package net.minecraft;

import java.util.function.Consumer;

public class class_410 extends class_437 {
    private final Consumer<Boolean> callback;
    private final class_2561 message;
    private final class_2561 yes;
    private final class_2561 no;

    public class_410(Consumer<Boolean> callback, class_2561 title, class_2561 message, class_2561 yes, class_2561 no) {
        super(title);
        this.callback = callback;
        this.message = message;
        this.yes = yes;
        this.no = no;
    }

    @Override
    protected void method_25426() {
        method_37063(class_4185.method_46430(yes, button -> callback.accept(true)).method_46431());
        method_37063(class_4185.method_46430(no, button -> callback.accept(false)).method_46431());
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.print(field_22785.plain());
        context.print(message.plain());
        super.method_25394(context, mouseX, mouseY, delta);
    }
}
