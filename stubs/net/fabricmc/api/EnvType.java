// Stand-in for Fabric Loader's environment type (host, not served here).
package net.fabricmc.api;

public enum EnvType {
    CLIENT, SERVER
}
