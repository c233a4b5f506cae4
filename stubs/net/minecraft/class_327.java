// Stand-in for Minecraft's text renderer (host, not served here): nothing to measure on a console.
package net.minecraft;

public class class_327 {
}
