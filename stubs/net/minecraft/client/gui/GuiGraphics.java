// Stand-in for Minecraft 1.21.1's GuiGraphics: records the rectangles it is asked to fill.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

public class GuiGraphics {
    private final List<Fill> fills = new ArrayList<>();

    public void fill(int x1, int y1, int x2, int y2, int color) {
        fills.add(new Fill(x1, y1, x2, y2, color));
    }

    public List<Fill> getFills() {
        return fills;
    }

    public record Fill(int x1, int y1, int x2, int y2, int color) {
        @Override
        public String toString() {
            return String.format("(%d,%d)-(%d,%d) #%08X", x1, y1, x2, y2, color);
        }
    }
}
