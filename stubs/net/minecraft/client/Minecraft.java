// Stand-in for Minecraft 1.21.1's client: its player, options, window and resources.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.packs.resources.ResourceManager;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer player;
    public final Options options = new Options();
    /**
     * A fixed 854 by 480 at scale 2, unlike Minecraft's live window.
     */
    private final Window window = new Window(854, 480, 2);
    private final ResourceManager resourceManager = new ResourceManager(Minecraft.class.getClassLoader());

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public Window getWindow() {
        return window;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }
}
