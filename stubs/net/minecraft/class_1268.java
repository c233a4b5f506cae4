// Stand-in for Minecraft's hand enum (host, not served here).
package net.minecraft;

public enum class_1268 {
    /**
     * Only the main hand; Minecraft's hand enum also has the off hand.
     */
    field_5808;

    @Override
    public String toString() { return "main hand"; }
}
