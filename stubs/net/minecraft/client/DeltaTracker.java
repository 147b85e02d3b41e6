// Stand-in for Minecraft 1.21.1's DeltaTracker: the frame's partial tick, handed to each HUD layer.
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ONE = new DeltaTracker() {};
}
