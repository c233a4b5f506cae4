// Stand-in for Minecraft's draw context (host, not served here): each drawn text is a console line.
package net.minecraft;

public class class_332 {
    public void method_27534(class_327 renderer, class_2561 text, int centerX, int y, int color) {
        print(text.plain());
    }

    public void method_51439(class_327 renderer, class_2561 text, int x, int y, int color, boolean shadow) {
        print(text.plain());
    }

    public void print(String line) {
        System.out.println("  | " + line);
    }
}
