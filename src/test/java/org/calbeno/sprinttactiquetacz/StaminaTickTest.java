/*
 * Checks the server's per-tick stamina logic under default config. This covers the drain during
 * tactical sprint, delayed regeneration capped at the max, the speed bonus, cloud particles, sync
 * packets every five ticks, hunger kept full, and saving to and loading from NBT. Each test drives
 * the host's server ticks and reads the player's stamina attachment, attributes, sent particles or
 * delivered-packet counts.
 */
package org.calbeno.sprinttactiquetacz;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.food.FoodData;
import net.neoforged.neoforge.network.PacketDistributor;
import org.calbeno.sprinttactiquetacz.network.StaminaSyncPacket;
import org.junit.jupiter.api.Test;
import standin.Host;

class StaminaTickTest extends HostedTest {

    @Test
    void drainsWhileTacticalSprintingAndEndsTacticalSprintAtZero() {
        Host.doubleTapSprint();
        double before = stamina(Host.serverPlayer).getStamina();
        Host.tick();
        // One tick drains 0.5, the default drain listed in StartTest.
        assertEquals(before - 0.5, stamina(Host.serverPlayer).getStamina(), 1e-9);

        // 0.3 is less than one tick's drain, so stamina stops at 0 instead of reaching -0.2, and
        // tactical sprint ends.
        stamina(Host.serverPlayer).setStamina(0.3);
        Host.tick();
        assertEquals(0.0, stamina(Host.serverPlayer).getStamina());
        assertFalse(stamina(Host.serverPlayer).isTacticalSprinting());
    }

    @Test
    void regenerationWaitsForTheDelayThenFillsUpToTheMax() {
        Host.doubleTapSprint();
        Host.releaseSprint();
        double drained = stamina(Host.serverPlayer).getStamina();
        // After release, nothing regenerates for REGEN_DELAY_TICKS minus one ticks, 39 with the
        // default of 40, and the next tick adds the default 0.2.
        Host.tick(Config.REGEN_DELAY_TICKS.get() - 1);
        assertEquals(drained, stamina(Host.serverPlayer).getStamina());
        Host.tick();
        assertEquals(drained + 0.2, stamina(Host.serverPlayer).getStamina(), 1e-9);

        // The delay has already run out, so one tick regenerates at once: 99.9 + 0.2 would be
        // 100.1, but it is capped at the max of 100.
        stamina(Host.serverPlayer).setStamina(99.9);
        Host.tick();
        assertEquals(100.0, stamina(Host.serverPlayer).getStamina());
    }

    @Test
    void speedBonusLastsOnlyWhileDraining() {
        Host.doubleTapSprint();
        // 0.15 is the base 0.1 times the default multiplier of 1.5, and release takes it back to
        // 0.1.
        assertEquals(0.15, Host.serverPlayer.getAttribute(Attributes.MOVEMENT_SPEED).getValue(), 1e-9);
        Host.releaseSprint();
        assertEquals(0.1, Host.serverPlayer.getAttribute(Attributes.MOVEMENT_SPEED).getValue(), 1e-9);
    }

    @Test
    void cloudTrailEveryThirdTickWhileMovingAndNoneStandingStill() {
        Host.walkForward();
        Host.doubleTapSprint();
        List<Integer> ticksWithParticles = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            int sent = Host.serverLevel.getSentParticles().size();
            Host.tick();
            if (Host.serverLevel.getSentParticles().size() > sent) {
                // Six ticks hold two multiples of 3, so a trail every third tick shows up as two
                // hits at 0.
                ticksWithParticles.add(Host.serverPlayer.tickCount % 3);
            }
        }
        assertEquals(List.of(0, 0), ticksWithParticles);

        // After one tick without movement, three more ticks add no particles while tactical sprint
        // still holds.
        Host.walk(null);
        Host.tick();
        int sent = Host.serverLevel.getSentParticles().size();
        Host.tick(3);
        assertEquals(sent, Host.serverLevel.getSentParticles().size());
        assertTrue(stamina(Host.serverPlayer).isTacticalSprinting());
    }

    @Test
    void serverSyncsStaminaEveryFiveTicks() {
        List<Integer> ticksWithSync = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            int synced = PacketDistributor.DELIVERED.getOrDefault(StaminaSyncPacket.TYPE, 0);
            Host.tick();
            if (PacketDistributor.DELIVERED.getOrDefault(StaminaSyncPacket.TYPE, 0) > synced) {
                // Ten ticks hold two multiples of 5, so two syncs land at a tick count of 0 modulo
                // 5.
                ticksWithSync.add(Host.serverPlayer.tickCount % 5);
            }
        }
        assertEquals(List.of(0, 0), ticksWithSync);
    }

    @Test
    void hungerIsKeptFullOnlyWhileDisabled() {
        FoodData food = Host.serverPlayer.getFoodData();
        food.setFoodLevel(5);
        food.setSaturation(1F);
        food.setExhaustion(3F);
        Host.tick();
        // DISABLE_HUNGER defaults to true, so one tick resets food to 20, saturation to 20 and
        // exhaustion to 0.
        assertEquals(List.of(20, 20F, 0F), List.of(food.getFoodLevel(), food.getSaturationLevel(), food.getExhaustionLevel()));

        Config.DISABLE_HUNGER.set(false);
        food.setFoodLevel(5);
        food.setSaturation(1F);
        food.setExhaustion(3F);
        Host.tick();
        assertEquals(List.of(5, 1F, 3F), List.of(food.getFoodLevel(), food.getSaturationLevel(), food.getExhaustionLevel()));
    }

    @Test
    void savedStaminaKeepsItsValueMaxAndFlag() {
        stamina(Host.serverPlayer).setStamina(42.0);
        stamina(Host.serverPlayer).setTacticalSprinting(true);
        CompoundTag saved = stamina(Host.serverPlayer).serializeNBT(null);

        Host.join();
        // The max is raised before loading, and the loaded max is still 100, so the saved max wins
        // over the config.
        Config.STAMINA_MAX.set(150.0);
        stamina(Host.serverPlayer).deserializeNBT(null, saved);
        assertEquals(42.0, stamina(Host.serverPlayer).getStamina());
        assertEquals(100.0, stamina(Host.serverPlayer).getMaxStamina());
        assertTrue(stamina(Host.serverPlayer).isTacticalSprinting());
    }
}
