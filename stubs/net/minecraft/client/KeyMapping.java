// Stand-in for Minecraft 1.21.1's KeyMapping: a key and whether it is held down.
package net.minecraft.client;

public class KeyMapping {
    private boolean down;

    public boolean isDown() {
        return down;
    }

    public void setDown(boolean down) {
        this.down = down;
    }
}
