// Stand-in for TACZ's TimelessAPI: the client display of each gun, found from an item stack.
package com.tacz.guns.api;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import com.tacz.guns.client.resource.GunDisplayInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class TimelessAPI {
    private static final Map<ResourceLocation, GunDisplayInstance> GUN_DISPLAYS = new HashMap<>();

    private TimelessAPI() {}

    public static void registerGunDisplay(ResourceLocation gunId, GunDisplayInstance display) {
        GUN_DISPLAYS.put(gunId, display);
    }

    /** Empty for any stack that is not a gun. */
    public static Optional<GunDisplayInstance> getGunDisplay(ItemStack stack) {
        return Optional.ofNullable(GUN_DISPLAYS.get(stack.getItemId()));
    }
}
