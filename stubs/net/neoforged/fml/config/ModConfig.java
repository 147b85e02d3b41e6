// Stand-in for NeoForge 21.1's ModConfig: only the config types.
package net.neoforged.fml.config;

public final class ModConfig {
    public enum Type {
        COMMON, CLIENT, SERVER, STARTUP
    }

    private ModConfig() {}
}
