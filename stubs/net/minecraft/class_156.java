// Stand-in for Minecraft's Util (host, not served here): there is no browser here, so opening an
// address prints it.
package net.minecraft;

import java.net.URI;

public class class_156 {
    private static final OperatingSystem OS = new OperatingSystem();

    public static OperatingSystem method_668() { return OS; }

    public static class OperatingSystem {
        public void method_673(URI uri) {
            System.out.println("[Client] Opening " + uri);
        }
    }
}
