/*
 * Contract for per-player stamina state: current and maximum amount, tactical sprint flag and a
 * regen delay counter.
 */
package org.calbeno.sprinttactiquetacz.capability;

public interface IStamina {
    double getStamina();
    void setStamina(double amount);
    double getMaxStamina();
    boolean isTacticalSprinting();
    void setTacticalSprinting(boolean tacticalSprinting);
    int getRegenDelayTimer();
    void setRegenDelayTimer(int ticks);
}
