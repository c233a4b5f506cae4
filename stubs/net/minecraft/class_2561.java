// Stand-in for Minecraft's text component (host, not served here): a literal with appended parts.
package net.minecraft;

public class class_2561 {
    private final StringBuilder text;

    private class_2561(String text) {
        this.text = new StringBuilder(text);
    }

    public static class_2561 method_43470(String text) { return new class_2561(text); }

    public class_2561 method_10852(class_2561 sibling) {
        text.append(sibling.text);
        return this;
    }

    /** The text as chat shows it, without its formatting codes. */
    public String plain() { return text.toString().replaceAll("§.", ""); }
}
