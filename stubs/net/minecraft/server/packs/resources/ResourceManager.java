// Stand-in for Minecraft 1.21.1's ResourceManager: reads assets/<namespace>/<path> from the classpath.
package net.minecraft.server.packs.resources;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public class ResourceManager {
    private final ClassLoader classLoader;

    public ResourceManager(ClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    public Optional<Resource> getResource(ResourceLocation location) {
        // Reads the classpath only, not Minecraft's loaded resource packs.
        return Optional.ofNullable(classLoader.getResource("assets/" + location.namespace() + "/" + location.path()))
                .map(Resource::new);
    }
}
