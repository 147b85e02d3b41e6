package org.calbeno.sprinttactiquetacz.event;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodData;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.calbeno.sprinttactiquetacz.Config;
import org.calbeno.sprinttactiquetacz.Sprinttactiquetacz;

/**
 * Keeps the vanilla hunger bar full.
 *
 * <p>Gated by {@link Config#DISABLE_HUNGER}; while enabled, the food level is
 * clamped to {@link #MAX_FOOD} each tick, saturation is topped up to
 * {@link #MAX_SATURATION}, and exhaustion is zeroed.
 */
@EventBusSubscriber(modid = Sprinttactiquetacz.MOD_ID)
public class HungerEventHandler {

    private static final int MAX_FOOD = 20;
    private static final float MAX_SATURATION = 20f;

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // There is no side check, so this runs on both client and server after each player tick.
        if (!Config.DISABLE_HUNGER.get()) return;

        Player player = event.getEntity();
        FoodData food = player.getFoodData();

        // Values are only raised, never lowered. A player already at or above the cap is left
        // alone.
        if (food.getFoodLevel() < MAX_FOOD) {
            food.setFoodLevel(MAX_FOOD);
        }
        if (food.getSaturationLevel() < MAX_SATURATION) {
            food.setSaturation(MAX_SATURATION);
        }
        // Clearing exhaustion keeps the hunger bar static.
        if (food.getExhaustionLevel() > 0f) {
            food.setExhaustion(0f);
        }
    }
}
