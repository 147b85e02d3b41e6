/*
 * Declares the mod's settings as a single COMMON config spec grouped under a "sprint" section and
 * registers that spec with the mod container. Other classes read current values through the static
 * handles, for example Config.STAMINA_MAX.get().
 */
package org.calbeno.sprinttactiquetacz;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class Config {

    public static ModConfigSpec.DoubleValue  SPRINT_SPEED_MULTIPLIER;
    public static ModConfigSpec.DoubleValue  STAMINA_MAX;
    public static ModConfigSpec.DoubleValue  STAMINA_DRAIN_RATE;
    public static ModConfigSpec.DoubleValue  STAMINA_REGEN_RATE;
    public static ModConfigSpec.IntValue     REGEN_DELAY_TICKS;
    public static ModConfigSpec.BooleanValue SHOW_STAMINA_BAR;
    public static ModConfigSpec.BooleanValue HIDE_FOOD_BAR;
    public static ModConfigSpec.BooleanValue DISABLE_HUNGER;
    public static ModConfigSpec.BooleanValue TACTICAL_SPRINT_ANIMATION;
    public static ModConfigSpec.BooleanValue OPEN_DOORS;

    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    static {
        // Each defineInRange call takes key, default, minimum and maximum: the multiplier defaults
        // to 1.5 within 1.0 to 3.0, and delay is an integer count, 40 by default, limited to 0 to
        // 200.
        BUILDER.push("sprint");

        SPRINT_SPEED_MULTIPLIER = BUILDER.defineInRange("multiplier", 1.5, 1.0, 3.0);
        STAMINA_MAX             = BUILDER.defineInRange("max",         100.0, 10.0, 500.0);
        STAMINA_DRAIN_RATE      = BUILDER.defineInRange("drain",       0.5,  0.01, 10.0);
        STAMINA_REGEN_RATE      = BUILDER.defineInRange("regen",       0.2,  0.01, 10.0);
        REGEN_DELAY_TICKS       = BUILDER.defineInRange("delay",       40,   0,    200);
        SHOW_STAMINA_BAR        = BUILDER.define(       "showBar",     true);
        HIDE_FOOD_BAR           = BUILDER.define(       "hideFood",    true);
        DISABLE_HUNGER          = BUILDER.define(       "disableHunger", true);
        TACTICAL_SPRINT_ANIMATION = BUILDER.define(     "tacticalSprintAnimation", true);
        OPEN_DOORS              = BUILDER.comment("Open wooden doors when tactical sprinting into them").define("openDoors", true);

        BUILDER.pop();
    }

    /**
     * Textual order matters: the static block above runs before this initializer, so every value
     * is defined before the builder produces the spec.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();

    public static void register(ModContainer modContainer) {
        // COMMON means the same config file applies on both the client and the server side.
        modContainer.registerConfig(ModConfig.Type.COMMON, SPEC);
    }
}
