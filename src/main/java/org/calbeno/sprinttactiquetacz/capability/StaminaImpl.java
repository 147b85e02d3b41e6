/*
 * Holds one player's stamina values as the stamina attachment and converts them to and from an NBT
 * compound for saving. A new instance starts full, with the maximum read from the config at
 * creation time.
 */
package org.calbeno.sprinttactiquetacz.capability;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.neoforged.neoforge.common.util.INBTSerializable;

import org.calbeno.sprinttactiquetacz.Config;

public class StaminaImpl implements IStamina, INBTSerializable<CompoundTag> {

    private double stamina;
    /**
     * Taken from Config at construction and afterwards from saved NBT, so changing the configured
     * maximum later does not change an instance that already exists or was saved.
     */
    private double maxStamina;
    private boolean tacticalSprinting = false;
    private int regenDelayTimer = 0;

    public StaminaImpl() {
        this.maxStamina = Config.STAMINA_MAX.get();
        this.stamina = maxStamina;
    }

    @Override public double getStamina()          { return stamina; }
    @Override public double getMaxStamina()        { return maxStamina; }
    /**
     * Stores the value as given, without clamping to the range 0 to maximum.
     */
    @Override public void setStamina(double value) { this.stamina = value; }

    @Override public boolean isTacticalSprinting()                  { return tacticalSprinting; }
    @Override public void setTacticalSprinting(boolean sprinting)   { this.tacticalSprinting = sprinting; }

    @Override public int getRegenDelayTimer()          { return regenDelayTimer; }
    @Override public void setRegenDelayTimer(int ticks) { this.regenDelayTimer = ticks; }

    @Override
    public CompoundTag serializeNBT(HolderLookup.Provider provider) {
        // Key names here must stay identical to those read in deserializeNBT, since CompoundTag
        // returns 0 and false for missing keys.
        CompoundTag tag = new CompoundTag();
        tag.putDouble("stamina", stamina);
        tag.putDouble("maxStamina", maxStamina);
        tag.putBoolean("isTacticalSprinting", tacticalSprinting);
        return tag;
    }

    @Override
    public void deserializeNBT(HolderLookup.Provider provider, CompoundTag tag) {
        this.stamina            = tag.getDouble("stamina");
        this.maxStamina         = tag.getDouble("maxStamina");
        this.tacticalSprinting  = tag.getBoolean("isTacticalSprinting");
    }
}
